/*
 * Renders a twelve-lead ECG printout into a fixed 2105×1487 RGB_565 bitmap. Raw samples arrive
 * through add as rows of twelve shorts; each sample is scaled to millivolts and appended to its
 * lead list. totalWave holds those same list objects in on-page order, so data added later still
 * shows up in the next drawing. onDraw paints the pink grid, then thirteen strips (each a label
 * plus a waveform), then the speed/gain text in the top-right corner. The grid and waveform steps
 * share one Paint and each sets its own colour and width first.
 */
package cn.com.braletor.health.doctor.wymachine.ecg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v4.content.ContextCompat

import cn.com.braletor.health.doctor.util.Tools

import kotlin.math.abs
import kotlin.random.Random

/**
 * The context is used only in init, for the text colour and the sp-to-pixel text sizes.
 */
class WYEcgBitmap(context: Context) {
    private val paint: Paint = Paint()
    private val textPaint: Paint = Paint()

    var baseLineValue = 512
    /**
     * Millimetres per millivolt: in drawWave, 1 mV at gain 10 rises 10 small squares from the
     * strip centre.
     */
    var gain = 10f
    var speed = 25f
    var samplingRate = 250
    private val srcWidth = 2105
    private val srcHeight = 1487
    private var parameterTextSize = 24f

    /**
     * Labels match totalWave index for index, so index 12 labels the extra full-width II strip.
     */
    private val leanNameArray = arrayOf("I", "V1", "II", "V2", "III", "V3", "AVR", "V4", "AVL", "V5", "AVF", "V6", "II")
    private var auxiliaryLine = false

    private val sxLineCount: Int        // 网格高度线总数
    private val syLineCount: Int        // 网格宽度线总数
    private val smallGridWidth: Float   // 小网格边长

    private val ecgDataBaseline: Int
    private val ecgValuePerMv: Float

    val ECG_LEAD_I: MutableList<Float> = ArrayList()
    val ECG_LEAD_II: MutableList<Float> = ArrayList()
    val ECG_LEAD_III: MutableList<Float> = ArrayList()
    val ECG_LEAD_AVR: MutableList<Float> = ArrayList()
    val ECG_LEAD_AVL: MutableList<Float> = ArrayList()
    val ECG_LEAD_AVF: MutableList<Float> = ArrayList()
    val ECG_LEAD_V1: MutableList<Float> = ArrayList()
    val ECG_LEAD_V2: MutableList<Float> = ArrayList()
    val ECG_LEAD_V3: MutableList<Float> = ArrayList()
    val ECG_LEAD_V4: MutableList<Float> = ArrayList()
    val ECG_LEAD_V5: MutableList<Float> = ArrayList()
    val ECG_LEAD_V6: MutableList<Float> = ArrayList()

    val totalWave: MutableList<MutableList<Float>> = ArrayList()

    /**
     * ecgPoint / 4 is integer division and truncates before the baseline is subtracted, e.g. 2420
     * / 4 = 605, 605 − 512 = 93, 93 / 93.125 ≈ 0.999 mV.
     */
    private fun dataConversion(ecgPoint: Short): Float {
        return (ecgPoint / 4 - ecgDataBaseline) / ecgValuePerMv
    }

    private fun drawBg(canvas: Canvas, paint: Paint) {
        canvas.drawColor(Color.WHITE)
        paint.color = Color.rgb(255, 175, 175)

        // The names are swapped: horizontal lines span the canvas width and vertical lines span
        // its height.
        val height = canvas.width
        val width = canvas.height
        // 209 thin lines fall at (i+1)×7.11 px, the last near 1486. Every fifth index also draws a
        // thick line at i×7.11, starting at the top edge.
        for (i in 0 until syLineCount) {
            paint.strokeWidth = 1f
            val smallHeight = (i + 1) * smallGridWidth
            canvas.drawLine(0f, smallHeight, height.toFloat(), smallHeight, paint)
            // 大网格
            if (i % 5 == 0) {
                val bigHeight = i * smallGridWidth
                paint.strokeWidth = 3f
                canvas.drawLine(0f, bigHeight, height.toFloat(), bigHeight, paint)
            }
        }

        for (i in 0 until sxLineCount) {
            paint.strokeWidth = 1f
            val smallWidth = (i + 1) * smallGridWidth
            canvas.drawLine(smallWidth, 0f, smallWidth, width.toFloat(), paint)
            // 大网格
            if (i % 5 == 0) {
                val bigWidth = i * smallGridWidth
                paint.strokeWidth = 3f
                canvas.drawLine(bigWidth, 0f, bigWidth, width.toFloat(), paint)
            }
        }
    }

    private fun drawLead(canvas: Canvas) {
        val width = canvas.width
        val height = canvas.height

        // Each strip is 30 squares (about 213 px) tall. toInt truncates the 7.11 px square to 7
        // before multiplying, so each half-width column is 1036 px.
        val itemHeight = smallGridWidth * 30
        val itemLeftMax = smallGridWidth.toInt() * 148

        val rect = Rect()
        for (i in 0 until 13) {
            // i / 2 pairs consecutive indices into one row, placing limb leads on the left and
            // chest leads on the right.
            rect.top = (itemHeight * (i / 2)).toInt()
            rect.bottom = (rect.top + itemHeight).toInt()

            // Index 12 is the seventh row and spans the full width.
            if (i == 12) {
                rect.left = 0
                rect.right = width
            } else {
                if (i % 2 == 0) {
                    rect.left = 0
                    rect.right = itemLeftMax
                } else {
                    rect.left = width - itemLeftMax
                    rect.right = width
                }
            }

            drawLeanName(canvas, rect, i)
            drawWave(canvas, paint, rect, totalWave[i])

            // 辅助线
            if (auxiliaryLine) {
                paint.color = Color.BLUE
                canvas.drawRect(rect, paint)
            }
        }
    }

    private fun drawLeanName(canvas: Canvas, rect: Rect, i: Int) {
        val fontMetrics = textPaint.fontMetrics
        val textX = rect.left + 10f
        // (bottom + top) / 2 finds the strip's vertical middle with integer halves. The
        // font-metric term then moves the baseline so the glyphs centre on it.
        val textY = (rect.bottom / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top)) + rect.top / 2
        canvas.drawText(leanNameArray[i], textX, textY, textPaint)
    }

    private fun drawParameter(canvas: Canvas) {
        // Values are truncated to integers, e.g. "25mm/s 10mm/mv".
        val parameterStr = String.format("%smm/s %smm/mv", speed.toInt(), gain.toInt())

        val rect = Rect()
        textPaint.textSize = parameterTextSize
        val textWidth = textPaint.measureText(parameterStr)
        val fontMetrics = textPaint.fontMetrics
        rect.top = 0
        rect.right = srcWidth
        // The box is the text width plus 10 px from the right edge. Text starts 10 px further
        // left, so it ends 20 px short of the edge.
        rect.left = (srcWidth - textWidth - 10).toInt()
        rect.bottom = (fontMetrics.bottom - fontMetrics.top).toInt()

        val textX = rect.left - 10f
        val textY = (rect.bottom / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2 + fontMetrics.top)) + 0 / 2

        canvas.drawText(parameterStr, textX, textY, textPaint)
    }

    private fun drawWave(canvas: Canvas, paint: Paint, rect: Rect, value: List<Float>) {
        paint.strokeWidth = 2f
        paint.color = Color.BLACK

        // The trace starts 10 squares in, clearing the label, and begins at the strip's centre
        // line.
        var preX = rect.left + 10 * smallGridWidth
        val yCenter = rect.exactCenterY()
        // Pixels per sample: 7.11 × 25 / 250 ≈ 0.71. A 1036 px strip therefore holds about 1357
        // samples after its 71 px offset.
        val xStep = smallGridWidth * (speed / samplingRate)

        val path = Path()
        path.moveTo(preX, yCenter)

        for (v in value) {
            val absV = abs(v) * gain * smallGridWidth
            preX += xStep
            // Canvas y grows downward, so positive millivolts are drawn above the centre.
            path.lineTo(preX, if (v > 0) yCenter - absV else yCenter + absV)
            // The point that reaches the right edge is still added before the loop stops. Samples
            // that don't fit are never drawn.
            if (preX >= rect.right) {
                break
            }
        }

        canvas.drawPath(path, paint)
    }

    /**
     * Fills every lead with 2500 values, each picked at random from seven fixed millivolt levels.
     */
    private fun testData() {
        val list = arrayOf(0.02f, -0.4f, 0.0f, 0.5f, -0.0016f, -1f, -0.2f)
        for (i in 0 until 2500) {
            ECG_LEAD_I.add(list[Random.nextInt(7)])
            ECG_LEAD_V1.add(list[Random.nextInt(7)])
            ECG_LEAD_II.add(list[Random.nextInt(7)])
            ECG_LEAD_V2.add(list[Random.nextInt(7)])
            ECG_LEAD_III.add(list[Random.nextInt(7)])
            ECG_LEAD_V3.add(list[Random.nextInt(7)])
            ECG_LEAD_AVR.add(list[Random.nextInt(7)])
            ECG_LEAD_V4.add(list[Random.nextInt(7)])
            ECG_LEAD_AVL.add(list[Random.nextInt(7)])
            ECG_LEAD_V5.add(list[Random.nextInt(7)])
            ECG_LEAD_AVF.add(list[Random.nextInt(7)])
            ECG_LEAD_V6.add(list[Random.nextInt(7)])
        }
    }

    /**
     * Each array is read in the order I, II, III, aVR, aVL, aVF, V1–V6. If an array is shorter
     * than 12, the exception ends the whole batch. Leads already appended for that row keep their
     * extra sample, so the lead lengths can differ.
     */
    fun add(data: List<ShortArray>) {
        try {
            data.forEach {
                ECG_LEAD_I.add(dataConversion(it[0]))
                ECG_LEAD_II.add(dataConversion(it[1]))
                ECG_LEAD_III.add(dataConversion(it[2]))
                ECG_LEAD_AVR.add(dataConversion(it[3]))
                ECG_LEAD_AVL.add(dataConversion(it[4]))
                ECG_LEAD_AVF.add(dataConversion(it[5]))

                ECG_LEAD_V1.add(dataConversion(it[6]))
                ECG_LEAD_V2.add(dataConversion(it[7]))
                ECG_LEAD_V3.add(dataConversion(it[8]))
                ECG_LEAD_V4.add(dataConversion(it[9]))
                ECG_LEAD_V5.add(dataConversion(it[10]))
                ECG_LEAD_V6.add(dataConversion(it[11]))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Builds a new bitmap on each call. The lead lists are never cleared, so each drawing starts
     * from the earliest samples.
     */
    fun onDraw(): Bitmap {
        val bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)

        drawBg(canvas, paint)
        drawLead(canvas)
        drawParameter(canvas)

        return bitmap
    }

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.isAntiAlias = true
        paint.isFilterBitmap = true

        textPaint.isAntiAlias = true
        textPaint.isFilterBitmap = true
        textPaint.color = ContextCompat.getColor(context, android.R.color.black)
        textPaint.textSize = Tools.sp2px(context, 18f)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.strokeWidth = 2f

        sxLineCount = 296
        syLineCount = 209
        // 2105 / 296 ≈ 7.11 px per small square.
        smallGridWidth = srcWidth.toFloat() / sxLineCount

        parameterTextSize = Tools.sp2px(context, 22f)

        // These are the same list objects as the lead fields, so anything add appends is already
        // here. ECG_LEAD_II is added twice.
        totalWave.add(ECG_LEAD_I)
        totalWave.add(ECG_LEAD_V1)

        totalWave.add(ECG_LEAD_II)
        totalWave.add(ECG_LEAD_V2)

        totalWave.add(ECG_LEAD_III)
        totalWave.add(ECG_LEAD_V3)

        totalWave.add(ECG_LEAD_AVR)
        totalWave.add(ECG_LEAD_V4)

        totalWave.add(ECG_LEAD_AVL)
        totalWave.add(ECG_LEAD_V5)

        totalWave.add(ECG_LEAD_AVF)
        totalWave.add(ECG_LEAD_V6)

        totalWave.add(ECG_LEAD_II)

        // Raw values divided by 4 are centred on 512, at 93.125 units per millivolt.
        ecgDataBaseline = 512
        ecgValuePerMv = 93.125f
    }
}
