/*
 * Bottom popup that lists follow-up categories as the children of itemBox. Tapping a child parses
 * its tag as a Long, passes it to callback, then dismisses. The close button and the background
 * also dismiss, but without calling callback. The view fields are looked up after the base has
 * inflated the layout and before initView runs from init, so they are ready there.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R

/**
 * Desc:母子随访-随访分类
 */
class MaternalFollowUpType(context: Context, val callback: (parameter: Long) -> Unit) : BottomAnimWindow(context) {
    private val bgView = findViewById<View>(R.id.bgView)
    private val contentPanel = findViewById<View>(R.id.contentPanel)
    private val closeView = findViewById<ImageView>(R.id.closeView)
    private val itemBox = findViewById<LinearLayout>(R.id.itemBox)


    init {
        initView(context)
    }

    override fun getLayoutRes(): Int = R.layout.window_maternal_follow_up_type
    override fun getBackgroundView(): View = bgView
    override fun getPanelView(): View = contentPanel

    override fun initView(context: Context) {
        for (position in 0 until itemBox.childCount) {
            val childView = itemBox.getChildAt(position)
            childView.isClickable  = true
            childView.isFocusable = true
            childView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Every child needs a numeric tag: tag "3" yields 3L, and a missing or
                        // non-numeric tag throws on click.
                        val label = java.lang.Long.parseLong(p0!!.tag.toString())
                        callback(label)
                        dismiss()
                    }
                }
            )
        }

        closeView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dismiss()
                }

            }
        )

        getBackgroundView().setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dismiss()
                }
            }
        )

        // BottomAnimWindow's own setup runs after these listeners are attached.
        super.initView(context)
    }
}
