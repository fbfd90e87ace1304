/*
 * Offers the choice to use or discard a saved draft, and reports the choice through one of two
 * callbacks.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class UseDraftWindow(context: Context, val useCallback: () -> Unit,
                     val notUseCallback: () -> Unit) : KTBasePopupWindow(context) {
    init {
        initView(context)
    }

    override fun initView(context: Context) {
        val container = containerView
        // If containerView is null, neither button gets a listener. Each button dismisses the
        // window first and then runs its callback.
        if (container != null) {

            container.findViewById<UIRoundButton>(R.id.notUsed).setOnClickListener {
                dismiss()
                notUseCallback()
            }

            container.findViewById<UIRoundButton>(R.id.use).setOnClickListener {
                dismiss()
                useCallback()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_use_draft
    }
}
