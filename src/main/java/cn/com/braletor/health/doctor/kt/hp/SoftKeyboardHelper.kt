package cn.com.braletor.health.doctor.kt.hp

import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import cn.com.braletor.health.doctor.kt.interfaces.SoftKeyboardChangeListener

object SoftKeyboardHelper {

    /**
     * Reports when the soft keyboard of the context's activity shows or hides, with its height:
     * the part of the window below the visible frame. Less than a quarter of the window counts as
     * no keyboard (a navigation bar).
     */
    fun addListener(context: Context?, listener: SoftKeyboardChangeListener) {
        val decorView = ContextHelper.findActivity(context)?.window?.decorView ?: return
        var lastHeight = 0
        decorView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            decorView.getWindowVisibleDisplayFrame(frame)
            val height = decorView.rootView.height - frame.bottom
            if (height != lastHeight) {
                lastHeight = height
                listener.onSoftKeyboardChanged(height > decorView.rootView.height / 4, height)
            }
        })
    }
}
