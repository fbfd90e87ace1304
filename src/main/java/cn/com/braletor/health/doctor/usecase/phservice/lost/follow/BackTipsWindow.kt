package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.content.Context
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow

/** Asks before leaving an unsaved lost-to-follow-up record; cancel only dismisses. */
class BackTipsWindow(context: Context) : BasePopWindow(context) {

    private val confirmButton: Button = findView(R.id.confirmBtn)

    init {
        findView<Button>(R.id.cancelBtn).setOnClickListener { dismiss() }
    }

    fun getConfirmButton(): Button = confirmButton

    override fun getLayoutId(): Int {
        return R.layout.window_back_tips
    }
}
