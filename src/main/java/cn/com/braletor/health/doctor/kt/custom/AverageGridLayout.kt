/*
 * Arranges children in a grid of equal-width cells, with rowNum cells per row, and sizes itself to
 * fit the rows in use. onMeasure must run before onLayout: it measures every child to one column
 * width, then writes gapH, gapV (when verticalGapAverage holds) and rowHeight, which onLayout
 * reads to place each visible child. Only visible children take grid slots and count towards the
 * height, and any other child is laid out with zero size.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R

open class AverageGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Used as the number of cells per row: onLayout takes the column as index % rowNum and the row
     * as index / rowNum.
     */
    var rowNum = 4
    /**
     * When true, onMeasure overwrites gapV with the computed horizontal gap, so rows and columns
     * are spaced alike; when false, gapV is kept. gapH is overwritten on every measure.
     */
    var verticalGapAverage = true
    var gapV = 10  //纵向间隔
    var gapH = 10  //横向间隔
    private var rowHeight = 0  //行高: the tallest child's, as onMeasure finds it

    init {

        val array = context.obtainStyledAttributes(attrs, R.styleable.AverageGridLayout)
        rowNum = array.getInt(R.styleable.AverageGridLayout_RowNum, 4)
        // Values of 1 or less become 2 because onMeasure divides by rowNum - 1 when sharing out
        // the horizontal gap.
        if (rowNum <= 1) {
            rowNum = 2
        }
        gapV = array.getDimensionPixelOffset(
            R.styleable.AverageGridLayout_VerticalGap,
            0
        )
        // A vertical gap of 0, including an absent attribute, switches on equal spacing.
        verticalGapAverage = gapV == 0
        array.recycle()

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount

        val paddingLeft = paddingStart
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        var index = 0
        for (i in 0 until childCount) {
            val subView = getChildAt(i)
            val mWidth = subView.measuredWidth

            if (subView.visibility == View.VISIBLE) {
                // index counts only visible children, so hidden ones leave no hole in the grid.
                val column = index % rowNum
                val row = index / rowNum
                // Relies on gapH and gapV as written by onMeasure, which measures every child to
                // the same width.
                val left = column * (mWidth + gapH) + paddingLeft
                val mHeight = subView.measuredHeight
                val top = row * (gapV + rowHeight) + paddingTop
                val right = left + mWidth
                val bottom = top + mHeight
                subView.layout(left, top, right, bottom)

                index++
            } else {
                subView.layout(0, 0, 0, 0)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //获取 控件获得的宽度
        val selfWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)

        //计算出可用的宽度
        val paddingLeft = paddingStart
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBoom = paddingBottom

        val width_available = selfWidth - paddingLeft - paddingRight

        //测量GridLayout里面子视图的尺寸: each as wide as a column, the width shared equally
        val columnSpec = MeasureSpec.makeMeasureSpec(width_available / rowNum, MeasureSpec.EXACTLY)
        // The height spec from getChildMeasureSpec fits the child's layout height within the
        // parent's spec less vertical padding.
        for (i in 0 until childCount) getChildAt(i).measure(columnSpec, getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBoom, getChildAt(i).layoutParams.height))

        //判断child的总个数
        val childCount = childCount
        if (childCount == 0) {//没有子视图 也测量自身尺寸
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var childWidth = -1
        var childHeight = -1
        //确定行高 确定行宽
        var visibleCount = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility == View.VISIBLE) {
                visibleCount++
            }
            // Cell width is taken from the first child whose measured width is non-zero; the row
            // height from the tallest child (a name may wrap to two lines).
            if (childWidth == -1 || childWidth == 0) {
                childWidth = childView.measuredWidth
            }
            childHeight = maxOf(childHeight, childView.measuredHeight)
        }


        // Ceiling of visibleCount / rowNum, e.g. 7 visible with 3 per row gives 3 rows.
        val rowNumReal: Int =
            if (visibleCount % rowNum == 0) visibleCount / rowNum else visibleCount / rowNum + 1

        //根据子view之间的实测的宽度，确定列间隔
        val gapH_real: Int
        val gapV_real: Int

        //高度方向
        val realHeight: Int
        if (verticalGapAverage) {  //行间也平均
            //横向
            val gap = (width_available - childWidth * rowNum) / (rowNum - 1)
            gapH_real = gap
            gapH = gapH_real

            //纵向
            gapV_real = gap
            gapV = gapV_real
            realHeight = childHeight * rowNumReal + (rowNumReal - 1) * gapV_real
        } else {
            //横向
            val gap = (width_available - childWidth * rowNum) / (rowNum - 1)
            gapH_real = gap
            gapH = gapH_real
            realHeight = childHeight * rowNumReal + (rowNumReal - 1) * gapV
        }

        rowHeight = childHeight
        // The width is always the size from the spec; the height is the rows plus their gaps plus
        // vertical padding.
        setMeasuredDimension(selfWidth, realHeight + paddingTop + paddingBoom)
    }

}
