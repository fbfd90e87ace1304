/*
 * Bottom-animated popup window that uses the windw_get_picker layout as its content.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R

class GetPickerWindow(context: Context) : BottomAnimWindow(context) {

    override fun getLayoutRes(): Int {
        return R.layout.windw_get_picker
    }

    override fun getBackgroundView(): View {
        TODO("Not yet implemented")
    }

    override fun getPanelView(): View {
        TODO("Not yet implemented")
    }

}
