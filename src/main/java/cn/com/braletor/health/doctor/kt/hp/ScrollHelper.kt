package cn.com.braletor.health.doctor.kt.hp

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver

/**
 * Fades a title bar in as the content under it scrolls: transparent at the top, opaque once the
 * content has scrolled by the bar's height. A bound menu view keeps its own background while the
 * bar is not yet opaque, so it stays readable over the content.
 */
class ScrollHelper(private val titleBar: View, scrollView: View) {

    private var scrollView: View? = scrollView
    private var scrolledY = 0
    private var menuView: View? = null
    private var menuBackground: Drawable? = null

    private val recyclerListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrolledY = Math.max(0, scrolledY + dy)
            update()
        }
    }

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        scrolledY = this.scrollView?.scrollY ?: 0
        update()
    }

    init {
        if (scrollView is RecyclerView) {
            scrollView.addOnScrollListener(recyclerListener)
        } else {
            scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        }
        update()
    }

    fun bindMenuBackground(background: Drawable, menu: View) {
        menuBackground = background
        menuView = menu
        update()
    }

    /** Back to the top state, for when the content has been scrolled to its start. */
    fun reset() {
        scrolledY = 0
        update()
    }

    fun release() {
        val view = scrollView ?: return
        if (view is RecyclerView) {
            view.removeOnScrollListener(recyclerListener)
        } else if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        }
        scrollView = null
        menuView = null
    }

    private fun update() {
        val range = Math.max(1, titleBar.height)
        val alpha = Math.min(255, scrolledY * 255 / range)
        titleBar.background?.mutate()?.alpha = alpha
        menuView?.background = if (alpha < 255) menuBackground else null
    }
}
