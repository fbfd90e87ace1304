/*
 * Popup inflated from its layout with a cancel and a download button; each button dismisses the
 * popup first and then reports the choice to the listener given to the constructor, onCancel or
 * onConfirm.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.content.Context
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView

class NotInstalledAppWindow(context: Context, listener: OnWindowClickListener) : AnimationBasePopupView(context) {

    override fun getLayoutId(): Int = R.layout.not_installed_app_window

    init {
        findView<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }

        findView<Button>(R.id.goDownload).setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
    }
}
