/*
 * Shows a layout-based popup as a panel window above an anchor view's window, with an animated
 * entry and exit. show() listens for the anchor's attach state and adds the wrapped content view
 * to the WindowManager either at once or when the anchor attaches; the show animation's end sets
 * isShowing and calls onShow. dismiss() plays the dismiss animation, whose end, through this
 * class's own onAnimationEnd, calls dismissImmediately to remove the view and clear the window
 * manager, context and anchor. Back presses arrive through RootFrameLayout, and outside touches
 * can also call dismiss; because windowManager is cleared, a dismissed instance ignores later
 * show() calls.
 */
package cn.com.braletor.health.doctor.kt.popwindow.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.support.annotation.IdRes
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

/**
 * Implementing SimpleAnimatorListener lets the instance serve as the dismiss animator's listener,
 * so the end of that animation triggers window removal.
 */
abstract class AnimationBasePopupView : SimpleAnimatorListener, OnBackPressed, View.OnTouchListener {

    var context: Context? = null
    private var windowManager: WindowManager? = null
    /**
     * After construction this is always a RootFrameLayout, either the inflated root itself or a
     * wrapper around it, so back-key routing can be attached.
     */
    val contentView: View?
    var isShowing = false

    /**
     * Supplies the window token, and is kept so the attach listener can be removed on dismissal.
     */
    private var anchorView: View? = null
    private var showAnimator: AnimatorSet? = null
    private var dismissAnimator: AnimatorSet? = null

    /**
     * fullScreen, dismissOnTouchOutside and softInputMode are read only in addToWindow, so they
     * must be set before the anchor is attached and show() runs.
     */
    protected var fullScreen: Boolean = false
    protected var dismissOnTouchOutside = false
    protected var softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /**
     * Duration in milliseconds shared by the default show and dismiss animators.
     */
    var animDuration = 200L

    protected abstract fun getLayoutId(): Int

    constructor(context: Context?) : super() {
        // Fails fast here because both the window service and the inflater need a context.
        if (context == null) throw NullPointerException("context Can not be empty")
        this.context = context
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var rootView = createContentView()
        if (rootView !is RootFrameLayout) {
            val rootFrameLayout = RootFrameLayout(context)
            rootFrameLayout.addView(rootView)
            rootView = rootFrameLayout
        }
        contentView = rootView
    }

    constructor(fragment: BaseFragment) : this(fragment.context)

    private fun createContentView(): View {
        // With a null parent, the layout's root layout params are ignored, and the window's
        // LayoutParams size it instead.
        return LayoutInflater.from(context).inflate(getLayoutId(), null as ViewGroup?, false)
    }

    open fun onShow() {

    }

    /**
     * Marks the popup as showing only after the entry animation completes, or after it is
     * cancelled.
     */
    val showAnimationListener: SimpleAnimatorListener = object : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            isShowing = true
            onShow()
        }
    }

    private var attachListener: View.OnAttachStateChangeListener? = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            // Cancelling a running show animation fires onAnimationEnd, which sets isShowing.
            showAnimator?.cancel()
            if (isShowing) dismissImmediately()
        }

        // Re-adds the window when the anchor attaches again, but only if the popup is not already
        // showing.
        override fun onViewAttachedToWindow(v: View) {
            if (!isShowing) {
                addToWindow(v)
            }
        }
    }

    private fun applyLayoutParams(params: WindowManager.LayoutParams, fullScreen: Boolean) {
        params.softInputMode = softInputMode
        if (fullScreen) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // In full-screen mode the window fills the screen, hides the status bar and ignores
            // decor insets; no touch-outside listener is installed.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
        } else {
            // In the other mode the window wraps its content, and the touch listener is set only
            // when dismissOnTouchOutside is true.
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            if (dismissOnTouchOutside) contentView!!.setOnTouchListener(this@AnimationBasePopupView)
        }
    }

    private fun addToWindow(view: View) {
        val params = WindowManager.LayoutParams()
        if (contentView is RootFrameLayout) {
            (contentView as RootFrameLayout).setOnBackPressed(this)
        }
        // TYPE_APPLICATION_PANEL windows must carry the token of the anchor's app window, which is
        // why the anchor has to be attached.
        params.token = view.windowToken
        params.format = PixelFormat.TRANSLUCENT
        applyLayoutParams(params, fullScreen)
        // Together with FLAG_DIM_BEHIND, everything behind the popup is darkened by 40%.
        params.dimAmount = 0.4f
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        windowManager!!.addView(contentView, params)
        // A show animator that already exists is not rebuilt or restarted when the anchor
        // re-attaches.
        if (showAnimator == null && !isShowing) {
            showAnimator = createShowAnimator()
            if (showAnimator != null) {
                showAnimator!!.start()
            } else {
                onShow()
                isShowing = true
            }
        }
    }

    open fun onDismiss() {

    }

    fun show(anchorView: View?) {
        // Does nothing for a null anchor or once dismissImmediately has cleared windowManager.
        if (windowManager == null || anchorView == null) return
        this.anchorView = anchorView
        anchorView.addOnAttachStateChangeListener(attachListener)

        if (Build.VERSION.SDK_INT > 19) {
            if (anchorView.isAttachedToWindow) addToWindow(anchorView)
        } else {
            if (ViewCompat.isAttachedToWindow(anchorView)) addToWindow(anchorView)
        }
    }

    private fun dismissImmediately() {
        // onDismiss runs on every call, including when the popup was never shown; the window is
        // removed only while isShowing.
        onDismiss()
        if (isShowing && windowManager != null) {
            isShowing = false
            if (contentView != null && contentView is RootFrameLayout) {
                (contentView as RootFrameLayout).setOnBackPressed(null)
            }
            // Removes the view synchronously, so nothing is drawn after the state is cleared.
            windowManager!!.removeViewImmediate(contentView)
            context = null
            windowManager = null
        }
        if (anchorView != null) {
            anchorView!!.removeOnAttachStateChangeListener(attachListener)
            attachListener = null
            anchorView = null // help gc
        }
    }

    open fun createShowAnimator(): AnimatorSet {
        // Alpha and both scales run together from 0 to 1 around the view's pivot for animDuration.
        val contentAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f)
        val transScaleY = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0f, 1f)
        val transScaleX = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0f, 1f)
        val set = AnimatorSet()
        set.duration = this.animDuration
        set.addListener(showAnimationListener)
        set.play(contentAnim).with(transScaleY).with(transScaleX)
        return set
    }

    open fun createDismissAnimator(): AnimatorSet {
        val contentAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1f, 0f)
        val transScaleY = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1f, 0f)
        val transScaleX = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1f, 0f)
        val set = AnimatorSet()
        set.duration = this.animDuration
        // The listener is this instance, so the animation's end leads to dismissImmediately.
        set.addListener(this)
        set.play(contentAnim).with(transScaleY).with(transScaleX)
        return set
    }

    fun dismiss() {
        if (showAnimator != null) {
            showAnimator?.cancel()
            showAnimator = null
        }
        // A non-null dismissAnimator makes repeated dismiss() calls no-ops while the exit
        // animation runs.
        if (isShowing && contentView!=null && dismissAnimator == null) {
            dismissAnimator = createDismissAnimator()
            if (dismissAnimator != null) {
                dismissAnimator!!.start()
            } else {
                dismissImmediately()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        // Always consumes the back key, so it does not reach the activity underneath.
        return true
    }

    fun <T : View> findView(@IdRes id: Int): T {
        return contentView!!.findViewById(id)
    }

    override fun onAnimationEnd(animation: Animator) {
        dismissImmediately()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Example: for content measured at 200×100, an ACTION_UP at (220, 50) falls within width
        // 230 and is kept, while one at (240, 50) or at x = -1 dismisses. The event is consumed
        // only when it triggers a dismissal.
        if (event.action == MotionEvent.ACTION_UP) {
            // touches within this margin around the content still count as inside
            val padding = 30
            val height = contentView!!.measuredHeight + padding
            val width = contentView!!.measuredWidth + padding
            val x = event.x
            val y = event.y
            if (x < 0 || y < 0) {
                if (isShowing) dismiss()
                return true
            }
            if (x > width || y > height) {
                if (isShowing) dismiss()
                return true
            }
        }
        return false
    }
}
