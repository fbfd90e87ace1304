/*
 * Wraps the platform WifiManager to join, disconnect, re-enable and scan Wi-Fi networks, and to
 * tell whether the current network name contains a known device model string. The companion keeps
 * one shared client, built lazily from PiPiApplicationProxy.context(), which callers can replace.
 * Joining runs connect, then connectWifi, which uses findConfiguration and removeExistingNetwork,
 * then createConfiguration, addNetwork and enableNetwork. saveConfig and reconnect share
 * savedConfigs: saveConfig stores the configuration of the network joined now under a key the
 * caller chooses, and reconnect later re-enables it by that key.
 */
package cn.com.braletor.health.doctor.wifi2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.Timber
import java.util.HashMap
import kotlin.jvm.JvmStatic

class WIFIClient2 constructor(context: Context) {

    companion object {
        const val LOG_TAG = "WIFIClient"

        const val AVAILABLE_NETWORKS_KEY = "available_networks"
        const val BSCAN_WIFI_NAME = "sonostar_bscan_wifi"

        /**
         * Built from PiPiApplicationProxy.context() on first use. resetInstance and setClient
         * replace it, and passing null makes the next getInstance build a fresh client.
         */
        @SuppressLint(value = ["StaticFieldLeak"])
        private var instance: WIFIClient2? = null

        private fun createClient(): WIFIClient2 {
            return WIFIClient2(PiPiApplicationProxy.context())
        }

        @JvmStatic
        val shared: WIFIClient2?
            @Synchronized get() {
                return getInstance()
            }

        @Synchronized
        fun getInstance(): WIFIClient2? {
            if (instance == null) {
                instance = createClient()
            }
            return instance
        }

        @JvmStatic
        fun resetInstance(client: WIFIClient2?) {
            instance = client
        }

        fun setClient(client: WIFIClient2?) {
            instance = client
        }

        @JvmStatic
        fun prepare() {
        }
    }

    private var wifiManager: WifiManager? = null
        /**
         * init normally fills the field; if it is null, the getter loads the Wi-Fi service from
         * the application context and caches it.
         */
        @Synchronized get() {

            if (null == field) {
                val applicationContext: Context? = context?.applicationContext

                field = (applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                return field
            }
            return field
        }

    private var context: Context? = null

    /**
     * Keys are whatever ssid strings were passed to saveConfig, not necessarily the name of the
     * stored network.
     */
    private val savedConfigs: HashMap<String, WifiConfiguration?> = hashMapOf()

    /**
     * Matched by substring against the current network name in isConnectedToSupportedDevice; any
     * single match gives true.
     */
    val deviceModels = arrayOf(

        "SV-1", "SV-1S", "SV-1A", "SV-1SA", "SS-1", "SS-2", "SS-1A", "SS-1S", "SS-2S", "SS-3S",
        "SC-1S", "SC-2S", "SL-1", "SL-2", "SL-3", "SL-1S", "SL-2S", "SL-3S", "SL-3V", "SL-2C", "SS-3C", "SX-1",
        "SL-2T", "SL-3T", "SL-2H", "SL-5C", "SS-5C", "SX-1C", "SX-2C", "SX-3C", "SX-4C", "SX-5C", "SL-3C",
        "SS-3H", "SX-1T", "SS-5H", "SC-2C", "SS-3HS", "SX-1CS", "SX-2CS", "SX-1CT", "SX-8CT", "SA-1C", "SW-1C"
    )

    init {
        this.context = context
        this.wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * When removal of an existing configuration succeeds, a fresh one is added. When removal
     * fails, the existing networkId is reused, and a new one is added only if none exists. The
     * result of enableNetwork is only logged, so callers get no success value.
     */
    private fun connectWifi(ssid: String?, password: String?) {
        var wcgID: Int
        if (removeExistingNetwork(ssid)) {
            wcgID = wifiManager!!.addNetwork(createConfiguration(ssid, password))
        } else {
            var existingNetwork = findConfiguration(ssid)
            wcgID = if (null != existingNetwork) {
                existingNetwork.networkId
            } else {
                wifiManager!!.addNetwork(createConfiguration(ssid, password))
            }
        }
        Log.i(LOG_TAG, "addNetWork: $wcgID")
        var b: Boolean = wifiManager!!.enableNetwork(wcgID, true)
        Log.i(LOG_TAG, "connectionWifi: $b")
    }

    /**
     * Builds a WPA-PSK configuration with open authentication, TKIP and CCMP ciphers and
     * hiddenSSID set. Before building, any saved configuration matching the SSID is removed and
     * saveConfiguration is called. The returned object is not added here.
     */
    private fun createConfiguration(ssid: String?, password: String?): WifiConfiguration {

        var ssIdString: String? = ssid

        var config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        // SSID and key are wrapped in double quotes. For example, SL-3C becomes "SL-3C" with the
        // quotes. A null value becomes the literal text null inside the quotes.
        config.SSID = "\"" + ssIdString + "\""
        var tempConfig: WifiConfiguration? = findConfiguration(ssIdString)
        if (null != tempConfig) {
            wifiManager!!.removeNetwork(tempConfig.networkId)
            wifiManager!!.saveConfiguration()
        }

        // allowedAuthAlgorithms
        // 指定用于身份验证的算法。
        // BSS 控制网可以使用任一方法（如果他们使用的是 802.11 认证), 或者只是 Open 系统认证.
        config.preSharedKey = "\"" + password + "\""

        config.hiddenSSID = true
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.status = 2
        Log.i(LOG_TAG, "createWifiInfo: ${config.SSID}")
        return config
    }

    private fun disableNetwork(networkId: Int): Boolean {
        var disableState = false
        if (wifiManager != null) {
            if (wifiManager!!.disableNetwork(networkId)) {
                disableState = true
            }
        }
        Timber.d("WifiClient disableNetwork? $disableState")
        return disableState
    }

    private fun removeNetwork(networkId: Int): Boolean {
        return wifiManager!!.removeNetwork(networkId)
    }

    /**
     * Returns false both when no configuration matches and when removal is refused; connectWifi
     * tells these apart by looking the SSID up again.
     */
    private fun removeExistingNetwork(ssid: String?): Boolean {
        val configuration = findConfiguration(ssid)

        return if (configuration != null) {
            removeNetwork(configuration.networkId)
        } else {
            false
        }
    }

    fun connect(ssid: String?, password: String?) {

        // Does nothing when Wi-Fi is off, and nothing tells the caller.
        if (!wifiManager!!.isWifiEnabled) {
            return
        }

        connectWifi(ssid, password)
    }

    /**
     * Returns false without calling the platform when Wi-Fi is off or the configuration is null.
     */
    fun enableNetwork(configuration: WifiConfiguration?): Boolean {
        if (!wifiManager!!.isWifiEnabled || configuration == null) {
            return false
        }
        return wifiManager!!.enableNetwork(configuration.networkId, true)
    }


    /**
     * Exceptions from disconnect are logged and count as false. If connection info is still
     * available afterwards, the result of disabling that networkId replaces the disconnect result.
     */
    fun disconnect(): Boolean {
        var disconnectState = false
        try {
            disconnectState = wifiManager!!.disconnect()
        } catch (exception: Exception) {
            Timber.e(exception, null)
        }

        Timber.d("WifiClient disconnect? $disconnectState")

        val possiblyInfoAtDisconnecting = getCurrentWifiInfo()
        if (possiblyInfoAtDisconnecting != null) {
            return disableNetwork(possiblyInfoAtDisconnecting.networkId)
        }

        return disconnectState
    }

    /**
     * Exceptions are swallowed and reported as null, the same as having no manager.
     */
    fun getCurrentWifiInfo(): WifiInfo? {
        return try {
            wifiManager?.connectionInfo
        } catch (ignored: Exception) {
            null
        }
    }


    /**
     * A null or empty ssid, or no configured networks, gives null. Each stored SSID is compared
     * both quoted and as given. So SL-3C and "SL-3C" both match a stored "SL-3C", and the first
     * match in list order wins.
     */
    fun findConfiguration(ssid: String?): WifiConfiguration? {
        if (TextUtils.isEmpty(ssid)) {
            return null
        }
        val existingConfigs = wifiManager!!.configuredNetworks
        if (ArrayUtil.isEmpty(existingConfigs)) {
            return null
        }
        for (config in existingConfigs) {
            if (config!!.SSID == "\"" + ssid + "\"")
                return config
            else if (config.SSID == ssid)
                return config
        }
        return null
    }


    /**
     * Returns null on API level 26 and below, when no connected network is active, or on any
     * exception. isConnectedToSupportedDevice uses the result as a fallback name.
     */
    fun getActiveNetworkExtraInfo(context: Context): String? {
        var networkExtraInfo: String? = null

        try {
            if (Build.VERSION.SDK_INT > 26) {
                var manager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                var networkInfo = manager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    networkExtraInfo = networkInfo.extraInfo
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception, null)
        }
        return networkExtraInfo
    }

    /**
     * The runnable runs whenever the listener's onResult is called, whatever data comes back.
     */
    fun goToWifiSettingPage(activity: Activity?, runnable: Runnable) {
        ActivityResultProxy.newInstance()
            .setRequestCode(105)
            .setResultCode(200)
            .setListener(object : ActivityProxyListener {
                override fun createIntent(): Intent {
                    return Intent(Settings.ACTION_WIFI_SETTINGS)
                }

                override fun onResult(requestCode: Int, data: Intent) {
                    runnable.run()
                }
            }).start(activity)
    }

    /**
     * Takes the WifiInfo SSID, falling back to the active network's extra info when it is empty.
     * For example, "SX-2C_01A" contains SX-2C and gives true. No WifiInfo, or both names empty,
     * gives false.
     */
    fun isConnectedToSupportedDevice(context: Context): Boolean {
        var connected = false
        var currentWifiInfo = getCurrentWifiInfo()
        if (currentWifiInfo != null) {

            var wifiSSID = currentWifiInfo.ssid
            if (TextUtils.isEmpty(wifiSSID)) {
                var extraInfo: String? = getActiveNetworkExtraInfo(context)
                if (TextUtils.isEmpty(extraInfo)) {
                    return connected
                }
                wifiSSID = extraInfo
            }

            for (model in deviceModels) {
                if (wifiSSID!!.contains(model)) {
                    connected = true
                    break
                }
            }
        }
        return connected
    }

    fun isConnectionInfoMissing(): Boolean {

        return wifiManager?.connectionInfo == null
    }

    fun isWifiEnabled(): Boolean {

        return wifiManager?.isWifiEnabled ?: false
    }

    /**
     * Only configurations stored by saveConfig under exactly this key are re-enabled. Unknown keys
     * or disabled Wi-Fi do nothing.
     */
    fun reconnect(ssid: String?) {
        if (TextUtils.isEmpty(ssid)) {
            return
        }

        var wifiConfiguration = savedConfigs.get(ssid!!)
        if (wifiConfiguration != null) {
            enableNetwork(wifiConfiguration)
        }
    }

    fun clearSavedConfigs() {
        savedConfigs.clear()
    }

    /**
     * Finds the configuration of the network joined now by its WifiInfo SSID and stores it under
     * the caller's ssid. Nothing is stored without a match. A null ssid throws at ssid!! and, like
     * any exception here, is silently swallowed.
     */
    fun saveConfig(ssid: String?) {

        try {
            if (wifiManager == null) return
            var connectionInfo: WifiInfo = wifiManager!!.connectionInfo ?: return

            var findConfiguration = findConfiguration(connectionInfo.ssid)

            if (findConfiguration != null) {
                savedConfigs.put(ssid!!, findConfiguration)
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Switches Wi-Fi on first if it is off. Results arrive only through the
     * SCAN_RESULTS_AVAILABLE_ACTION broadcast that WIFIScanResultReceiver2 handles.
     */
    fun scanWifi() {
        if (!wifiManager!!.isWifiEnabled) {
            wifiManager!!.isWifiEnabled = true
        }
        wifiManager!!.startScan()
    }

    private fun unusedHook(aliasPort: String?, versionBinder: String?) {}
}
