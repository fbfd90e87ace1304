/*
 * Popup menu whose children are CheckedTextView entries. The entry at selectedIndex starts
 * checked. Tapping an unchecked entry dismisses the popup and passes that entry's child index to
 * block. Tapping the mask also dismisses it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.custom.FixedSpacingLayout

class DoctorWorkMenuWindow(
    private val selectedIndex: Int,
    context: Context,
    val block: (index: Int) -> Unit
) : KTBasePopupWindow(context) {

    val maskView: View = findViewById<View>(R.id.bg)
    val menuLayout: FixedSpacingLayout = findViewById<FixedSpacingLayout>(R.id.menuLayout)

    init {
        initView(context)
    }

    override fun initView(context: Context) {
        maskView.setOnClickListener { dismiss() }

        (0 until menuLayout.childCount).forEach { idx ->
            val view = menuLayout.getChildAt(idx)
            view as CheckedTextView
            // Only the selected entry is set here; the others keep whatever checked state the
            // layout gives them.
            if (idx == selectedIndex) {
                view.isChecked = true
            }
            // Only a different menu entry triggers the callback
            view.setOnClickListener(View.OnClickListener {
                if (!view.isChecked) {
                    dismiss()
                    block(idx)
                }
            })
        }
    }

    override fun getLayoutRes(): Int = R.layout.window_doctor_work_menu
}
