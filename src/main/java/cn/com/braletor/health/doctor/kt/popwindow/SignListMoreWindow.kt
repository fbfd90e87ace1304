/*
 * Shows a popup with a message and an icon that is sized and placed relative to a list item.
 * Tapping the close icon or the background dismisses it. Tapping the action row first runs onClick
 * and then dismisses. showAnchoredTo finds the hosting Activity's decor view, shrinks the popup to
 * the anchor's size minus 12dp, and offsets it vertically from the anchor.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R

class SignListMoreWindow(context: Context, msg: String, iconRes: Int, val onClick: View.OnClickListener) : KTBasePopupWindow(context) {
    /**
     * These lookups run in declaration order before the init block, which uses them.
     */
    private val backgroundView = findViewById<View>(R.id.backgroundView)
    private val closeView = findViewById<ImageView>(R.id.closeTv)
    private val actionLayout = findViewById<LinearLayout>(R.id.actionLayout)
    private val msgView = findViewById<TextView>(R.id.msgTv)
    private val iconView = findViewById<ImageView>(R.id.iconIv)

    init {
        msgView.text = msg
        iconView.setImageResource(iconRes)

        initView(context)

        closeView.setOnClickListener {
            dismiss()
        }

        actionLayout.setOnClickListener {
            onClick.onClick(it)
            dismiss()
        }

        backgroundView.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_sign_list_more
    }

    override fun initView(context: Context) {

    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null for a context with no
     * Activity behind it.
     */
    private fun Context.findActivity(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun Context.getDecorView(): View? {
        return findActivity()?.window?.decorView
    }

    /**
     * Example: decor measured height 2000 px, anchor at y=600 with height 200 px gives a vertical
     * offset of 700 - 1000 = -300. If there is no decor view or any exception is thrown, nothing
     * is shown.
     */
    fun showAnchoredTo(itemView: View) {
        try {
            val context = itemView.context
            val contentView = context.getDecorView()

            if (contentView != null) {
                val width = itemView.measuredWidth
                val height = itemView.measuredHeight

                val location = IntArray(2)
                itemView.getLocationOnScreen(location)

                val offsetLeft = contentView.measuredHeight / 2
                val offsetRight = location[1] + height / 2

                val itemWidth = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_12dp)
                val totalLength = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_6dp)

                setWidth(width - itemWidth)
                setHeight(height - itemWidth)

                val horizontalOffset = 0
                val verticalOffset = (offsetRight - offsetLeft)

                showAtOffset(itemView, horizontalOffset, verticalOffset)
            }
        } catch (e: Exception) {

        }

    }
}
