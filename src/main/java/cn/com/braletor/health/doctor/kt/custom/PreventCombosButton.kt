/*
 * A button that ignores any click arriving within DEBOUNCE_MS of the last accepted one.
 * performClick() and callOnClick() share one timestamp, so a click through either path blocks the
 * other.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import cn.com.braletor.health.doctor.util.Timber

const val DEBOUNCE_MS = 800

class PreventCombosButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Time of the last accepted click; rejected clicks don't move it, so the window counts from
     * the accepted click.
     */
    private var lastClickTime: Long = 0

    /**
     * Setting zero lets the next click pass at once.
     */
    fun resetClickTime() {
        lastClickTime = 0L
    }

    override fun callOnClick(): Boolean {
        val now = System.currentTimeMillis()
        // For example, after a click accepted at 1000 ms, a click at 1500 (a gap of 500) is
        // dropped and one at 1801 (a gap of 801) passes.
        if (now - lastClickTime > DEBOUNCE_MS) {
            lastClickTime = now
            return super.callOnClick()
        } else {
            Timber.tag("PreventCombosButton").d("PreventCombosButton-点击拦截")
            return false
        }
    }

    override fun performClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > DEBOUNCE_MS) {
            lastClickTime = now
            return super.performClick()
        } else {
            Timber.tag("PreventCombosButton").d("PreventCombosButton-点击拦截")
            return false
        }
    }
}
