/*
 * Shows a popup that lists scanned Wi-Fi networks and joins the one the user taps. A scan starts
 * on creation and again from either scan control. Results come back asynchronously as RxBus
 * events, which fill the adapter and hide the progress bar. A tap skips the network already
 * connected, disconnects the current one, builds a password from the SSID and connects on a
 * background coroutine scope that dismiss cancels.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow

import android.net.wifi.ScanResult
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import cn.com.braletor.health.doctor.wifi2.WIFIScanResults
import cn.com.braletor.health.doctor.wifi2.WIFIStatusNotice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanWifiPopupWindow(context: FragmentActivity) : BasePopWindow(context),
    RecyclerViewItemClickListener<ScanResult> {

    private val background: View = findView(R.id.background)
    /**
     * SupervisorJob keeps one failed connect coroutine from cancelling its siblings; the whole
     * scope is cancelled only in dismiss.
     */
    private val scanJob = SupervisorJob()
    private val scanScope = CoroutineScope(scanJob + Dispatchers.Default)

    private val recyclerView = findView<RecyclerView>(R.id.recyclerView)
    private var adapter = WifiAdapter(context).apply { setOnItemClickListener(this@ScanWifiPopupWindow) }
    private val progressBar = findView<ProgressBar>(R.id.progressBar)
    private val startScanButton = findView<TextView>(R.id.startScan)
    private val startScanIcon = findView<ImageView>(R.id.startScanIv)

    private val wifiClient = WIFIClient2.getInstance()!!

    override fun getLayoutId(): Int {
        return R.layout.window_scan_wifi
    }

    init {
        wifiClient.scanWifi()

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Both scan controls behave the same: they empty the list so the next results event
        // refills it, and they show the progress bar until that event arrives.
        startScanButton.setOnClickListener {
            adapter.clear()
            wifiClient.scanWifi()
            progressBar.visibility = View.VISIBLE
        }

        startScanIcon.setOnClickListener {
            adapter.clear()
            wifiClient.scanWifi()
            progressBar.visibility = View.VISIBLE
        }

        background.setOnClickListener {
            dismiss()
        }

        RxBus.getInstance().bind(context).eventClass(WIFIStatusNotice::class.java)
            .subscribe(this::wifiStatusChange)

        RxBus.getInstance().bind(context).eventClass(WIFIScanResults::class.java)
            .subscribe(this::wifiScanResult)

    }

    /**
     * Acts only while the popup is showing: hides the progress bar and hands a non-null result
     * list to the adapter, which filters it and appends it.
     */
    private fun wifiScanResult(results: WIFIScanResults) {
        if (isShowing) {
            progressBar.visibility = View.GONE
            results.results?.let {
                adapter.updateWifiList(it)
            }
        }
    }

    /**
     * A status change only redraws the rows, so each holder re-reads the current connection when
     * it binds.
     */
    private fun wifiStatusChange(event: WIFIStatusNotice) {
        if (isShowing) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Cancelling first stops any pending connect coroutine before the window closes; an exception
     * from cancel is swallowed.
     */
    override fun dismiss() {
        try {
            scanScope.cancel()
        } catch (e: Exception) {
        }

        super.dismiss()
    }

    override fun onItemClick(position: Int, item: View, t: ScanResult?) {
        if (t == null) return
        val wifiName = t.SSID
        // The password takes the last seven characters, so a shorter SSID cannot be joined.
        if (wifiName.orEmpty().length < 7) return

        //@1 比较一下 wifi 名称和当前连接的 wifi 是否相同
        val currentConnectedWifiInfo = wifiClient.getCurrentWifiInfo()
        if (currentConnectedWifiInfo != null) {
            // The connected SSID may come wrapped in double quotes, so it is compared both as is
            // and with the quotes stripped.
            if (TextUtils.equals(
                    currentConnectedWifiInfo.ssid,
                    wifiName
                )
            ) {
                return
            } else {
                if (TextUtils.equals(
                        currentConnectedWifiInfo.ssid.replace(
                            "\"",
                            ""
                        ), wifiName
                    )
                ) {
                    return
                }
            }
        }
        //@2 获取联接密码
        if (!TextUtils.isEmpty(wifiName)) {
            Log.i("ScanWifiPopupWindow", wifiName)
            wifiClient.disconnect()
            // Marks the tapped row as connecting right away, before the background connect starts.
            item.findViewById<TextView>(R.id.wifiStatus)?.text = "连接中"
        }

        scanScope.launch {
            if (!TextUtils.isEmpty(wifiName)) {
                val length = wifiName.length
                // The password is wap plus the last seven SSID characters in lower case; for a
                // ten-character SSID that is subSequence(3, 10).
                val password =
                    "wap${wifiName.subSequence(length - 7, length).toString().toLowerCase()}"
                Log.i("ScanWifiPopupWindow", wifiName)
                // Polls every 10 ms, disconnecting again each time, for as long as the client
                // reports connection info missing, so connect runs only once that flag clears.
                while (WIFIClient2.getInstance()?.isConnectionInfoMissing() == true) {
                    WIFIClient2.getInstance()?.disconnect()
                    delay(10)
                }
                wifiClient.connect(wifiName, password)
                // View text must be changed on the main thread, so the row update switches
                // dispatcher after connect returns.
                withContext(Dispatchers.Main) {
                    delay(10)
                    item.findViewById<TextView>(R.id.wifiStatus)?.text = "连接中"
                }
            }
        }
    }
}
