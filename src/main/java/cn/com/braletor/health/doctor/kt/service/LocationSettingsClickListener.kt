/*
 * Handles a tap in the permissions tips window by closing it and starting the system location
 * settings through ActivityResultProxy. LocationSettingsResultListener supplies that Intent and,
 * on return, re-runs checkWifiPermissions with this listener's bundle.
 */
package cn.com.braletor.health.doctor.kt.service

import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow

internal class LocationSettingsClickListener(val fragment: ServiceFragmentV2,
                                             val window: PermissionsTipsWindow,
                                             val bundle: Bundle) : View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
        ActivityResultProxy.newInstance()
                .setRequestCode(101)
                .setAcceptAnyResult(true)
                .setListener(LocationSettingsResultListener(this))
                .start(fragment.activity)
    }
}
