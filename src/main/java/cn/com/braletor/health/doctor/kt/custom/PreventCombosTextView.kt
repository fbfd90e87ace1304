/*
 * Debounces clicks by gating both performClick and callOnClick on one shared timestamp, so a call
 * accepted through either path blocks both for the window.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import cn.com.braletor.health.doctor.util.Timber

/**
 * TextView that ignores clicks arriving within 800 ms of the last accepted one.
 */
class PreventCombosTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : AppCompatTextView(context, attributeSet) {
    /**
     * Zero means no click accepted yet; any real clock time minus zero exceeds 800, so the first
     * click always passes.
     */
    private var lastClickTime = 0L

    override fun callOnClick(): Boolean {
        var ret = false

        val currentClickTime = System.currentTimeMillis()
        // The comparison is strict, so a click exactly 800 ms after the last accepted one is still
        // dropped. A dropped click returns false and leaves the timestamp unchanged.
        if (currentClickTime - lastClickTime > 800) {
            lastClickTime = currentClickTime
            ret = super.callOnClick()
        } else {
            Timber.tag("PreventCombosTextView").log("PreventCombosTextView-点击拦截")
        }
        return ret
    }

    fun resetClickTime(){
        lastClickTime = 0L
    }

    override fun performClick(): Boolean {
        var ret = false

        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime > 800) {
            lastClickTime = currentClickTime
            ret= super.performClick()
        } else {
            Timber.tag("PreventCombosTextView").log("PreventCombosTextView-点击拦截")
        }

        return ret
    }
}
