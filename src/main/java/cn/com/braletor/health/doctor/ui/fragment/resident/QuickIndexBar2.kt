/*
 * Vertical index bar, with "#" first and then A to Z, that draws 27 equal cells and maps touch
 * height to a letter. onDraw sets cellHeight and indexForY divides by it, so touches use the size
 * from the last draw. While a finger is down or moving, the chosen letter goes to the floating
 * TextView from setFloatView and to listener. Lifting or cancelling hides that view and clears the
 * pressed background.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.Tools

class QuickIndexBar2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val letters = arrayOf(
        "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
        "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
        "X", "Y", "Z"
    )
    /**
     * Stays 0 until the first draw. A touch before then divides by zero and clamps to "#" or "Z".
     */
    private var cellHeight = 0f //每一格的高度

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 弹出字母提示框的文本
    private var floatTextView: TextView? = null

    var listener: OnSlideListener? = null

    init {
        paint.color = Color.DKGRAY
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = Tools.sp2px(context, 16f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val x = width / 2
        cellHeight = getHeight() / letters.size.toFloat()
        for (i in letters.indices.reversed()) {
            // Text is centered horizontally, and its baseline sits on the bottom edge of cell i.
            canvas!!.drawText(letters[i], x, cellHeight * (i + 1), paint)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setHeaderTextAndScroll(event)
                // 显示提示框
                floatTextView?.visibility = VISIBLE
                // 设置背景
                setBackgroundResource(R.drawable.siderbar_background_pressed)
                // Returning true on ACTION_DOWN is what makes the view receive the following MOVE
                // and UP events.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                setHeaderTextAndScroll(event)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // 将提示框隐藏
                floatTextView?.visibility = GONE
                setBackgroundColor(Color.TRANSPARENT)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // 将提示框隐藏
                floatTextView?.visibility = GONE
                setBackgroundColor(Color.TRANSPARENT)
                return true

            }
            else -> {
            }
        }
        return super.onTouchEvent(event)
    }

    private fun setHeaderTextAndScroll(event: MotionEvent) {
        //触摸y坐标
        val y = event.y
        //触摸的字母索引
        val index = indexForY(y)
        val letter = letters[index]
        // 设置提示框内容
        floatTextView?.text = letter

        // 回调回去
        listener?.onLetterSelected(letter)
    }

    /**
     * Example: a height of 540 gives a cellHeight of 20, so y = 45 yields index 2, the letter "B".
     * A y outside the bar clamps to index 0 or 26.
     */
    private fun indexForY(y: Float): Int {
        //防止越界
        var index = (y / cellHeight).toInt()
        if (index < 0) {
            index = 0
        }
        if (index > letters.size - 1) {
            index = letters.size - 1
        }
        return index
    }

    fun setFloatView(floatView: TextView) {
        this.floatTextView = floatView
    }
}
