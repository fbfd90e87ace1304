/*
 * Shows a prompt offering to go sign now or later. The button handlers are attached in onShow and
 * report to listener. goSign only calls onConfirm and leaves the popup open, while later dismisses
 * first and then calls onCancel.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.widget.Button

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView
import cn.com.braletor.health.doctor.web.data.WioUserInfo

class ResidentNoSignTips(private val wioUserInfo: WioUserInfo, context: Context?) : AnimationBasePopupView(context) {

    override fun getLayoutId(): Int {
        return R.layout.window_resident_no_sign
    }

    override fun onShow() {
        super.onShow()
        contentView?.apply {
            findViewById<Button>(R.id.goSign).setOnClickListener {
                listener?.onConfirm()
            }
            findViewById<Button>(R.id.later).setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        }
    }

    /**
     * Optional. When it is null, later still dismisses, but neither button reports anything.
     */
    var listener: OnClickListener? = null

    interface OnClickListener {
        fun onConfirm()

        fun onCancel()
    }
}
