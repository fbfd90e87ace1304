/*
 * Backs the resident special-case screen: it holds the current health record id, the loaded record
 * and the doctor's institution, and turns view requests into background calls whose results come
 * back on the UI thread. loadFromBundle must run first, because both record queries do nothing
 * while the id is null. Query results are cached in the public fields, which getGender and
 * isCloudPlatform read with defaults until they arrive. Tag add and remove calls report success
 * through an RxBus event rather than the view, and syncSpecialCase maps server status codes to
 * distinct view reactions.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventCrowTagChange
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.view.ResidentSpecialCaseView
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage

class ResidentSpecialCasePresenter(v: ResidentSpecialCaseView) : JobBasePresenter<ResidentSpecialCaseView>(v) {

        private val residentModel: ResidentModel = ResidentModel()
        private val apiBaseModel:ApiBaseModel = ApiBaseModel()

        /**
         * Null until loadFromBundle finds the extra; the tag methods pass it to the server as is,
         * even when null.
         */
        var healthRecordId:String? = null
        /**
         * Filled by queryUserInfo; getGender reads 0 until then.
         */
        var healthRecord:HealthRecord? = null
        /**
         * Filled by queryDoctorInstitutional; isCloudPlatform answers false until it arrives.
         */
        var doctorInstitutional:DoctorInstitutional? = null

        fun addOrdinaryTag(tagId:Long){
                // Only success is handled; the event carries the record id, a fixed 16L and false,
                // while deleteOrdinaryTag posts the same with true, so listeners tell addition
                // from removal by the flag.
                apiBaseModel.addCrowdTag(healthRecordId,tagId)
                        .subscribeOn(rxIo())
                        .observeOn(rxUI())
                        .subscribe(object:SimpleHttpObserver<String>(true){
                                override fun onSuccess(t: String?) {
                                        super.onSuccess(t)
                                        RxBus.post(EventCrowTagChange(healthRecordId,16L,false))
                                }
                        })
        }

        fun deleteOrdinaryTag(tagId:Long){
                apiBaseModel.removeTagFromRecord(healthRecordId,tagId)
                        .subscribeOn(rxIo())
                        .observeOn(rxUI())
                        .subscribe(object:SimpleHttpObserver<String>(true){
                                override fun onSuccess(t: String?) {
                                        super.onSuccess(t)
                                        RxBus.post(EventCrowTagChange(healthRecordId,16L,true))
                                }
                        })
        }

        fun getGender():Byte{
                // Gender as stored on the record, or 0 when the record has not loaded or holds no
                // gender.
                return healthRecord?.gender ?: 0
        }

        fun isCloudPlatform():Boolean{
                return doctorInstitutional?.isCloudPlatform() ?: false
        }

        fun queryDoctorInstitutional(){
                // Reads the institution from the local dictionary store; only onNext is
                // overridden, so errors go through SimpleObserver's own handling.
                DictionaryStorage.getInstance().doctorInstitutions
                        .subscribeOn(rxIo())
                        .observeOn(rxUI())
                        .subscribe(object:SimpleObserver<DoctorInstitutional>(false){
                                override fun onNext(t: DoctorInstitutional) {
                                        super.onNext(t)
                                        doctorInstitutional = t
                                }
                        })
        }

        fun queryResidentSpecialCases(){
                healthRecordId?.let {
                        residentModel.queryResidentSpecialCases(it)
                                .subscribeOn(rxIo())
                                .observeOn(rxUI())
                                .subscribe(object:SimpleHttpObserver<List<SpecialCaseData>>(true){
                                        // A null list on success leaves the view untouched, while
                                        // onFail passes null to showSpecialCases, so the view must
                                        // treat null as the failure case.
                                        override fun onSuccess(t: List<SpecialCaseData>?) {
                                                super.onSuccess(t)
                                                t?.let {
                                                        view.showSpecialCases(it)
                                                }
                                        }

                                        override fun onFail(ex: Throwable?) {
                                                super.onFail(ex)
                                                view.showSpecialCases(null)
                                        }
                                })
                }
        }

        fun queryUserInfo(){
                healthRecordId?.let {
                        residentModel.queryResidentHealthRecordInfo(it)
                                .subscribeOn(rxIo())
                                .observeOn(rxUI())
                                .subscribe(object:SimpleObserver<HealthRecord>(false){
                                        override fun onNext(t: HealthRecord) {
                                                super.onNext(t)
                                                // Cached before showing so getGender reflects the
                                                // same record the view displays.
                                                healthRecord = t
                                                view?.showHealthRecord(t)
                                        }
                                })
                }
        }

        fun loadFromBundle(bundle:Bundle?){
                bundle?.let {
                        // A null bundle leaves any earlier id in place.
                        healthRecordId = it.getString("extra_health_record_id")
                }
        }

        /**
         * Uses its own arguments rather than the fields and does nothing if either is null;
         * callers holding the Byte from getGender must widen it to Int.
         */
        fun syncSpecialCase(healthRecordId:String?,gender:Int?){
                if(healthRecordId != null && gender != null){
                        residentModel.syncSpecialCase(healthRecordId,gender)
                                .subscribeOn(rxIo())
                                .observeOn(rxUI())
                                .subscribe(object:SyncHttpObserver<String>(true){

                                        override fun onSuccess(t: String?) {
                                                super.onSuccess(t)
                                                // A successful sync shows the empty special-case
                                                // state rather than reloading the list.
                                                view?.showEmptySpecialCases()
                                        }

                                        override fun onFail(ex: Throwable?) {
                                                // The statuses handled below replace super.onFail
                                                // entirely, so the base observer's default handling
                                                // runs only for other statuses, a ResponseException
                                                // without a status, or any other exception; for
                                                // example Status.SYNCING only shows its own message
                                                // as a toast.
                                                if(ex is ResponseException){
                                                        val errorStatus = ex.status
                                                        if(errorStatus != null){
                                                                when(errorStatus){
                                                                        Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                                                                view?.showSpecialCaseLoading()
                                                                        }
                                                                        Status.FAILURE -> {
                                                                                view?.clearSearch()
                                                                        }
                                                                        Status.ERROR_PHIS -> {
                                                                                try {
                                                                                        // Falls back to a fixed message when the exception
                                                                                        // carries none; any exception thrown by the view
                                                                                        // here is swallowed.
                                                                                        view?.showErrorMessage(ex.message ?: "同步出错，但是服务器未返回错误信息")
                                                                                }catch (e:Exception){

                                                                                }
                                                                        }
                                                                        Status.SYNCING -> {
                                                                                view?.showToast(errorStatus.message)
                                                                        }
                                                                        else -> super.onFail(ex)
                                                                }
                                                        }else{
                                                                super.onFail(ex)
                                                        }

                                                }else{
                                                        super.onFail(ex)
                                                }
                                        }

                                        override fun retry() {
                                                // Retries with the captured arguments, which shadow
                                                // the healthRecordId field, so a retry re-syncs the
                                                // same record even if the field has changed since.
                                                syncSpecialCase(healthRecordId,gender)
                                        }
                                })
                }
        }


}
