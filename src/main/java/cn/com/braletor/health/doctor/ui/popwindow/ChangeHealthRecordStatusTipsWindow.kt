package cn.com.braletor.health.doctor.ui.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.healthrecord.OnStatusChangeListener

/**
 * Asks before a record's status changes (e.g. it is deleted): the title, the message and cancel /
 * confirm; a warning shows the confirm button in red.
 */
class ChangeHealthRecordStatusTipsWindow(context: Context, warning: Boolean, message: String?, title: String?,
                                         listener: OnStatusChangeListener) : PopupWindow(context) {

    init {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.WHITE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        box.setPadding(padding, padding, padding, padding)
        val titleView = TextView(context)
        titleView.textSize = 18f
        titleView.text = title
        val messageView = TextView(context)
        messageView.text = message
        box.addView(titleView)
        box.addView(messageView)
        val buttons = LinearLayout(context)
        val cancel = Button(context)
        cancel.setText(R.string.clear_data_cancel)
        cancel.setOnClickListener {
            dismiss()
            listener.cancel()
        }
        val confirm = Button(context)
        confirm.setText(R.string.measure_confirm)
        if (warning) {
            confirm.setTextColor(Color.rgb(0xe5, 0x39, 0x35))
        }
        confirm.setOnClickListener {
            dismiss()
            listener.onStatusChanged()
        }
        buttons.addView(cancel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(confirm, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        box.addView(buttons)
        contentView = box
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
