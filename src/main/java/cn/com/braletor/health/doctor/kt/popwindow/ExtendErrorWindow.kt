/*
 * Builds a chainable error popup from the window_extend_error layout: each setter fills in and
 * shows one part (icon, title, content, rich text or one of three buttons) and returns the same
 * window, so calls can be strung together. Every button setter wraps the caller's listener so that
 * the window closes after the listener runs. Taps on the background close the window only while
 * the dismissible flag is true. showOnActivity finds the hosting Activity from the container
 * view's context and centres the popup on its decor view.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.view.customize.RichTextView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

class ExtendErrorWindow(context: Context) : KTBasePopupWindow(context) {

    companion object {
        fun create(context: Context): ExtendErrorWindow {
            return ExtendErrorWindow(context)
        }
    }

    private val errorImage = findViewById<ImageView>(R.id.errorIv)
    private val titleText = findViewById<TextView>(R.id.titleText)
    private val contentText = findViewById<TextView>(R.id.contentText)

    private val positiveButton = findViewById<UIRoundButton>(R.id.positiveButton)
    private val negativeButton = findViewById<UIRoundButton>(R.id.negativeButton)
    private val neutralButton = findViewById<UIRoundButton>(R.id.neutralButton)

    private val backgroundLayout = findViewById<FrameLayout>(R.id.backgroundLayout)
    private val richText = findViewById<RichTextView>(R.id.richText)

    /**
     * Read on every background tap rather than captured once, so setDismissible takes effect even
     * after the window is shown.
     */
    private var dismissible = true

    /**
     * Kotlin runs initializers in declaration order, so this block must come after the view
     * fields; placed above them, initView would find backgroundLayout not yet assigned.
     */
    init {
        initView(context)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity. Returns
     * null when there is no container view, or when the chain ends at a context that is not an
     * Activity, such as an application context.
     */
    private fun findActivity(): Activity? {
        var context = containerView?.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun findDecorView(): View? {
        return findActivity()?.window?.decorView
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_extend_error
    }

    /**
     * 是否需要错误图标
     */
    fun setErrorVisible(visible: Boolean): ExtendErrorWindow {
        errorImage.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * 设置文本标题
     */
    fun setTitle(title: String): ExtendErrorWindow {
        titleText.text = title
        titleText.visibility = View.VISIBLE
        return this
    }

    /**
     * 设置文本提示内容
     */
    fun setContent(s: String?): ExtendErrorWindow {
        // A null message shows a fixed fallback text instead of a blank line; an empty string is
        // shown as it is.
        contentText.text = s ?: "提示信息不存在"
        contentText.visibility = View.VISIBLE
        return this
    }

    /**
     * 设置确定按钮的文本内容
     */
    fun setPositiveButton(msg: String, listener: View.OnClickListener? = null
    ): ExtendErrorWindow {
        positiveButton.text = msg
        positiveButton.visibility = View.VISIBLE
        // The wrapper runs the caller's listener first and then dismisses, so the button closes
        // the popup even when no listener is passed. The negative and neutral buttons follow the
        // same pattern.
        positiveButton.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
        return this
    }

    /**
     * 设置确定按钮的样式
     */
    fun setPositiveStyle(backgroundColor: Int = 0, textColor: Int = 0,
                         strokeColor: Int = 0, strokeWidth: Int = 0
    ): ExtendErrorWindow {
        // A value of 0 means "leave unchanged", so fully transparent colour 0x00000000 cannot be
        // applied here or through the other style setters.
        if (backgroundColor != 0) {
            positiveButton.setBackgroundColor(backgroundColor)
        }

        if (textColor != 0) {
            positiveButton.setTextColor(textColor)
        }

        // Stroke changes only when both colour and width are non-zero: strokeColor 0xFFFF0000 with
        // strokeWidth 0 leaves the stroke as it was.
        if (strokeColor != 0 && strokeWidth != 0) {
            // A single empty state set matches every view state, so the stroke colour is the same
            // when pressed, disabled or idle.
            positiveButton.setStrokeData(strokeWidth,
                    ColorStateList(arrayOf(IntArray(0)), intArrayOf(strokeColor)))
        }
        return this
    }

    /**
     * 设置否定按钮的文本内容
     */
    fun setNegativeButton(msg: String,
                          listener: View.OnClickListener? = null): ExtendErrorWindow {
        negativeButton.text = msg
        negativeButton.visibility = View.VISIBLE
        negativeButton.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
        return this
    }

    /**
     * 否定按钮的样式定义
     */
    fun setNegativeStyle(backgroundColor: Int = 0, textColor: Int = 0, strokeColor: Int = 0,
                         strokeWidth: Int = 0
    ): ExtendErrorWindow {
        if (backgroundColor != 0)
            negativeButton.setBackgroundColor(backgroundColor)
        if (textColor != 0)
            negativeButton.setTextColor(textColor)
        if (strokeColor != 0 && strokeWidth != 0) {
            negativeButton.setStrokeData(strokeWidth, ColorStateList(arrayOf(IntArray(0)), intArrayOf(strokeColor)))
        }

        return this
    }

    /**
     * 初始化View
     */
    override fun initView(context: Context) {
        // Only this background tap depends on dismissible; the buttons close the window whatever
        // the flag says.
        backgroundLayout.setOnClickListener {
            if (dismissible) {
                this.dismiss()
            }
        }
    }

    /**
     * 设置富文本内容
     */
    fun configureRichText(block: (RichTextView) -> Unit): ExtendErrorWindow {
        // The caller's block runs on the same RichTextView between reset() and build(), so
        // whatever it configures is applied by the build() call that follows.
        richText.reset()
        richText.visibility = View.VISIBLE
        block.invoke(richText)
        richText.build()
        return this
    }

    /**
     * 设置中性按钮的文本内容
     */
    fun setNeutralButton(msg: String,
                         listener: View.OnClickListener? = null): ExtendErrorWindow {
        neutralButton.text = msg
        neutralButton.visibility = View.VISIBLE
        neutralButton.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
        return this
    }

    /**
     * 中性按钮的样式定义
     */
    fun setNeutralStyle(backgroundColor: Int = 0, textColor: Int = 0,
                        strokeColor: Int = 0, strokeWidth: Int = 0
    ): ExtendErrorWindow {
        if (backgroundColor != 0) {
            neutralButton.setBackgroundColor(backgroundColor)
        }

        if (textColor != 0) {
            neutralButton.setTextColor(textColor)
        }

        if (strokeColor != 0 && strokeWidth != 0) {
            neutralButton.setStrokeData(strokeWidth, ColorStateList(arrayOf(IntArray(0)), intArrayOf(strokeColor)))
        }

        return this
    }

    /**
     * Does nothing when no Activity can be reached from the container view's context, so in that
     * case the popup is never shown.
     */
    fun showOnActivity() {
        findDecorView()?.let {
            showAtCenter(it)
        }
    }

    fun setDismissible(dismissible: Boolean): ExtendErrorWindow {
        this.dismissible = dismissible
        return this
    }

}
