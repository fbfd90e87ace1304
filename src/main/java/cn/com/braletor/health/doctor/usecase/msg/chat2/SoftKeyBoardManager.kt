/*
 * Watches global layouts of the activity's root content child to detect the soft keyboard. The
 * first layout records fullHeight. Whenever the visible window height changes, a gap of more than
 * 400 px is treated as the keyboard being open: the content is shrunk to the visible height, and
 * the helper is told the keyboard height. Otherwise the full height is restored and the keyboard
 * is reported as hidden.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * @pkg cn.com.braletor.health.doctor.usecase.msg.chat2
 */
class SoftKeyBoardManager(
        private val chatView: IMChatHelper) {

    private val contentView: View
    private val contentLayoutParams: ViewGroup.LayoutParams
    private var lastVisibleHeight = 0
    private var fullScreen = false
    /**
     * -1 means not yet measured. That is also the MATCH_PARENT value, so resetLayoutHeight before
     * the first layout sets MATCH_PARENT.
     */
    private var fullHeight = -1

    val isFullScreen: Boolean
        get() = fullScreen

    init {
        val content = chatView.getActivity()!!.findViewById<FrameLayout>(android.R.id.content)
        contentView = content.getChildAt(0)
        contentLayoutParams = contentView.layoutParams as FrameLayout.LayoutParams
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (fullHeight == -1) {
                    fullHeight = contentView.height
                }

                val visibleHeight = computeVisibleHeight()
                if (visibleHeight != lastVisibleHeight) { // 键盘改变后 重新测量contentView
                    // For example, with fullHeight 1800 and a visible height of 1000, the keyboard
                    // is 800 and the content height becomes 1000. A gap of 400 or less is treated
                    // as closed.
                    if (fullHeight - visibleHeight > 400) { // 小于 屏幕高度说明 键盘弹起,  fullHeight- visibleHeight 表示键盘的高度
                        val keyBoardHeight = fullHeight - visibleHeight
                        contentLayoutParams.height = fullHeight - keyBoardHeight
                        contentView.requestLayout()
                        chatView.onKeyboardVisibilityChanged(true, keyBoardHeight)
                    } else {
                        contentLayoutParams.height = fullHeight

                        contentView.requestLayout()
                        chatView.onKeyboardVisibilityChanged(false, 0)
                    }
                    // Storing the height only after a change means that the relayout triggered by
                    // requestLayout, which reports the same height, does not resize again.
                    lastVisibleHeight = visibleHeight
                }
            }
        })
    }

    private fun computeVisibleHeight(): Int {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        // In full-screen mode the frame's bottom edge is used as the height, without subtracting
        // its top offset.
        return if (fullScreen) {
            rect.bottom
        } else {
            rect.bottom - rect.top
        }
    }

    fun resetLayoutHeight() {
        contentLayoutParams.height = fullHeight
        contentView.requestLayout()
    }

    /**
     * Only affects later calls to computeVisibleHeight. It does not remeasure anything.
     */
    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    companion object {
        fun create(chatView: IMChatHelper): SoftKeyBoardManager = SoftKeyBoardManager(chatView)
    }
}
