/*
 * Confirmation popup whose determine button runs the constructor's block and then dismisses. The
 * cancel button and taps on the background only dismiss.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.widget.FrameLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class DeleteFamilyTipsWindow(context: Context,
                             val block: () -> Unit): KTBasePopupWindow(context) {
    init {
        initView(context)
    }

    override fun initView(context: Context) {
        // When containerView is null, no view gets a click handler.
        containerView?.let {
            val ll: FrameLayout = it.findViewById(R.id.backgroundView)
            ll.setOnClickListener {
                dismiss()

            }
            val cancle: UIRoundButton  = it.findViewById(R.id.cancelBtn)
            cancle.setOnClickListener {
                dismiss()
            }
            val determine: UIRoundButton = it.findViewById(R.id.determine)
            determine.setOnClickListener {
                block()
                dismiss()
            }

        }
    }

    override fun getLayoutRes(): Int = R.layout.window_delete_family

}
