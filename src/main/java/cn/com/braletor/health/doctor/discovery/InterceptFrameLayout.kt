package cn.com.braletor.health.doctor.discovery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Hands its touches to a listener: a drag is taken from the children once it moves, and touches
 * that no child takes go to the listener too. Taps on clickable children stay theirs.
 */
class InterceptFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnInterceptTouchEventListener {
        fun handleTouchEvent(event: MotionEvent?): Boolean
    }

    private var listener: OnInterceptTouchEventListener? = null

    fun setOnInterceptTouchEventListener(listener: OnInterceptTouchEventListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val l = listener ?: return super.onInterceptTouchEvent(ev)
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                l.handleTouchEvent(ev)
                false
            }
            MotionEvent.ACTION_MOVE -> true
            else -> false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return listener?.handleTouchEvent(event) ?: super.onTouchEvent(event)
    }
}
