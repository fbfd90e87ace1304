/*
 * Turns the platform's scan-results broadcast into a WIFIScanResults event on RxBus, reading
 * results from the WifiManager given at construction.
 */
package cn.com.braletor.health.doctor.wifi2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus

class WIFIScanResultReceiver2 constructor(wifiManager: WifiManager? = null) : BroadcastReceiver() {

    val wifiManager = wifiManager
    override fun onReceive(context: Context?, intent: Intent?) {

        // A null intent throws here. Other actions are ignored, and a null manager or an empty
        // result list posts nothing.
        val action: String? = intent!!.action
        if (TextUtils.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            var scanResults = wifiManager?.scanResults
            if (scanResults != null && scanResults.isNotEmpty()) {
                RxBus.post(WIFIScanResults(scanResults))
            }
        }
    }

}
