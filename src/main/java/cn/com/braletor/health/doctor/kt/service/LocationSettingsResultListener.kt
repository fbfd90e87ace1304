/*
 * Builds the location-source settings Intent for LocationSettingsClickListener. For any returned
 * result, it repeats the fragment's Wi-Fi permission check with the parent's stored bundle.
 */
package cn.com.braletor.health.doctor.kt.service

import android.content.Intent
import android.provider.Settings

import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener

internal class LocationSettingsResultListener(
        val parent: LocationSettingsClickListener
) : ActivityProxyListener {

    override fun onResult(resultCode: Int, data: Intent) {
        parent.fragment.checkWifiPermissions(parent.bundle)
    }

    override fun createIntent(): Intent {
        return Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }
}
