/*
 * Hosts a web page for adding or editing a health screening record and bridges it to native
 * measuring, doctor search, date picking, submission and deletion. A presenter, handed the
 * fragment's arguments in onCreate, supplies the page URL, the resident, the record id and whether
 * the record is new. The page calls the bridge object. Measurement requests open either a device
 * controller or a measurement activity, and results return through onActivityResult or a bus
 * event. Each result is pushed into the page by evaluating script against the callback name the
 * page gave. The presenter writes data into the page through the view methods, and finishing a
 * save or a delete closes the fragment.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.kt.popwindow.DeleteValidationWindow
import cn.com.braletor.health.doctor.kt.popwindow.SearchDoctorWindow
import cn.com.braletor.health.doctor.kt.presenter.HealthScreenPresenter
import cn.com.braletor.health.doctor.kt.view.HealthScreenView
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.data.WioArgMeasure
import cn.com.braletor.health.doctor.web.data.WioDoctor
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import cn.com.braletor.health.doctor.web.data.WioTimeData
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.tencent.smtt.sdk.WebView
import java.util.Date
import kotlinx.android.synthetic.main.fragment_health_screen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onDoctor". */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

class HealthScreenFragment : DefaultFragment(), HealthScreenView {

    companion object {
        /**
         * Packs the record id, which may be null, and the screening id into the arguments that
         * onCreate later hands to the presenter.
         */
        fun start(fragment: DefaultFragment, healthRecordId: String?, healthScreenId: Long) {
            val data = Bundle()
            data.putString("healthRecordId", healthRecordId)
            data.putLong("healthScreenId", healthScreenId)
            startFragment(fragment, HealthScreenFragment::class.java, data)
        }
    }

    // Created on first use, which is the setArguments call in onCreate; the fragment itself is
    // passed as the presenter's view.
    private val presenter: HealthScreenPresenter by lazy { HealthScreenPresenter(this) }
    private var titleBar: SnailTitleBar? = null
    // Script function name from the page's latest measure request; each new request overwrites it,
    // and sendMeasureResult reads it when a result arrives.
    private var callback: String? = null

    private val jsObject = object : ServiceDataJsObject() {

        // Returns early when the fragment is detached or the presenter has no resident. The
        // callback is stored before any dialog is shown, so it stays set even if no measurement
        // follows.
        override fun measure(measure: WioArgMeasure?) {
            super.measure(measure)
            if (!isAdded) return

            Timber.tag("ServiceFragmentV2").d("measure: $measure")
            if (presenter.resident == null) return
            callback = measure?.callback

            // UI work runs on the main dispatcher; the isActive check skips it when the coroutine
            // was cancelled before its body ran.
            presenter.launch(Dispatchers.Main) {
                if (!isActive) return@launch

                if (DeviceUtils.isDrDevice()) {
                    val index = HealthIndex.fromFlag(measure!!.indexCode)
                    DRMeasurePageController.startMeasure(activity, index, Resident(presenter.resident), measure.height)

                } else {
                    val resident = HealthMeasureResident(presenter.resident)
                    val bundle = Bundle()
                    // Arguments for HealthMeasureActivity: no upload after measuring, the
                    // resident, the raw index code and the height string from the page.
                    bundle.putBoolean("extra_measure_to_upload", false)
                    bundle.putSerializable("resident", resident)
                    bundle.putLong("healthIndexCode", measure!!.indexCode)
                    bundle.putString("extra_user_height", measure.height)
                    val index = HealthIndex.fromFlag(measure.indexCode)
                    // The device dialog is shown only when WYDeviceUtils.onHealthIndexClick
                    // returns true; otherwise nothing more happens here.
                    if (WYDeviceUtils.onHealthIndexClick(context!!, index, bundle)) {
                        DialogUtil.showDeviceSelectDialog(mActivity, index,
                                object : DialogUtil.OnDeviceSelectedListener {
                                    override fun onDeviceSelected(factory: SupportDeviceFactory?) {
                                        if (factory != null) {
                                            bundle.putSerializable("extra_support_device_factory", factory)
                                        }
                                        // A null factory still launches the activity, only without
                                        // the factory extra, while SONOSTAR_B_ULTRASONIC never
                                        // launches it from this listener.
                                        if (factory != SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                                            // Request code 14 is the one onActivityResult checks
                                            // before forwarding a result.
                                            ActivityNavigator.startForResult(this@HealthScreenFragment, HealthMeasureActivity::class.java, bundle, 14)
                                        }
                                    }
                                })
                    }
                }
            }
        }

        @JavascriptInterface
        override fun submitData(s: String?) {
            // The page's raw string goes to the presenter unparsed.
            presenter.submit(s)
        }

        @JavascriptInterface
        fun pickDoctor(callback: String) {
            if (!isAdded) return
            Timber.tag("ServiceFragmentV2").d("pickDoctor: $callback")
            presenter.launch(Dispatchers.Main) {
                val window = SearchDoctorWindow(context!!) {
                    val doctor = WioDoctor()
                    doctor.id = it.id
                    doctor.name = it.name
                    doctor.orgId = it.orgid
                    doctor.orgName = it.orgname
                    try {
                        val s = JsonCodec.defaultMapper.writeValueAsString(doctor)
                        val away = String.format("%s(%s)", callback, s)
                        // the bridge's own web view, not the fragment's
                        if (CALLBACK_NAME.matches(callback)) webView.evaluateJs(away)
                    } catch (e: JsonProcessingException) {
                        // A serialization failure only prints the trace; the page's callback is
                        // not called.
                        e.printStackTrace()
                    }
                }
                window.showAtCenter(view)
            }
        }

        @JavascriptInterface
        fun pickTime(json: String?) {
            // Parsing and showing the picker are handled by the fragment's own showTimePicker.
            showTimePicker(json)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads the presenter's isCreating and url.
        presenter.setArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_health_screen, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed along with the fragment's view, which is why onResume and
        // onPause only touch it while the view exists.
        webView.destroy()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new record gets no menu; an existing one shows a delete menu.
        titleBar = findViewById(R.id.layout_title_bar) as SnailTitleBar?
        if (presenter.isCreating) {
            titleBar?.setTitle("添加健康筛查")
            titleBar?.hideMenu()

        } else {
            titleBar?.setTitle("编辑健康筛查")
            titleBar?.showMenu()
            titleBar?.setMenuClickListener(R.id.menuDelete, View.OnClickListener {
                // The first lambda fills in the title and the message in two text sizes, and the
                // second runs presenter.delete once the window confirms.
                val window = DeleteValidationWindow(context!!,
                        { titleTv, msgTv ->
                            titleTv.text = "删除提示"
                            msgTv.reset()
                            msgTv.addText("确定要删除本次健康筛查记录吗？\n\n", context!!.resources.getDimension(R.dimen.dimen_value_12sp))
                            msgTv.addText("删除后将无法恢复！为避免误操作，请您输入验证码进行确认。", context!!.resources.getDimension(R.dimen.dimen_value_10sp))
                            msgTv.build()
                        },
                        { presenter.delete() }
                )
                window.showAtCenter(this.view)
            })

        }


        // Bus results take the same sendMeasureResult path as activity results, with the
        // unencrypted report path as the image.
        bindRxBus(MeasureResultEvent::class.java, ::onMeasureResult)

        // The bridge and the page listener are attached before loadUrl, so the page can call the
        // bridge from its start and the finish event reaches presenter.onPageLoaded.
        webView.addJsBridge(jsObject)
        webView.webViewListener = object : SimpleWebViewListener() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                presenter.onPageLoaded()
            }
        }
        webView.loadUrl(presenter.url)
    }

    override fun showErrorMessage(healthRecord: String) {
        if (!isAdded) return
        Timber.tag("AddSpecialCaseFragment").d("发送H5: $healthRecord")
        // The argument is inserted into the script unquoted, so it has to be a valid script
        // expression such as a JSON object.
        webView?.evaluateJs(String.format("window.setUserInfo(%s)", healthRecord))
    }

    override fun showScreeningResult() {
        // The toast names add or edit to match the mode, and the fragment then closes.
        if (presenter.isCreating) {
            showToast("创建健康筛查成功")
        } else {
            showToast("编辑健康筛查成功")
        }
        finish()
    }

    override fun showEmptyScreen() {
        if (!isAdded) return
        showToast("删除成功")
        finish()
    }

    override fun showScreeningTip(s: String?) {
        if (!isAdded) return
        Timber.tag("HealthScreenFragment").d("发送H5: $s")
        // As in showErrorMessage, the string is spliced unquoted into window.setData.
        webView?.evaluateJs(String.format("window.setData(%s)", s))
    }

    private fun onMeasureResult(event: MeasureResultEvent) {
        sendMeasureResult(event.data, event.unencryptedReportPath)
    }

    private fun showTimePicker(json: String?) {
        try {
            // Any exception from parsing, including a null or malformed string, is swallowed and
            // no picker appears; the try covers only parsing and launching, not the coroutine
            // body.
            val data = JsonCodec.defaultMapper.readValue(json, WioTimeData::class.java)

            presenter.launch(Dispatchers.Main) {
                if (!isAdded) return@launch

                val date = TimeDate.getInstance(data.time)
                val time = date.millis

                val builder = DataTimePicker.builder()
                // Bounds are applied only when the page sends a non-empty maxDate or minDate
                // string.
                if (!TextUtils.isEmpty(data.maxDate)) {
                    val maxDate = TimeDate.getInstance(data.maxDate)
                    builder.setMaxTime(maxDate.millis)
                }

                if (!TextUtils.isEmpty(data.minDate)) {
                    val minDate = TimeDate.getInstance(data.minDate)
                    builder.setMinTime(minDate.millis)
                }

                // Time fields are hidden, so only a date is picked, and the clear option is
                // removed.
                builder.setCurrentTime(time)
                        .setHideTime(true)
                        .setShowClear(false)
                        .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                            override fun onSelect(window: PopupWindow?, date: Date?) {
                                window?.dismiss()
                                // The chosen date is formatted by TimeDate and passed in single
                                // quotes, so callback "page.onTime" yields
                                // "page.onTime('<formatted date>')"; a missing callback becomes ""
                                // and fails the pattern.
                                val format = TimeDate.getInstance(date).format()
                                if (CALLBACK_NAME.matches(data.callback ?: "")) webView?.evaluateJs(String.format("%s('%s')", data.callback, format))
                            }
                        })
                        .showAtView(view)
            }

        } catch (ignore: Exception) {
        }
    }

    private fun sendMeasureResult(result: HMRBase?, image: String?) {
        if (result == null) return
        // A result tagged with a different record id is dropped, while one with an empty id is
        // accepted for the current record.
        if (!TextUtils.isEmpty(result.healthRecordId) && !TextUtils.equals(result.healthRecordId, presenter.recordId)) return

        val measureResult = WioMeasureResult.from(result)
        // Only ECG, B-scan and urine results carry the image; activity results always pass a null
        // image.
        if (result is Ecg || result is HMRBScan || result is Urine) {
            measureResult.setBase64Image(image)
        }

        // The callback is set only by onMeasure, so a result that arrives before the page has
        // asked for a measurement, or for a callback that is not a dotted identifier, is not sent.
        if (CALLBACK_NAME.matches(callback ?: "")) {
            try {
                val eval = JsonCodec.defaultMapper.writeValueAsString(measureResult)
                val evalString = String.format("%s(%s)", callback, eval)
                webView!!.evaluateJs(evalString)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK forwards the result. A missing extra, or one that is not an HMRBase,
        // gives null, and sendMeasureResult then returns without calling the page.
        if (requestCode == 14) {
            var result: HMRBase? = null
            if (data != null) {
                result = data.getSerializableExtra("measureResult") as? HMRBase
            }
            if (resultCode == Activity.RESULT_OK) {
                sendMeasureResult(result, null)
            }

        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, so leaving happens only through the window's
        // exit button, which calls finish.
        CommonTipsWindow.create(context!!)
                .setTitle("提示")
                .setErrorIconVisible(true)
                .setMessage("退出后你编辑的数据将不会保存")
                .setPrimaryButton("点错了")
                .setSecondaryButton("退出", View.OnClickListener { finish() })
                .showAtDecorView()
        return true
    }

    override fun onNavigationOnClickListener(view: View) {
        // The title bar's navigation button uses the same exit confirmation as the back key.
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Resuming the view and its timers mirrors onPause, which pauses both before
        // super.onPause.
        webView!!.onResume()
        webView!!.resumeTimers()

    }

    override fun onPause() {
        webView!!.pauseTimers()
        webView!!.onPause()
        super.onPause()
    }
}
