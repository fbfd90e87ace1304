/*
 * Renders a fixed 2105×1487 ECG report image: six rows of two leads side by side, and a full-width
 * rhythm strip of lead II at the bottom. The constructor copies each lead's samples out of
 * EcgWaveData and builds displayedLeads, whose 13 entries line up index for index with leadLabels.
 * render() draws onto a new bitmap in a fixed order: the grid over a white fill, then for each
 * slot a label, a calibration pulse and a trace, then the speed/gain caption at the top right.
 * gain, paperSpeed and sampleRate are read only while drawing, so set them before calling
 * render().
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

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

class EcgWaveDataBitmap2(context: Context, ecgWaveData: EcgWaveData) {

    private val wavePaint: Paint
    private val textPaint: Paint
    /**
     * Vertical scale in grid cells per sample unit: at gain 10, a sample of 1.0 is drawn 10 cells
     * from the baseline.
     */
    var gain = 10f
    var paperSpeed = 25f// 走纸速度

    /**
     * Not taken from EcgWaveData; with the defaults each sample advances 25/1000 of a cell, so 40
     * samples span one cell.
     */
    var sampleRate : Int = 1000

    private val bitmapWidth = 2105
    private val bitmapHeight = 1487
    private val gridColumns = 296    // 148 * 2
    private val gridRows = 209
    /**
     * 2105/296 ≈ 7.11 px, and 209 rows × 7.11 ≈ 1486 px, so the grid also fills the height.
     */
    private val gridCellSize : Float = bitmapWidth / gridColumns.toFloat()
    private var highlightCells = false

    private var labelTextSize = 24F

    /**
     * Entry i names displayedLeads[i]: even indexes go in the left column, odd ones in the right,
     * and index 12 in the full-width bottom row.
     */
    private val leadLabels = arrayOf("I", "V1", "II", "V2", "III", "V3", "AVR", "V4", "AVL", "V5", "AVF", "V6", "II")

    // 导联原始数据
    val leadISamples = mutableListOf<Float>()
    val leadIISamples = mutableListOf<Float>()
    val leadIIISamples = mutableListOf<Float>()
    val leadAvfSamples = mutableListOf<Float>()
    val leadAvlSamples = mutableListOf<Float>()
    val leadAvrSamples = mutableListOf<Float>()
    val leadV1Samples = mutableListOf<Float>()
    val leadV2Samples = mutableListOf<Float>()
    val leadV3Samples = mutableListOf<Float>()
    val leadV4Samples = mutableListOf<Float>()
    val leadV5Samples = mutableListOf<Float>()
    val leadV6Samples = mutableListOf<Float>()

    /**
     * Holds the lists above by reference, so leadIISamples fills both slot 2 and slot 12, and a
     * change to it shows in both.
     */
    val displayedLeads = mutableListOf<MutableList<Float>>()

    init {

        wavePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f
            isAntiAlias = true
            isFilterBitmap = true
        }

        textPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            color = ContextCompat.getColor(context, android.R.color.black) // 设置文字颜色为黑色
            textSize = Tools.sp2px(context, 18f)
            typeface = Typeface.DEFAULT_BOLD
            strokeWidth = 2.0f
        }
        labelTextSize = Tools.sp2px(context, 22f)

        // 初始化导联原始数据
        leadISamples.addAll(ecgWaveData.leadI.samples)
        leadIISamples.addAll(ecgWaveData.leadII.samples)
        leadIIISamples.addAll(ecgWaveData.leadIII.samples)
        leadV1Samples.addAll(ecgWaveData.leadV1.samples)
        leadV2Samples.addAll(ecgWaveData.leadV2.samples)
        leadV3Samples.addAll(ecgWaveData.leadV3.samples)
        leadV4Samples.addAll(ecgWaveData.leadV4.samples)
        leadV5Samples.addAll(ecgWaveData.leadV5.samples)
        leadV6Samples.addAll(ecgWaveData.leadV6.samples)

        leadAvfSamples.addAll(ecgWaveData.leadAvr.samples)
        leadAvlSamples.addAll(ecgWaveData.leadAvl.samples)
        leadAvrSamples.addAll(ecgWaveData.leadAvf.samples)


        // 初始化第1行导联显示
        displayedLeads.add(leadISamples)
        displayedLeads.add(leadV1Samples)

        // 初始化第2行导联显示
        displayedLeads.add(leadIISamples)
        displayedLeads.add(leadV2Samples)

        // 初始化第3行导联显示
        displayedLeads.add(leadIIISamples)
        displayedLeads.add(leadV3Samples)

        // 初始化第4行导联显示
        displayedLeads.add(leadAvfSamples)
        displayedLeads.add(leadV4Samples)

        // 初始化第5行导联显示
        displayedLeads.add(leadAvlSamples)
        displayedLeads.add(leadV5Samples)

        // 初始化第6行导联显示
        displayedLeads.add(leadAvrSamples)
        displayedLeads.add(leadV6Samples)

        // 第7行：II 导联占满整行
        displayedLeads.add(leadIISamples)
    }



    /**
     * Fills the canvas white, then draws thin 1 px lines one cell apart and 3 px lines every fifth
     * cell starting from 0. wavePaint is left pink, and later drawing sets its colour again.
     */
    private fun drawGrid(canvas: Canvas, wavePaint: Paint) {

        canvas.drawColor(Color.WHITE)
        wavePaint.color = Color.rgb(255, 175, 175)
        val width = canvas.width
        val height = canvas.height

        // 画横线
        for (i in 0 until gridRows) {
            wavePaint.strokeWidth = 1F
            val y: Float = (i + 1) * gridCellSize
            canvas.drawLine(0F, y, width.toFloat(), y, wavePaint)
            if (i % 5 == 0) {
                val y0: Float = i * gridCellSize
                wavePaint.strokeWidth = 3F
                canvas.drawLine(0F, y0, width.toFloat(), y0, wavePaint)
            }
        }

        // 画竖线
        for (i in 0 until gridColumns) {

            // 细竖线
            wavePaint.strokeWidth = 1F
            val x: Float = (i + 1) * gridCellSize
            canvas.drawLine(x, 0F, x, height.toFloat(), wavePaint)

            // 大格竖线
            if (i % 5 == 0) {
                val x0: Float = i * gridCellSize
                wavePaint.strokeWidth = 3F
                canvas.drawLine(x0, 0F, x0, height.toFloat(), wavePaint)
            }
        }
    }

    private fun drawLeads(canvas: Canvas) {
        val leadHeight : Float = gridCellSize * 30

        // 每栏占一半宽度
        val taskWidth : Int = (gridCellSize.toInt() * 148F).toInt()
        val width = canvas.width

        val rect = Rect()

        // 从上到下画导联
        for (i in 0 until 13) {
            // i/2 puts each left/right pair on one row of 30 cells (≈213 px); i = 12 lands on row
            // 6, with its top at ≈1280.
            rect.top = ((i/2) * leadHeight).toInt()
            rect.bottom = (rect.top + leadHeight).toInt()

            // 确定导联所在哪列

            if (i == 12) {
                rect.left = 0
                rect.right = width
            } else if (i%2 == 0) {
                // 第1列
                rect.left = 0
                rect.right = taskWidth
            } else {
                rect.left = width - taskWidth
                rect.right = width
            }

            // 绘制导联名称和定标脉冲
            drawLeadLabel(canvas, rect, i)

            // 导联波形
            drawWaveform(canvas, wavePaint, rect, displayedLeads[i])

            if (highlightCells) {
                wavePaint.color = Color.BLUE
                canvas.drawRect(rect, wavePaint)
            }
        }
    }

    /**
     * Draws the lead name near the slot's top-left, then a calibration pulse on the vertical
     * centre: flat, up 10 cells, flat, down, flat, with each flat part a third of 5 cells. The
     * pulse's 5-cell width matches where drawWaveform starts the trace, and its 10-cell height
     * stays fixed whatever gain is.
     */
    private fun drawLeadLabel(canvas: Canvas, rect: Rect, position: Int) {

        val text : String = leadLabels[position]
        val fontMetrics: Paint.FontMetrics = textPaint!!.fontMetrics
        val ascent = fontMetrics.top
        val descent = fontMetrics.bottom
        var x = rect.left + 10F
        // fontMetrics.top is negative, so y works out to rect.top plus the ascent minus the
        // descent.
        val y = rect.top - (descent + ascent)

        canvas.drawText(text, x, y, textPaint)

        // 绘制定标脉冲
        x = rect.left.toFloat()
        var startX = x
        val leftY = rect.exactCenterY()
        val step = gridCellSize * 5/3F
        val length = step
        // 画直线
        val path = Path()
        path.moveTo(startX, leftY)
        path.lineTo(startX+length, leftY)

        startX += length
        var topY = leftY
        topY -= gridCellSize * 10
        path.lineTo(startX, topY)

        startX = x + length*2F

        path.lineTo(startX, topY)
        path.lineTo(startX, leftY)

        startX = x + length*3F
        path.lineTo(startX, leftY)
        wavePaint!!.color = Color.BLACK

        canvas.drawPath(path, wavePaint)

    }

    private fun drawSpeedGainText(canvas: Canvas) {

        // With the defaults this reads 25mm/s 10mm/mv; toInt drops fractions, so a gain of 2.5
        // shows as 2.
        val text: String = String.format("%smm/s %smm/mv", paperSpeed.toInt(), gain.toInt())
        val rect = Rect() // 创建一个矩形对象
        // The previous size is put back after drawing, so the lead labels keep their own size.
        val previousTextSize = textPaint.textSize
        textPaint.textSize = labelTextSize

        val length = textPaint!!.measureText(text) // 测量文字长度
        val fontMetrics = textPaint!!.fontMetrics

        rect.top = 0
        rect.right = bitmapWidth

        // 计算并设置矩形的左边界（right 减去文字长度）
        val space = 10F
        // space is subtracted again when x is chosen below, so the caption ends 20 px, not 10,
        // from the right edge.
        rect.left = (rect.right - length - space).toInt()

        // 计算并设置矩形的底部边界（根据字体高度计算）
        rect.bottom = (fontMetrics.bottom - fontMetrics.top).toInt()

        // 文字在矩形内居中
        val x = rect.left - space
        // With rect.top at 0 and rect.bottom equal to the truncated font height, y comes to about
        // −fontMetrics.top, so the top of the text sits near y = 0.
        val y: Float = rect.bottom / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top + rect.top / 2

        // 绘制文字
        canvas.drawText(text, x, y, textPaint)
        textPaint.textSize = previousTextSize
    }


    /**
     * Each sample advances paperSpeed/sampleRate cells: 25/1000 × 7.11 ≈ 0.178 px, so the roughly
     * 1000 px of trace in a half-width slot holds about 5600 samples.
     */
    private fun drawWaveform(canvas: Canvas, wavePaint: Paint, rect: Rect, dataSource: List<Float>) {
        wavePaint.strokeWidth = 2f
        wavePaint.color = Color.BLACK

        // 绘制曲线
        var startX = rect.left + 5*gridCellSize
        val deltaX = paperSpeed/sampleRate* gridCellSize

        // 开始Y
        val startY = rect.exactCenterY()


        // 创建Path对象
        val path = Path()
        path.moveTo(startX, startY)

        for (data in dataSource) {

            // 计算Y位置
            val length = Math.abs(data) * gain * gridCellSize

            startX += deltaX
            // Positive values go up; for example, 0.5 at gain 10 is 5 cells, ≈35.6 px above the
            // centre.
            var endY = if(data>0) startY-length else startY+length

            // 画直线
            path.lineTo(startX, endY)

            // 超出rect就退出
            if (startX >= rect.right) {
                break
            }
        }

        // 使用Paint绘制Path
        canvas.drawPath(path, wavePaint)
    }



    /**
     * Each call makes a new RGB_565 bitmap. drawGrid must run first because its white fill covers
     * anything drawn before it.
     */
    fun render(): Bitmap {
        // 创建Bitmap
        val bitmap = Bitmap.createBitmap(
            bitmapWidth,
            bitmapHeight,
            Bitmap.Config.RGB_565
        )
        // 创建画布
        val canvas = Canvas(bitmap)

        // 绘制网格
        drawGrid(canvas, wavePaint)

        // 绘制导联
        drawLeads(canvas)

        // 绘制文字
        drawSpeedGainText(canvas)



        return bitmap
    }
}
