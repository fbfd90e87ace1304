/*
 * Builds the Wi-Fi settings Intent for WifiSettingsClickListener. For any result code, it calls
 * the fragment's checkWifiPermissions again with the parent's bundle.
 */
package cn.com.braletor.health.doctor.kt.service

import android.content.Intent
import android.provider.Settings

import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener

internal class WifiSettingsResultListener(
        val parent: WifiSettingsClickListener
) : ActivityProxyListener {

    override fun onResult(resultCode: Int, data: Intent) {
        parent.fragment.checkWifiPermissions(parent.bundle)
    }

    override fun createIntent(): Intent {
        return Intent(Settings.ACTION_WIFI_SETTINGS)
    }
}
