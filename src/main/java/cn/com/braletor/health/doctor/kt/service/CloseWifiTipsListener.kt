/*
 * Click listener that only dismisses the given permissions tips window; it starts no settings
 * screen and runs no permission check.
 */
package cn.com.braletor.health.doctor.kt.service

import android.view.View

import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow

internal class CloseWifiTipsListener(private val window: PermissionsTipsWindow) : View.OnClickListener {
    override fun onClick(view: View?) {
        window.dismiss()
    }
}
