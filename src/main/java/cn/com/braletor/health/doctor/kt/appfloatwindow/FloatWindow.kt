/*
 * Owns one small window added through WindowManager over an Activity, showing a looping GIF layout
 * that the user can drag and that snaps to the left or right screen edge on release. onTouch first
 * feeds a GestureDetector, whose confirmed tap opens a tips popup offering to leave offline mode;
 * otherwise it drags the window by rewriting layoutParams. After each snap it reports the target
 * position and its Context hash to its listener, which can move it back through updatePosition.
 * showView must run before touches or updates, and release removes the view.
 */
package cn.com.braletor.health.doctor.kt.appfloatwindow

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.util.PhoneUtil
import java.lang.ref.WeakReference
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * 用来控制一个浮窗
 * <p/>
 */
internal class FloatWindow(
        context: Context,
        x: Int = 0,
        y: Int = 0,
        var listener: PositionSynchronizationListener?
) : View.OnTouchListener {

    /**
     * Held weakly so the window does not keep its Activity alive; methods that need the context
     * return early once it is cleared.
     */
    private val contextRef = WeakReference<Context>(context)
    /**
     * Captured once so the hash stays available after release clears contextRef; the manager
     * compares it with its Activity keys.
     */
    private val contextHash = context.hashCode()

    /**
     * Set to null by release, so later updatePosition calls or animation frames become no-ops
     * through the safe calls.
     */
    private var windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val screenWidth: Int
    private val statusBarHeight: Int = PhoneUtil.getStatusBarHeight(context)

    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams().apply {
        format = PixelFormat.TRANSPARENT
        flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input, and touches outside the window's
            // bounds, reach the Activity underneath.
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        } else {
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        gravity = Gravity.TOP or Gravity.START
        this.x = x
        this.y = y
        width = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_66dp)
        height = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_63dp)
    }

    private var contentView: View? = null
    private var gifImageView: GifImageView? = null


    private var touchOffsetX = 0F
    private var touchOffsetY = 0F

    // 按下时的坐标
    private var downRawX = 0F
    private var downRawY = 0F

    private val gestureDetector: GestureDetector

    private var offlineTipsShowing = false

    init {

        val outMetrics = DisplayMetrics()
        // Real metrics include system decorations such as the navigation bar, so screenWidth is
        // the full display width used for edge snapping.
        windowManager!!.defaultDisplay.getRealMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels

        // 单纯的点击监听器
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                showOfflineTips()
                return true
            }
        })
    }

    private var animator: ValueAnimator? = null
    /**
     * Cancels any running slide first; equal endpoints start nothing, as when the window is
     * released already at x 0.
     */
    private fun animateTo(from: Int, to: Int) {
        cancelAnimation()
        if (from == to) {
            return
        }

        animator = ValueAnimator.ofInt(from, to).also {
            it.addUpdateListener {
                layoutParams.x = it.animatedValue as Int
                windowManager?.updateViewLayout(contentView, layoutParams)
            }
            it.interpolator = AccelerateInterpolator()
            it.duration = 350
            it.start()
        }
    }

    private fun cancelAnimation() {
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
    }

    private fun showOfflineTips() {
        // The flag, cleared only by the dismiss listener, stops repeated taps from stacking
        // popups.
        if (offlineTipsShowing) {
            return
        }
        val context = contextRef.get() ?: return
        val window = CommonTipsWindow.create(context)
        window.setMessage("目前处于离线模式，会影响数据上传，\n点击“切换至在线模式”可关闭离线服务。")
                .setPrimaryButton("暂不切换")
                .setSecondaryButton("切换在线模式", View.OnClickListener {
                    // Mode 0 is the value on which AppFloatWindowManager releases all windows,
                    // including this one.
                    OfflineModeManager.setMode(0)
                })
        window.setOnDismissListener {
            offlineTipsShowing = false
        }
        window.showAtDecorView()
        offlineTipsShowing = true
    }

    fun release() {
        cancelAnimation()
        (gifImageView?.drawable as? GifDrawable)?.stop()
        windowManager?.let {
            // windowManager is nulled right after, so a second release skips removeViewImmediate.
            it.removeViewImmediate(contentView)
            windowManager = null
        }
        contextRef.clear()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showView(layoutId: Int) {
        val context = contextRef.get() ?: return
        val inflater = LayoutInflater.from(context)
        // A top-level window has no parent, so the layout is inflated with a null root.
        contentView = inflater.inflate(layoutId, null)
        gifImageView = contentView?.findViewById(R.id.sick_image_view)
        (gifImageView?.drawable as? GifDrawable)?.run {
            // Loop count 0 makes the GIF repeat without end.
            setLoopCount(0)
            start()
        }
        contentView?.setOnTouchListener(this)
        windowManager?.addView(contentView, layoutParams)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }
        event?.let { ev ->
            if (ev.action == MotionEvent.ACTION_DOWN) {
                cancelAnimation()
                downRawX = ev.rawX
                downRawY = ev.rawY
                val location = IntArray(2)
                contentView?.getLocationOnScreen(location)
                val viewX = location[0]
                val viewY = location[1]
                // Offset of the finger from the view's top-left corner. For example, raw x 300
                // over a view at 250 gives 50, so a move to raw x 400 sets x to 350.
                touchOffsetX = ev.rawX - viewX
                touchOffsetY = ev.rawY - viewY
            } else if (ev.action == MotionEvent.ACTION_MOVE) {
                val moveRawX = ev.rawX
                val moveRawY = ev.rawY
                // Skips updates while the finger is still at the exact down point.
                if (moveRawX != downRawX || moveRawY != downRawY) {
                    layoutParams.x = (moveRawX - touchOffsetX).toInt().coerceAtLeast(0)
                    // x is clamped to at least 0 and y to at least the status bar height, keeping
                    // the window off the left edge and the status bar.
                    layoutParams.y = (moveRawY - touchOffsetY).toInt().coerceAtLeast(statusBarHeight)
                    windowManager?.updateViewLayout(contentView, layoutParams)
                }
            } else if (ev.action == MotionEvent.ACTION_UP) {
                when {
                    // Snaps to the nearer horizontal edge: with screenWidth 1080, x 500 animates
                    // to 0 and x 600 animates to 1080.
                    layoutParams.x < screenWidth / 2 -> {
                        animateTo(layoutParams.x, 0)
                        // The listener gets the snap target rather than the animated x, so other
                        // windows jump straight to the final spot.
                        listener?.onPositionChanged(0, layoutParams.y, contextHash)
                    }
                    else -> {
                        animateTo(layoutParams.x, screenWidth)
                        listener?.onPositionChanged(screenWidth, layoutParams.y, contextHash)
                    }

                }
            }
        }
        return true
    }


    /**
     * Moves the window without animation; this does nothing once release has run.
     */
    fun updatePosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        windowManager?.updateViewLayout(contentView, layoutParams)
    }


}
