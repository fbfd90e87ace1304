/*
 * Hosts a web form for adding or editing one special case and bridges that page to native pickers
 * and measurement screens. start() packs the arguments, onCreate hands them to the presenter, and
 * onViewCreated sets up the title bar, its menu and the script bridge, then loads data. The page
 * calls the bridge methods in jsObject. These open native windows or activities and send their
 * results back by evaluating script on webView, through window.setData or a callback name that the
 * page supplied. Measurement results arrive either through onActivityResult (codes 3 and 14) or as
 * a MeasureResultEvent. The fields jsCallback and pageLoaded are the state that these paths share.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory
import cn.com.braletor.health.doctor.dongruan.DRMeasurePageController
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.popwindow.ActionMenu
import cn.com.braletor.health.doctor.kt.popwindow.ActionMenuPopupView
import cn.com.braletor.health.doctor.kt.popwindow.CloseTheCaseWindow
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.DeleteValidationWindow
import cn.com.braletor.health.doctor.kt.popwindow.SearchDoctorWindow
import cn.com.braletor.health.doctor.kt.popwindow.SpecialCaseSolutionWindow
import cn.com.braletor.health.doctor.kt.presenter.AddSpecialCasePresenter
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DiabetesSpecialCase
import cn.com.braletor.health.doctor.network.httpservice.response.v2.H5FamilyCallBack
import cn.com.braletor.health.doctor.network.httpservice.response.v2.LastDetectionData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow
import cn.com.braletor.health.doctor.usecase.measure.ecg.start
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.Tools
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.view.customize.dialogs.PickEcgExceptionTemplateDialogFragment
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.data.WioArgMeasure
import cn.com.braletor.health.doctor.web.data.WioArgPickResident
import cn.com.braletor.health.doctor.web.data.WioDoctor
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import cn.com.braletor.health.doctor.web.data.WioTimeData
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.tencent.smtt.sdk.WebView
import java.io.IOException
import java.util.Date
import kotlinx.android.synthetic.main.fragment_add_special_case.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onResult". */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

/**
 * Script is evaluated only through webView, and most methods that the presenter or async callbacks
 * call check isAdded first, because they can run after the view is gone.
 */
class AddSpecialCaseFragment : DefaultFragment() {

    companion object {

        /**
         * Offline mode stops here with a toast and starts nothing. Otherwise ids are stored only
         * when non-empty, so the presenter sees them as absent rather than blank. For example,
         * start(ctx, type) yields a bundle holding only isCreate=true and caseType.
         */
        fun start(context: Context,
                  caseType: Int,
                  isCreate: Boolean = true,
                  healthRecordId: String? = null,
                  spaceCaseId: String? = null) {

            if (OfflineModeManager.isOfflineMode()) {

                ToastUtil.show(context, "离线模式不支持此功能")
                return
            }

            val bundle = Bundle()
            if (!healthRecordId.isNullOrEmpty()) {
                bundle.putString("healthRecordId", healthRecordId)
            }
            if (!spaceCaseId.isNullOrEmpty()) {
                bundle.putString("spaceCaseId", spaceCaseId)
            }
            bundle.putBoolean("isCreate", isCreate)
            bundle.putInt("caseType", caseType)
            startFragment(context, AddSpecialCaseFragment::class.java, bundle)
        }
    }

    // The presenter is built lazily with this fragment; its first access is readArguments in
    // onCreate.
    private val presenterLazy = lazy { AddSpecialCasePresenter(this) }
    // Holds the name of the page function that receives measurement, resident or organisation
    // results; dispatchMeasureResult and invokeJsCallback read it.
    private var jsCallback: String? = null
    // Ensures that only the first finished page load triggers presenter.loadData from the web view
    // listener.
    private var pageLoaded: Boolean = false

    private val presenter: AddSpecialCasePresenter
        get() = presenterLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, which reads isCreateMode and getCaseType from the
        // presenter.
        presenter.readArguments(arguments)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_add_special_case, container, false)
    }

    // Routes the toolbar navigation through onBackPressed, so both exits show the same
    // confirmation.
    override fun onNavigationOnClickListener(view: View) {
        onBackPressed()
    }

    // Back is always consumed; the fragment closes only through the exit button in
    // showCloseConfirm.
    override fun onBackPressed(): Boolean {
        showCloseConfirm()
        return true
    }

    override fun onPause() {
        // The timers and the web view are paused before super.onPause, and onResume restores them
        // in the reverse order.
        webView.pauseTimers()
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.resumeTimers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After destroy, webView must not be used, which is why late callbacks check isAdded.
        webView.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result that arrives while the fragment is detached is dropped.
        if (!isAdded) {
            return
        }
        when (requestCode) {
            // Request code 3 is the one passed to start() in pickEcgReport; the chosen ECG report
            // comes back as a serializable extra.
            3 -> {
                if (resultCode == Activity.RESULT_OK
                        && data != null) {

                    val ecg: Ecg? = data.getSerializableExtra("extra_output_ecg_report") as? Ecg

                    if (ecg != null) {
                        // The JSON is built on the IO dispatcher, then sent on Main. The isActive
                        // check skips the send if the presenter's coroutine was cancelled in the
                        // meantime.
                        presenter.launch(Dispatchers.IO) {

                            // Only lastDetectionData is filled in, so the page receives just the
                            // ECG image path, the normal flag and the description.
                            val sc = DiabetesSpecialCase()
                            val data = LastDetectionData()

                            data.ecgReport = ecg.jpegPath

                            if (ecg.isNormal != null) {
                                // The flag is inverted for the page. An ECG with isNormal 1 is
                                // sent as isNormalEcg 0, and any other non-null value is sent as 1.
                                // When isNormal is null the field is left unset.
                                data.isNormalEcg = when (ecg.isNormal?.toInt()) {
                                    1 -> 0
                                    else -> 1
                                }
                            }

                            data.abnormalEcgDescribe = ecg.result

                            sc.lastDetectionData = data

                            var json = JsonCodec.nonNullMapper.writeValueAsString(sc)

                            withContext(Dispatchers.Main) {
                                if (isActive) {

                                    sendData(json)
                                }
                            }
                        }
                    }
                }
            }
            // Request code 14 matches startForResult in measure. A missing or wrongly typed extra
            // gives null, which dispatchMeasureResult ignores.
            14 -> {
                // 测量

                val base: HMRBase? = data?.getSerializableExtra("measureResult") as? HMRBase

                if (resultCode == Activity.RESULT_OK) {

                    dispatchMeasureResult(base, null)
                }
            }
        }
    }

    // Checks, in order, that Wi-Fi is on, that location is on where it is required, and that the
    // MIUI tip was shown or ignored. HealthMeasureActivity starts with the bundle only when all
    // checks pass. Each settings screen reruns this check when it returns. If WIFIClient2 has no
    // instance, nothing happens.
    private fun checkWifiPermissions(bundle: Bundle?) {

        val wifiClient = WIFIClient2.getInstance()

        if (wifiClient != null) {

            if (!wifiClient.isWifiEnabled()) {

                val addPhotoWindow = PermissionsTipsWindow(context!!)
                addPhotoWindow.setIgnoreListener(View.OnClickListener { addPhotoWindow.dismiss() })
                addPhotoWindow.setGoSettingListener(View.OnClickListener {
                    addPhotoWindow.dismiss()

                    // With setAcceptAnyResult(true), onResult fires whatever the settings screen
                    // returns, so the check repeats even when the user backs out.
                    ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true)
                            .setListener(object: ActivityProxyListener {
                                override fun createIntent(): Intent {
                                    return Intent(Settings.ACTION_WIFI_SETTINGS)
                                }

                                override fun onResult(requestCode: Int, data: Intent) {
                                    checkWifiPermissions(bundle)
                                }


                            })
                            .start(getActivity())
                })

                // If the view is already gone, no tip is shown and the flow stops.
                view?.let { addPhotoWindow.showWifiSwitchTips(it) }

            } else {

                if (Tools.isGpsRequired(context) && !Tools.isGpsEnabled(context)) { // 判断是否开启了位置功能

                    val addPhotoWindow = PermissionsTipsWindow(context!!)
                    addPhotoWindow.setIgnoreListener(View.OnClickListener { addPhotoWindow.dismiss() })
                    addPhotoWindow.setGoSettingListener(View.OnClickListener {
                        addPhotoWindow.dismiss()

                        ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true)
                                .setListener(object: ActivityProxyListener {
                                    override fun createIntent(): Intent {
                                        return Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    }

                                    override fun onResult(requestCode: Int, data: Intent) {
                                        checkWifiPermissions(bundle)
                                    }


                                })
                                .start(getActivity())
                    })

                    view?.let { addPhotoWindow.showGpsTips(it) }

                } else {

                    // Choosing ignore stores a preference so this tip is skipped next time, then
                    // starts the measurement. Choosing go-to-settings opens this app's details
                    // page in the system settings.
                    if (Tools.isMiui() && !PreferenceUtil.isMiuiWifiIgnore()) {

                        val addPhotoWindow = PermissionsTipsWindow(context!!)
                        addPhotoWindow.setIgnoreListener(View.OnClickListener {
                            addPhotoWindow.dismiss()
                            PreferenceUtil.edit().setMiuiWifiIgnore(true).apply2()

                            ActivityNavigator.start(
                                    activity,
                                    HealthMeasureActivity::class.java,
                                    bundle
                            )
                        })
                        addPhotoWindow.setGoSettingListener(View.OnClickListener {
                            addPhotoWindow.dismiss()

                            ActivityResultProxy.newInstance().setRequestCode(101).setAcceptAnyResult(true)
                                    .setListener(object: ActivityProxyListener {
                                        override fun createIntent(): Intent {
                                            return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context!!.packageName, null))
                                        }

                                        override fun onResult(requestCode: Int, data: Intent) {
                                            checkWifiPermissions(bundle)
                                        }
                                    })
                                    .start(getActivity())
                        })
                        addPhotoWindow.showWifiTips(view!!)

                    } else {

                        ActivityNavigator.start(
                                mActivity,
                                HealthMeasureActivity::class.java,
                                bundle
                        )
                    }
                }
            }
        }
    }

    // Runs after onCreate, so the presenter already knows its mode and case type.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取测量结果
        bindRxBus(MeasureResultEvent::class.java, this::onMeasureResult)

        // The action word fills the leading %s. For example, create mode gives "添加" followed by
        // the case title.
        val action = if (presenter.isCreateMode()) "添加" else "编辑"
        snailTitleBar.setTitle(String.format("%s" + SpecialCaseData.getTitle(presenter.getCaseType()), action))

        // The close and delete menu is shown only when editing an existing case.
        if (presenter.isCreateMode()) {

            snailTitleBar.hideMenu()
        } else {

            snailTitleBar.showMenu()
        }

        // The bridge is registered before any page loads, so the page can call jsObject from its
        // first script.
        webView.addJsBridge(jsObject)
        webView.setWebViewListener(object: SimpleWebViewListener() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!pageLoaded) {
                    pageLoaded = true
                    // loadData also runs at the end of this method. This second call follows the
                    // first finished load, so data pushed through window.setData reaches a page
                    // that is ready; later finishes do not repeat it.
                    presenter.loadData()
                }
            }
        })

        snailTitleBar.setMenuClickListener(R.id.actionCase, View.OnClickListener {

            // Until presenter.isModified() is true, the menu only shows a wait toast.
            if (!presenter.isModified()) {

                showToast("请稍后...")
                return@OnClickListener
            }

            // A completed case offers "解案" and any other case "结案". COPD and child-project cases
            // then drop this entry, so for example a completed COPD case shows only "删除".
            val label: String = if (presenter.isCompleted()) {
                "解案"
            } else {
                "结案"
            }

            var tips: String? = label

            if (presenter.isCopd() || presenter.isChildProject()) {
                tips = null
            }

            val menus = arrayListOf<ActionMenu>()
            if (tips != null) {
                menus.add(ActionMenu(R.id.action_1, label))
            }
            menus.add(ActionMenu(R.id.action_2, "删除"))
            // The popup is anchored at the clicked menu view and shifted left by the 60dp
            // dimension.
            ActionMenuPopupView(
                    menus,
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.action_1 -> {
                                // A completed case asks for confirmation before
                                // solutionSpecialCase. Otherwise CloseTheCaseWindow collects an
                                // end time and a summary for closeSpecialCase.
                                if (presenter.isCompleted()) {

                                    val name = presenter.getHealthRecord()?.name ?: "无姓名档案"
                                    val title = SpecialCaseData.getTitle(presenter.getCaseType())
                                    SpecialCaseSolutionWindow(name, title, context!!) { presenter.solutionSpecialCase() }
                                            .showAtCenter(this@AddSpecialCaseFragment.view)
                                } else {

                                    CloseTheCaseWindow(context!!) { endTime, summary -> presenter.closeSpecialCase(endTime, summary) }
                                            .showAtCenter(this@AddSpecialCaseFragment.view)
                                }
                            }
                            R.id.action_2 -> {
                                // A record without a name falls back to a placeholder in the
                                // message. The first lambda fills the title and the two-size
                                // message, and the second calls deleteSpecialCase.
                                val name = presenter.getHealthRecord()?.name ?: "无姓名档案"
                                val title = SpecialCaseData.getTitle(presenter.getCaseType())
                                DeleteValidationWindow(context!!,
                                        { titleTv, msgTv ->
                                            titleTv.text = "删除提示"
                                            msgTv.reset()
                                            val normalSize = context!!.resources.getDimension(R.dimen.dimen_value_12sp)
                                            msgTv.addText(String.format("您确定要删除%s的%s？\n\n", name, title), normalSize)
                                            val smallSize = context!!.resources.getDimension(R.dimen.dimen_value_10sp)
                                            msgTv.addText("删除后将无法恢复！为避免误操作，请您输入验证码进行确认。", smallSize)
                                            msgTv.build()
                                        }, { presenter.deleteSpecialCase() })
                                        .showAtCenter(this@AddSpecialCaseFragment.view)
                            }
                        }
                    },
                    context!!).showDropDownAt(
                    it, -getDimensionPixelOffset(R.dimen.dimen_value_60dp), 0)
        })

        // The first load, which runs at view creation before the page has finished loading.
        presenter.loadData()
    }

    private fun showCloseConfirm() {
        // setDismissOnClick(true) makes "点错了" just close the tip, while "退出" finishes the fragment
        // without saving.
        CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setDismissOnClick(true)
                .setMessage("退出后你编辑的数据将不会保存")
                .setPrimaryButton("点错了")
                .setSecondaryButton("退出", View.OnClickListener { this@AddSpecialCaseFragment.finish() })
                .showAtDecorView()
    }

    private fun dispatchMeasureResult(base: HMRBase?, imageBase64: String?) {

        // A result is accepted when it carries no health record id or matches the presenter's. For
        // example, a result for record "A" while editing record "B" is dropped.
        if (base != null
                && (TextUtils.isEmpty(base.healthRecordId) || TextUtils.equals(base.healthRecordId, presenter.getHealthRecordId()))) {

            val measureResult = WioMeasureResult.from(base)

            // Only ECG, B-scan and urine results carry the image; for other types the second
            // argument is unused. From onActivityResult it is always null.
            if (base is Ecg
                    || base is HMRBScan
                    || base is Urine) {

                measureResult.setBase64Image(imageBase64)
            }

            // jsCallback holds whatever callback the page sent last through measure, pickResident
            // or pickManageOrg. A later request overwrites an earlier one that is still pending,
            // and nothing is sent if none was set or it is not a dotted identifier.
            jsCallback?.takeIf { CALLBACK_NAME.matches(it) }?.let {

                // If serialization fails, the trace is printed and the page receives nothing.
                try {
                    val json = JsonCodec.defaultMapper.writeValueAsString(measureResult)
                    // The script has the form callback(json), with the JSON passed as an object
                    // literal, e.g. app.onResult({...}).
                    val js = String.format("%s(%s)", it, json)
                    webView?.evaluateJs(js)
                } catch (e: JsonProcessingException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun onMeasureResult(event: MeasureResultEvent) {

        // The event's unencryptedReportPath is passed as the image argument.
        dispatchMeasureResult(event.data, event.unencryptedReportPath)
    }

    /**
     * 发送测量人信息到H5
     */
    fun sendUserInfo(healthRecord: String) {
        if (isAdded) {
            Timber.tag("AddSpecialCaseFragment").d("发送H5: $healthRecord")
            // The string is spliced into the script unchanged, so it must already be a script
            // expression, such as a JSON object.
            webView?.evaluateJs("window.setUserInfo($healthRecord)")
        }
    }

    /**
     * 发送数据到H5
     */
    fun sendData(json: String) {
        if (isAdded) {
            Timber.tag("AddSpecialCaseFragment").d("发送H5: $json")
            // The presenter and the ECG flows both call this; the JSON fills the page form through
            // window.setData.
            webView?.evaluateJs("window.setData($json)")
        }
    }

    fun loadPage(url: String) {
        if (isAdded) {
            // While detached, the URL is ignored. The first finished load of the page then
            // triggers loadData if it has not run yet.
            webView.loadUrl(url)
        }
    }

    fun requestFormData() {
        // Passes the quoted name of a bridge function as the single argument of window.getData.
        webView.evaluateJs(String.format("window.getData('%s')", "window.android.submitFormData2"))
    }

    fun finishWithError(msg: String) {
        if (isAdded) {
            // The toast is shown only while the fragment is attached, just before closing.
            showToast(msg)
            finish()
        }
    }

    fun finishIfAdded() {
        if (isAdded) {
            finish()
        }
    }

    /**
     * Does nothing when no callback was stored, it is not a dotted identifier, or the fragment is
     * detached.
     */
    fun invokeJsCallback(json: String) {
        jsCallback?.takeIf { CALLBACK_NAME.matches(it) }?.let {
            if (isAdded) {
                // For example, a stored "app.onResult" and the json {"id":1} evaluate
                // app.onResult({"id":1}).
                val js = String.format("%s(%s)", it, json)
                webView?.evaluateJs(js)
            }
        }
    }

    // The page calls these bridge methods; the ones that open UI move that work to
    // Dispatchers.Main through presenter.launch.
    private val jsObject = object : ServiceDataJsObject() {

        override fun measure(measure: WioArgMeasure?) {

            // The base implementation runs first, before the attached and record checks.
            super.measure(measure)

            if (!isAdded) {
                return
            }


            Timber.tag("ServiceFragmentV2").d("measure: $measure")

            // Without a health record, the method returns before storing the callback, so any
            // earlier callback stays in place.
            presenter.getHealthRecord() ?: return

            jsCallback = measure?.callback
            presenter.launch(Dispatchers.Main) {

                if (!isActive) {
                    return@launch
                }

                // Dong Ruan devices use their own measure page with the index and height. All
                // other devices build a bundle that is not uploaded and carries the resident,
                // index code and height.
                if (DeviceUtils.isDongRuanDevice()) {
                    val index = HealthIndex.fromFlag(measure!!.indexCode)
                    DRMeasurePageController.Companion.startMeasure(activity, index, Resident(HealthMeasureResident(presenter.getHealthRecord())), measure.height)

                } else {
                    val resident = HealthMeasureResident(presenter.getHealthRecord())

                    val bundle = Bundle()
                    bundle.putBoolean("extra_measure_to_upload", false)
                    bundle.putSerializable("resident", resident)
                    bundle.putLong("healthIndexCode", measure!!.indexCode)
                    bundle.putString("extra_user_height", measure.height)

                    val index = HealthIndex.fromFlag(measure.indexCode)
                    // The device-select dialog appears only when WYDeviceUtils.onHealthIndexClick
                    // returns true for this index.
                    if (WYDeviceUtils.onHealthIndexClick(context!!, index, bundle)) {

                        DialogUtil.showDeviceSelectDialog(mActivity, index, object : DialogUtil.OnDeviceSelectedListener {
                            override fun onDeviceSelected(factory: SupportDeviceFactory?) {

                                if (factory != null) {
                                    bundle.putSerializable("extra_support_device_factory", factory)
                                }

                                // The ultrasonic device goes through the Wi-Fi and location checks
                                // and starts without a result code. Every other device starts for
                                // result with code 14, which onActivityResult handles.
                                if (factory == SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                                    // Posting defers the check to a later pass of the main loop;
                                    // if the view is gone, nothing runs.
                                    view?.post {
                                        checkWifiPermissions(bundle)
                                    }
                                } else {

                                    ActivityNavigator.startForResult(
                                            this@AddSpecialCaseFragment,
                                            HealthMeasureActivity::class.java,
                                            bundle,
                                            14)
                                }
                            }
                        })
                    }
                }
            }
        }

        @JavascriptInterface
        override fun submitData(json: String?) {
            if (!isAdded) {
                return
            }

            // A null or empty submission is ignored; otherwise the raw page JSON goes to
            // presenter.onSubmit.
            if (!json.isNullOrEmpty()) {

                presenter.onSubmit(json!!)
            }
        }

        /**
         * 选择服务的对象
         */
        override fun pickResident(resident: WioArgPickResident?) {

            // The callback is overwritten even when resident is null, which clears it.
            jsCallback = resident?.callback

            presenter.launch(Dispatchers.Main) {

                if (isActive) {

                    // The search is filtered by the page's gender and age limits. The chosen
                    // record id and the type (0 when absent) go to queryContactsInfo.
                    SearchResidentHealthRecordFragment.launcherSelected(activity, resident?.genders, resident?.minAge, resident?.maxAge) {

                        presenter.queryContactsInfo(it.residentHealthRecordId, resident?.type ?: 0)
                    }
                }
            }
        }

        @JavascriptInterface
        fun pickDoctor(callback: String) {
            if (!isAdded) {
                return
            }
            Timber.tag("ServiceFragmentV2").d("pickDoctor: $callback")
            presenter.launch(Dispatchers.Main) {
                SearchDoctorWindow(context!!) {
                    val doctor = WioDoctor()
                    doctor.id = it.id
                    doctor.name = it.name
                    doctor.orgId = it.orgid
                    doctor.orgName = it.orgname
                    try {
                        val json = JsonCodec.defaultMapper.writeValueAsString(doctor)
                        val js = String.format("%s(%s)", callback, json)
                        if (CALLBACK_NAME.matches(callback)) webView.evaluateJs(js)
                    } catch (e: JsonProcessingException) {
                        e.printStackTrace()
                    }
                }.showAtCenter(view)
            }
        }

        @JavascriptInterface
        fun pickEcgExceptionTemplate() {
            if (!isAdded) {
                return
            }

            presenter.launch(Dispatchers.Main) {
                val activity = this@AddSpecialCaseFragment.activity!!
                PickEcgExceptionTemplateDialogFragment.show(activity) { templates ->
                    val sb = StringBuilder("400006:")
                    var first = true
                    // Only the children of each template are listed, one per line after the
                    // prefix. For example, templates with children A, B and C give
                    // "400006:A\nB\nC", and an empty selection gives just the prefix.
                    templates?.forEach {
                        if (it.children?.isNotEmpty() == true) {
                            it.children?.forEach {
                                if (!first) {
                                    sb.append('\n')
                                }
                                first = false
                                sb.append(it.name)
                            }
                        }
                    }

                    val sc = DiabetesSpecialCase()
                    val data = LastDetectionData()

                    data.abnormalEcgDescribe = sb.toString()

                    sc.lastDetectionData = data

                    val json = JsonCodec.nonNullMapper.writeValueAsString(sc)

                    sendData(json)
                }
            }
        }

        @JavascriptInterface
        fun pickEcgReport() {
            Timber.d("pickEcgReport")
            presenter.launch(Dispatchers.Main) {
                val healthRecord = presenter.getHealthRecord()
                if (healthRecord != null) {
                    start(null, this@AddSpecialCaseFragment, healthRecord.healthRecordId, healthRecord.profilePhoto, healthRecord.name, 3)
                }
            }
        }

        @JavascriptInterface
        @Throws(IOException::class)
        fun pickManageOrg(json: String) {
            if (!isAdded)
                return

            Timber.tag("ResidentHealthRecord").d("pickManageOrg: $json")

            // Malformed JSON throws here, before the callback is stored.
            val callBack = JsonCodec.nonNullMapper.readValue(json, H5FamilyCallBack::class.java)
            jsCallback = callBack.callback

            // The result arrives later, so isAdded and the callback name are checked again before
            // `it` is spliced in as the argument.
            presenter.getDoctorInstitutions {

                if (isAdded && webView != null && CALLBACK_NAME.matches(callBack.callback ?: "")) {
                    webView!!.evaluateJs("${callBack.callback}($it)")
                }
            }
        }

        @JavascriptInterface
        fun pickTime(json: String?) {

            try {
                // Any exception from parsing or scheduling is caught and ignored, so the page gets
                // no reply.
                val timeData = JsonCodec.defaultMapper.readValue(json, WioTimeData::class.java)

                presenter.launch(Dispatchers.Main) {

                    if (!isAdded) {
                        return@launch
                    }

                    val time = TimeDate.getInstance(timeData.time)

                    // The picker starts at the page's time and shows the date only.
                    DataTimePicker.builder()
                            .setCurrentTime(time.toMillis())
                            .setHideTime(true)
                            .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                                override fun onSelect(window: PopupWindow?, date: Date?) {

                                    window?.dismiss()

                                    val t = TimeDate.getInstance(date).toFormatString()

                                    // The formatted date is passed as a single-quoted string, e.g.
                                    // callback('formatted date').
                                    val js = String.format("%s('%s')", timeData.callback, t)

                                    if (CALLBACK_NAME.matches(timeData.callback ?: "")) this@AddSpecialCaseFragment.webView.evaluateJs(js)
                                }
                            })
                            .showAtView(view)
                }
            } catch (e: Exception) {
            }
        }
    }
}
