/*
 * Manages the Wi-Fi link to a supported device and reports the result to a SonostarUSGView.
 * checkLastConnectionWifi first asks WIFIClient2 whether the phone is already on a supported
 * device. If so, it reports true. Otherwise it reconnects to the SSID saved in PreferenceUtil, or
 * reports false when none is saved. Both connect paths first disconnect repeatedly until the
 * client stops reporting missing connection info, and only then call connect.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan

import android.content.Context
import android.util.Log
import cn.com.braletor.health.doctor.kt.presenter.LifecyclePresenter
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import kotlinx.coroutines.delay

class SonostarUSGPresenter(view: SonostarUSGView) : LifecyclePresenter<SonostarUSGView>(view) {

    fun checkLastConnectionWifi(context: Context) {
        launch {
            // A null client skips this check and falls through to the saved SSID.
            WIFIClient2.getInstance()?.apply {
                val supported = isConnectedToSupportedDevice(context)
                if (supported) {
                    widthMainThread {
                        view.showWifiConnected(true)
                    }
                    return@launch
                }
            }
            val lastConnectionSsid = PreferenceUtil.getBscanWifi()
            // With no saved SSID there is nothing to reconnect to, so the view is told false.
            lastConnectionSsid ?: let {
                widthMainThread {
                    view.showWifiConnected(false)
                }
                return@launch
            }

            // Disconnects every 10 ms until the client stops reporting missing info; a null client
            // ends the loop.
            while (WIFIClient2.getInstance()?.isConnectionInfoMissing() == true) {
                WIFIClient2.getInstance()?.disconnect()
                delay(10)
            }
            val formatSsid = lastConnectionSsid.replace("\"", "")
            // For example, a saved "\"ABCDEFG12\"" becomes ABCDEFG12 and gives the password
            // wapcdefg12. Shorter SSIDs return without connecting or updating the view.
            if (formatSsid.length < 7) return@launch
            // The device password is "wap" followed by the last 7 characters of the SSID in lower case
            val formatPwd = "wap" + formatSsid.subSequence(formatSsid.length - 7, formatSsid.length).toString().toLowerCase()
            Log.i("WIFIClient", formatSsid)
            WIFIClient2.getInstance()?.connect(formatSsid, formatPwd)
        }
    }


    fun connectedWifi(ssid: String, pwd: String) {
        launch {
            while (WIFIClient2.getInstance()?.isConnectionInfoMissing() == true) {
                WIFIClient2.getInstance()?.disconnect()
                delay(10)
            }
            WIFIClient2.getInstance()?.connect(ssid, pwd)
        }
    }

}
