/*
 * Runs a dedicated thread that draws 12 ECG leads as a sweeping trace on a SurfaceView surface.
 * Producers push interleaved samples through addSample into an unbounded blocking queue. run lays
 * out the surface once, with scales, a label column and one WaveformArea per lead. It then waits
 * until enough samples are queued, draws one strip, reports the frame rate and sleeps out the rest
 * of the frame interval. When the strip reaches the right edge, drawing wraps to the left. The
 * volatile paused, stopped and layoutChanged flags are the cross-thread signals.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.view.SurfaceHolder

import java.util.concurrent.LinkedBlockingQueue

@Suppress("ControlFlowWithEmptyBody", "SpellCheckingInspection")
class DrawWaveThread(
        private val surfaceHolder: SurfaceHolder,
        /**
         * mm/s.
         */
        var speed: Float,
        /**
         * 增益
         */
        var gain: Float,
        @Volatile var paused: Boolean,
        @Volatile var stopped: Boolean,
        waveColor: Int,
        /**
         * default 30
         */
        var fps: Int = 30
) : Thread("ContecEcgDrawThread") {


    /**
     * This is the last rate sent to fpsListener; reportFps calls back only when the new value
     * differs.
     */
    private var reportedFps = 0

    /**
     * 横坐标.
     */
    private var scrollX = 0f

    /**
     * This many samples must be queued before a frame is drawn: samplesPerFrame * fps, for example
     * 16 * 30 = 480.
     */
    private var minQueueSize = 0

    private var frameIntervalMs = 0L

    fun setWaveColor(waveColor: Int) {
        this.waveColor = waveColor
        wavePaint.color = waveColor
    }

    var fpsListener: EcgNumberOfFramesListener? = null

    private var drawStartTime = 0L
    private var drawEndTime = 0L

    private var lastReportTime = 0L
    private var lastFrameDuration = 0L

    /**
     * Set by reconfigure; the draw thread recomputes the layout before its next frame.
     */
    @Volatile
    private var layoutChanged = false


    /**
     * Values arrive in lead order, one per lead per time step; drawFrame takes 12 values per step
     * and relies on this interleaving.
     */
    private val valueQueue = LinkedBlockingQueue<Float>()

    private val waveBounds = Rect()

    /**
     * 画波形的.
     */
    private val wavePaint = Paint()

    /**
     * 画文字的.
     */
    private val labelPaint = TextPaint()

    /**
     * 波形绘制区域.
     */
    private val drawRect = Rect()

    /**
     * 右侧留白.
     */
    private val rightMargin = 10

    /**
     * 界面每次刷新新增的扫描宽度.
     */
    private var sweepWidth = 5f

    /**
     * 每个点的采样步长，sweepWidth 必须是此值的整数倍.
     */
    private var sampleStep = 5f

    /**
     * 每次刷新新增的补点数
     */
    private var samplesPerFrame = 10

    /**
     * 硬件频率.
     */
    private var sampleRate = 500

    /**
     * mm
     */
    private val paperWidth = 297

    /**
     * mm
     */
    private val paperHeight = 210

    /**
     * 每帧重绘区域宽度.
     */
    private var drawWidth = 10f

    /**
     * 导联数.
     */
    private val leadCount = 12

    /**
     * 每毫米对应的像素数.
     */
    private var xScale = 10f
    private var yScale = 10f

    /**
     * drawLeadLabels fills this once, one area per lead in leadNames order, and drawFrame feeds
     * the areas in that same order.
     */
    private val waveformAreas: ArrayList<WaveformArea> = ArrayList()


    /**
     * 导联名称.
     */
    private val leadNames = arrayOf("I", "II", "III", "AVR", "AVL", "AVF", "V1", "V2", "V3", "V4", "V5", "V6")

    private val backgroundColor = Color.BLACK
    private var waveColor: Int = waveColor

    init {
        wavePaint.style = Paint.Style.STROKE
        wavePaint.isAntiAlias = true
        wavePaint.isFilterBitmap = true
        wavePaint.isDither = true
        wavePaint.color = this.waveColor
        wavePaint.strokeCap = Paint.Cap.SQUARE

        labelPaint.style = Paint.Style.FILL
        labelPaint.isAntiAlias = true
        labelPaint.isFilterBitmap = true
        labelPaint.color = Color.GREEN
        labelPaint.isDither = true
        labelPaint.textSize = 24f
        labelPaint.strokeCap = Paint.Cap.SQUARE
    }

    /**
     * 画坐标网格.
     */
    private fun drawGrid(canvas: Canvas) {
        var i: Int
        var j: Int
        wavePaint.strokeWidth = 1f
        wavePaint.color = Color.GRAY

        var toLeft = drawRect.left.toFloat()
        val refreshLineBottom: Float = drawRect.top.toFloat()
        val toRight = drawRect.right.toFloat() - rightMargin
        val baseline = drawRect.bottom.toFloat()
        // Vertical lines sit at absolute multiples of xScale and are drawn only every 5th mm, so
        // they line up across strips drawn in different frames.
        i = (toLeft / xScale).toInt()
        j = i + (drawRect.width() / xScale).toInt()
        val s = refreshLineBottom
        val e = baseline
        while (i <= j) {
            if (i % 5 == 0)
                canvas.drawLine(xScale * i, s, xScale * i, e, wavePaint)
            i++
        }
        //横线
        toLeft = drawRect.left.toFloat()
        // Horizontal lines run every 5 mm from y = 0 below paperHeight, which gives 42 lines.
        j = 0
        while (j < paperHeight) {
            canvas.drawLine(toLeft, yScale * j, toRight, yScale * j, wavePaint)
            j += 5
        }
    }

    /**
     * 画标签.
     */
    private fun drawLeadLabels(holder: SurfaceHolder) {
        val labelCanvas: Canvas
        val h = holder.surfaceFrame.height()
        val w = holder.surfaceFrame.width()
        val padding = 20
        // The label column is as wide as "AVL" plus 20 px; both the wave area and the first
        // scrollX start right after it.
        val maxTextWidth = labelPaint.measureText("AVL") + padding
        //计算标签宽度
        scrollX = maxTextWidth
        val boundLeft = scrollX.toInt()
        //波形宽度
        val boundRight = w
        waveBounds.set(boundLeft, 0, boundRight, h)
        val canvas = holder.lockCanvas()
        holder.unlockCanvasAndPost(canvas)
        //标签
        val labelRect = Rect(0, 0, (maxTextWidth + 0.5f).toInt(), h)
        labelCanvas = holder.lockCanvas(labelRect)
        // This uses integer division: with h = 1000 each lead gets 83 px, and the last 4 px stay
        // unused.
        val areaHeight = h / leadCount
        var areaRect: Rect
        for (leadIndex in 0 until leadCount) {
            val areaTop = areaHeight * leadIndex
            areaRect = Rect(boundLeft, areaTop, boundRight, areaTop + areaHeight)
            val areaName = leadNames[leadIndex]
            val area = WaveformArea(areaName, maxTextWidth,
                    areaRect.exactCenterY(), areaRect)
            waveformAreas.add(area)
            labelCanvas.drawText(areaName, 0f, areaRect.exactCenterY(), labelPaint)
        }
        holder.unlockCanvasAndPost(labelCanvas)
    }

    private fun updateLayout() {
        val frame = surfaceHolder.surfaceFrame
        val w = frame.width()
        val h = frame.height()
        // Worked example with w = 1188, speed 25 and fps 30: samplesPerFrame = 500 / 30 = 16,
        // xScale = 4 px/mm, sweepWidth = (25 * 4 / 30 + 0.5) * 2 ≈ 7.67 px, sampleStep ≈ 0.48 px,
        // drawWidth ≈ 17.67 and frameIntervalMs = 33. fps must be positive, since integer division
        // by 0 throws.
        samplesPerFrame = sampleRate / fps
        xScale = (w * 1f / paperWidth)
        yScale = (h * 1f / paperHeight)
        sweepWidth = (speed * xScale / fps + 0.5f) * 2
        sampleStep = sweepWidth / samplesPerFrame//步长
        drawWidth = sweepWidth + rightMargin
        minQueueSize = samplesPerFrame * fps
        frameIntervalMs = (1000L / fps)

    }

    /**
     * 画一帧.
     */
    private fun drawFrame(holder: SurfaceHolder) {
        // Each frame locks a strip that is sweepWidth plus rightMargin wide, so the background
        // fill also erases 10 px of the previous sweep ahead of the new trace.
        updateDrawRect()
        var canvas = holder.lockCanvas(drawRect)

        // 到屏幕右侧，清空波形，绘制背景，然后从左侧重新开始
        if (drawRect.right >= waveBounds.right) {
            //清除波形区域
            canvas.drawColor(backgroundColor)
            //画网格
            drawGrid(canvas)
            //提交
            holder.unlockCanvasAndPost(canvas)
            //重置起点
            scrollX = waveBounds.left.toFloat()
            // After the wrap, the strip is recomputed and relocked at the left edge, and every
            // area's path restarts there.
            updateDrawRect()
            canvas = holder.lockCanvas(drawRect)
            //重置波形位置
            for (area in waveformAreas) {
                area.resetToStart()
            }
        }
        //清除波形区域
        canvas.drawColor(backgroundColor)
        wavePaint.style = Paint.Style.STROKE
        //画网格
        drawGrid(canvas)
        for (j in 0 until samplesPerFrame) {
            for (i in waveformAreas.indices) {
                val area = waveformAreas[i]
                // Values are negated because canvas y grows downward, then scaled by gain and by
                // yScale pixels per mm. take blocks if the queue runs short; the minQueueSize
                // check in run keeps 480 queued against the 16 * 12 = 192 values a frame takes in
                // the example.
                val purePoint = (0f - valueQueue.take()) * gain * yScale
                val centerOffset = area.offsetCenterY(purePoint)
                area.appendSegment(sampleStep, centerOffset)
            }
            // scrollX advances one sampleStep per time step, so a whole frame moves it by
            // sweepWidth.
            scrollX += sampleStep
        }

        // drawGrid left wavePaint gray and 1 px wide, so the colour and width are restored before
        // the paths are drawn.
        wavePaint.color = waveColor
        wavePaint.strokeWidth = (2f)
        for (i in waveformAreas.indices) {
            val area = waveformAreas[i]
            canvas.drawPath(area.path, wavePaint)
            // Paths are cleared after posting so the next frame draws only its own segments.
            area.resetPath()
        }
        holder.unlockCanvasAndPost(canvas)
    }

    private fun reportFps() {
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            lastReportTime = System.currentTimeMillis()
            // The rate uses the previous frame's duration, floored at the frame interval. For
            // example, a 12 ms frame with a 33 ms interval reports 1000 / 33 = 30. This check runs
            // at most about once per second.
            val fps = (1000f / lastFrameDuration.coerceAtLeast(frameIntervalMs)).toInt()
            val refreshDuration = drawEndTime - drawStartTime
            if (fps != reportedFps) {
                // A 0 ms draw gives Infinity, which toInt turns into Int.MAX_VALUE.
                val refreshRate = (1000f / refreshDuration).toInt()
                reportedFps = fps
                fpsListener?.onFrameRateChanged(fps, refreshRate)
            }
        }
    }

    private fun updateDrawRect() {
        drawRect.set(scrollX.toInt(), 0, (scrollX + drawWidth).toInt(), waveBounds.bottom)
    }

    /**
     * 添加一个点，y 坐标.
     */
    fun addSample(value: Float) {
        // Samples that arrive while paused or stopped are dropped, not buffered; put never blocks
        // on this unbounded queue.
        if (paused || stopped) return
        valueQueue.put(value)
    }

    /**
     * 重设参数之后重新配置，需要在重设参数之后调用.
     */
    fun reconfigure() {
        // The draw thread applies the new layout before its next frame.
        layoutChanged = true
    }

    /**
     * 停止并且清空队列，不可恢复.
     */
    fun stopAndClear() {
        paused = (true)
        stopped = (true)
        valueQueue.clear()
    }


    override fun run() {
        val holder = surfaceHolder
        // Surface size and labels are read once per thread; later reconfigure calls rerun only
        // updateLayout, and the label column and areas stay as they are.
        updateLayout()
        drawLeadLabels(holder)
        while (!stopped) {
            // While paused, or until minQueueSize samples are queued, the loop spins without
            // sleeping.
            if (paused) continue
            if (layoutChanged) {
                layoutChanged = false
                updateLayout()
            }
            if (valueQueue.size < minQueueSize) continue
            drawStartTime = System.currentTimeMillis()
            drawFrame(surfaceHolder)
            drawEndTime = System.currentTimeMillis()
            reportFps()
            lastFrameDuration = (drawEndTime - drawStartTime)
            // Only the remainder of the interval is slept; a frame slower than frameIntervalMs
            // goes straight on to the next.
            if (frameIntervalMs > lastFrameDuration) {
                sleep(frameIntervalMs - lastFrameDuration)
            }
        }
    }
}
