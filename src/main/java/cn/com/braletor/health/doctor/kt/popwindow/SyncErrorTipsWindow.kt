/*
 * Shows a full-screen popup with an error message and a button that closes it. The companion
 * helpers open it centered over an activity's decor view or over a fragment's view.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow
import kotlin.jvm.JvmStatic

class SyncErrorTipsWindow : BasePopWindow {
    var messageView : TextView? = null
    var confirmButton : TextView? = null
    var message : String? = null

    /**
     * Only this constructor binds the views. The context-only constructor leaves the message, the
     * view fields and the close listener unset.
     */
    constructor(context: Context, msg: String) : this(context) {
        this.message = msg

        bindViews()
    }

    constructor(context: Context) : super(context) {

    }

    override fun getLayoutId(): Int {
        return R.layout.popwindow_sync_error
    }

    fun bindViews() {
        messageView = findView(R.id.message)
        confirmButton = findView(R.id.confirm)

        messageView?.text = message

        confirmButton?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Both window dimensions are MATCH_PARENT, so the popup covers the whole anchor area.
     */
    override fun getWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, errorMsg: String) {
            SyncErrorTipsWindow(activity, errorMsg).showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }

        fun showFromFragment(fragment: BaseFragment, errorMsg: String) {
            SyncErrorTipsWindow(fragment.context, errorMsg).showAtLocation(fragment.view, Gravity.CENTER, 0, 0)
        }
    }
}
