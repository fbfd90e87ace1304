/*
 * Routes the back key's release to an OnBackPressed listener. When there is no listener, or the
 * listener returns false, the key continues through normal FrameLayout dispatch.
 */
package cn.com.braletor.health.doctor.kt.popwindow.anim

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout

class RootFrameLayout : FrameLayout {

    private var onBackPressedListener: OnBackPressed? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (onBackPressedListener == null) {
            return super.dispatchKeyEvent(event)
        }
        val keyCode = event.keyCode
        // Only ACTION_UP is intercepted; the matching ACTION_DOWN still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return onBackPressedListener!!.onBackPressed() || super.dispatchKeyEvent(event)
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    /**
     * Passing null restores plain FrameLayout key handling, which is what the popup does when it
     * is removed.
     */
    fun setOnBackPressed(onBackPressed: OnBackPressed?) {
        this.onBackPressedListener = onBackPressed
    }
}
