/*
 * Bridges the service form web page to ServiceFragmentV2: the page calls the @JavascriptInterface
 * methods and the ServiceDataJsObject overrides, usually passing JSON or a callback name, and each
 * call is forwarded to the fragment or its presenter. Many entry points first store a callback
 * name on the fragment, in callbackName or latestInputData, so a later result can be returned to
 * the page. Heavier actions go through presenter.launch on Dispatchers.IO with a task lambda that
 * switches to Dispatchers.Main before running its action. Form data from the page has the server
 * resource prefix removed from string values before the presenter sees it.
 */
package cn.com.braletor.health.doctor.kt.service

import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BScanReportsActivity
import cn.com.braletor.health.doctor.usecase.signature.DisplayReportActivity
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.web.data.WioArgGetServiceTemplates
import cn.com.braletor.health.doctor.web.data.WioArgMeasure
import cn.com.braletor.health.doctor.web.data.WioArgOnAttPreviewCallback
import cn.com.braletor.health.doctor.web.data.WioArgPickResident
import cn.com.braletor.health.doctor.web.data.WioGetServiceData2
import cn.com.braletor.health.doctor.web.data.WioServiceMemory
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Every bridge method reaches the fragment's state and presenter through the owner given to the
 * constructor; several return early when the fragment is not added.
 */
class ServiceFragmentV2JsObject : ServiceDataJsObject{

    val fragment: ServiceFragmentV2

    constructor(owner: ServiceFragmentV2) : super() {
        this.fragment = owner
    }

    /**
     * Decodes the page's form and strips the server prefix from it, then calls setEditedData
     * before generateData. Any exception, whether from decoding or from the presenter, is logged
     * and not returned to the page.
     */
    @JavascriptInterface
    fun autoGenerate(json: String) {
        if (!fragment.isAdded()) {
            return
        }
        // In offline mode a toast is shown and nothing else happens.
        if (OfflineModeManager.getCurrentInstance()) {
            fragment.showToast("离线模式下不支持该功能！")
            return
        }
        try {
            var serviceDataJ = JsonCodec.defaultMapper.readValue(json, WioGetServiceData2::class.java)

            // Only non-empty strings that start with serverHttpUrlResource change; for example,
            // the prefix followed by img/1.png becomes img/1.png. Other values, including
            // non-string ones, stay as they are.
            if (serviceDataJ.formData != null && !serviceDataJ.formData!!.isEmpty()) {
                val serverConfig = PreferenceUtil.getServerConfig()
                val serverImageUrl = serverConfig.serverHttpUrlResource
                for (formValue in serviceDataJ.formData!!) {
                    val value = formValue.value
                    if (value is String) {
                        val imageUrl = value as String
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (imageUrl.startsWith(serverImageUrl)) {
                                formValue.value = imageUrl.substring(serverImageUrl.length)
                            }
                        }
                    }
                }
            }
            fragment.presenter.setEditedData(serviceDataJ.formData)
            fragment.presenter.generateData()
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * The callback string goes unchanged to ChooseHealthyTemplateAction, which runs on the main
     * thread.
     */
    @JavascriptInterface
    fun chooseHealthyTemplate(callback: String){
        Log.i("Choose","chooseHealthyTemplate: "+callback)
        fragment.presenter.launch(Dispatchers.IO,
            block = chooseHealthyTemplateTask(this,callback))
    }

    /**
     * Expects a JSON object with a "value" string. Malformed JSON or a missing key throws
     * JSONException out of this call. The file is deleted only when FileUtil.isValidUriPath
     * accepts the path.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun deleteServiceMemoryImg(json: String) {
        val jsonObject = JSONObject(json)
        val value = jsonObject.getString("value")
        Timber.tag("ServiceFragmentV2").d("deleteServiceMemoryImg: $value")
        if (FileUtil.isValidUriPath(value)) {
            FileUtil.deleteFileByPath(value)
        }
    }

    @JavascriptInterface
    fun editReferralSheet(){
        if (!fragment.isAdded) {
            return
        }
        fragment.presenter.launch(Dispatchers.IO,
            block = editReferralSheetTask(this))
    }

    @JavascriptInterface
    fun followUpResult(callBack: String){
        fragment.presenter.launch(Dispatchers.IO,
            block = followUpResultTask(this,callBack))
    }

    /**
     * The callback name is read from the "callback" key and stored in latestInputData rather than
     * callbackName. This happens before the query starts.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun getKonwsLetter(callBack: String) {
        val json = JSONObject(callBack)
        val callbackName=json.getString("callback")
        fragment.latestInputData = callbackName
        Timber.tag("ServiceFragmentV2").d("查询知情书状态")
        fragment.presenter.queryInformedBook()
    }

    /**
     * The callback is stored even when the fragment is detached; the permission check runs only
     * when it is attached.
     */
    @JavascriptInterface
    fun getPlace(callBack: String) {
        Timber.tag("ServiceFragmentV2").d("getPlace: $callBack")
        fragment.callbackName = callBack
        if (fragment.isAdded()) {
            fragment.checkLocationPermission()
        }
    }

    /**
     * The template query uses args.itemId, and its result is handled by a ServiceTemplatesConsumer
     * that keeps this object and the args.
     */
    override fun getServiceTemplates(args: WioArgGetServiceTemplates) {
        fragment.presenter.queryTemplates(args.itemId, getServiceTemplatesCallback(this,args))
    }

    /**
     * super.measure runs before the isAdded check. The stored callback may be null, and nothing is
     * launched when the presenter has no health record.
     */
    override fun measure(measure: WioArgMeasure?) {
        super.measure(measure)
        if (!fragment.isAdded) {
            return
        }
        Timber.tag("ServiceFragmentV2").d("measure: " + measure)
        fragment.callbackName = measure?.callback
        if (fragment.presenter.getHealthRecord() != null) {
            fragment.presenter.launch(Dispatchers.IO,
                block = measureTask(this,measure))
        }
    }

    /**
     * Applies the same prefix stripping as autoGenerate before handing the data to
     * onServiceDataLoaded. Only IOException is caught here; other exceptions leave the method.
     */
    override fun onGetServiceData(serviceDataString: String?) {
        if (!fragment.isAdded) {
            return
        }
        Timber.tag("ServiceFragmentV2").d("onGetServiceData: $serviceDataString")
        try {
            val serviceData = JsonCodec.defaultMapper.readValue(serviceDataString, WioGetServiceData2::class.java)
            if (serviceData.formData != null && !serviceData.formData!!.isEmpty()) {
                val serverConfig = PreferenceUtil.getServerConfig()
                val serverImageUrl = serverConfig.serverHttpUrlResource
                for (formValue in serviceData.formData!!) {
                    if (formValue.value is String) {
                        val imagePath = formValue.value as String
                        if (!TextUtils.isEmpty(imagePath)) {
                            if (imagePath.startsWith(serverImageUrl)) {
                                formValue.value = imagePath.substring(serverImageUrl.length)
                            }
                        }
                    }
                }
            }
            fragment.presenter.onServiceDataLoaded(serviceData)
        } catch (e: IOException) {
            Timber.d(e, null)
        }
    }

    /**
     * Opens the resident picker filtered by keywords, age range and genders, after storing the
     * callback for the result.
     */
    override fun pickResident(args: WioArgPickResident) {
        fragment.callbackName = args.callback
        PickResidentActivity.launch(null, fragment, args.keywords, args.minAge,
            args.maxAge, args.genders)
    }

    /**
     * The callback name is stored before the report screen opens. Only the four parentId values
     * tested below open DisplayReportActivity; any other id does nothing further.
     */
    @JavascriptInterface
    fun onAttPreviewCallback(args: String?) {
        Timber.d(args)
        try {
            val arg: WioArgOnAttPreviewCallback = JsonCodec.defaultMapper.readValue(args, WioArgOnAttPreviewCallback::class.java)
            Log.i("TAG","onAttPreviewCallback: "+arg.attachment)
            fragment.callbackName = arg.callback
            if (arg.parentId==200355L){
                DisplayReportActivity.start(fragment,arg.attachment,arg.parentId)
            }else if (arg.parentId==200063L){
                DisplayReportActivity.start(fragment,arg.attachment,arg.parentId)
            }else if (arg.parentId==200055L){
                DisplayReportActivity.start(fragment,arg.attachment,arg.parentId)
            }else if (200052L==arg.parentId){
                DisplayReportActivity.start(fragment,arg.attachment,arg.parentId)
            }
        } catch (e: IOException) {
            Timber.e(e, null)
        }
    }

    /**
     * webReady is set before onViewReady so the presenter sees the page as ready.
     */
    @JavascriptInterface
    fun onTableSwitch() {
        if (!fragment.isAdded) {
            return
        }
        Timber.tag("ServiceFragmentV2").d("onTableSwitch: ")
        fragment.webReady = true
        fragment.presenter.onViewReady()
    }

    /**
     * pickBscanReport and pickOtherBscanReport differ only in the mode written to the fragment, 0
     * here and 1 there. Both then start BScanReportsActivity with the same arguments.
     */
    @JavascriptInterface
    fun pickBscanReport() {
        fragment.mode = 0
        Timber.d("pickBscanReport")

        val presenter = fragment.presenter

        BScanReportsActivity.start(
            null, fragment,presenter.getHealthRecordIdOrDefault(),
            presenter.getProfilePhoto(), presenter.getName(),
            2
        )
    }

    @JavascriptInterface
    fun pickDoctor(callback: String) {
        if (!fragment.isAdded) {
            return
        }
        Timber.tag("ServiceFragmentV2").d("pickDoctor: $callback")

        fragment.presenter.launch(Dispatchers.IO,
            block = pickDoctorTask(this,callback))
    }

    @JavascriptInterface
    fun pickEcgExceptionTemplate() {
        if (!fragment.isAdded) {
            return
        }

        fragment.presenter.launch(Dispatchers.IO,
            block = pickEcgExceptionTemplateTask(this))
    }

    @JavascriptInterface
    fun pickEcgReport() {
        Timber.d("pickEcgReport")

        fragment.presenter.launch(Dispatchers.IO,
            block = pickEcgReportTask(this))
    }

    @JavascriptInterface
    fun pickOtherBscanReport(){
        Timber.d("pickBscanReport")
        fragment.mode = 1

        val presenter = fragment.presenter

        BScanReportsActivity.start(
            null, fragment,presenter.getHealthRecordIdOrDefault(),
            presenter.getProfilePhoto(), presenter.getName(),
            2
        )
    }

    /**
     * A null argument returns without showing the picker.
     */
    @JavascriptInterface
    fun pickTime(args: String?) {
        fragment.showTimePicker(args ?: return)
    }

    /**
     * Returns without action when there is no health record; a null callback reaches the task as
     * an empty string.
     */
    @JavascriptInterface
    fun pickUrineReport(callBack: String?){
        Log.i("pickUrineReport",callBack.toString())
        if (fragment.presenter.getHealthRecord() == null) {
            return
        }

        fragment.presenter.launch(Dispatchers.IO,
            block = pickUrineReportTask(this,callBack))
    }

    @JavascriptInterface
    fun searchMedicine(callback: String){
        if (!fragment.isAdded) {
            return
        }
        Timber.d(callback)
        fragment.presenter.launch(Dispatchers.IO,
            block = searchMedicineTask(this,callback))
    }

    /**
     * Decodes a WioServiceMemory and passes it to the image picker; decoding errors are logged
     * only.
     */
    @JavascriptInterface
    fun uploadImage(json: String) {
        try {
            fragment.pickServiceImages(JsonCodec.defaultMapper.readValue(json, WioServiceMemory::class.java))
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Requires online mode and a work node with a non-null id; each failed check shows a toast and
     * stops.
     */
    @JavascriptInterface
    fun viewKonwsLetter() {
        if (OfflineModeManager.getCurrentInstance()) {
            fragment.showToast("离线模式不支持编辑知情书")
            return
        }
        if (fragment.presenter.getSpkgWorkNode() == null) {
            fragment.showToast("请先提交服务数据再创建知情书")
            return
        }
        val spkgWorkNode: SpkgWorkNode? = fragment.presenter.getSpkgWorkNode()
        if (spkgWorkNode?.id == null) {
            fragment.showToast("请先提交服务数据再创建知情书")
            return
        }

        // This task is queued with webView.post instead of the presenter's IO launch.
        webView.post(viewKonwsLetterTask(this))
    }
}

// The bridge's page calls arrive on a JavaScript thread; each task runs its action on the main thread.
private fun chooseHealthyTemplateTask(jsObject: ServiceFragmentV2JsObject, callback: String): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { ChooseHealthyTemplateAction(jsObject, callback).run(this) } }

/**
 * Each task below is a suspend lambda that does nothing on the IO dispatcher except switch to
 * Main.
 */
private fun editReferralSheetTask(jsObject: ServiceFragmentV2JsObject): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { EditReferralSheetAction(jsObject).run(this) } }

private fun followUpResultTask(jsObject: ServiceFragmentV2JsObject, callback: String): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { FollowUpResultAction(jsObject, callback).run(this) } }

/**
 * Returns a consumer object rather than a coroutine block; getServiceTemplates passes it to the
 * presenter's query.
 */
private fun getServiceTemplatesCallback(jsObject: ServiceFragmentV2JsObject, args: WioArgGetServiceTemplates) =
    ServiceTemplatesConsumer(jsObject, args)

/**
 * When measure is null the lambda finishes without switching threads or calling measure.
 */
private fun measureTask(jsObject: ServiceFragmentV2JsObject, measure: WioArgMeasure?): suspend CoroutineScope.() -> Unit =
    { if (measure != null) withContext(Dispatchers.Main) { measure(jsObject, measure) } }

private fun pickDoctorTask(jsObject: ServiceFragmentV2JsObject, callback: String): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { pickDoctor(jsObject, callback) } }

private fun pickEcgExceptionTemplateTask(jsObject: ServiceFragmentV2JsObject): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { pickEcgExceptionTemplate(jsObject) } }

private fun pickEcgReportTask(jsObject: ServiceFragmentV2JsObject): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { pickEcgReport(jsObject) } }

/**
 * Unlike the other tasks, this action is started with start() instead of run(this).
 */
private fun pickUrineReportTask(jsObject: ServiceFragmentV2JsObject, callback: String?): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { ServiceFragmentV2_jsObject_1_pickUrineReport_1(jsObject, callback ?: "").start() } }

private fun searchMedicineTask(jsObject: ServiceFragmentV2JsObject, callback: String): suspend CoroutineScope.() -> Unit =
    { withContext(Dispatchers.Main) { ServiceFragmentV2_jsObject_1_searchMedicine_1(jsObject, callback).run(this) } }

/**
 * Returns the Runnable itself, with no coroutine, for webView.post.
 */
private fun viewKonwsLetterTask(jsObject: ServiceFragmentV2JsObject): Runnable = ServiceFragmentV2_jsObject_1_viewKonwsLetter_1(jsObject)
