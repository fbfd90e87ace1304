/*
 * Builds a configurable tip popup through chained calls: each setter fills one view from the
 * inflated layout, makes it visible and returns the same window, so calls like
 * create(ctx).setTitle(...).setPrimaryButton(...) can be strung together before showing it. Both
 * buttons run their optional listener and then dismiss. A tap on the background also dismisses,
 * unless setDismissOnClick turned that off. showAtDecorView finds the host Activity by unwrapping
 * the context and centres the window over that Activity's decor view.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

/**
 * 功能：通用提示弹窗
 */
class CommonTipsWindow(context: Context) : KTBasePopupWindow(context) { 

    private val errorIcon: ImageView = findViewById(R.id.errorIv)
    private val titleView: TextView = findViewById(R.id.title)
    private val messageView: TextView = findViewById(R.id.message)
    private val primaryButton: UIRoundButton = findViewById(R.id.primaryButton)
    private val secondaryButton: UIRoundButton = findViewById(R.id.secondaryButton)
    private val backgroundLayout: FrameLayout = findViewById(R.id.backgroundLayout)
    private val iconView: ImageView = findViewById(R.id.icon)

    /**
     * Read on every background tap, so changing it after the window is shown still takes effect.
     */
    private var dismissOnClick = true

    /**
     * Kotlin runs property initializers in declaration order before this block, so the views above
     * are already found when initView uses backgroundLayout.
     */
    init {
        initView(context)
    }

    override fun initView(context: Context) {
        backgroundLayout.setOnClickListener {
            if (dismissOnClick) {
                dismiss()
            }
        }
    }

    fun setIcon(@DrawableRes img: Int): CommonTipsWindow {
        iconView.apply {
            setImageResource(img)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setTitle(title: String): CommonTipsWindow {
        titleView.apply {
            text = title
            visibility = View.VISIBLE
        }
        return this
    }

    fun setMessage(msg: String): CommonTipsWindow {
        messageView.apply {
            text = msg
            visibility = View.VISIBLE
        }
        return this
    }

    fun setPrimaryButton(msg: String, listener: View.OnClickListener? = null): CommonTipsWindow {
        primaryButton.apply {
            text = msg
            visibility = View.VISIBLE
            // The listener runs first and the dismiss comes after, so with a null listener the
            // button just closes the window. Calling this setter again replaces the earlier click
            // handler.
            setOnClickListener {
                listener?.onClick(it)
                dismiss()
            }
        }
        return this
    }

    fun setSecondaryButton(msg: String, listener: View.OnClickListener? = null): CommonTipsWindow {
        secondaryButton.apply {
            text = msg
            visibility = View.VISIBLE
            setOnClickListener {
                listener?.onClick(it)
                dismiss()
            }
        }
        return this
    }

    fun setDismissOnClick(enable: Boolean): CommonTipsWindow {
        this.dismissOnClick = enable
        return this
    }

    fun setErrorIconVisible(visible: Boolean): CommonTipsWindow {
        errorIcon.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Zero means leave unchanged, so setPrimaryStyle(textColor = white) changes only the text, and
     * no colour whose int value is 0 can be applied here. The stroke is set only when both the
     * stroke colour and the radius are non-zero.
     */
    fun setPrimaryStyle(bgColor: Int = 0, textColor: Int = 0, stroke: Int = 0, radius: Int = 0): CommonTipsWindow {
        if (bgColor != 0) {
            primaryButton.setBackgroundColor(bgColor)
        }
        if (textColor != 0) {
            primaryButton.setTextColor(textColor)
        }
        if (stroke != 0 && radius != 0) {
            val colors = IntArray(1).apply {
                set(0, stroke)
            }
            // A single empty state set matches every view state, so the stroke keeps one colour
            // whether the button is pressed or not.
            val colorState = ColorStateList(arrayOf(IntArray(0)), colors)
            primaryButton.setStrokeData(radius, colorState)
        }
        return this
    }

    /**
     * Same rules as setPrimaryStyle, applied to the secondary button.
     */
    fun setSecondaryStyle(bgColor: Int = 0, textColor: Int = 0, stroke: Int = 0, radius: Int = 0): CommonTipsWindow {
        if (bgColor != 0) {
            secondaryButton.setBackgroundColor(bgColor)
        }
        if (textColor != 0) {
            secondaryButton.setTextColor(textColor)
        }
        if (stroke != 0 && radius != 0) {
            val colors = IntArray(1).apply {
                set(0, stroke)
            }
            val colorState = ColorStateList(arrayOf(IntArray(0)), colors)
            secondaryButton.setStrokeData(radius, colorState)
        }
        return this
    }

    /**
     * When no Activity can be found, nothing is shown.
     */
    fun showAtDecorView() {
        findDecorView()?.let { decorView -> showAtCenter(decorView) }
    }

    private fun findDecorView(): View? {
        val activity = findActivity()
        return activity?.window?.decorView
    }

    /**
     * Follows the baseContext chain from the container's context until it reaches an Activity.
     * Returns null when containerView is null or when the chain ends at a context that is not a
     * ContextWrapper.
     */
    private fun findActivity(): Activity? {
        var context: Context? = containerView?.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun getLayoutRes(): Int = R.layout.window_common_tips

    companion object {
        fun create(context: Context): CommonTipsWindow {
            return CommonTipsWindow(context)
        }
    }
}
