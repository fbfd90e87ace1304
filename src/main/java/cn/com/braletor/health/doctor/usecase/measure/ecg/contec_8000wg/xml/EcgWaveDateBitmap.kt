/*
 * Draws all twelve leads of an EcgWaveData, stacked in equal horizontal bands, onto a 1200×1200
 * bitmap that is created once with the object and reused. redraw() clears it to white, lays a
 * two-level grid, and draws each lead's label and trace; nothing redraws on its own, so call it
 * again after the data changes. Each lead is stretched across the full width whatever its length,
 * and the vertical scale comes from the record's sampleRate and resolution.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import cn.com.braletor.health.doctor.util.Tools

class EcgWaveDateBitmap(val context: Context, private val ecgWaveData: EcgWaveData) {

    private val wavePaint: Paint
    private val textPaint: Paint

    private val bitmapWidth = 1200
    private val bitmapHeight = 1200
    private val bitmapGridNum : Int = 50

    // 每隔多少个点画一个点
    private val sampleStep = 5

    // 位图
    val bitmap: Bitmap = Bitmap.createBitmap(
        bitmapWidth,
        bitmapHeight,
        Bitmap.Config.RGB_565
    )

    init {
        wavePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.5f
            isAntiAlias = true
            isFilterBitmap = true
        }

        textPaint = Paint().apply {
            textSize = Tools.sp2px(context, 10f)
            isAntiAlias = true
            isFilterBitmap = true
        }

    }



    /**
     * Integer division sets the spacing: 1200/50 = 24 px for the coarse lines and 1200/300 = 4 px
     * for the fine ones. Both use the same half-transparent red, and the two sets meet on every
     * sixth fine line.
     */
    private fun drawGridBackground(canvas: Canvas, wavePaint: Paint, w : Int, h: Int) {


        // 绘制红色网格
        wavePaint.color = Color.argb(128, 234, 129, 129)
        var i = 0
        var heightPerGrid = h/bitmapGridNum
        var widthPerGrid = w/bitmapGridNum
        while (i <= bitmapGridNum) {
            canvas.drawLine(0f, i * heightPerGrid.toFloat(), w.toFloat(), i * heightPerGrid.toFloat(), wavePaint)
            canvas.drawLine(i * widthPerGrid.toFloat(), 0f, i * widthPerGrid.toFloat(), h.toFloat(), wavePaint)

            i++
        }

        i = 0
        heightPerGrid = h/(bitmapGridNum*6)
        widthPerGrid = w/(bitmapGridNum*6)
        while (i <= (bitmapGridNum*6)) {
            canvas.drawLine(0f, i * heightPerGrid.toFloat(), w.toFloat(), i * heightPerGrid.toFloat(), wavePaint)
            canvas.drawLine(i * widthPerGrid.toFloat(), 0f, i * widthPerGrid.toFloat(), h.toFloat(), wavePaint)

            i++
        }

    }

    /**
     * The band top is order × charHeight; with h = 1200 each band is 100 px, and the baseline sits
     * 50 px below the band top.
     */
    private fun drawLeadWave(canvas: Canvas,
                             charHeight : Int,
                             w: Int,
                             waveLabel: String,
                             order: Int,
                             wave: LeadWave
    ) {
        val textHeight = measureTextHeight(waveLabel)
        val top = order * charHeight.toFloat()
        val baseline = top + charHeight / 2

        val textWidth = measureTextWidth(waveLabel)
        canvas.drawText(
            waveLabel,
            0f,
            textHeight + top,
            textPaint
        )

        // 导联波形
        val path = Path()
        path.moveTo(0f, baseline.toFloat())

        val maxCount : Int = wave.getSampleCount()
        var startX = 0f
        // Spreads the plotted points over w: 10000 samples at step 5 give 2000 points, 0.6 px
        // apart.
        val deltaX = w/ (maxCount.toFloat()/sampleStep)   // 横坐标步长

        // 纵向缩放基准
        val valueOf1mV = kotlin.math.max(ecgWaveData.sampleRate, kotlin.math.abs(ecgWaveData.resolution))
        val samples = wave.samples

        // An empty lead gives the range 0..-1, which is empty, so only the label is drawn.
        for (i in 0..(maxCount-1) step sampleStep) {
            // y轴
            val data = samples[i]
            // charHeight/3 is integer division (100/3 = 33), so a sample equal to valueOf1mV lands
            // 33 px from the baseline. For example, with sampleRate 500 and resolution 5, a sample
            // of 250 moves 16.5 px, upward when positive.
            val y = charHeight / 3 * kotlin.math.abs(data) / valueOf1mV

            // 以基线为中心上下偏移
            val cY = baseline
            startX += deltaX

            if (data > 0) {
                path.lineTo(startX, cY - y)
            } else {
                path.lineTo(startX, cY + y)
            }
        }

        canvas.drawPath(path, wavePaint)
    }

    /**
     * Uses only the paint's font metrics, so every label gets the same height whatever its text;
     * drawLeadWave adds this height to the band top to place the baseline.
     */
    private fun measureTextHeight(text: String): Float {
        val rect = textPaint.descent() - textPaint.ascent()
        return rect
    }

    private fun measureTextWidth(text: String): Float {
        return wavePaint.measureText(text)
    }


    private fun drawAllLeads(canvas: Canvas, wavePaint: Paint, w : Int, h: Int) {
        // 画网格
        drawGridBackground(canvas, wavePaint, w, h)
        wavePaint.color = Color.BLACK

        // 12导联
        val charHeight = h/12
        drawLeadWave(canvas, charHeight, w, "I", 0, ecgWaveData.leadI)
        drawLeadWave(canvas, charHeight, w, "II", 1, ecgWaveData.leadII)
        drawLeadWave(canvas, charHeight, w, "III", 2, ecgWaveData.leadIII)
        drawLeadWave(canvas, charHeight, w, "AVR", 3, ecgWaveData.leadAvr)
        drawLeadWave(canvas, charHeight, w, "AVL", 4, ecgWaveData.leadAvl)
        drawLeadWave(canvas, charHeight, w, "AVF", 5, ecgWaveData.leadAvf)
        drawLeadWave(canvas, charHeight, w, "V1", 6, ecgWaveData.leadV1)
        drawLeadWave(canvas, charHeight, w, "V2", 7, ecgWaveData.leadV2)
        drawLeadWave(canvas, charHeight, w, "V3", 8, ecgWaveData.leadV3)
        drawLeadWave(canvas, charHeight, w, "V4", 9, ecgWaveData.leadV4)
        drawLeadWave(canvas, charHeight, w, "V5", 10, ecgWaveData.leadV5)
        drawLeadWave(canvas, charHeight, w, "V6", 11, ecgWaveData.leadV6)
    }

    fun redraw( ) {
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawAllLeads(canvas, wavePaint, canvas.width, canvas.height)
    }
}
