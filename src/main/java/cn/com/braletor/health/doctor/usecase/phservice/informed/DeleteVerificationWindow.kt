package cn.com.braletor.health.doctor.usecase.phservice.informed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.interfaces.OnDetermineListener
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow

/** Confirms deleting the informed-consent book; the listener runs only on confirm. */
class DeleteVerificationWindow(context: Context, listener: OnDetermineListener) : BasePopWindow(context) {

    init {
        findView<Button>(R.id.cancelBtn).setOnClickListener { dismiss() }
        findView<Button>(R.id.confirmBtn).setOnClickListener {
            dismiss()
            listener.onDetermine()
        }
    }

    fun showAtView(view: View?) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    override fun getLayoutId(): Int {
        return R.layout.window_delete_verification
    }
}
