package cn.com.braletor.health.doctor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A form row: its title (android:text) and the value entered or picked for it. */
open class InputItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val contentView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        a.recycle()
        contentView.gravity = Gravity.END
        addView(titleView)
        addView(contentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setContent(content: CharSequence?) {
        contentView.text = content
    }

    fun getContent(): String = contentView.text.toString()
}
