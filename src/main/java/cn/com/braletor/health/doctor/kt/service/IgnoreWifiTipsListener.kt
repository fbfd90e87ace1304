/*
 * Click listener that only dismisses the given permissions tips window, with no further action
 * after the tap.
 */
package cn.com.braletor.health.doctor.kt.service

import android.view.View

import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow

internal class IgnoreWifiTipsListener(private val window: PermissionsTipsWindow) : View.OnClickListener {
    override fun onClick(view: View?) {
        window.dismiss()
    }
}
