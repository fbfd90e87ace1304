/*
 * Shows a centred loading dialog, one third of the screen wide and as tall as its content, whose
 * message property reads and writes the text view; cancelable and cancelListener go straight to
 * the Dialog constructor.
 */
package cn.com.braletor.health.doctor.view.customize.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import kotlinx.android.synthetic.main.dialog_loading_with_msg.*

class LoadingWithMsgDialog(context: Context, cancelable: Boolean = false, cancelListener: DialogInterface.OnCancelListener? = null)
    : Dialog(context, cancelable, cancelListener) {

    private val containerView: View? = View.inflate(this.context, R.layout.dialog_loading_with_msg, null)

    init {
        val displayMetrics = context.resources.displayMetrics
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.width = displayMetrics.widthPixels / 3
        window?.attributes = params
        setContentView(containerView, ViewGroup.LayoutParams(displayMetrics.widthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    // No backing field: the getter reads the text back from msgTv, so it returns what the view
    // shows.
    var message: String?
        get() = msgTv.text.toString()
        set(value) {
            msgTv.text = value
        }
}
