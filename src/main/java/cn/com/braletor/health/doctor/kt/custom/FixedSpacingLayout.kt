/*
 * Flows children left to right and wraps them onto new lines, with horizontalSpace between
 * neighbours and verticalSpace between lines. onMeasure and onLayout repeat the same wrap test, so
 * the height measured from the lines matches where onLayout later puts the children; a change to
 * one must be made in the other too. Non-visible children are skipped, and onLayout gives them a
 * zero rect.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R

open class FixedSpacingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * 自定义属性
     */

    protected var verticalSpace = 58
    protected var horizontalSpace = 58

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FixedSpacingLayout)

        horizontalSpace = array.getDimensionPixelOffset(R.styleable.FixedSpacingLayout_HorizontalSpace, resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp))
        verticalSpace = array.getDimensionPixelOffset(R.styleable.FixedSpacingLayout_VerticalSpace, resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp))

        array.recycle()
    }

    /**
     * Only stores the values; they take effect in the next measure and layout pass.
     */
    fun setSpacing(vertical: Int, horizontal: Int) {
        verticalSpace = vertical
        horizontalSpace = horizontal
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        val viewWidth = this.measuredWidth
        val left = paddingLeft
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        val childCount = this.childCount
        var widthStartPoint = left
        var maxHeight = 0
        for (index in 0 until childCount) {
            val child = this.getChildAt(index)
            if (child.visibility != View.VISIBLE) {
                child.layout(0, 0, 0, 0)
                continue
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // A child stays on the line only if it is strictly narrower than the remaining width:
            // with width 300, no padding, 10 px spacing and 100 px children, the starts go 0, 110,
            // then 300 - 220 = 80 is not over 100, so the third child wraps.
            if (viewWidth - widthStartPoint - paddingRight > childWidth) {
                val r = widthStartPoint + childWidth
                val b = top + childHeight
                if (maxHeight < childHeight)
                    maxHeight = childHeight

                child.layout(widthStartPoint, top, r, b)
            } else {
                // maxHeight is the tallest child of the line just finished, so the new line starts
                // below it; it then restarts from this child's height.
                top += maxHeight + verticalSpace
                val r = left + childWidth
                val b = top + childHeight
                maxHeight = childHeight

                child.layout(left, top, r, b)
                widthStartPoint = left
            }

            widthStartPoint += childWidth + horizontalSpace

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = this.childCount
        // measureChildren measures each child that is not GONE against this view's specs less
        // padding.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec)

        // UNSPECIFIED, EXACTLY and AT_MOST all read the spec; 400 px is only the initial value.
        var viewWidth = 400

        when (widthSpecMode) {
            View.MeasureSpec.UNSPECIFIED -> {
                // Under UNSPECIFIED, getDefaultSize returns suggestedMinimumWidth rather than a
                // size from the spec.
                viewWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            }
            View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST -> {
                viewWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            }
        }

        val left = paddingLeft
        var top = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        var maxHeight = 0
        var widthStartPoint = left
        var startTop = 0

        for (index in 0 until childCount) {
            val child = this.getChildAt(index)
            if (child.visibility != View.VISIBLE) continue

            val childWidth = child.measuredWidth
            var childHeight = child.measuredHeight

            if (viewWidth - widthStartPoint - paddingRight > childWidth) {
                val b = top + childHeight
                if (maxHeight < childHeight) {
                    maxHeight = childHeight
                }
                childHeight = maxHeight
                // startTop tracks the lowest child bottom so far, which already includes
                // paddingTop since top starts there.
                if (startTop < b) {
                    startTop = b
                }
            } else {
                top += maxHeight + verticalSpace
                val b = top + childHeight
                widthStartPoint = left
                maxHeight = childHeight
                if (startTop < b) {
                    startTop = b
                }
            }

            widthStartPoint += childWidth + horizontalSpace
        }

        // The width is always viewWidth, whatever the children need.
        this.setMeasuredDimension(viewWidth, startTop + paddingBottom)
    }
}
