/*
 * Handles a tap in the permissions tips window by dismissing it and starting the system Wi-Fi
 * settings through ActivityResultProxy. WifiSettingsResultListener supplies that Intent and, when
 * the screen returns, re-runs checkWifiPermissions with this bundle.
 */
package cn.com.braletor.health.doctor.kt.service

import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow

internal class WifiSettingsClickListener(val fragment: ServiceFragmentV2,
                                         val window: PermissionsTipsWindow,
                                         val bundle: Bundle) : View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
        ActivityResultProxy.newInstance()
                .setRequestCode(101)
                .setAcceptAnyResult(true)
                .setListener(WifiSettingsResultListener(this))
                .start(fragment.activity)
    }
}
