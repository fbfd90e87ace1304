/*
 * Runs a family record detail screen. It loads the record from the server or from a local draft,
 * loads region codes and the doctor's institution, and saves or deletes the record, passing each
 * result to the view. initFromBundle must run before initRecord, because it sets isCreate and
 * familyId, which choose the load path. familyRecord is shared state: the draft load, the server
 * load and the save response all replace or update it. Every request runs on rxIo() and delivers
 * on rxUI(). After the first successful save, isCreate becomes false, so later saves and reloads
 * take the edit path.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventChangeFamily
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.view.FamilyRecordDetailView
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.response.CheckRegionCodeResult
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage
import cn.com.braletor.health.doctor.util.Timber
import java.util.concurrent.TimeoutException

class FamilyRecordDetailPresenter(view: FamilyRecordDetailView) : JobBasePresenter<FamilyRecordDetailView>(view) {

    /**
     * Cached by queryRegionCode and stays null until that load delivers.
     */
    var regionCodeData: RegionCodeData? = null

    /**
     * True means a new family that is not yet saved. initFromBundle overwrites it, and the first
     * successful save in sendFamilyRecord sets it to false.
     */
    var isCreate: Boolean = true
    /**
     * Starts empty. Draft and server loads replace the whole object, while initFromBundle and a
     * successful save only set its familyId.
     */
    var familyRecord: FamilyRecord = FamilyRecord()


    private val apiModel: ApiBaseModelV2 = ApiBaseModelV2()


    /**
     * A null code sends no request. The view gets the result together with the code that was
     * checked, so it can tell which selection the count belongs to. Failures only get the base
     * observer's handling.
     */
    fun checkRegionCodeFamilyCount(code: RegionCode?) {
        code?.let {
            apiModel.checkRegionCode(code.regionCode)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<CheckRegionCodeResult>(true) {

                        override fun onSuccess(result: CheckRegionCodeResult?) {
                            super.onSuccess(result)
                            view.showRegionCheckResult(result, code)
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                        }
                    })
        }
    }

    /**
     * Deletes by the current familyId, so initFromBundle or a save must have set it first. Only a
     * successful response clears the view's record.
     */
    fun deleteFamily() {

        apiModel.deleteFamilyRecord(familyRecord.familyId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view.clearFamilyRecord()
                    }
                })
    }

    /**
     * getBoolean gives false for a missing key, so a bundle without "isCreate" opens edit mode. A
     * null bundle keeps the defaults, which is create mode with an empty record.
     */
    fun initFromBundle(bundle: Bundle?) {
        bundle?.let {
            isCreate = bundle.getBoolean("isCreate")
            familyRecord.familyId = bundle.getString("familyId")

        }
    }

    /**
     * In create mode, delete is disabled and only the draft check runs. In edit mode, delete is
     * enabled and the record is fetched by familyId.
     */
    fun initRecord() {
        if (isCreate) {
            view.setDeleteEnabled(false)
            // Counts the stored draft entries (observeValue gives "" when none). Save is enabled only when the count is nonzero.
            DictionaryStorage.getInstance().observeValue("key_family_record_draft")
                    .filter { it.isNotEmpty() }
                    .count()
                    .toObservable()
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleObserver<Long>(false) {
                        override fun onNext(t: Long) {
                            super.onNext(t)
                            Timber.tag("FamilyRecordDetailPresenter").d("是否存在草稿: ${t.toInt() != 0}")
                            view.setSaveEnabled(t.toInt() != 0)
                        }

                        // If the draft lookup fails, the view still gets the in-memory record,
                        // which in create mode is still the empty default.
                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            Timber.tag("FamilyRecordDetailPresenter").d("不存在草稿: ")
                            view.showFamilyRecord(familyRecord)
                        }
                    })
        } else {
            view.setDeleteEnabled(true)
            apiModel.getFamilyRecord(familyRecord.familyId)
                    .subscribeOn(rxIo())
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<FamilyRecord?>(true) {
                        override fun onSuccess(t: FamilyRecord?) {
                            super.onSuccess(t)
                            // A null body leaves both familyRecord and the view unchanged.
                            t?.let {
                                familyRecord = t
                                view?.showFamilyRecord(familyRecord)
                            }
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                        }
                    })
        }
    }

    /**
     * On success the stored draft replaces familyRecord. On failure the existing record is shown
     * instead, so the view always gets a record to display.
     */
    fun loadDraft() {
        DictionaryStorage.getInstance().familyRecordDraft
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<FamilyRecord>(false) {
                    override fun onNext(t: FamilyRecord) {
                        super.onNext(t)
                        Timber.tag("FamilyRecordDetailPresenter").d("loadDraft: Success")
                        familyRecord = t
                        view.showFamilyRecord(familyRecord)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        Timber.tag("FamilyRecordDetailPresenter").d("loadDraft: onFail")
                        view.showFamilyRecord(familyRecord)
                    }
                })

    }

    /**
     * The stored institution only goes to the view, and errors get the base observer's handling.
     */
    fun queryDoctorAscription() {
        DictionaryStorage.getInstance().getDoctorInstitutions()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)
                        view?.let {
                            view.showInstitution(t)
                        }
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }

    fun queryRegionCode() {

        // The map step groups the codes by level and assigns initials. It sits before subscribeOn,
        // so it runs on the io thread and the UI thread only caches and shows the finished data.
        RegionCodeStorage.getInstance().loadAll()
                .map { t: MutableList<RegionCode> ->
                    var data = RegionCodeData()
                    data.classifyByLevel(t)
                    data.assignInitials()
                    data
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<RegionCodeData>(false) {
                    override fun onNext(t: RegionCodeData) {
                        super.onNext(t)
                        regionCodeData = t

                        view.showRegionCodeData(t)
                    }
                })

    }

    /**
     * 保存家庭档案
     */
    fun sendFamilyRecord(isEdit: Boolean) {

        // Sends the whole familyRecord. In map, a response that reports success deletes the stored
        // draft before the observer's onSuccess runs, so a failed save keeps the draft.
        apiModel.saveFamilyRecord(familyRecord)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .map {
                    if (it.isSuccess) {
                        DictionaryStorage.getInstance().deleteValue("key_family_record_draft")
                    }
                    it
                }
                .subscribe(object : SimpleHttpObserver<String?>(true) {
                    override fun onFail(e: Throwable?) {
                        // A timeout shows a toast saying the network is unavailable and skips the
                        // base failure handling. All other errors go to the base handling.
                        if (e is TimeoutException) {
                            view?.showToast("当前网络不可用，请检查您的网络设置")
                        } else {
                            super.onFail(e)
                        }
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        // If the server returns no id, nothing else happens: no event is posted
                        // and familyId is not updated.
                        t?.let {

                            // Posted before any view update so that other screens listening for
                            // family changes can refresh.
                            RxBus.post(EventChangeFamily())
                            familyRecord.familyId = t
                            // First save of a new family: isCreate is set to false, the user is
                            // asked to add members, and edit mode is set. If isEdit is false,
                            // initRecord runs again, and because isCreate is now false it fetches
                            // the saved record from the server using the new id.
                            if (isCreate) {
                                isCreate = false

                                view?.let {
                                    it.showToast("创建家庭成功,请添加成员")
                                    view.showSaveSuccess()
                                }
                                view.setEditMode(isEdit)
                                if (!isEdit) initRecord()

                            } else {
                                view?.let {
                                    it.showToast("家庭档案保存成功")
                                }
                                view.showDeleteSuccess()
                            }
                        }
                    }
                })
    }
}
