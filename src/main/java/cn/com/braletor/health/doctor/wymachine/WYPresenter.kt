/*
 * Base presenter for a measurement screen: it holds the chosen resident and the current record of
 * type D, and when measuring finishes it either saves the record or only reports it as saved.
 * initArguments sets the resident and the upload flag before finishMeasure runs. Saving goes to
 * the server unless offline mode is on. It falls back to local storage when the request fails with
 * anything other than a ResponseException. Every successful path ends by posting a
 * MeasureResultEvent and notifying the view.
 */
package cn.com.braletor.health.doctor.wymachine

import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter.SimpleHttpObserver
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureModel
import cn.com.braletor.health.doctor.util.SimpleObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class WYPresenter<V : WYFragment<D>, D : HMRBase> : JobBasePresenter<V>() {
    var resident: HealthMeasureResident? = null
    abstract var hmrBase: D?
    protected var toUpload = true
    protected val model = BaseMeasureModel()
    var hasDataNoSave = false

    private fun saveToLocal(vararg data: HMRBase) {
        var observable: Observable<HMRBase>? = null
        data.forEach { base ->
            if (observable == null) {
                // The first record starts the chain; each later record is saved through concatMap
                // only after the previous save emits, so writes run one at a time in argument
                // order.
                observable = model.saveMeasurement(base)
            } else {
                // 依次串联保存
                observable = observable!!.concatMap { model.saveMeasurement(base) }
            }
        }
        // With no arguments the chain stays null and nothing is subscribed; the work runs on the
        // io scheduler, and a toast is shown on the main thread for each result the chain emits.
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : cn.com.braletor.health.doctor.util.SimpleObserver<HMRBase>() {
                    override fun onNext(t: HMRBase) {
                        super.onNext(t)
                        view.showToast("检测数据已保存到本地，稍后将自动同步")
                    }
                })

    }

    fun changeResident(resident: HealthMeasureResident) {
        // TextUtils.equals treats two null ids as equal, so a resident with the same record id
        // changes nothing; otherwise both the view and the current record's healthRecordId follow
        // the new resident.
        if (!TextUtils.equals(this.resident?.healthRecordId, resident.healthRecordId)) {
            this.resident = resident
            view?.changeResident(resident)
            this.hmrBase?.healthRecordId = resident.healthRecordId
        }
    }

    fun finishMeasure() {
        // Without a resident this shows the picker dialog and stops; with a resident but no
        // current record, it shows the save-failed toast.
        if (hasResident()) {
            hmrBase?.apply {
                if (toUpload) {
                    saveMeasureData(this)
                } else {
                    onMeasureDataSaved(this)
                }
            } ?: onMeasureDataSaveError()
        }
    }

    /**
     * 如果没有用户，弹出选择用户的弹窗
     */
    fun hasResident(): Boolean {
        return if (resident == null) {
            view.showPickResidentDialog(null)
            false
        } else {
            true
        }
    }

    fun initArguments(bundle: Bundle?) {
        // A missing bundle or a value of another type leaves resident null; toUpload keeps its
        // current value unless the bundle holds the extra.
        resident = bundle?.getSerializable("resident") as? HealthMeasureResident?
        toUpload =
                bundle?.getBoolean("extra_measure_to_upload", toUpload) ?: toUpload
    }

    fun onMeasureDataSaveError() {
        view?.showToast("保存失败!")
    }

    fun <T : HMRBase> onMeasureDataSaved(data: T) {
        // The event is posted before the view is told, so subscribers still get the record when
        // view is null.
        RxBus.post(MeasureResultEvent(data, null))
        view?.onMeasureDataSaved()
    }

    /**
     * 保存体检数据
     * 没有healthRecordId时直接回调保存完成
     * 离线模式下保存到本地，否则上传，网络失败时保存到本地
     */
    fun saveMeasureData(data: HMRBase) {
        // A record with no healthRecordId is neither uploaded nor stored locally, only reported as
        // saved.
        if (TextUtils.isEmpty(data.healthRecordId)) {
            onMeasureDataSaved(data)
            return
        }
        if (OfflineModeManager.isOfflineMode()) {
            // In offline mode the local write runs in the background, and onMeasureDataSaved below
            // is called at once, without waiting for the write to finish or fail.
            model.saveMeasurement(data).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : cn.com.braletor.health.doctor.util.SimpleObserver<HMRBase>() {
                        override fun onNext(t: HMRBase) {
                            super.onNext(t)
                            view.showToast("检测数据已保存到本地，稍后将自动同步")
                        }
                    })
            onMeasureDataSaved(data)
        } else {
            model.postExamData(Request_PostExamData().also { it.addHealthData(data) })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleHttpObserver<String>(true) {

                        override fun onFail(e: Throwable) {
                            super.onFail(e)
                            // Failures other than ResponseException fall back to a local save and
                            // still report the record as saved; a ResponseException only shows the
                            // failure toast.
                            if (e !is ResponseException) {
                                model.saveMeasurement(data)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : cn.com.braletor.health.doctor.util.SimpleObserver<HMRBase>() {
                                            override fun onNext(t: HMRBase) {
                                                super.onNext(t)
                                                view.showToast("检测数据已保存到本地，稍后将自动同步")
                                            }
                                        })
                                onMeasureDataSaved(data)
                            } else {
                                onMeasureDataSaveError()
                            }
                        }

                        override fun onSuccess(s: String?) {
                            super.onSuccess(s)

                            view.showToast("检测数据已上传")
                            onMeasureDataSaved(data)
                        }
                    })
        }
    }
}
