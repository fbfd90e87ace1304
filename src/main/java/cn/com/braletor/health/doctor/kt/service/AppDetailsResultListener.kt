/*
 * Supplies the app-details settings Intent for AppDetailsClickListener's proxy start. Whatever
 * result code comes back, it calls checkWifiPermissions again with the parent's bundle.
 */
package cn.com.braletor.health.doctor.kt.service

import android.content.Intent
import android.net.Uri

import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener

internal class AppDetailsResultListener(
        val parent: AppDetailsClickListener
) : ActivityProxyListener {

    override fun onResult(resultCode: Int, data: Intent) {
        parent.fragment.checkWifiPermissions(parent.bundle)
    }

    override fun createIntent(): Intent {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        // Uri.fromParts with a null fragment gives "package:<packageName>", so the details screen
        // opens for this app.
        intent.data = Uri.fromParts("package", parent.fragment.context!!.packageName, null)
        return intent
    }
}
