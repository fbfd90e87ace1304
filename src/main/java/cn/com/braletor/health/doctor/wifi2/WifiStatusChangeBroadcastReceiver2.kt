/*
 * Translates Wi-Fi on/off broadcasts and connection-progress broadcasts into WIFIStatusNotice
 * codes posted on RxBus. Each receiver instance remembers the last Wi-Fi state and the last
 * detailed network state it saw, and drops repeats. A newly created instance therefore starts that
 * filtering afresh, and its first broadcast of each kind always passes.
 */
package cn.com.braletor.health.doctor.wifi2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.util.Log
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.wifi2.WIFIClient2.Companion.LOG_TAG

class WifiStatusChangeBroadcastReceiver2 : BroadcastReceiver() {

    private var lastDetailedState: DetailedState? = null
    /**
     * -1 matches no WifiManager state, so the first state broadcast always passes the repeat
     * check.
     */
    private var lastWifiState: Int = -1

    fun unregister(context: Context) {
        // Needs a prior registration of this same instance; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent) {

        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {

            // The default 0 equals WifiManager.WIFI_STATE_DISABLING, so an intent without the
            // extra is handled as disabling.
            var wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            if (wifiState == lastWifiState) {
                return
            }
            lastWifiState = wifiState
            // Codes posted: enabling 2, enabled 3, disabling 0, disabled 1. The unknown state is
            // only logged, yet it still becomes lastWifiState.
            when (wifiState) {

                WifiManager.WIFI_STATE_ENABLING -> {
                    Log.i(LOG_TAG, "onReceive: 正在打开Wifi")
                    RxBus.post(WIFIStatusNotice(2))
                }

                WifiManager.WIFI_STATE_ENABLED -> {

                    Log.i(LOG_TAG, "onReceive: WIFI 已经打开")
                    RxBus.post(WIFIStatusNotice(3))
                }

                WifiManager.WIFI_STATE_DISABLING -> {

                    Log.i(LOG_TAG, "onReceive: 正在关闭WIFI")
                    RxBus.post(WIFIStatusNotice(0))
                }

                WifiManager.WIFI_STATE_DISABLED -> {

                    Log.i(LOG_TAG, "onReceive: WIFI已经关闭")
                    RxBus.post(WIFIStatusNotice(1))
                }

                WifiManager.WIFI_STATE_UNKNOWN -> {

                    Log.i(LOG_TAG, "onReceive: WIFI_STATE_UNKNOWN")
                }
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {

            (intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO))?.let {

                var detailedState = it.detailedState
                // Identity comparison works because DetailedState is an enum. Because let is
                // inline, this return leaves onReceive itself.
                if (lastDetailedState != null && lastDetailedState === detailedState) {
                    return
                }
                lastDetailedState = detailedState
                // Codes posted run from 5 for scanning to 11 for blocked. IDLE and DISCONNECTING
                // only log. States with no branch, CONNECTED among them, post nothing but still
                // become lastDetailedState.
                when (detailedState) {

                    DetailedState.IDLE -> {

                        Log.i(LOG_TAG, "onReceive: 准备启动数据连接设置")
                    }

                    DetailedState.SCANNING -> {

                        Log.i(LOG_TAG, "onReceive: 正在扫描")
                        RxBus.post(WIFIStatusNotice(5))
                    }

                    DetailedState.CONNECTING -> {

                        Log.i(LOG_TAG, "onReceive: 正在连接")
                        RxBus.post(WIFIStatusNotice(6))
                    }

                    DetailedState.AUTHENTICATING -> {

                        Log.i(LOG_TAG, "onReceive: 认证")
                        RxBus.post(WIFIStatusNotice(7))
                    }

                    DetailedState.OBTAINING_IPADDR -> {

                        Log.i(LOG_TAG, "onReceive: 获取IP地址")
                        RxBus.post(WIFIStatusNotice(8))
                    }

                    DetailedState.DISCONNECTING -> {

                        Log.i(LOG_TAG, "onReceive: 正在断开数据连接")
                    }

                    DetailedState.DISCONNECTED -> {

                        Log.i(LOG_TAG, "onReceive: 已经断开")
                        RxBus.post(WIFIStatusNotice(9))
                    }

                    DetailedState.FAILED -> {

                        Log.i(LOG_TAG, "onReceive: 连接失败")
                        RxBus.post(WIFIStatusNotice(10))
                    }

                    DetailedState.BLOCKED -> {

                        Log.i(LOG_TAG, "onReceive: 禁止访问网络")
                        RxBus.post(WIFIStatusNotice(11))
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
