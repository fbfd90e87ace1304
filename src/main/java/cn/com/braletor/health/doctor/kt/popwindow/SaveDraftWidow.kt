/*
 * Shows a popup displaying the given message. negativeButton runs confirmAction and then
 * dismisses, while positiveButton only dismisses without running it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class SaveDraftWidow(context: Context, val message: String, val confirmAction: () -> Unit) : KTBasePopupWindow(context) {

    /**
     * Looked up in a property initializer, which runs before the init block calls initView, so the
     * view is available when the message is set.
     */
    private val messageView = findViewById<TextView>(R.id.message)

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int = R.layout.window_saved_darft

    override fun initView(context: Context) {
        messageView.text = message
        containerView?.apply {
            findViewById<UIRoundButton>(R.id.negativeButton).setOnClickListener {
                confirmAction()
                dismiss()
            }

            findViewById<UIRoundButton>(R.id.positiveButton).setOnClickListener {
                dismiss()
            }
        }

    }
}
