/*
 * Hosts the wireless ultrasound kit's fragment for one patient record (BingLi), feeding patient
 * info into WirelessUSGSetting and turning the kit's save callbacks into encrypted files and saved
 * test results. Wi-Fi is handled here through WIFIClient2: RxBus events deliver records, Wi-Fi
 * status changes and scan results, and the status text shows whether the device network is joined.
 * When not connected, scan results are matched against known device models, and a password derived
 * from the SSID is passed to the presenter to connect. Saved network configs tie the lifecycle
 * together: onCreateView saves one, onPause saves the device network, onResume reconnects to it,
 * and onDestroyView restores the first one and clears both.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.ScanWifiPopupWindow
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.PermissionUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.DragableTextView
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import cn.com.braletor.health.doctor.wifi2.WIFIScanResults
import cn.com.braletor.health.doctor.wifi2.WIFIStatusNotice
import com.google.gson.JsonObject
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting
import com.mimero.wirelessusgkit.view.WirelessUSGFragment
import kotlinx.coroutines.delay
import java.util.Date
import java.util.regex.Pattern

class SonostarUSGFragment : WirelessUSGFragment(), ChildFragment, SonostarUSGView {

    /**
     * Invoked by either record-management text view wired in onViewCreated; while null, taps do
     * nothing.
     */
    var onManageClick: (() -> Unit)? = null

    private val presenter: SonostarUSGPresenter by lazy { SonostarUSGPresenter(this) }

    private var statusText: TextView? = null
    private var bingLi: BingLi? = null
    private var isActive: Boolean = true

    /**
     * Registered with the kit in onCreate and replaced with null at the start of onDestroyView.
     */
    private val wifiCallback: WirelessUSGCallback = object : WirelessUSGCallback {

        // When Wi-Fi is off, opens the system settings and runs itself again from the settings
        // callback only if Wi-Fi is then on. Otherwise it shows the network picker popup, first
        // requesting fine and coarse location if they are not granted; a denial shows a toast
        // instead.
        override fun onWifiConnecting() {
            val wifiClient = WIFIClient2.getInstance() ?: return
            if (!wifiClient.isWifiEnabled()) {
                wifiClient.goToWifiSettingPage(activity) {
                    if (wifiClient.isWifiEnabled()) {
                        onWifiConnecting()
                    }
                }
                return
            }
            if (PermissionUtil.hasLocationPermissions(context)) {
                ScanWifiPopupWindow(activity!!).showAtLocation(view, Gravity.CENTER, 0, 0)
            } else {
                com.valvidor.android.device.permission.PermissionUtil.requestPermissions(activity!!, object : com.valvidor.android.device.permission.OnPermissionRequestListener<Boolean> {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            ScanWifiPopupWindow(activity!!).showAtLocation(view, Gravity.CENTER, 0, 0)
                        } else {
                            ToastUtil.show(context, "获取权限失败")
                        }
                    }

                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

        // Images and reports are encrypted into the record's next USG image path and the plain
        // file is then deleted; DICOM files are deleted without being kept, and videos only update
        // the record.
        override fun onSaveImage(imagePath: String, patient: String) {
            saveFile(imagePath)
            recordTestResult()
        }

        override fun onSaveDcm(dcmPath: String, patient: String) {
            FileUtil.deleteFileByPath(dcmPath)
        }

        override fun onSaveVideo(videoPath: String, patient: String) {
            recordTestResult()
        }

        override fun onRealTimeImage(image: Bitmap) {

        }

        override fun onSaveReport(reportPath: String, patient: String) {
            saveFile(reportPath)
            recordTestResult()
        }

        override fun onFinish() {

        }

        // Returns before deleting when no record is set, so a file saved before setRecord stays
        // where the kit wrote it.
        private fun saveFile(path: String?) {
            val record = bingLi ?: return
            FileEncryptionUtil.encryptImageFile(path, record.newUSGImgFilePath())
            FileUtil.deleteFileByPath(path)
        }

        // Stamps the record with the current time and, when current Wi-Fi info is available, its
        // SSID as the device id, then saves it; the save is subscribed to with no result or error
        // handler.
        private fun recordTestResult() {
            val record = bingLi ?: return
            record.testTime = Date()
            val wifiInfo = WIFIClient2.getInstance()?.getCurrentWifiInfo()
            if (wifiInfo != null) {
                record.testDevId = wifiInfo.ssid
            }

            BingLiStorage.getInstance()
                .save(record)
                .subscribe()
        }
    }

    /**
     * Called for every BingLi event on RxBus while the fragment is added; a null record still
     * pushes patient info with empty name, id and gender, but leaves the kit's default path
     * unchanged.
     */
    override fun setRecord(record: BingLi?) {
        bingLi = record
        // Gender byte 1 maps to "0", any other byte to "1", and a missing record or gender to an
        // empty string; for example gender 2 sends "1".
        val gender = record?.gender.let {
            when (it) {
                null -> {
                    ""
                }
                1.toByte() -> {
                    "0"
                }
                else -> {
                    "1"
                }
            }
        }
        val birth = TimeDate.getInstance(record?.birthday).formatDate()

        val patientInfo = JsonObject()
        patientInfo.addProperty("Patient_Name", record?.name.orEmpty())
        patientInfo.addProperty("Patient_ID", record?.healthRecordId.orEmpty())
        patientInfo.addProperty("Patient_Gender", gender)
        patientInfo.addProperty("Patient_Birth", birth)
        // The kit receives the patient as one JSON string with these four keys.
        WirelessUSGSetting.setPatientInfo(patientInfo.toString())
        record?.let { WirelessUSGSetting.setDefaultPath(record.srcDir) }
    }

    override fun isClosed(): Boolean {
        // Reports closed whenever the fragment is not currently added to an activity.
        return !isAdded
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WirelessUSGSetting.disableWifiConnection(true);
        WirelessUSGSetting.registerCallback(wifiCallback)
        // Each subscription is bound to this fragment through RxBus.bind.
        RxBus.getInstance().bind(this)
            .eventClass(BingLi::class.java)
            .subscribe {
                if (isAdded) {
                    setRecord(it)
                }
            }

        RxBus.getInstance().bind(this)
            .eventClass(WIFIStatusNotice::class.java)
            .subscribe { onWifiChangeListener(it) }

        RxBus.getInstance().bind(this)
            .eventClass(WIFIScanResults::class.java)
            .subscribe { results -> handleScanResults(results.results?.toList()) }

    }

    /**
     * Only three status codes change the status text; null notices and every other code are
     * ignored.
     */
    private fun onWifiChangeListener(notice: WIFIStatusNotice?) {
        if (notice == null) {
            return
        }
        when (notice.status) {
            WifiManager.WIFI_STATE_DISABLED -> {
                if (isAdded) {
                    Log.i("SonostarUSGFragment", "WIFI_STATE_DISABLED")
                    statusText?.setTextColor(Color.RED)
                    statusText?.text = "未连接"
                }
            }

            // Status 10 is shown the same way as a disabled adapter, and likewise only while the
            // fragment is added.
            10 -> {
                if (isAdded) {
                    Log.i("SonostarUSGFragment", "onFailed")
                    statusText?.setTextColor(Color.RED)
                    statusText?.text = "未连接"
                }
            }

            // For status 8 the connection is checked against supported devices; on a match its
            // SSID is stored as the B-scan Wi-Fi preference and the text turns green, otherwise
            // red.
            8 -> {
                Log.i("SonostarUSGFragment", "OBTAINING_IPADDR")
                val connected = WIFIClient2.getInstance()?.isConnectedToSupportedDevice(context!!) ?: false
                if (connected) {
                    PreferenceUtil.edit()
                        .setBscanWifi(WIFIClient2.getInstance()?.getCurrentWifiInfo()?.ssid)
                        .apply2()
                    statusText?.setTextColor(Color.GREEN)
                    statusText?.text = "已连接"
                } else {
                    statusText?.setTextColor(Color.RED)
                    statusText?.text = "未连接"
                }
            }
            else -> {

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The config saved under "available_networks" is the one onDestroyView reconnects to
        // before clearing all saved configs.
        WIFIClient2.getInstance()?.saveConfig("available_networks")
        // The status view comes from the kit's layout; if it is absent this stays null, and every
        // status update uses a safe call.
        statusText = view?.findViewById(R.id.txtWifi)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<DragableTextView>(R.id.bingLiManageTv)?.setOnClickListener {
            onManageClick?.invoke()
        }
        view.findViewById<DragableTextView>(R.id.bingLiManageTv2)?.setOnClickListener {
            onManageClick?.invoke()
        }

        presenter.checkLastConnectionWifi(context!!)
    }

    /**
     * A false state starts a Wi-Fi scan rather than showing the disconnected text; the results
     * arrive as a WIFIScanResults event handled by handleScanResults.
     */
    override fun showWifiConnected(state: Boolean) {
        when {
            state -> {
                statusText?.setTextColor(Color.GREEN)
                statusText?.text = "已连接"
            }
            else -> {
                WIFIClient2.getInstance()?.scanWifi()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs in the presenter's coroutine scope; the device network is saved under
        // "sonostar_bscan_wifi" only while connected to a supported device, and onResume
        // reconnects to that name.
        presenter.launch {
            val wifiClient = WIFIClient2.getInstance()
            if (wifiClient?.isConnectedToSupportedDevice(context!!) ?: false) {
                wifiClient?.saveConfig("sonostar_bscan_wifi")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Does nothing if already on a supported device; otherwise disconnects every 10 ms while
        // connection info is missing, then reconnects to the config saved in onPause.
        presenter.launch {
            val wifiClient = WIFIClient2.getInstance() ?: return@launch
            if (wifiClient.isConnectedToSupportedDevice(context!!)) {
                return@launch
            }
            while (WIFIClient2.getInstance()?.isConnectionInfoMissing() ?: false) {
                WIFIClient2.getInstance()?.disconnect()
                delay(10L)
            }
            wifiClient.reconnect("sonostar_bscan_wifi")
        }
    }

    /**
     * Steps run in this order: clear the kit callback, drop the device network, tear down the kit
     * view, reconnect to the networks saved in onCreateView, then clear every saved config.
     */
    override fun onDestroyView() {
        WirelessUSGSetting.registerCallback(null)
        val wifiClient = WIFIClient2.getInstance()
        wifiClient?.disconnect()
        try {
            super.onDestroyView()
        } catch (e: java.lang.Exception) {
            // An exception from the kit's teardown is only logged, so the Wi-Fi restore below
            // still runs.
            Timber.e(e, null)
        }
        wifiClient?.reconnect("available_networks")
        wifiClient?.clearSavedConfigs()
    }

    override fun showLoading() {
    }

    override fun closeLoading() {
    }

    /**
     * Toasts are skipped while the fragment is not added.
     */
    override fun showToast(msg: String?) {
        if (isAdded) {
            ToastUtil.show(context, msg)
        }
    }

    /**
     * getString needs the fragment to be attached, so the isAdded check comes first.
     */
    override fun showToast(@StringRes msgResId: Int) {
        if (isAdded) {
            ToastUtil.show(context, getString(msgResId))
        }
    }

    override fun showSyncDialog() {
    }

    override fun showSyncErrorMsg(errorCode: Int, msg: String?) {
    }

    override fun dismissSyncDialog() {
    }

    /**
     * Tries to join a device only when the list is non-empty, the fragment is resumed and no
     * supported device is already connected.
     */
    private fun handleScanResults(results: List<ScanResult>?) {
        if (ArrayUtil.isEmpty(results)) {
            return
        }
        if (!isResumed) {
            return
        }

        val connected = WIFIClient2.getInstance()?.isConnectedToSupportedDevice(context!!) ?: false
        if (connected) {
            return
        }

        val models =  WIFIClient2.getInstance()?.deviceModels.orEmpty()
        results?.forEach {
            if (!TextUtils.isEmpty(it.SSID)) {
                // The first match of one or two characters, a dash and one or two characters is
                // taken as the model; for example SSID "X1-A9F3K2LQ" yields "X1-A9", which must be
                // in the client's device models.
                val p = Pattern.compile(".{1,2}-.{1,2}")
                val m = p.matcher(it.SSID)
                if (m.find()) {
                    val model = m.group()
                    if (models.contains(model)) {
                        Log.i("WIFIClient", model)
                        val m1 = it.SSID
                        val l = m1.length
                        // SSIDs shorter than seven characters are skipped; return@forEach moves on
                        // to the next result.
                        if (l < 7) return@forEach
                        val sub = m1.subSequence(l - 7, l)
                        // The password is "wap" plus the SSID's last seven characters in lower
                        // case: "X1-A9F3K2LQ" (length 11) takes characters 4 to 10, "9F3K2LQ",
                        // giving "wap9f3k2lq".
                        val pass = "wap" + sub.toString().lowercase()

                        Log.i("WIFIClient", "${it.SSID},${pass}")
                        // Each matching result is passed on, so several matching networks in one
                        // scan lead to several connection calls.
                        presenter.connectedWifi(it.SSID, pass)
                    }
                }
            }
        }
    }

}
