/*
 * Loads one signing contract's detail and the resident's health record, and can rescind the
 * contract. loadArguments must run first, because each query does nothing while its id is still
 * null.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.view.SingRecordDetailView
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord

/**
 *  签约档案
 *
 */
class SingRecordDetailPresenter(view: SingRecordDetailView) : LifecyclePresenter<SingRecordDetailView>(view) {

    private val residentModel = ResidentModel()

    var contractId: Long? = null
    var healthRecordId: String? = null
    /**
     * Cached from the last successful detail response; null until one arrives.
     */
    var signRecordDetail: ApiSignRecordDetail? = null

    fun loadArguments(bundle: Bundle?) {
        bundle?.run {
            // Bundle.getLong returns 0 for a missing key, so contractId is never null once a
            // bundle is given.
            contractId = this.getLong("extra_spkg_contract_id")
            healthRecordId = this.getString("extra_health_record_id")
        }
    }

    fun querySignRecordDetail() {
        contractId?.run {
            residentModel.getSignRecordDetail(contractId!!).subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<ApiSignRecordDetail?>(true) {
                    override fun onSuccess(data: ApiSignRecordDetail?) {
                        super.onSuccess(data)
                        // Cached before display so later callers can read the loaded detail.
                        signRecordDetail = data
                        view?.showSignRecordDetail(data)
                    }
                })
        }
    }

    fun queryUserInfo() {
        healthRecordId?.run {
            // Null is passed as the second argument; success goes through onNext rather than
            // onSuccess.
            residentModel.queryResidentHealthRecordInfo(this, null).subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<HealthRecord?>(false) {
                    override fun onNext(t: HealthRecord) {
                        super.onNext(t)
                        view.showHealthRecordDetail(t)
                    }
                })
        }
    }

    fun rescindSignRecord(reason:String) {
        contractId?.run {
            // Sends the contract id and the rescind reason.
            residentModel.getRecordInfo(contractId!!,reason).subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String?>(true) {
                    override fun onSuccess(data: String?) {
                        super.onSuccess(data)
                        // Tells RxBus subscribers that a signing changed before the detail screen
                        // is emptied.
                        RxBus.post(EventSignChange())
                        view?.showDetailEmpty()
                    }
                })
        }
    }
}
