package cn.com.braletor.health.doctor.ui.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R

/**
 * Asks before the local data is cleared. With records not yet uploaded (count > 0) it warns that
 * they will be lost; the block runs on confirm.
 */
open class ClearDataTipsWindow(private val message: CharSequence, private val block: () -> Unit, context: Context)
    : PopupWindow(context) {

    constructor(count: Long, block: () -> Unit, context: Context)
            : this(context.getString(R.string.clear_data_unsynced_tips, count), block, context)

    init {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.WHITE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        box.setPadding(padding, padding, padding, padding)
        val text = TextView(context)
        text.text = message
        box.addView(text)
        val buttons = LinearLayout(context)
        val cancel = Button(context)
        cancel.setText(R.string.clear_data_cancel)
        cancel.setOnClickListener { dismiss() }
        val confirm = Button(context)
        confirm.setText(R.string.clear_data_confirm)
        confirm.setOnClickListener {
            dismiss()
            block()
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

    fun showAt(anchor: View?) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}

/** Asks before the local data is cleared when every record is uploaded. */
class ClearDataTipsWindow2(context: Context, block: () -> Unit)
    : ClearDataTipsWindow(context.getString(R.string.clear_data_tips), block, context)
