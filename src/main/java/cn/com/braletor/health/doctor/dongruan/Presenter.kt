package cn.com.braletor.health.doctor.dongruan

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureModel
import cn.com.braletor.health.doctor.util.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Saves a kiosk measurement: uploads it, or keeps it locally when offline or when the upload
 * fails without an answer from the server, then tells the page.
 */
class Presenter : BasePresenter<DRBaseMeasureFragment<*>>() {

    private val model = BaseMeasureModel()

    fun saveMeasureData(data: HMRBase) {
        if (OfflineModeManager.isOfflineMode()) {
            saveLocally(data)
            return
        }
        val request = Request_PostExamData()
        request.addHealthData(data)
        mDisposables.add(model.postExamData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        view.showToast("检测数据已上传")
                        view.onMeasureDataSaved()
                    } else {
                        view.showToast(it.msg)
                    }
                }, {
                    if (it is ResponseException) view.showToast(it.message) else saveLocally(data)
                }))
    }

    private fun saveLocally(data: HMRBase) {
        mDisposables.add(model.saveMeasurement(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showToast("检测数据已保存到本地")
                    view.onMeasureDataSaved()
                }, { Timber.e(it, null) }))
    }
}
