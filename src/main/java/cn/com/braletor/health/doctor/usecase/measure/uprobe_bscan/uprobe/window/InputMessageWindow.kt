package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.window

import android.app.AlertDialog
import android.text.InputFilter
import android.view.View
import android.widget.EditText

/**
 * A one-line text input over the report (e.g. the diagnosing doctor's name). The text confirmed
 * goes to the listener; cancelling keeps the old text.
 */
class InputMessageWindow private constructor() {

    interface OnMessageChangeListener {
        fun onMessageChanged(message: String?)
    }

    private var text: String? = null
    private var maxLength = 0
    private var title: String? = null
    private var hint: String? = null
    private var listener: OnMessageChangeListener? = null

    class Builder private constructor() {
        private val window = InputMessageWindow()

        fun setText(text: String?) = apply { window.text = text }

        fun setMaxLength(maxLength: Int) = apply { window.maxLength = maxLength }

        fun setTitle(title: String?) = apply { window.title = title }

        fun setHint(hint: String?) = apply { window.hint = hint }

        fun setOnMessageChangeListener(listener: OnMessageChangeListener?) = apply { window.listener = listener }

        fun show(anchor: View?) {
            window.show(anchor ?: return)
        }

        companion object {
            @JvmStatic
            fun create() = Builder()
        }
    }

    private fun show(anchor: View) {
        val input = EditText(anchor.context).apply {
            setSingleLine()
            setText(this@InputMessageWindow.text)
            hint = this@InputMessageWindow.hint
            val limit = this@InputMessageWindow.maxLength
            if (limit > 0) filters = arrayOf(InputFilter.LengthFilter(limit))
            setSelection(getText().length)
        }
        AlertDialog.Builder(anchor.context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onMessageChanged(input.text.toString().trim()) }
                .show()
    }
}
