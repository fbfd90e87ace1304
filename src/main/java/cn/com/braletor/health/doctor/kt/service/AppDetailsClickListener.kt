/*
 * Handles a tap in the permissions tips window by closing it and opening a settings screen through
 * ActivityResultProxy. AppDetailsResultListener builds that screen's Intent and, once the screen
 * returns, re-runs the fragment's Wi-Fi permission check with the bundle kept here.
 */
package cn.com.braletor.health.doctor.kt.service

import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow

internal class AppDetailsClickListener(val fragment: ServiceFragmentV2,
                                       val window: PermissionsTipsWindow,
                                       val bundle: Bundle) : View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
        ActivityResultProxy.newInstance()
                .setRequestCode(101)
                .setAcceptAnyResult(true)
                .setListener(AppDetailsResultListener(this))
                .start(fragment.activity)
    }
}
