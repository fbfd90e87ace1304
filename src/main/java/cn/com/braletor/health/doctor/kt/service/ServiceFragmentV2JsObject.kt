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
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class ServiceFragmentV2JsObject : ServiceDataJsObject{

    private var owner: ServiceFragmentV2

    constructor(owner: ServiceFragmentV2) : super() {
        this.owner = owner
    }

    @JavascriptInterface
    fun autoGenerate(json: String) {
        if (!owner.isAdded()) {
            return
        }
        if (OfflineModeManager.getCurrentInstance()) {
            owner.showToast("离线模式下不支持该功能！")
            return
        }
        try {
            var serviceDataJ = JsonCodec.defaultMapper.readValue(json, WioGetServiceData2::class.java)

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
            ServiceFragmentV2.getPresenterFor(owner).submitFormData(serviceDataJ.formData)
            ServiceFragmentV2.getPresenterFor(owner).refresh()
        } catch (e: Exception) {

        }
    }

    @JavascriptInterface
    fun chooseHealthyTemplate(callback: String){
        Log.i("Choose","chooseHealthyTemplate: "+callback)
        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = chooseHealthyTemplateTask(this,callback))
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun deleteServiceMemoryImg(json: String) {
        val jsonObject = JSONObject(json)
        val value = jsonObject.getString("value")
        Timber.j("ServiceFragmentV2").g("deleteServiceMemoryImg: $value")
        if (FileUtil.isValidUriPath(value)) {
            FileUtil.deleteFileByPath(value)
        }
    }

    @JavascriptInterface
    fun editReferralSheet(){
        if (!owner.isAdded) {
            return
        }
        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = editReferralSheetTask(this))
    }

    @JavascriptInterface
    fun followUpResult(callBack: String){
        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = followUpResultTask(this,callBack))
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun getKonwsLetter(callBack: String) {
        val json = JSONObject(callBack)
        val callbackName=json.getString("callback")
        ServiceFragmentV2.setLatestInputData(owner,callbackName)
        Timber.j("ServiceFragmentV2").g("查询知情书状态")
        ServiceFragmentV2.getPresenterFor(owner).queryKnowsLetterStatus()
    }

    @JavascriptInterface
    fun getPlace(callBack: String) {
        Timber.j("ServiceFragmentV2").g("getPlace: $callBack")
        ServiceFragmentV2.setCallbackName(owner,callBack)
        if (owner.isAdded()) {
            ServiceFragmentV2.startLocationCheckFor(owner)
        }
    }

    override fun getServiceTemplates(args: WioArgGetServiceTemplates) {
        ServiceFragmentV2.getPresenterFor(owner).loadTemplates(args.itemId, getServiceTemplatesCallback(this,args))
    }

    override fun measure(measure: WioArgMeasure?) {
        super.measure(measure)
        if (!owner.isAdded) {
            return
        }
        Timber.j("ServiceFragmentV2").g("measure: " + measure)
        ServiceFragmentV2.setCallbackName(owner,measure?.callback)
        if (ServiceFragmentV2.getPresenterFor(owner).getSelectedItem() != null) {
            ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
                block = measureTask(this,measure))
        }
    }

    override fun onGetServiceData(serviceDataString: String?) {
        if (!owner.isAdded) {
            return
        }
        Timber.j("ServiceFragmentV2").g("onGetServiceData: $serviceDataString")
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
            ServiceFragmentV2.getPresenterFor(owner).applyServiceData(serviceData)
        } catch (e: IOException) {
            Timber.d(e, null)
        }
    }

    override fun pickResident(args: WioArgPickResident) {
        ServiceFragmentV2.setCallbackName(owner,args.callback)
        PickResidentActivity.startWithAgeRange(null, owner, args.keywords, args.minAge,
            args.maxAge, args.genders)
    }

    @JavascriptInterface
    fun onAttPreviewCallback(args: String?) {
        Timber.c(args)
        try {
            val arg: WioArgOnAttPreviewCallback = JsonCodec.defaultMapper.readValue(args, WioArgOnAttPreviewCallback::class.java)
            Log.i("TAG","onAttPreviewCallback: "+arg.attachment)
            ServiceFragmentV2.setCallbackName(owner,arg.callback)
            if (arg.parentId==200355L){
                DisplayReportActivity.open(owner,arg.attachment,arg.parentId)
            }else if (arg.parentId==200063L){
                DisplayReportActivity.open(owner,arg.attachment,arg.parentId)
            }else if (arg.parentId==200055L){
                DisplayReportActivity.open(owner,arg.attachment,arg.parentId)
            }else if (200052L==arg.parentId){
                DisplayReportActivity.open(owner,arg.attachment,arg.parentId)
            }
        } catch (e: IOException) {
            Timber.f(e, null)
        }
    }

    @JavascriptInterface
    fun onTableSwitch() {
        if (!owner.isAdded) {
            return
        }
        Timber.j("ServiceFragmentV2").g("onTableSwitch: ")
        ServiceFragmentV2.setWebReady(owner,true)
        ServiceFragmentV2.getPresenterFor(owner).handleTableSwitch()
    }

    @JavascriptInterface
    fun pickBscanReport() {
        ServiceFragmentV2.setMode(owner,0)
        Timber.c("pickBscanReport")

        val presenter = ServiceFragmentV2.getPresenterFor(owner)

        BScanReportsActivity.start(
            null, owner,presenter.getPatientId(),
            presenter.getServiceId(), presenter.getOrderId(),
            2
        )
    }

    @JavascriptInterface
    fun pickDoctor(callback: String) {
        if (!owner.isAdded) {
            return
        }
        Timber.j("ServiceFragmentV2").g("pickDoctor: $callback")

        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = pickDoctorTask(this,callback))
    }

    @JavascriptInterface
    fun pickEcgExceptionTemplate() {
        if (!owner.isAdded) {
            return
        }

        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = pickEcgExceptionTemplateTask(this))
    }

    @JavascriptInterface
    fun pickEcgReport() {
        Timber.c("pickEcgReport")

        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = pickEcgReportTask(this))
    }

    @JavascriptInterface
    fun pickOtherBscanReport(){
        Timber.c("pickBscanReport")
        ServiceFragmentV2.setMode(owner,1)

        val presenter = ServiceFragmentV2.getPresenterFor(owner)

        BScanReportsActivity.start(
            null, owner,presenter.getPatientId(),
            presenter.getServiceId(), presenter.getOrderId(),
            2
        )
    }

    @JavascriptInterface
    fun pickTime(args: String?) {
        ServiceFragmentV2.showTimePickerFor(owner,args)
    }

    @JavascriptInterface
    fun pickUrineReport(callBack: String?){
        Log.i("pickUrineReport",callBack)
        if (ServiceFragmentV2.getPresenterFor(owner).getSelectedItem() == null) {
            return
        }

        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = pickUrineReportTask(this,callBack))
    }

    @JavascriptInterface
    fun searchMedicine(callback: String){
        if (!owner.isAdded) {
            return
        }
        Timber.c(callback)
        ServiceFragmentV2.getPresenterFor(owner).launch(Dispatchers.IO,
            block = searchMedicineTask(this,callback))
    }

    @JavascriptInterface
    fun uploadImage(json: String) {
        try {
            ServiceFragmentV2.pickServiceImagesFor(owner,JsonCodec.defaultMapper.readValue(json, WioServiceMemory::class.java))
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun viewKonwsLetter() {
        if (OfflineModeManager.getCurrentInstance()) {
            owner.showToast("离线模式不支持编辑知情书")
            return
        }
        if (ServiceFragmentV2.getPresenterFor(owner).getServiceNode() == null) {
            owner.showToast("请先提交服务数据再创建知情书")
            return
        }
        val spkgWorkNode: SpkgWorkNode? = ServiceFragmentV2.getPresenterFor(owner).getServiceNode()
        if (spkgWorkNode?.id == null) {
            owner.showToast("请先提交服务数据再创建知情书")
            return
        }

        webView.post(viewKonwsLetterTask(this))
    }
}
