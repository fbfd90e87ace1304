/*
 * Event holding a numeric Wi-Fi status code assigned by WifiStatusChangeBroadcastReceiver2.
 */
package cn.com.braletor.health.doctor.wifi2

data class WIFIStatusNotice constructor(val status: Int)
