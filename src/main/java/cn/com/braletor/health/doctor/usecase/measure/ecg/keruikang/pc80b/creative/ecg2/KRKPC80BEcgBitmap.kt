/*
 * Draws an ECG trace onto a fixed 1200×500 RGB_565 bitmap over a grid. render() runs updateScale
 * first to set the spacing, row height and horizontal step, then paints the grid, then the wave,
 * all with one shared Paint. The trace is laid out in stacked rows and wraps when it passes the
 * right edge. x and curRow are kept in fields and render does not reset them, so a later call
 * carries on from the last pen position.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class KRKPC80BEcgBitmap (val context: Context, val waveDatas: MutableList<Int>, val gain: Int) {
    private val backgroundColor = Color.WHITE
    private val width = 1200
    private val height = 500
    var waveColor = Color.parseColor("#2e8b57") // 波形颜色
    var gridColor = Color.parseColor("#ffb6c1") // 小格的颜色
    private var gridSpacing = 50f // 小方格的间距（像素）
    var calibrationColor = Color.BLUE // 定标波形的颜色
    private val strokeWidth = 2 // 画笔宽度
    var majorGridColor = Color.GRAY // 大方格线的颜色
    var paperSpeed = 25 // 走纸速度
    private val sensitivity = 20 // 绘图灵敏度
    private val decimation = 3 // 抽样点间隔

    val paint = Paint()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

    private var x = 0f
    private var y = 0f
    private var paperScale = 0.0
    private var amplitudeScale = 0.0f
    private var amplitudeOffset = 0
    private var curRow = 0             // 当前行

    var inverted = false

    init {
        paint.style = Paint.Style.STROKE
        paint.color = waveColor
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        paint.textSize = 50f

    }

    private fun updateScale() {

        // 计算每个数据点的水平步长以及每行波形的高度
        gridSpacing = width / 50f
        // With width 1200 the spacing is 24 px, so this is 25 × 4.8 × 0.02 = 2.4. It only feeds
        // paperScale, so paperSpeed and sensitivity stretch the trace sideways, not vertically.
        amplitudeScale = paperSpeed * (gridSpacing / 5.0f) * (sensitivity / 1000.0f)
        val baseline = gridSpacing * 3
        y = baseline
        // A row is two baselines tall: 144 px, so three full rows fit in 500 px, and the trace
        // starts mid-row at y = 72.
        amplitudeOffset = (2 * baseline).toInt()
        // 2.4 / 3 gives 0.8 px per sample, so about 1500 samples fill one row.
        paperScale = (amplitudeScale / decimation).toDouble()
    }

    private fun drawGrid(canvas: Canvas) {
        canvas.drawColor(backgroundColor)
        paint.strokeWidth = 1f

        // 绘制水平方向的格线
        var y = 0f
        var cell = 0f
        while (y <= height) {
            // Every sixth line except the top one is drawn darker: y = 144, 288 and 432, which
            // match the row height used by drawWave.
            if ((cell % 6f == 0f) && (cell != 0f)) {
                paint.color = majorGridColor // 粗线
            } else {
                paint.color = gridColor // 小格线
            }
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
            y += gridSpacing
            cell++
        }

        // 绘制垂直方向的格线
        var x = 0f
        paint.color = gridColor
        while (x <= width) {
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            x += gridSpacing
        }
    }

    /* 绘制波形 */
    private fun drawWave(canvas: Canvas) {
        paint.color = waveColor
        // drawGrid leaves a 1 px stroke on the shared paint, so the wave width is set again here.
        paint.strokeWidth = strokeWidth.toFloat()

        for (value in waveDatas) {
            val newX = (x + paperScale).toFloat()
            val newY = valueToY(value)
            val _row = curRow * amplitudeOffset
            // Each segment runs from the previous point to the new one, shifted down by the
            // current row's offset. The first segment starts from the baseline set by updateScale.
            canvas.drawLine(x, y + _row, newX, newY + _row, paint)

            x = newX
            y = newY

            // The segment that crosses the edge is still drawn in the old row. y is kept, so the
            // next row starts at the same height.
            if (newX > width) {
                x = 0f
                curRow++
            }
        }
    }

    private fun valueToY(value: Int): Float {
        val h = amplitudeOffset / 2
        // Samples here are centred on 128 and move gain pixels per unit from mid-row, e.g. 138
        // with gain 2 gives 72 − 20 = 52.
        return if (inverted) {
            (h - (value - 128) * gain).toFloat()
        } else {
            // Samples are centred on 2048, scaled by gain about that centre and mapped onto the
            // 0–4096 span of a row, so larger values sit higher. 2048 gives 72, and 2560 with gain
            // 2 gives db 3072 and y 36. The result is not clamped to the row.
            val db = (value - 2048) * gain + 2048
            amplitudeOffset - (db / 4096f * amplitudeOffset)
        }

    }

    fun render(): Bitmap {
        updateScale()
        val canvas = Canvas(bitmap)
        drawGrid(canvas) // 绘制网格

        drawWave(canvas) // 绘制波形
        return bitmap
    }
}
