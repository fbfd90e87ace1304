package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import cn.com.braletor.health.doctor.kt.interfaces.BaseUrlProvider
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.view.HealthScreenView
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

/**
 * One health screening (service item 102) of a resident, filled in on a web form: healthScreenId 0
 * creates a new one, any other id edits (or deletes) that service record.
 */
class HealthScreenPresenter(view: HealthScreenView) : LifecyclePresenter<HealthScreenView>(view) {

    private val residentModel = ResidentModel()
    private var healthScreenId = 0L

    var recordId: String? = null
        private set

    /** The resident being screened, once its record has loaded; measurements need it. */
    var resident: Resident? = null
        private set

    val isCreating: Boolean get() = healthScreenId == 0L

    /** status is 1 when creating and 2 when editing, as on the other health_input forms. */
    val url: String
        get() = "${BaseUrlProvider.getBaseUrl()}/views/health_input/common.html#/healthScreening?os=1&status=${if (isCreating) 1 else 2}"

    fun setArguments(bundle: Bundle?) {
        recordId = bundle?.getString("healthRecordId")
        healthScreenId = bundle?.getLong("healthScreenId") ?: 0L
    }

    /** Hands the page the resident, then, when editing, the saved screening. */
    fun onPageLoaded() {
        val id = recordId ?: return
        residentModel.queryResidentHealthRecordInfo(id)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<HealthRecord>(false) {
                    override fun onNext(t: HealthRecord) {
                        super.onNext(t)
                        resident = toResident(t)
                        view?.showErrorMessage(JsonCodec.defaultMapper.writeValueAsString(t))
                        if (!isCreating) loadScreening()
                    }
                })
    }

    private fun loadScreening() {
        residentModel.getRecordInfo(healthScreenId, null)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view?.showScreeningTip(t)
                    }
                })
    }

    fun submit(json: String?) {
        json ?: return
        residentModel.submitJson(json)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view?.showScreeningResult()
                    }
                })
    }

    fun delete() {
        residentModel.deleteRecord(healthScreenId)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<Any>(true) {
                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        view?.showEmptyScreen()
                    }
                })
    }

    private fun toResident(record: HealthRecord) = Resident().apply {
        healthRecordId = record.id
        name = record.name
        gender = record.gender
        birthDay = record.birthDay
        idCard = record.idCard
        address = record.address
        phoneNumber = record.phoneNumber
        avatar = record.profilePhoto
        jobCode = record.jobCode
        workOrgName = record.workOrgName
        status = record.status
    }
}
