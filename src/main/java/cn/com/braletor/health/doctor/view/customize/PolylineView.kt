package cn.com.braletor.health.doctor.view.customize

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A curve through points on two axes running from 0 to their maximum scale (e.g. the flow-volume
 * and time-volume curves of a spirometer), with the units at the axes' ends.
 */
class PolylineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class PointF(val x: Float, val y: Float)

    companion object {
        @JvmStatic
        fun pointOf(x: Number, y: Number) = PointF(x.toFloat(), y.toFloat())
    }

    var xCalibrationMax = 10
    var yCalibrationMax = 10
    var points: List<PointF> = emptyList()
    var xUnit: String = ""
    var yUnit: String = ""

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 10 * resources.displayMetrics.scaledDensity
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x1e, 0x88, 0xe5)
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun refresh() = invalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val margin = axisPaint.textSize * 2
        val w = width - 2 * margin
        val h = height - 2 * margin
        val originY = height - margin
        canvas.drawLine(margin, originY, width - margin, originY, axisPaint)
        canvas.drawLine(margin, margin, margin, originY, axisPaint)
        canvas.drawText(xUnit, width - margin, originY + axisPaint.textSize, axisPaint)
        canvas.drawText(yUnit, 0f, margin - axisPaint.textSize / 2, axisPaint)
        val xMax = if (xCalibrationMax > 0) xCalibrationMax.toFloat() else 1f
        val yMax = if (yCalibrationMax > 0) yCalibrationMax.toFloat() else 1f
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            canvas.drawLine(margin + a.x / xMax * w, originY - a.y / yMax * h,
                    margin + b.x / xMax * w, originY - b.y / yMax * h, linePaint)
        }
    }
}
