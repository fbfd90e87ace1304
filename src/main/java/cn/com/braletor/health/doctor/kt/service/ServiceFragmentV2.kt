/*
 * Hosts a web page for filling in one service item and relays native results to it as JavaScript
 * calls. The presenter is created from this fragment, reads the arguments in onCreate and starts
 * its queries at the end of onViewCreated; its view callbacks become evaluateJs calls on the page.
 * Measurement events, signatures, activity results, date picks, picked images and nearby places
 * are turned into JSON or date text and passed to a page callback whose name must match
 * CALLBACK_NAME. callbackName, webReady, mode and webView are the state shared between these
 * paths. webView is only set in onViewCreated, so every !! use of it depends on running after
 * that.
 */
package cn.com.braletor.health.doctor.kt.service

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.event.EventInformedBook
import cn.com.braletor.health.doctor.event.EventUpdateNodeId
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow
import cn.com.braletor.health.doctor.kt.presenter.ServicePresenter
import cn.com.braletor.health.doctor.kt.view.ServiceView
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.mylistener.OnPioSearchListener
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.H5Location
import cn.com.braletor.health.doctor.storage.bean.H5LocationInteractive
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralSheet
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.util.location.GaoDeLocationUtil
import cn.com.braletor.health.doctor.web.MyWebView
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import cn.com.braletor.health.doctor.web.data.WioResident
import cn.com.braletor.health.doctor.web.data.WioServiceMemory
import cn.com.braletor.health.doctor.web.data.WioTimeData
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import com.amap.api.services.core.PoiItem
import com.valvidor.android.device.permission.OnPermissionRequestListener
import com.valvidor.android.device.permission.PermissionUtil
import com.fasterxml.jackson.core.JsonProcessingException
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.WebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.fragment_service_v2.*
import kotlinx.coroutines.Dispatchers

/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onSign". */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

/**
 * Implements ServiceView so the presenter can drive the page, and DefaultFragment supplies
 * bindRxBus, findViewById, mActivity and the back and navigation hooks overridden below.
 */
class ServiceFragmentV2 : DefaultFragment(), ServiceView {
    // Built on first use with a reference to this fragment; onCreate is the first place the shown
    // code touches it, so arguments are read before any query runs.
    internal val presenter by lazy { ServicePresenter(this) }
    // Passed to FileUtil.deleteFileWithMedia in onDestroyView together with mActivity.
    private var tempFile: File? = null

    // H5 回调方法名
    internal var callbackName: String? = null
    // Volatile, so a write made on one thread is seen by the reads in showServices and
    // appendServices on another. While it is false, service data sent to the page is dropped, not
    // queued.
    @Volatile
    internal var webReady: Boolean = false

    internal var latestInputData: String? = null
    // Null until onViewCreated finds it in the layout; the !! uses below throw
    // NullPointerException if they run before that.
    private var webView: MyWebView? = null



    /**
     * Events arriving after detach, with a null result, or with no callbackName set (or one that
     * is not a dotted identifier) are dropped.
     */
    private fun onSignatureResult(result: WioMeasureResult?) {
        if (!isAdded) return

        if (result == null) {
            return
        }
        // The result is passed unquoted as a JSON argument. For example, callback "app.onSign" and
        // result {"a":1} give the script app.onSign({"a":1}).
        callbackName?.takeIf { CALLBACK_NAME.matches(it) }?.let {
            try {
                val json = JsonCodec.defaultMapper.writeValueAsString(result)
                val callbackCode = java.lang.String.format("%s(%s)", it, json)
                webView!!.evaluateJs(callbackCode)
            } catch (e: JsonProcessingException) {
                // A serialization failure is only printed, so the page gets no call for that
                // result.
                e.printStackTrace()
            }
        }
    }


    // Searches nearby places straight away when location permission is already held. Otherwise the
    // request is posted to the view's message queue; if there is no view, nothing is requested.
    internal fun checkLocationPermission() {
        if (GaoDeLocationUtil.hasLocationPermission(context)) {
            searchNearbyPois()
        } else {
            view?.post {
                PermissionUtil.requestPermissions(
                    activity,
                    object : OnPermissionRequestListener<Boolean> {
                        // The search runs whatever granted holds.
                        override fun onResult(granted: Boolean?) {
                            searchNearbyPois()
                        }
                    },
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }
    }

    // Maps a service item id to an association module number and opens it. For example, id 4 gives
    // module 9.
    private fun openAssociationModule(serviceItemId: Long) {

        val module = when (serviceItemId) {
            1L ->
                5L.toInt()
            4L ->
                9L.toInt()
            3L ->
                8L.toInt()
            5L ->
                6L.toInt()
            7L ->
                12L.toInt()
            8L ->
                13L.toInt()
            6L ->
                10L.toInt()
            9L ->
                11L.toInt()
            else -> when {
                // Ids outside the fixed table fall back to the service type checks: ECG services
                // give 31 and B-scan services give 7.
                ServiceTypeChecker.isEcgService(
                    serviceItemId
                ) ->
                    31
                ServiceTypeChecker.isBScanService(
                    serviceItemId
                ) ->
                    7
                else -> 0
            }
        }

        // Zero marks an id with no module, so nothing is opened.
        if (module == 0) {
            return
        }

        AssociationModuleFragment.start(context, module)
    }

    // A null memory is ignored. A null value list is replaced with an empty one, so the picker
    // callbacks below can add to it.
    internal fun pickServiceImages(memory: WioServiceMemory?) {
        if (memory == null) {
            return
        }
        if (memory.value == null) {
            memory.value = ArrayList()
        }

        // 最多 9 张图片
        val cnt = 9 - (memory.value?.size ?: 0)

        GetPictureFragment.builder(activity)
            .setPictureType(3)
            .setNumberOfPictures(cnt)
            .setMultiplePickerListener(object : GetPictureFragment.OnMultiplePickerResult {
                // Each picked path becomes a file URI string. The whole list, old entries and new,
                // is then sent to the page through saveServiceMemory.
                override fun onPicturesPicked(paths: MutableList<String>?) {
                    Timber
                        .tag("FunctionTestFragment").d("onViewInit: $paths")
                    memory.value!!.addAll(paths!!.map { Uri.fromFile(File(it)).toString() })
                    saveServiceMemory(memory)
                }
            })
            .setResultListener(object : GetPictureFragment.OnResultListener {
                // Single-picture path: the one result is added the same way and the full list is
                // sent again.
                override fun onResult(result: String?, info: GetPictureFragment.IdCardFrontInfo?) {
                    Timber
                        .tag("FunctionTestFragment").d("onViewInit: $result")
                    memory.value!!.add(Uri.fromFile(File(result!!)).toString())
                    saveServiceMemory(memory)
                }
            })
            .setCrop(false)
            .setRecognize(false)
            .setReadIdCard(false)
            .show2()
    }

    // The title is the CsvUtil type name for the presenter's service item id, so the presenter
    // must have read its arguments first.
    private fun setupTitleBar() {
        val serviceName = CsvUtil.getTypeName(presenter.getServiceItemId())
        snailTitleBar.setTitle(serviceName)
        snailTitleBar
                .setMenuClickListener(R.id.menuHelpVideo,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The help video's module opens only when judgeOfflineMode()
                                // returns true.
                                if (judgeOfflineMode()){
                                    openAssociationModule(presenter.getServiceItemId())
                                }

                            }

                        })
    }


    // Runs checks in order before opening HealthMeasureActivity with bundle. If there is no
    // WIFIClient2 instance, nothing happens. If Wi-Fi is off, a Wi-Fi prompt is shown. If the
    // device needs location for Wi-Fi and location is off, a location prompt is shown. On MIUI,
    // unless it was ignored before, a MIUI prompt is shown. Only the last branch, or ignoring the
    // MIUI prompt, starts the measurement.
    internal fun checkWifiPermissions(bundle: Bundle?) {
        val wifiClient2 = WIFIClient2.getInstance()
        if (wifiClient2 != null) {
            // The Wi-Fi prompt ends the flow; the user must trigger the check again after enabling
            // Wi-Fi.
            if (!wifiClient2.isWifiEnabled()) {
                val wifiTips = PermissionsTipsWindow(context!!)
                wifiTips.setIgnoreListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        wifiTips.dismiss()
                    }

                })
                // Go to settings in the Wi-Fi prompt opens the system Wi-Fi settings screen.
                wifiTips.setGoSettingListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        wifiTips.dismiss()
                        startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                view?.let { wifiTips.showWifiSwitchTips(it) }


            } else {
                if (Tools.needsLocationForWifi(context) && !Tools.isLocationEnabled(context)) {
                    //未打开位置信息弹窗
                    val gpsTips = PermissionsTipsWindow(context!!)
                    gpsTips.setIgnoreListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            gpsTips.dismiss()
                        }

                    })
                    gpsTips.setGoSettingListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            gpsTips.dismiss()
                            Tools.openLocationSettings(context)

                        }

                    })
                    view?.let { gpsTips.showGpsTips(it) }
                } else {
                    // The MIUI prompt appears only until its ignore button has stored the flag
                    // once.
                    if (Tools.isMiui() && !PreferenceUtil.isMiuiWifiIgnore()) {
                        val miuiTips = PermissionsTipsWindow(context!!)
                        miuiTips.setIgnoreListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                miuiTips.dismiss()
                                // Storing the flag before starting the activity means later checks
                                // skip this prompt and go straight to the measurement.
                                PreferenceUtil.edit().setMiuiWifiIgnore(true).apply2()
                                ActivityNavigator.startActivity(
                                        getActivity(),
                                        HealthMeasureActivity::class.java,
                                        bundle
                                )
                            }

                        })
                        miuiTips.setGoSettingListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                miuiTips.dismiss()
                                Tools.openMiuiPermissionSettings(context)

                            }

                        })
                        miuiTips.showWifiTips(view!!)

                    } else {
                        ActivityNavigator.startActivity(
                                mActivity,
                                HealthMeasureActivity::class.java,
                                bundle
                        )
                    }
                }

            }
        }
    }


    // Expects JSON for WioTimeData holding a start time, optional min and max dates and a callback
    // name. Any exception, including malformed JSON, is swallowed, so the page then gets no reply.
    internal fun showTimePicker(data: String) {

        try {
            val timeData = JsonCodec.defaultMapper.readValue(
                data, WioTimeData::class.java
            )

            // Runs in the presenter's coroutine scope on the main thread. It checks isAdded again,
            // because the fragment may have been detached before the block runs.
            presenter.launch(Dispatchers.Main) {
                if (!isAdded) {
                    return@launch
                }
                val currentTime = TimeDate.getInstance(timeData.time).toMillis()
                val builder = DataTimePicker.builder()
                // Shows a date-only picker with no clear button, starting at the time the page
                // supplied.
                builder.setCurrentTime(currentTime)
                        .setHideTime(true)
                        .setShowClear(false)

                // Each bound is applied only when the page sent a non-empty date.
                if (!TextUtils.isEmpty(timeData.maxDate)) {
                    val maxTime = TimeDate.getInstance(timeData.maxDate).toMillis()
                    builder.setMaxTime(maxTime)

                }

                if (!TextUtils.isEmpty(timeData.minDate)) {
                    val minTime = TimeDate.getInstance(timeData.minDate).toMillis()
                    builder.setMinTime(minTime)

                }


                builder.setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                    override fun onSelect(window: PopupWindow?, time: Date?) {

                        window?.dismiss()

                        // The chosen time is formatted as a date string and passed quoted. For
                        // example, callback "app.onDate" gives app.onDate('<date string>').
                        val timeStamp = TimeDate.getInstance(time).toDateString()

                        // The call is skipped when there is no web view or when the page's
                        // callback name is missing or not a dotted identifier.
                        webView?.takeIf { CALLBACK_NAME.matches(timeData.callback ?: "") }?.let {
                            val callbackCode = java.lang.String.format(
                                "%s('%s')",
                                timeData.callback,
                                timeStamp
                            )
                            it.evaluateJs(callbackCode)
                        }
                    }
                }).showAtView(view)

            }
        } catch (e: Exception) {

        }
    }

    // Wraps the memory as a single service entry, with a null parentId or id sent as 0, and hands
    // it to appendServices. The entry is therefore dropped if the page is not ready.
    private fun saveServiceMemory(memory: WioServiceMemory) {
        val services = ArrayList<WIO_ServiceData>()

        val service = WIO_ServiceData()
        service.parentId = memory.parentId ?: 0
        service.id = memory.id ?: 0
        service.value = memory.value

        services.add(service)

        appendServices(services)
    }

    // Mode 0 picks the first set of B-scan field ids in onActivityResult; any other mode picks the
    // second set.
    private fun isDefaultMode(): Boolean {
        return mode == 0
    }

    // The event's unencrypted report path is passed on as the report image.
    fun onMeasureResult(event: MeasureResultEvent) {
        handleMeasureResult(event.data, event.unencryptedReportPath)
    }

    // Subscribes handlers to bus events through the base class.
    fun bindEvents() {
        bindRxBus(MeasureResultEvent::class.java, ::onMeasureResult)
        bindRxBus(WioMeasureResult::class.java, ::onSignatureResult)
        bindRxBus(EventUpdateNodeId::class.java) { event ->
            presenter.onNodeIdUpdated(event)
        }
        // Status 2 stops the page's refreshing state and status 1 starts it; any other status is
        // ignored.
        bindRxBus(EventInformedBook::class.java) { event ->
            if (event.status == 2) {
                setRefreshing(false)
            } else if (event.status == 1) {
                setRefreshing(true)
            }
        }
    }

    // Despite the name, this passes healthRecord to window.setUserInfo. It is spliced in unquoted,
    // so it must already be valid script text, such as a JSON object.
    override fun showErrorMessage(healthRecord: String) {
        if (!isAdded) return

        Timber.tag("ServiceFragmentV2").d("setUserInfo: $healthRecord")

        webView?.let {
            val code = java.lang.String.format("window.setUserInfo(%s)", healthRecord)
            it.evaluateJs(code)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (isAdded)
            // The page receives 1 while refreshing and 0 otherwise, and nothing is sent once the
            // fragment is detached.
            webView?.evaluateJs("window.getKonwsLetter(${if (refreshing) 1 else 0})")
    }

    override fun showServiceEmpty() {
        // Unlike showServices, this call is not gated by webReady.
        webView?.evaluateJs(jsBridge.buildSetServiceDataJs(emptyList()))
    }


    override fun back() {
        activity.finish()
    }

    override fun showServices(dataList: MutableCollection<WIO_ServiceData>) {
        // Data arriving before the page reports ready is dropped, not kept for later.
        if (webReady) {
            webView!!.evaluateJs(jsBridge.buildSetServiceDataJs(dataList))
        }
    }

    // Loads the doctor's institutions on the IO scheduler and delivers them on the main thread. It
    // then opens the no-bound-third-party-account window, unless the fragment was detached in
    // between.
    override fun clearSearch() {
        DictionaryStorage.getInstance().doctorInstitutions.subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleObserver<DoctorInstitutional>() {
            override fun onNext(data: DoctorInstitutional) {
                super.onNext(data)
                if (!isAdded) {
                    return
                }
                showNoBindThirdPartySystemAccountWindow(data)
            }
        })
    }

    // Shows the no-record window only when the presenter has a health record.
    override fun showLoadingState() {
        if (!isAdded) return

        val record = presenter.getHealthRecord()
        if (record != null) {
            showNoRecordWindow(record)
        }
    }

    override fun loadUrl(url: String) {
        if (!isAdded) return

        // Throws if called before onViewCreated has set webView.
        webView!!.loadUrl(url)
    }

    // Created together with the fragment and given this fragment. It is added to the web view in
    // onViewCreated and also builds the set-service-data scripts.
    private val jsBridge = ServiceFragmentV2JsObject(this)

    // Internal, so other code in the module can switch it; 0 is what isDefaultMode tests.
    internal var mode: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isAdded) return

        // Request codes: 1 referral sheet, 2 B-scan report, 3 ECG report, 14 measurement, 19
        // picked resident; other codes are ignored.
        when (requestCode) {
            1->
                if (resultCode == Activity.RESULT_OK) {
                    var sheet:ReferralSheet ?= null
                    data?.let{
                        sheet = data.getParcelableExtra("extra_referral_sheet")
                        sheet
                    }
                    // The presenter gets the sheet even when it is null, which clears any earlier
                    // sheet there.
                    presenter.setReferralSheet(sheet)
                    if (sheet !=null){
                        // Besides the sheet's own fields, two entries under the same parent carry
                        // the target organisation name and the transfer-out reasons.
                        val services = sheet!!.toServiceData()
                        services.add(
                            WIO_ServiceData(
                                300373L,
                                200257L,
                                sheet!!.targetOrgName
                            )
                        )

                        services.add(
                            WIO_ServiceData(
                                300372L,
                                200257L,
                                sheet!!.tranoutReasons
                            )
                        )
                        appendServices(services)
                    }
                }
            2->
                //bscan
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The extra must be an HMRBScan; this cast is not a safe one.
                    val report = data.getSerializableExtra("extra_output_bscan_report") as HMRBScan

                    if (isDefaultMode()) {
                        val bscanServices = java.util.ArrayList<WIO_ServiceData>()
                        // A check result of 0 sends the code 400005. Any other value sends 400006
                        // followed by the diagnosis; for example, diagnosis "cyst" gives
                        // "400006:cyst", and a null diagnosis gives "400006:".
                        if(report.checkResult == 0)
                            bscanServices.add(WIO_ServiceData(300312, 200063, "400005"))
                        else {
                            var diagnosis = report.diagnosis ?: ""
                            bscanServices.add(
                                WIO_ServiceData(
                                    300312,
                                    200063,
                                    "400006:$diagnosis"
                                )
                            )
                        }
                        // The report's dcms value, or an empty string, follows the result under
                        // the same parent id.
                        bscanServices.add(
                                WIO_ServiceData(
                                        300267,
                                        200063,
                                        report.dcms ?: ""
                                )
                        )
                        appendServices(bscanServices)
                    }else{
                        // Same result and image entries as above, under the other parent and
                        // result field ids.
                        val bscanServices = java.util.ArrayList<WIO_ServiceData>()
                        if(report.checkResult == 0)
                            bscanServices.add(
                                WIO_ServiceData(
                                    301005,
                                    200355,
                                    "400005"
                                )
                            )
                        else {
                            var diagnosis = report.diagnosis ?: ""
                            bscanServices.add(
                                WIO_ServiceData(
                                    301005,
                                    200355,
                                    "400006:$diagnosis"
                                )
                            )
                        }
                        bscanServices.add(
                            WIO_ServiceData(
                                300267,
                                200355,
                                report.dcms ?: ""
                            )
                        )
                        appendServices(bscanServices)
                    }

                }

            3->
                //ECG
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A safe cast: a missing or differently typed extra leaves report null, and
                    // nothing is appended.
                    val report = data.getSerializableExtra("extra_output_ecg_report") as? Ecg
                    if (report != null) {
                        val rttlServices = java.util.ArrayList<WIO_ServiceData>()

                        // A null isNormal sends an empty diagnosis; 1 sends "400005"; anything
                        // else sends "400006:" plus the result text, e.g. "400006:arrhythmia".
                        var diagnosis = if (report.isNormal == null) ""
                        else {
                            when (report.isNormal) {
                                1 -> 400005L.toString()
                                else -> "400006:" + (report.result ?: "")
                            }
                        }
                        rttlServices.add(WIO_ServiceData(300266, 200055, diagnosis))
                        // The JPEG path, or an empty string, is the second entry under the same
                        // parent.
                        rttlServices.add(WIO_ServiceData(300267, 200055, report.jpegPath ?: ""))

                        appendServices(rttlServices)

                    }
                }

            14-> {
                // The result is read before resultCode is checked. A canceled result is never
                // passed on, and a missing extra reaches handleMeasureResult as null, which
                // ignores it.
                val result = data?.getSerializableExtra("measureResult") as? HMRBase

                if (resultCode == Activity.RESULT_OK) {
                    handleMeasureResult(result, null)
                }
            }

            19->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val resident = data.getParcelableExtra<Resident>("resident")!!
                    // The resident is sent only when the page's callback name is a dotted
                    // identifier.
                    if (CALLBACK_NAME.matches(callbackName ?: "") && resident != null) {
                        try {
                            val json = JsonCodec.defaultMapper.writeValueAsString(
                                WioResident(
                                    resident
                                )
                            )
                            val callbackCode = java.lang.String.format("%s(%s)", callbackName, json)
                            webView!!.evaluateJs(callbackCode)
                        } catch (e: JsonProcessingException) {
                            e.printStackTrace()
                        }

                    }
                }

            else -> {}
        }
    }

    private fun handleMeasureResult(result: HMRBase?, reportImage: String?) {

        // A result is accepted only when it has no health record id or the presenter's id. For
        // example, a result tagged "A" while the presenter holds "B" is neither stored nor sent.
        if (result != null && (TextUtils.isEmpty(result.healthRecordId) || TextUtils.equals(result.healthRecordId, presenter.getHealthRecordIdOrDefault()))) {
            presenter.addHealthData(result)

            val moduleResult = WioMeasureResult.from(result)
            // Only ECG, B-scan and urine results carry a report image; for other types reportImage
            // is ignored.
            if (result is Ecg || result is HMRBScan || result is Urine) {
                moduleResult.setBase64Image(reportImage)
            }

            // The page's callback is called only when its name is a dotted identifier; the data
            // has already been added to the presenter either way.
            callbackName?.takeIf { CALLBACK_NAME.matches(it) }?.let {
                try {
                    val json = JsonCodec.defaultMapper.writeValueAsString(
                        moduleResult
                    )
                    val callbackCode = java.lang.String.format("%s(%s)", it, json)
                    webView!!.evaluateJs(callbackCode)
                } catch (e: JsonProcessingException) {
                    e.printStackTrace()
                }

            }
        }
    }

    // Both exit prompts stay open on a button tap; cancel only dismisses the prompt, and only the
    // confirm button calls finish.
    private fun onBackPressedTips() {
        CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setMessage("退出后你编辑的数据将不会保存")
                .setTitle("提示")
                .setDismissOnClick(false)
                .setPrimaryButton("取消")
                .setSecondaryButton("确定退出", View.OnClickListener {
                    finish()
                })
                .showAtDecorView()
    }

    // Same exit prompt as the back-key one, shown for the title bar's navigation button.
    private fun onNavigationOnClickListenerTips() {
        CommonTipsWindow.create(context!!)
                .setErrorIconVisible(true)
                .setMessage("退出后你编辑的数据将不会保存")
                .setTitle("提示")
                .setDismissOnClick(false)
                .setPrimaryButton("取消")
                .setSecondaryButton("确定退出", View.OnClickListener {
                    finish()
                })
                .showAtDecorView()
    }

    private fun setDeprecatedTips(text: String) {
        // Throws if the fragment has no activity.
        SyncErrorTipsWindow.show(activity!!, text)
    }

    override fun appendServices(serviceDataList: Collection<WIO_ServiceData>) {
        // The same readiness gate as showServices.
        if (webReady) {
            webView!!.evaluateJs(jsBridge.buildSetServiceDataJs(serviceDataList))
        }
    }

    // Answers the page's location request with either a success holding the nearby places or a
    // failure.
    private fun searchNearbyPois() {
        GaoDeLocationUtil.getInstance().searchNearbyPoi(object : OnPioSearchListener {
            override fun onPoiSearched(list: ArrayList<PoiItem>?) {
                val interactive = H5LocationInteractive()
                interactive.onSuccess()
                Timber.tag("DoctorLocation").d("onPioSearchListener: $list")
                // A null list still reports success, but with no location data.
                if (list != null) {
                    val locations = ArrayList<H5Location>()
                    for (item in list) {
                        val location = H5Location()
                        location.name = item.title
                        // The parts are joined with no separator, e.g. province "A", city "B",
                        // district "C" and snippet "D" give "ABCD".
                        location.address =
                            java.lang.String.format("%s%s%s%s", item.provinceName, item.cityName, item.adName, item.snippet)
                        locations.add(location)
                    }
                    interactive.data = locations
                }
                val json = JsonCodec.defaultMapper.writeValueAsString(interactive)
                val callbackCode = java.lang.String.format("%s(%s)", callbackName, json)
                // The script is built with whatever callbackName holds, but it is run only if that
                // name is a dotted identifier.
                if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackCode)
            }

            override fun onError() {
                Timber.tag("DoctorLocation").d("onPioSearchListener: onError")
                val interactive = H5LocationInteractive()
                interactive.onFail()
                val json = JsonCodec.defaultMapper.writeValueAsString(interactive)
                val callbackCode = java.lang.String.format("%s(%s)", callbackName, json)
                if (CALLBACK_NAME.matches(callbackName ?: "")) webView?.evaluateJs(callbackCode)
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // Always shows the exit prompt and returns true, so leaving is left to the prompt's
        // confirm button.
        onBackPressedTips()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so setupTitleBar and the queries in onViewCreated see the
        // parsed arguments.
        presenter.readArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_service_v2, container, false)
    }

    // Cleans up in order: temp file, then the web view, then the presenter, then the base class.
    // webView is destroyed but keeps its reference.
    override fun onDestroyView() {
        FileUtil.deleteFileWithMedia(mActivity, tempFile, true)
        webView!!.destroy()
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onNavigationOnClickListener(view: View) {
        onNavigationOnClickListenerTips()

    }

    override fun onPause() {
        // Timers are paused before the view's onPause, and onResume reverses that order.
        webView!!.apply {
            pauseTimers()
            onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.apply {
            onResume()
            resumeTimers()
        }
    }

    // Events are bound and the title bar is set before the web view is looked up. The bridge is
    // added before the presenter's queries run, so the page can reach it from its first load.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindEvents()
        setupTitleBar()


        webView = findViewById(R.id.webView) as MyWebView?

        webView!!.addJsBridge(jsBridge)
        webView!!.setWebViewListener(object : SimpleWebViewListener() {
            override fun onProgressChanged(webView: WebView?, i: Int) {

            }

            override fun onReceivedTitle(webView: WebView?, s: String?) {

            }

            override fun onPageFinished(webView: WebView?, s: String?) {

            }

            override fun onGeolocationPermissionsHidePrompt() {

            }

            override fun onGeolocationPermissionsShowPrompt(
                s: String?,
                callback: GeolocationPermissionsCallback?
            ) {
                // Grants location access to every origin that asks and asks for the grant to be
                // retained.
                callback?.invoke(s, true, true)
            }

            fun onShowFileChooser() {

            }

            fun onClick(path: String?) {

            }

        })
        // Starts only after webView is set, because view callbacks such as loadUrl dereference it
        // with !!.
        presenter.queryData()
        presenter.queryReferral()

    }

    companion object {
        /**
         * Opens the fragment with the package id, health record id, service item id, node id and
         * csv id as arguments, which presenter.readArguments receives in onCreate.
         */
        fun launchFromFragment(
                fragment: Fragment,
                spkgId: Long,
                healthRecordId: String,
                serviceItemId: Long ,nodeId:Long,csvId:Long
        ) {
            val bundle = Bundle()
            bundle.putLong("extra_spkg_id", spkgId)
            bundle.putString("extra_health_record_id", healthRecordId)
            bundle.putLong("serviceItemId", serviceItemId)
            bundle.putLong("nodeId",nodeId)
            bundle.putLong("csvId",csvId)

            startFragment(fragment, ServiceFragmentV2::class.java, bundle)
        }
        /**
         * Same arguments as launchFromFragment, started from a Context instead of a Fragment.
         */
        fun launchFromContext(
                context: Context,
                spkgId: Long,
                healthRecordId: String,
                serviceItemId: Long,nodeId:Long, csvId: Long
        ) {
            val bundle = Bundle()
            bundle.putLong("extra_spkg_id", spkgId)
            bundle.putString("extra_health_record_id", healthRecordId)
            bundle.putLong("serviceItemId", serviceItemId)
            bundle.putLong("nodeId",nodeId)
            bundle.putLong("csvId",csvId)

            startFragment(context, ServiceFragmentV2::class.java, bundle)
        }

        /**
         * Same as launchFromFragment but without a node id, so "nodeId" is absent from the
         * arguments.
         */
        fun launchFromFragmentWithCsv(
                fragment: Fragment,
                spkgId: Long,
                healthRecordId: String,
                serviceItemId: Long,
                csvId: Long
        ) {
            val bundle = Bundle()
            bundle.putLong("extra_spkg_id", spkgId)
            bundle.putString("extra_health_record_id", healthRecordId)
            bundle.putLong("serviceItemId", serviceItemId)
            bundle.putLong("csvId", csvId)

            startFragment(fragment, ServiceFragmentV2::class.java, bundle)
        }
    }

    // A null tip is ignored, as is any tip after the fragment is detached; otherwise the text is
    // shown in the sync error window.
    override fun showServiceTip(text: String?) {

        if (!isAdded) return

        text?.let {
            setDeprecatedTips(it)
        }
    }
}
