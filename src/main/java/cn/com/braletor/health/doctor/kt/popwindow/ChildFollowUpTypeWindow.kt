/*
 * Bottom sliding picker: each child of itemBox becomes clickable, and a tap parses that child's
 * tag into a Long id, hands it to block and closes the window with the hide animation. The close
 * button and the background also close it.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R

class ChildFollowUpTypeWindow(context: Context, val block: (id: Long) -> Unit) : BottomAnimWindow(context) {

    private val bgView = findViewById<View>(R.id.bgView)

    private val contentPanel = findViewById<View>(R.id.contentPanel)

    private val closeButton = findViewById<ImageView>(R.id.closeButton)

    private val itemBox = findViewById<LinearLayout>(R.id.itemBox)

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_child_follow_up_type
    }

    override fun getBackgroundView(): View {
        return bgView
    }

    override fun getPanelView(): View {
        return contentPanel
    }

    override fun initView(context: Context) {
        // 初始化下面的视图
        (0 until itemBox.childCount).forEach {
            val v = itemBox.getChildAt(it)
            v.isClickable = true
            v.isFocusable = true
            v.setOnClickListener {
                // Each child's tag must be a numeric string, for example tag "2" gives 2L; a
                // missing or non-numeric tag makes toLong throw.
                val id = it.tag.toString().toLong()
                block.invoke(id)
                dismiss()
            }
        }
        closeButton.setOnClickListener {
            dismiss()
        }
        getBackgroundView().setOnClickListener {
            dismiss()
        }

        // Runs last so the listeners are set before the base hides the background and posts the
        // show animation.
        super.initView(context)
    }

}
