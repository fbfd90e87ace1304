package cn.com.braletor.health.doctor.micro.app

import android.os.Bundle
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.micro.app.parameters.H5Result
import cn.com.braletor.health.doctor.micro.app.parameters.MicroAppJsParameters
import cn.com.braletor.health.doctor.micro.app.storage.DefaultMicroAppDataStorage
import cn.com.braletor.health.doctor.storage.bean.MicroAppInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.IOException

/**
 * Runs one micro app for MicroAppWebBaseFragment: loads the app's details and main page, keeps the
 * user's consent per permission key in the app's own storage, and answers the page's bridge calls
 * through the container API. Each answer reaches the page's callback as an H5Result, with the
 * server's JSON as data, or CODE_UNKNOWN_ERROR when the request fails.
 */
class MicroAppPresenter : JobBasePresenter<MicroAppWebBaseFragment>() {

    private val model = MicroAppApiModel()

    // The arguments give code and icon; loadApp replaces it with the server's details.
    private var appInfo = MicroAppInfo()

    private val storage by lazy(LazyThreadSafetyMode.NONE) {
        DefaultMicroAppDataStorage(appInfo.appCode ?: "").apply { load() }
    }

    fun initArguments(arguments: Bundle) {
        appInfo.appCode = arguments.getString("appCode")
        appInfo.iconSmall = arguments.getString("appIcon")
    }

    fun getAppInfo(): MicroAppInfo = appInfo

    fun getAppName(): String? = appInfo.appName

    private fun getAppVersion(): String? = appInfo.runVersion?.version

    /** Whether the app declares the interface key; without it the page gets 1001. */
    fun hasPermission(permissionKey: String): Boolean = appInfo.hasPermission(permissionKey)

    fun isPermissionGranted(permissionKey: String): Boolean =
            storage.getBoolean("permission_$permissionKey", false)

    fun setPermissionGranted(permissionKey: String, granted: Boolean) {
        storage.putBoolean("permission_$permissionKey", granted).commit()
    }

    fun getPictureDir(): File {
        val dir = FileManager.getAppFile(appInfo.appCode, "Pictures")
        dir.mkdirs()
        return dir
    }

    /**
     * An app that is not active, or has no main page, shows the reason on the loading view and
     * loads nothing.
     */
    fun loadApp() {
        mDisposables.add(model.fetchAppInfo(appInfo.appCode, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val info = response.data
                    if (!response.isSuccess || info == null) {
                        view?.showLoadingMessage(response.msg ?: "应用加载失败")
                        return@subscribe
                    }
                    if (info.iconSmall == null) {
                        info.iconSmall = appInfo.iconSmall
                    }
                    appInfo = info
                    val url = info.runVersion?.mainUrl
                    if (!info.isActivation()) {
                        view?.showLoadingMessage("应用未启用")
                    } else if (url.isNullOrEmpty()) {
                        view?.showLoadingMessage("应用加载失败")
                    } else {
                        view?.loadPage(url, info.appName)
                    }
                }, {
                    view?.showLoadingMessage("应用加载失败")
                }))
    }

    fun navigate(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.fetchForAccount(parameters.appKey))
    }

    fun getDoctorInfo(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.fetchAccountApps(appInfo.appCode, getAppVersion()))
    }

    fun pickDoctor(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.searchApps(appInfo.appCode, getAppVersion(),
                parameters.keywords ?: "", parameters.page, parameters.size))
    }

    fun pickResident(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.searchAppsByBody(appInfo.appCode, getAppVersion(),
                parameters.keywords ?: ""))
    }

    fun getResidentInfo(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.fetchDetail(appInfo.appCode, getAppVersion(),
                parameters.healthRecordId))
    }

    fun bindInspectionNum(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.fetchRecords(appInfo.appCode, getAppVersion(),
                parameters.healthRecordId, parameters.inspectType))
    }

    fun checkResidentSignStatus(parameters: MicroAppJsParameters) {
        reply(parameters.callback, model.fetchAppPage(appInfo.appCode, getAppVersion(),
                parameters.healthRecordId, parameters.spkgId))
    }

    private fun reply(callback: String?, request: Observable<Response<ResponseBody>>) {
        mDisposables.add(request
                .map { response ->
                    val body = response.body()?.string()
                    if (!response.isSuccessful || body == null) {
                        throw IOException("HTTP " + response.code())
                    }
                    JsonCodec.defaultMapper.readTree(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    view?.executeJs(callback, data)
                }, { e ->
                    view?.executeJs(callback, null, H5Result.CODE_UNKNOWN_ERROR, e.message)
                }))
    }
}
