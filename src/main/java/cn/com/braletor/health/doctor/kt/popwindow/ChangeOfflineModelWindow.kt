/*
 * Confirmation popup for switching to offline mode. Cancel just closes it. Determine calls
 * OfflineModeActivity.changeOfflineMode with the constructor context and then closes it. The back
 * key on the root layout also closes it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.OnBackPressed
import cn.com.braletor.health.doctor.kt.popwindow.anim.RootFrameLayout
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class ChangeOfflineModelWindow(context: Context) : KTBasePopupWindow(context) {

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_change_offline_model
    }

    override fun initView(context: Context) {
        // With no inflated content nothing gets wired, so none of the buttons or back handling
        // below exist.
        if (containerView == null) return
        isOutsideTouchable = true
        containerView!!.findViewById<UIRoundButton>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        containerView!!.findViewById<UIRoundButton>(R.id.determine).setOnClickListener {
            OfflineModeActivity.changeOfflineMode(context)
            dismiss()
        }
        containerView!!.findViewById<RootFrameLayout>(R.id.rootRL).setOnBackPressed(object : OnBackPressed {
            override fun onBackPressed(): Boolean {
                dismiss()
                // Returning true reports the back press as handled, so it goes no further.
                return true
            }
        })
    }

}
