/*
 * Hosts a web-based mini app in a WebView and answers requests that arrive through the
 * InteractiveContainer methods, with a MicroAppJavascript object registered on the page under the
 * name "native". Most handlers move onto the main thread through mainFun and pass
 * checkAppPermission against the presenter's permission keys. They then either hand the work to
 * MicroAppPresenter or start a native flow such as a QR scan, picture pick or device measurement.
 * Replies go back through executeJs, which serializes an H5Result and calls the named function
 * under native on the page. The callback field carries a callback name across activity launches,
 * so scan and measurement results that arrive later are sent to whichever request set it last.
 */
package cn.com.braletor.health.doctor.micro.app

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.anim.SimpleAnimatorListener
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.micro.app.parameters.DeviceParameters
import cn.com.braletor.health.doctor.micro.app.parameters.H5Result
import cn.com.braletor.health.doctor.micro.app.parameters.MicroAppJsParameters
import cn.com.braletor.health.doctor.micro.app.view.InteractiveContainer
import cn.com.braletor.health.doctor.micro.app.view.LoadingView
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.util.requestCameraPermission
import cn.com.braletor.health.doctor.view.customize.MyToolbar
import cn.com.braletor.health.doctor.web.MyWebView
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.WebViewAgent
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import com.obrofen.ecg.applib.EcgMonitorActivity
import com.obrofen.ecg.applib.UsbExtractionActivity
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import java.io.File

open class MicroAppWebBaseFragment : SimpleFragment(), InteractiveContainer {

    companion object {
        /**
         * Request code for the QR scan started by onAppRefresh; onActivityResult matches it to
         * send the scanned text to the stored callback.
         */
        const val REQUEST_CODE_SCAN = 999
    }

    private var webView: MyWebView? = null

    private var toolbar: MyToolbar? = null

    /**
     * Callback name shared between a request and its later result. onAppRefresh and
     * onDeviceDisconnect set it, and onActivityResult and handleMeasureResult read it, so a newer
     * request replaces the target of an older pending one.
     */
    private var callback: String? = null

    private var loadingView: LoadingView? = null

    private var rootView: ConstraintLayout? = null

    /**
     * Set once the loading view starts fading out, so hideLoadingView runs its animation only once
     * even though page progress can reach 100 many times.
     */
    private var loadingDismissed: Boolean = false

    private val presenter = MicroAppPresenter()

    private val javascript = MicroAppJavascript()

    // 在主线程执行，页面已移除时不再执行
    private fun mainFun(block: () -> Unit) {
        // Runs on the presenter's coroutine scope. isAdded and isActive are checked when the block
        // actually runs, not when it is queued, so work scheduled just before the fragment
        // detaches is dropped.
        presenter.launch(Dispatchers.Main) {
            if (isAdded && isActive) {
                block()
            }
        }
    }

    private fun handleMeasureResult(base: HMRBase?, imageBase64: String?) {
        // Only results without a healthRecordId are forwarded; TextUtils.isEmpty treats both null
        // and "" as empty. A result that already has a record id, or a null base, produces no call
        // to the page.
        if (base != null && TextUtils.isEmpty(base.healthRecordId)) {
            val result = WioMeasureResult.from(base)
            // Only ECG, B-scan and urine results carry the report image; for other types the
            // Base64 text is ignored even when one was read.
            if (base is Ecg || base is HMRBScan || base is Urine) {
                result.setBase64Image(imageBase64)
            }

            // With no stored callback name the result is dropped silently.
            callback?.let {
                executeJs(it, result)
            }
        }
    }

    private fun personalInformationAuthorization(description: String, permissionKey: String, onAuthorized: () -> Unit, onRejected: () -> Unit) {
        CommonTipsWindow.create(context!!)
            .setDismissOnClick(true)
            .setTitle("信息授权")
            .setMessage(description)
            .setPrimaryButton("同意并授权") {
                // The action runs first and the grant is stored afterwards, so later checks for
                // the same key skip the prompt and run the block straight away.
                onAuthorized()
                presenter.setPermissionGranted(permissionKey, true)
            }
            .setSecondaryButton("拒绝") {
                onRejected()
            }
            .showAtDecorView()
    }

    /**
     * Has three outcomes: a key the app does not declare returns status 1001, a declared but not
     * yet granted key shows the consent window, and a granted key runs the block. If the user
     * rejects, the page gets status 1002 and the block never runs.
     */
    private fun checkAppPermission(permissionKey: String, callbackName: String?, block: () -> Unit) {
        if (presenter.hasPermission(permissionKey)) {
            if (presenter.isPermissionGranted(permissionKey)) {
                block()
            } else {
                val description = getPermissionDescription(permissionKey)
                // The prompt embeds the app name and the readable permission text from
                // getPermissionDescription. Keys missing from that table, such as "BILL" used by
                // onAppSave, fall back to its else text.
                personalInformationAuthorization("是否对${presenter.getAppName()}授予【${description}权限】", permissionKey, block) {
                    executeJs(callbackName, null, 1002, "用户拒绝授予权限")
                }
            }
        } else {
            executeJs(callbackName, null, 1001, "权限不足")
        }
    }

    /**
     * Maps a permission key to the readable text shown in the consent prompt; any unlisted key
     * gets the generic else text.
     */
    private fun getPermissionDescription(permissionKey: String) = when (permissionKey) {

        // 检测设备使用
        "DEVICE" -> "检测设备使用"

        // 获取居民信息
        "RESIDENT_INFO" -> "获取居民信息"

        // 相册使用
        "PICTURE" -> "相册使用"

        // 选择居民
        "CHOICE_RESIDENT" -> "选择居民"

        // 二维码扫描使用
        "QRCODE" -> "二维码扫描使用"

        // 获取您同机构的医生信息
        "INSTITUTION_DOCTOR" -> "获取您同机构的医生信息"

        // 签约服务使用
        "SIGNING" -> "签约服务使用"

        // 查询居民签约状态
        "SIGN_STATUS" -> "查询居民签约状态"

        // 获取您的账号信息
        "ACCOUNT_INFO" -> "获取您的账号信息"

        // 获取您的个人信息
        "DOCTOR_INFO" -> "获取您的个人信息"

        else -> "未知权限"
    }

    /**
     * Checks, in order, that Wi-Fi is on, that location is on where Tools says it is required, and
     * that the extra permission hint is either not needed or was ignored before. Only when every
     * check passes is HealthMeasureActivity started with the bundle. Each "go to settings" path
     * re-runs this method when the settings screen returns, so the checks repeat until they pass
     * or the user chooses ignore.
     */
    private fun checkWifiPermissions(bundle: Bundle) {
        // With no shared Wi-Fi client the method returns without showing anything or starting the
        // measurement.
        val wifIclient = WIFIClient2.shared ?: return
        if (!wifIclient.isWifiEnabled()) {
            PermissionsTipsWindow(context!!).let { permissionsTipsWindow ->
                permissionsTipsWindow.setIgnoreListener {
                    // In the Wi-Fi and location branches, ignoring only closes the window and the
                    // measurement is not started.
                    permissionsTipsWindow.dismiss()
                }
                permissionsTipsWindow.setGoSettingListener {
                    permissionsTipsWindow.dismiss()
                    ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true).setListener(object : ActivityProxyListener {
                        override fun createIntent(): Intent {
                            return Intent(Settings.ACTION_WIFI_SETTINGS)
                        }

                        override fun onResult(resultCode: Int, data: Intent) {
                            // Any result is accepted because the settings screen gives no useful
                            // result code; re-checking the real Wi-Fi state is what decides the
                            // next step.
                            checkWifiPermissions(bundle)
                        }
                    }).start(activity)
                }
                view?.let { permissionsTipsWindow.showWifiTips(it) }
            }
        } else if (Tools.isLocationRequired(context) && !Tools.isLocationEnabled(context)) {
            PermissionsTipsWindow(context!!).let { permissionsTipsWindow ->
                permissionsTipsWindow.setIgnoreListener {
                    permissionsTipsWindow.dismiss()
                }
                permissionsTipsWindow.setGoSettingListener {
                    permissionsTipsWindow.dismiss()
                    ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true).setListener(object : ActivityProxyListener {
                        override fun createIntent(): Intent {
                            return Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        }

                        override fun onResult(resultCode: Int, data: Intent) {
                            checkWifiPermissions(bundle)
                        }
                    }).start(activity)
                }
                view?.let { permissionsTipsWindow.showGpsTips(it) }
            }
        } else if (Tools.isPermissionTipsNeeded() && !PreferenceUtil.isMiuiWifiIgnore()) {
            PermissionsTipsWindow(context!!).let { permissionsTipsWindow ->
                permissionsTipsWindow.setIgnoreListener {
                    permissionsTipsWindow.dismiss()
                    // Ignoring this hint is saved in preferences, so later calls skip this branch
                    // and go straight to the measurement, which also starts here.
                    PreferenceUtil.edit()
                        .setMiuiWifiIgnore(true)
                        .commit2()
                    ActivityNavigator.startActivity(activity, HealthMeasureActivity::class.java, bundle)
                }
                permissionsTipsWindow.setGoSettingListener {
                    permissionsTipsWindow.dismiss()
                    ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true).setListener(object : ActivityProxyListener {
                        override fun createIntent(): Intent {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // Opens this app's own details page in system settings, addressed by
                            // its package name.
                            intent.data = Uri.fromParts("package", context!!.packageName, null)
                            return intent
                        }

                        override fun onResult(resultCode: Int, data: Intent) {
                            checkWifiPermissions(bundle)
                        }
                    }).start(activity)
                }
                view?.let { permissionsTipsWindow.showWifiTips(it) }
            }
        } else {
            ActivityNavigator.startActivity(mActivity, HealthMeasureActivity::class.java, bundle)
        }
    }

    private fun isOnMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    // 将回调名称转换为以字符串字面量表示的成员访问路径
    private fun jsMemberPath(name: String?): String {
        // Turns a dotted callback name into bracket access with JSON-quoted keys, so "app.done"
        // becomes ["app"]["done"] and the final call is native["app"]["done"](...). A null name
        // becomes the string "null" through the template, giving ["null"].
        return "$name".split('.').joinToString("") {
            "[" + JsonCodec.defaultMapper.writeValueAsString(it) + "]"
        }
    }

    override fun onAppRefresh(jsParameters: MicroAppJsParameters) {
        mainFun {
            // The callback name is stored only after both the app permission and the camera
            // permission are granted, just before the scanner starts; if the camera is denied,
            // nothing is sent back.
            checkAppPermission("QRCODE", jsParameters.callback) {
                requestCameraPermission(activity) { granted ->
                    if (granted) {
                        callback = jsParameters.callback
                        val intent = Intent()
                        // The only-scan extra is passed to ScanQRCodeActivity, and the scanned
                        // text comes back under extra_qrcode_url in onActivityResult.
                        intent.putExtra("only-scan", true)
                        intent.setClass(activity, ScanQRCodeActivity::class.java)
                        startActivityForResult(intent, REQUEST_CODE_SCAN)
                    }
                }
            }
        }
    }

    override fun onAppOpen(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("DOCTOR_INFO", jsParameters.callback) {
                presenter.getDoctorInfo(jsParameters)
            }
        }
    }

    override fun onAppScan(jsParameters: MicroAppJsParameters) {
        mainFun {
            // Closes the host screen without any permission check or reply to the page.
            finish()
        }
    }

    override fun onAppPay(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("PICTURE", jsParameters.callback) {
                requestCameraPermission(activity) { granted ->
                    if (granted) {
                        // Lets the user take a photo or choose one from the album, uncropped,
                        // saved under the presenter's picture directory with a timestamp file
                        // name.
                        GetPictureFragment.builder(activity)
                            .setGetFrom(GetPictureFragment.GET_FROM_CAMERA or GetPictureFragment.GET_FROM_ALBUM)
                            .setCrop(false)
                            .setReadIdCard(false)
                            .setImagePath(File(presenter.getPictureDir(), "${System.currentTimeMillis()}.jpg").absolutePath)
                            .setPictureType(3)
                            .setResultListener(object :
                                GetPictureFragment.OnResultListener {
                                override fun onResult(imageFilePath: String?, info: GetPictureFragment.IdCardFrontInfo?) {
                                    // Replies with a file URI only when the path exists on disk; a
                                    // cancelled or failed pick sends nothing back, so the page's
                                    // callback is never called.
                                    if (imageFilePath != null && FileUtil.fileExistsAtPath(imageFilePath)) {
                                        val imageUri = Uri.fromFile(File(imageFilePath)).toString()
                                        executeJs(jsParameters.callback, data = imageUri)
                                    }
                                }
                            })
                            .show2()
                    }
                }
            }
        }
    }

    override fun onAppNavigate(jsParameters: MicroAppJsParameters) {
        // Called directly on the calling thread without mainFun or a permission check.
        presenter.navigate(jsParameters)
    }

    override fun onAppShare(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("INSTITUTION_DOCTOR", jsParameters.callback) {
                presenter.pickDoctor(jsParameters)
            }
        }
    }

    override fun onAppCancel(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("SIGNING", jsParameters.callback) {
            }
        }
    }

    override fun onAppSave(jsParameters: MicroAppJsParameters) {
        mainFun {
            // "BILL" is not listed in getPermissionDescription, so the consent prompt for this key
            // shows the else text.
            checkAppPermission("BILL", jsParameters.callback) {
                presenter.bindInspectionNum(jsParameters)
            }
        }
    }

    override fun onAppLogin(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("SIGN_STATUS", jsParameters.callback) {
                presenter.checkResidentSignStatus(jsParameters)
            }
        }
    }

    override fun onAppSetting(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("CHOICE_RESIDENT", jsParameters.callback) {
                presenter.pickResident(jsParameters)
            }
        }
    }

    override fun onAppClose(jsParameters: MicroAppJsParameters) {
        mainFun {
            checkAppPermission("RESIDENT_INFO", jsParameters.callback) {
                presenter.getResidentInfo(jsParameters)
            }
        }
    }

    override fun onDeviceConnect(jsMeasureData: DeviceParameters) {
        mainFun {
            Timber.tag("MicroAppWebBaseFragment").d("launchHasUsbExtractionActivity: ")
            // Hands the ECG parameters from the page straight to the USB extraction screen; no
            // result comes back to the page from this launch.
            val intent = Intent(this.context, UsbExtractionActivity::class.java)
            intent.putExtra("ecg.params", jsMeasureData.ecgParams)
            startActivity(intent)
        }
    }

    override fun onDeviceUpdate(jsMeasureData: DeviceParameters) {
        mainFun {
            Timber.tag("MicroAppWebBaseFragment").d("launchHasUsbExtractionActivity: ")
            // Same hand-off as onDeviceConnect but opens the ECG monitor screen instead.
            val intent = Intent(this.context, EcgMonitorActivity::class.java)
            intent.putExtra("ecg.params", jsMeasureData.ecgParams)
            startActivity(intent)
        }
    }

    override fun onDeviceDisconnect(jsMeasureData: DeviceParameters) {
        // The callback is stored before the health record check, so it is replaced even when the
        // request then stops because the record is missing.
        callback = jsMeasureData.callback
        jsMeasureData.healthRecord ?: run {
            mainFun {
                showToast("患者信息不存在!")
            }
            return
        }

        val resident = HealthMeasureResident(jsMeasureData.healthRecord)
        val bundle = Bundle().apply {
            // The bundle is built off the main thread but only read later inside the dialog
            // callback. It sets the upload flag to false, so the measurement result is expected
            // back here rather than uploaded by HealthMeasureActivity.
            putBoolean("extra_measure_to_upload", false)
            putSerializable("resident", resident)
            putLong("healthIndexCode", jsMeasureData.indexCode)
            putString("extra_user_height", jsMeasureData.height)
        }

        val index = HealthIndex.fromFlag(jsMeasureData.indexCode)
        mainFun {
            DialogUtil.showDeviceSelectDialog(mActivity, index) { factory ->
                factory?.let {
                    bundle.putSerializable(
                        "extra_support_device_factory", factory
                    )
                }

                if (factory == SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                    // The ultrasonic device needs the Wi-Fi and location checks first; posting to
                    // the view runs them after the dialog callback returns. That path uses
                    // startActivity, so no result reaches onActivityResult, and results come back
                    // only through MeasureResultEvent.
                    view?.post {
                        checkWifiPermissions(bundle)
                    }
                } else {
                    // Request code 14 is the one onActivityResult reads the measureResult extra
                    // for.
                    ActivityNavigator.startActivityForResult(this, HealthMeasureActivity::class.java, bundle, 14)
                }
            }
        }
    }

    fun onMeasureResult(event: MeasureResultEvent) {
        // Reads the event's unencrypted report file as Base64 so handleMeasureResult can attach it
        // for the types that carry an image.
        handleMeasureResult(event.data, FileUtil.readFileAsBase64(event.unencryptedReportPath))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results can arrive after the fragment has been detached; stopping here keeps executeJs
        // and the views from being used then.
        if (!isAdded) return
        when (requestCode) {
            14 -> {
                val serializableExtra = data?.getSerializableExtra("measureResult")
                var result: HMRBase? = null
                // Any extra that is missing or of another type leaves result null, which
                // handleMeasureResult ignores.
                if (serializableExtra is HMRBase) {
                    result = serializableExtra
                }
                if (resultCode == Activity.RESULT_OK) {
                    handleMeasureResult(result, null)
                }
            }
            REQUEST_CODE_SCAN -> {
                if (resultCode == Activity.RESULT_OK) {
                    val scanResult = data?.getStringExtra("extra_qrcode_url")
                    // A cancelled scan sends nothing back. A successful result with empty text
                    // returns status 1003 to the stored callback.
                    if (!TextUtils.isEmpty(scanResult)) {
                        executeJs(callback, data = scanResult)
                    } else {
                        executeJs(callback, null, 1003, "获取二维码信息出错")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The presenter reads its app data from the fragment arguments here, before onViewInit
            // calls getAppInfo and loadApp.
            presenter.initArguments(it)
        }
    }

    override fun onDestroyView() {
        loadingView?.stopLoading()
        // Clearing the bridge's container stops later page calls from reaching a fragment whose
        // views are gone.
        javascript.container = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        webView?.let {
            it.onPause()
            // pauseTimers also pauses timers for other WebViews in the process, so it is paired
            // with resumeTimers in onResume.
            it.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.let {
            it.onResume()
            it.resumeTimers()
        }
    }

    override fun onViewInit(view: View) {
        // Views must be looked up first, since every later step reaches them through these
        // nullable fields.
        initViews(view)

        presenter.addView(this)

        bindRxBus(MeasureResultEvent::class.java) {
            onMeasureResult(it)
        }

        // The container is set before the object is added to the page, so the first call from the
        // page already has a target.
        javascript.container = this

        // 添加 JavaScript 执行对象
        webView?.addJavascriptInterface(javascript, "native")

        // 监听 WebView 的加载进度
        webView?.setWebViewListener(object : SimpleWebViewListener() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // 关闭加载动画
                val b = newProgress == 100
                if (b) {
                    hideLoadingView()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        })

        webView?.setAgent(object : WebViewAgent {
            override fun handleUrl(url: String): String {
                // URLs are passed through unchanged.
                return url
            }
        })

        loadingView?.setCloseListener(View.OnClickListener {
            finish()
        })

        loadingView?.setAppInfo(presenter.getAppInfo())

        // Loading starts last, after the bridge, listeners and loading view are ready to handle
        // the page and its first calls.
        presenter.loadApp()
    }

    private fun initViews(view: View) {
        rootView = view.findViewById(R.id.rootView)
        webView = view.findViewById(R.id.mWebView)
        toolbar = view.findViewById(R.id.toolbar)
        loadingView = view.findViewById(R.id.loadingView)
    }

    fun loadPage(url: String?, title: String?) {
        if (!isAdded) return
        // A null title keeps the toolbar's current title, and a null url loads nothing.
        if (title != null) {
            toolbar?.setTitle(title)
        }
        if (url != null) {
            webView?.loadUrl(url)
        }
    }

    fun showLoadingMessage(msg: String) {
        if (!isAdded) return
        loadingView?.setMsg(msg)
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_micro_app
    }

    fun hideLoadingView() {
        if (!isAdded) return
        loadingView?.let {
            // The check-then-set on loadingDismissed makes the one-second fade run once; without
            // rootView there is nothing to remove the view from, so the flag stays unset.
            if (rootView != null && !loadingDismissed) {
                loadingDismissed = true
                it.stopLoading()
                it.animate()
                    .alpha(0.0f)
                    .setDuration(1000L)
                    .setListener(object : SimpleAnimatorListener() {

                        // Both onAnimationEnd overloads do the same cleanup, since which one is
                        // called depends on the platform version. Removing the view and nulling
                        // the field lets later calls to hideLoadingView and onDestroyView skip it.
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            if (isAdded) {
                                loadingView?.let {
                                    rootView?.removeView(it)
                                }
                                loadingView = null
                            }
                        }

                        override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                            super.onAnimationEnd(animation, isReverse)
                            if (isAdded) {
                                loadingView?.let {
                                    rootView?.removeView(it)
                                }
                                loadingView = null
                            }
                        }
                    })
                    .start()
            }
        }
    }

    /**
     * Sends status, data and msg as one H5Result JSON argument; status defaults to 0 and the error
     * paths in this class use 1001, 1002 and 1003. It does nothing when the fragment is detached,
     * the callback name is null or the WebView is not initialized.
     */
    fun executeJs(callbackName: String?, data: Any?, status: Int = 0, msg: String? = null) {
        if (!isAdded) return
        if (callbackName != null && webView != null) {
            val result = H5Result()
            result.status = status
            result.data = data
            result.msg = msg
            executeJs(callbackName, arg = JsonCodec.defaultMapper.writeValueAsString(result))
        }
    }

    /**
     * 执行 JavaScript 脚本
     */
    fun executeJs(name: String?, arg: String?) {
        // Example: name "app.done" with argument {"status":0} gives the command
        // native["app"]["done"]({"status":0}).
        val command = String.format("native%s(%s)", jsMemberPath(name), arg)
        // 切换到主线程执行
        if (isOnMainThread()) {
            webView!!.evaluateJs(command)
        } else {
            // Off the main thread the call is moved to the main dispatcher, because WebView
            // methods must be used from the UI thread; a cancelled scope drops it.
            presenter.launch(Dispatchers.Main) {
                if (isActive) {
                    webView?.evaluateJs(command)
                }
            }
        }
    }
}
