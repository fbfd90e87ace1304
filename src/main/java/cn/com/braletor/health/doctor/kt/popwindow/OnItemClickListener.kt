/*
 * Callback for item selection, dismissal and cancel. onScan has a default body that opens
 * ScanQRCodeActivity from the given context.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.content.Intent
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity

interface OnItemClickListener {
    fun onItemSelected(position: Int)
    fun onDismiss()
    fun onCancel()

    fun onScan(context: Context) {
        context.startActivity(Intent(context, ScanQRCodeActivity::class.java))
    }
}
