/*
 * Shows thermometer health data in a web page and feeds that page through a script bridge. The
 * page calls getHealthData with a JSON request. The fragment parses it, keeps it in healthData and
 * asks the presenter for the records, then runs the page's named callback with the result.
 * switchHealthRecord gives the presenter a new record id and replays the stored request, so it can
 * only reload after the page has asked at least once. The lifecycle methods pause, resume and
 * destroy the web view along with the fragment, and the bridge is added before the page URL is
 * loaded.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.usecase.resident.health_data.HealthDataView
import cn.com.braletor.health.doctor.usecase.resident.health_data.Presenter
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.web.MyWebView
import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import cn.com.braletor.health.doctor.web.data.WioArgGetHealthData
import cn.com.braletor.health.doctor.web.jsinterface.JsObject

import com.tencent.smtt.sdk.WebView

import io.reactivex.functions.Consumer

/** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onData". */
private val CALLBACK_NAME = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

/**
 * The presenter calls back through HealthDataView, for example switchHealthIndex, to drive the
 * page.
 */
class ThermometerDataFragment2 : BaseFragment(), HealthDataView {
    // Holds the last request the page sent. It stays null until the first request parses. A
    // request that fails to parse leaves the earlier value in place.
    private var healthData: WioArgGetHealthData? = null

    private val presenter = Presenter(this)

    // Bridge called by the page script to request health data
    private var jsObject: JsObject = object : JsObject() {
        // The annotation is what makes this method callable from the page's script.
        @JavascriptInterface
        fun getHealthData(json: String?) {
            Timber.d(json)

            // Any failure, in parsing or in starting the fetch, is printed and dropped. No
            // callback runs in that case.
            try {
                healthData = JsonCodec.defaultMapper
                        .readValue<WioArgGetHealthData>(json, WioArgGetHealthData::class.java)

                loadHealthData(healthData)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun loadHealthData(arg: WioArgGetHealthData?) {
        if (arg != null) {
            // The page names its own callback. With callback "cb", the result is run as cb([...]),
            // with the list serialised as JSON; a name that is not a dotted identifier gets nothing.
            presenter.fetchHealthData(arg.period, arg.indexCode, Consumer { healthDataList ->
                val args = JsonCodec.defaultMapper.writeValueAsString(healthDataList)

                if (CALLBACK_NAME.matches(arg.callback ?: ""))
                    getView()!!.findViewById<MyWebView>(R.id.webView).evaluateJs(String.format("%s(%s)", arg.callback, args))
            })
        }
    }

    fun switchHealthRecord(recordId: String?) {
        // TextUtils.equals treats two nulls as equal, so passing the same id, or null while none
        // is set, does nothing.
        if (!TextUtils.equals(presenter.currentRecordId(), recordId)) {
            val bundle = Bundle()
            bundle.putSerializable("extra_health_index", HealthIndex.THERMOMETER)
            bundle.putString("extra_health_record_id", recordId)

            presenter.initArguments(bundle)

            // Replays the page's last request under the new record. If the page has not asked yet,
            // healthData is null and nothing loads.
            loadHealthData(healthData)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first set-up names only the health index, with no record id.
        val bundle = Bundle()
        bundle.putSerializable("extra_health_index", HealthIndex.THERMOMETER)

        presenter.initArguments(bundle)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null) {
            // Adds an item that shows only in the overflow menu. Tapping it opens
            // AssociationModuleFragment with 21, but only when judgeOfflineMode returns true.
            val item = menu.add("视频教程")
            if (item != null) {
                val setListener = item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                if (setListener != null) {
                    setListener.setOnMenuItemClickListener {
                        if (judgeOfflineMode()) {
                            AssociationModuleFragment.start(context, 21)
                        }
                        // Returning true marks the click as handled.
                        true
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is released first. The web view is destroyed before the base class tears
        // down the view.
        presenter.onDestroyView()

        view!!.findViewById<MyWebView>(R.id.webView).destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        // Timers are paused before the view and resumed after it, in the reverse order in
        // onResume.
        view!!.findViewById<MyWebView>(R.id.webView).pauseTimers()
        view!!.findViewById<MyWebView>(R.id.webView).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        view!!.findViewById<MyWebView>(R.id.webView).onResume()
        view!!.findViewById<MyWebView>(R.id.webView).resumeTimers()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<MyWebView>(R.id.webView).setWebViewListener(object : SimpleWebViewListener() {
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)

                // Runs on every finished page load, so each reload of the page refreshes the
                // presenter again.
                presenter.refresh()
            }
        })

        view!!.findViewById<MyWebView>(R.id.webView).addJsBridge(jsObject)
        view!!.findViewById<MyWebView>(R.id.webView).loadUrl(PreferenceUtil.getWebConfig().buildUrl("/views/health/data.html"))

    }

    override fun switchHealthIndex(healthIndex: HealthIndex?) {
        // A null index throws here. With a flag of 3, this runs wnjk.render.switchHealthIndex(3).
        view!!.findViewById<MyWebView>(R.id.webView).evaluateJs(String.format("wnjk.render.switchHealthIndex(%s)", healthIndex!!.flag.toString()))
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_thermometer_data_2
    }

    override fun onCreateViewInit(view: View?) {

    }
}
