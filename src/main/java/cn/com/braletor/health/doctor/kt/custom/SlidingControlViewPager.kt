/*
 * A ViewPager whose swipe paging can be switched off: while scrollEnabled is false, both touch
 * callbacks return false without calling the pager, so it neither intercepts nor consumes touches
 * and they stay with its pages or its parents. Swiping is off from construction until
 * setScroll(true) is called.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 可以控制是否允许滑动的ViewPager
 */
class SlidingControlViewPager : ViewPager {
    private var scrollEnabled = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun setScroll(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    fun getScrollEnabled() = scrollEnabled

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false while disabled keeps the pager from taking drags away from its pages;
        // page changes made in code through ViewPager's own methods do not pass through these
        // overrides.
        return if (scrollEnabled) super.onInterceptTouchEvent(ev) else scrollEnabled
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollEnabled) super.onTouchEvent(ev) else scrollEnabled
    }

    /******************************Cache-Code-S****************************** */

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            // Null results are stored too, but the check above reads them as misses, so absent ids
            // are searched again on each call.
            viewCache?.put(viewId, view)
        }
        return view
    }

    /******************************Cache-Code-E****************************** */
}
