package cn.com.braletor.health.doctor.offline.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView

/**
 * A scrolling row of tabs: the text views inside its one child layout, given in the layout file.
 * Tapping a tab selects it (shown in blue) and reports the previous and the new index.
 */
class ScrollTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : HorizontalScrollView(context, attrs) {

    interface OnItemChangeListener {
        fun onItemChange(previousIndex: Int, currentIndex: Int)
    }

    private var listener: OnItemChangeListener? = null
    private var currentIndex = 0

    fun setOnItemChangeListener(listener: OnItemChangeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val tabs = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).setOnClickListener { select(i) }
        }
        markSelected()
    }

    private fun select(index: Int) {
        if (index == currentIndex) return
        val previous = currentIndex
        currentIndex = index
        markSelected()
        listener?.onItemChange(previous, index)
    }

    private fun markSelected() {
        val tabs = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as? TextView)?.setTextColor(
                    if (i == currentIndex) Color.parseColor("#228EFF") else Color.parseColor("#666666"))
        }
    }
}
