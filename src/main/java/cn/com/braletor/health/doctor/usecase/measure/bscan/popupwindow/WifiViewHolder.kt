/*
 * Binds one scan result to a row: shows its SSID and a connected or not-connected label based on
 * the client's current connection.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow

import android.content.Context
import android.net.wifi.ScanResult
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.wifi2.WIFIClient2

class WifiViewHolder : DefaultViewHolder<ScanResult> {

    constructor(context: Context, view: View) : super(view, context)

    override fun bindData(t: ScanResult?) {
        if (containerView == null || t == null) return
        containerView.findViewById<TextView>(R.id.wifiName).text = t.SSID

        val wifiInfo = WIFIClient2.getInstance()?.getCurrentWifiInfo()
        if (wifiInfo != null) {
            // The current SSID may be reported in double quotes, so the quoted form is tried first
            // and the raw form second; any other case, or no current connection, shows not
            // connected.
            if (TextUtils.equals("\"" + t.SSID + "\"", wifiInfo.ssid)) {
                containerView.findViewById<TextView>(R.id.wifiStatus).text = "已连接"
            } else if (TextUtils.equals(t.SSID, wifiInfo.ssid)) {
                containerView.findViewById<TextView>(R.id.wifiStatus).text = "已连接"
            } else {
                containerView.findViewById<TextView>(R.id.wifiStatus).text = "未连接"
            }
        } else {
            containerView.findViewById<TextView>(R.id.wifiStatus).text = "未连接"
        }
    }
}
