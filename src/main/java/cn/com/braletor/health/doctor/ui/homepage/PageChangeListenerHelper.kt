package cn.com.braletor.health.doctor.ui.homepage

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

/** Page events of a RecyclerView that pages with a snap helper. */
interface OnPageChangeListener {
    fun onPageScrolled(positionOffset: Float)
    fun onPageSelected(position: Int)
    fun onRecyclerStateChanged(recyclerView: RecyclerView?, stat: Int)
}

/**
 * Turns the scroll events of a snapping RecyclerView into page events: the scroll offset as a
 * fraction of the page width, and the snapped page once scrolling stops.
 */
class PageChangeListenerHelper(private val snapHelper: PagerSnapHelper,
                               private val listener: OnPageChangeListener) : RecyclerView.OnScrollListener() {

    private var pageWidth = 0f
    private var scrolledX = 0f
    private var selected = RecyclerView.NO_POSITION

    fun setPageWidth(width: Float) {
        pageWidth = width
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolledX += dx
        if (pageWidth > 0) {
            listener.onPageScrolled((scrolledX % pageWidth) / pageWidth)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        listener.onRecyclerStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)
            if (position != selected) {
                selected = position
                listener.onPageSelected(position)
            }
        }
    }
}
