/*
 * Carries one batch of scan results as an RxBus event posted by WIFIScanResultReceiver2.
 */
package cn.com.braletor.health.doctor.wifi2

import android.net.wifi.ScanResult

class WIFIScanResults constructor(results: List<ScanResult>?) {
    val results: List<ScanResult>? = results
}
