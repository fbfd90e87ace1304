/*
 * A ViewPager whose touch interception returns false whenever the superclass throws an exception.
 * In that case the event is not intercepted and passes on to the child views.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class MyViewPager2 constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            // errors thrown while intercepting are swallowed
            return false
        }

    }
}
