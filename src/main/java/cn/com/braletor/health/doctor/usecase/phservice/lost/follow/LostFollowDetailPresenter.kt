package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.os.Bundle
import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.usecase.contacts.overview.Model
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Creates (record id 0), shows, edits and deletes one lost follow-up.
 */
class LostFollowDetailPresenter : BasePresenter<LostOfFollowupDetailView>() {

    private val model = ApiBaseModel()
    private var healthRecordId: String? = null
    private var spkgItemId = 0L
    private var recordId = 0L

    fun parseArguments(arguments: Bundle?) {
        healthRecordId = arguments?.getString("extra_health_record_id")
        spkgItemId = arguments?.getLong("extra_spkg_item_id", 0L) ?: 0L
        recordId = arguments?.getLong("lost_0f_followup_id", 0L) ?: 0L
    }

    fun isCreateMode(): Boolean = recordId == 0L

    fun getRecordId(): Long = recordId

    fun getResidentHealthRecordId(): String? = healthRecordId

    fun getFollowUpType(): Long = spkgItemId

    fun getDefaultTitle(): String = CsvUtil.getTypeName(spkgItemId) + "失访"

    fun loadData() {
        view.showTitle(if (isCreateMode()) "新建失访记录" else "失访记录")
        Model().loadContacts(healthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver<Contacts>(false) { view.showResidentInfo(it) })
        if (!isCreateMode()) {
            model.apiService.getLostOfFollowUp(recordId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleHttpObserver<ApiLostOfFollowUp>(true) { data ->
                        data?.let { view.showFollowUpDetail(it) }
                    })
        }
    }

    fun save(map: IMap) {
        model.apiService.saveLostFollowUp(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<String>(true) { view.onSaveSuccess() })
    }

    fun delete() {
        model.apiService.removeLostFollowUp(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<String>(true) { view.onDeleteSuccess() })
    }
}
