/*
 * Draws an ECG report image onto one RGB_565 bitmap: a pink grid of large and small cells, each
 * lead's smoothed waveform, calibration pulses, lead names and a speed/gain caption.
 * generateBitmap runs drawAll, which builds backgroundInfo in drawGrid, then waveBody in
 * initWaveBody, which reads sample rate, AD resolution and interleaved samples from fileHandler
 * and places every lead. The scale steps, the wave drawers and configureBackground follow, sharing
 * state through mutable fields: backgroundInfo, waveBody, xScale, yScale, waveGainScales,
 * columnGains and gain. Each step reads what an earlier one set, so the order in drawAll is
 * required. The layout comes from picStyle's row, item, leadNum and isHasRhythm.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import cn.com.braletor.health.doctor.util.Timber
import kotlin.math.abs
import kotlin.math.roundToInt
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler
import ixdenia.com.ecg.util.ConstValue
import ixdenia.com.ecg.wave.analysis.pdf.EReportPicStyle
import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo

/**
 * reportPicStyle is dereferenced with !! in init, so null throws at construction, while a null
 * fileHandler only throws once generateBitmap reaches initWaveBody. setGainScale only rescales
 * yScale for a gain within 0.05 of 2.5, 5, 10 or 20.
 */
class EcgImageGenerator(
    private val fileHandler: ProtocolFileHandler?,
    reportPicStyle: EReportPicStyle?,
    gain: Float,
    startTime: Float,
) {
    /**
     * Count of 15-pixel large cells across the grid, set once by computeColumnCount; 51 for the
     * landscape bitmap and 41 for the portrait one.
     */
    private var columnCount: Int = 0
    /**
     * Vertical pixels per raw sample unit, set by setGainScale and overwritten by
     * computeGainScales when a column falls below gain 2.5.
     */
    private var yScale = 0f
    /**
     * Horizontal pixels per sample, set by setXScale from speed and the file's sample rate.
     */
    private var xScale = 0f
    /**
     * leadNum / row by integer division, set in initWaveBody; loadWaveData divides by it, and the
     * multi-gain code indexes waveGainScales (size 3) with it.
     */
    private var waveColumns: Int = 0
    /**
     * configureBackground writes the displayed gain back into this field, so a later
     * generateBitmap call starts from that value.
     */
    private var gain = 10f
    private var speed = 25f
    private var startTime = 0f

    //多增益
    private var multiGain: Boolean = false

    //节律导联所在导联序号
    private var rhythmLeadIndex = 1

    /**
     * (842.4 / 297) rounds to 3 pixels per small cell, which makes a large cell 15 pixels.
     */
    private var mSmallGrid2Pixel = (842.4f / 297).roundToInt()
    private var mBigGrid2Pixel = mSmallGrid2Pixel * 5f
    /**
     * Large-cell lines use this colour at full opacity; drawGrid lowers alpha to 95 for the
     * small-cell lines.
     */
    private val gridColor = Color.rgb(0xff, 0xaf, 0xaf)

    /**
     * Per-column vertical scale for the multi-gain path, filled by computeGainScales; indexed by
     * column number, so more than 3 columns would throw.
     */
    private val waveGainScales = FloatArray(3) //3列
    /**
     * Per-column gain values from computeGainScales, read by drawLeadMarkers, drawLabels and
     * configureBackground.
     */
    private val columnGains = FloatArray(4)

    /**
     * Non-null copy of reportPicStyle; every layout count (row, item, leadNum, isHasRhythm) is
     * read from it.
     */
    private val picStyle: EReportPicStyle
    private var isManyRows: Boolean = false
    private lateinit var bitmap: Bitmap
    private lateinit var canvas: Canvas

    //背景信息
    private var backgroundInfo: BackgroundBodyInfo? = null

    //波形区域信息
    private var waveBody: WaveBodyInfo? = null

    init {
        //先获取是否是 12 行打印
        picStyle = reportPicStyle!!
        // Twelve or more rows pick a portrait bitmap of 41×51 large cells (615×765 px); fewer rows
        // pick landscape 51×41 (765×615 px).
        isManyRows = picStyle.row >= 12
        this.gain = gain

        // A zero or negative start time leaves the window starting at the first sample.
        if (startTime > 0) {
            this.startTime = startTime
        }
        // These three are fixed here whatever the arguments. multiGain is only ever assigned
        // false, so drawAll draws with a single gain.
        speed = 25f
        multiGain = false
        rhythmLeadIndex = 1

        if (isManyRows) {
            bitmap = Bitmap.createBitmap(
                (mBigGrid2Pixel * 41f).roundToInt(),
                (mBigGrid2Pixel * 51f).roundToInt(),
                Bitmap.Config.RGB_565
            )
        } else {
            bitmap = Bitmap.createBitmap(
                (mBigGrid2Pixel * 51f).roundToInt(),
                (mBigGrid2Pixel * 41f).roundToInt(),
                Bitmap.Config.RGB_565
            )
        }

        // The white fill happens only here, so every generateBitmap call draws over whatever the
        // bitmap already holds.
        canvas = Canvas(bitmap)
        //set the image background pure white
        canvas.drawColor(Color.WHITE)
        // Needs the bitmap width, so it must run after the bitmap is created.
        computeColumnCount()
    }

    /**
     * 修复波
     */
    private fun wbnui(S: ShortArray, mulm: Double): ShortArray {
        // Smooths in place with tempv as the previous output: a step within gapn is blended 1:3
        // with the previous value, and a larger jump is cut by gapj. With mulm 1.0, gapn is 21 and
        // gapj is 15. For S = [0, 8, 100], 8 becomes (8+0)/4 = 2, and the jump from 2 to 100 gives
        // 100−15 = 85.
        var gapn: Int
        var gapj: Int
        var i = 0
        // S[0] is read with no length check, so an empty array throws.
        var tempv = S[0].toInt()
        gapn = (21.25 / mulm).toInt()
        gapj = (15.94 / mulm).toInt()
        val len = S.size
        while (i < len) {
            if (abs(S[i] - tempv) <= gapn) {
                // Int division truncates toward zero, so a small positive step such as 8 from 0
                // collapses to 2.
                S[i] = ((S[i] + tempv * 3) / 4).toShort()
            } else {
                if (S[i] - tempv > gapn) {
                    S[i] = (S[i] - gapj).toShort()
                } else {
                    S[i] = (S[i] + gapj).toShort()
                }
            }
            // The adjusted value, not the raw one, feeds the next comparison, so corrections carry
            // forward along the trace.
            tempv = S[i].toInt()
            i++
        }
        return S
    }

    private fun drawAll() {
        // drawGrid must run first because it creates backgroundInfo, whose edges initWaveBody
        // reads. configureBackground must come before the pulse and label steps because it sets
        // the gain and leadLabels they read.
        drawGrid()
        //初始化波形区域
        initWaveBody()
        //必须先 更新一遍波形区域的缩放
        updateScales()
        //波形区域ok了
        if (multiGain) {
            drawMultiGainWaves()
        } else {
            drawSingleGainWaves()
        }
        //设置背景信息(速度、增益、标签)
        configureBackground()
        //校正脉冲
        drawCalibrationPulse()
        drawLabels()
    }

    /**
     * 绘制导联标识
     */
    private fun drawLeadMarkers() {
        // Draws a square 1 mV-style pulse in the large cell left of each lead's start, plus short
        // ticks where later columns begin. drawAll does not call it.
        val pen = Paint()
        pen.strokeWidth = 1f
        // Quarter of a large cell (3.75 px). The single pulse is flat for one quarter, high for
        // two quarters, then flat to the cell's end.
        val width = mBigGrid2Pixel / 4f

        //每列最大的增益值
        if (waveColumns == 3) {
            // With three columns the column-1 gain is lowered to column 2's, and this changes
            // columnGains itself.
            if (columnGains[1] > columnGains[2]) {
                columnGains[1] = columnGains[2]
            }
        }
        // Two pulses of different heights are drawn only when multiGain is set, there is more than
        // one column and the first two column gains differ.
        val isShortGain = abs(columnGains[0] - columnGains[1]) > 0.001f
        //分offset行显示, item次放最后一行
        val offset = picStyle.row
        val offset1 = picStyle.item
        if (!multiGain || waveColumns == 1 || !isShortGain) {
            // Pulse height is 3 px per unit of gain: gain 10 gives 15·2·10/10 = 30 px, the same
            // height a deflection of 1000/gainParameter sample units reaches in setGainScale.
            val gainPixel = mBigGrid2Pixel * 2f * backgroundInfo!!.gain / 10f
            for (i in 0 until offset) {
                val leftXPos = waveBody!!.leadXPos[i] - mBigGrid2Pixel
                val downYPos = waveBody!!.leadYPos[i].toFloat()
                val x = floatArrayOf(
                    leftXPos, leftXPos + width, leftXPos + width * 3, leftXPos + mBigGrid2Pixel
                )

                //1格1mV
                canvas.drawLines(
                    floatArrayOf(
                        x[0], downYPos, x[1], downYPos, x[1], downYPos - gainPixel, x[2],
                        downYPos - gainPixel, x[2], downYPos, x[3], downYPos
                    ), pen
                )

                //绘制屏间间隔
                if (waveColumns > 1) {
                    // For row 6 and item 12, i = 0 visits j = 6 and stops at 12, so one tick
                    // centred on the baseline marks where lead 6 starts in the second column.
                    val rows = offset * (offset + 1)
                    var j = i + offset
                    while (j < offset1 && j < i + rows) {
                        canvas.drawLine(
                            waveBody!!.leadXPos[j].toFloat(), waveBody!!.leadYPos[j] + gainPixel / 2,
                            waveBody!!.leadXPos[j].toFloat(), waveBody!!.leadYPos[j] - gainPixel / 2, pen
                        )
                        j = j+offset
                    }
                }
            }
            // Leads from item to leadNum−1 are the rhythm strips; they get one pulse at the shared
            // gain.
            for (i in offset1 until picStyle.leadNum) {
                //当前导联位置
                val leftXPos = waveBody!!.leadXPos[i] - mBigGrid2Pixel
                val downYPos = waveBody!!.leadYPos[i].toFloat()
                val x = floatArrayOf(
                    leftXPos, leftXPos + width, leftXPos + width * 3, leftXPos + mBigGrid2Pixel
                )
                //1格1mV
                canvas.drawLines(
                    floatArrayOf(
                        x[0], downYPos, x[1], downYPos, x[1], downYPos - gainPixel, x[2],
                        downYPos - gainPixel, x[2], downYPos, x[3], downYPos
                    ), pen
                )
            }
        } else {
            // Each standard-lead marker holds two narrower pulses, the first at columnGains[0] and
            // the second at columnGains[1], each one large cell wide in total.
            var gainPixel = mBigGrid2Pixel * 2f * columnGains[0] / 10f
            val gainPixel2 = mBigGrid2Pixel * 2f * columnGains[1] / 10f
            for (index in 0 until offset) {
                //当前导联位置
                val leftXPos = waveBody!!.leadXPos[index] - mBigGrid2Pixel
                val downYPos = waveBody!!.leadYPos[index].toFloat()
                val x = floatArrayOf(
                    leftXPos, leftXPos + width / 2, leftXPos + width * 3 / 2,
                    leftXPos + width * 5 / 2, leftXPos + width * 7 / 2,
                    leftXPos + mBigGrid2Pixel
                )
                canvas.drawLines(
                    floatArrayOf(
                        x[0], downYPos, x[1], downYPos, x[1], downYPos - gainPixel, x[2],
                        downYPos - gainPixel, x[2], downYPos, x[3], downYPos, x[3],
                        downYPos - gainPixel2, x[4], downYPos - gainPixel2, x[4], downYPos, x[5],
                        downYPos
                    ), pen
                )

                //绘制屏间间隔
                if (waveColumns > 1) {
                    var j = index + offset
                    while (j < offset1 && j < index + j) {
                        canvas.drawLine(
                            waveBody!!.leadXPos[j].toFloat(), waveBody!!.leadYPos[j] + gainPixel2 / 2,
                            waveBody!!.leadXPos[j].toFloat(), waveBody!!.leadYPos[j] - gainPixel2 / 2, pen
                        )
                        j = j+offset
                    }
                }
            }
            // Rhythm strips go back to the single displayed gain from backgroundInfo.
            gainPixel = mBigGrid2Pixel * 2f * backgroundInfo!!.gain / 10f
            for (i in offset1 until picStyle.leadNum) {
                //当前导联位置
                val leftXPos = waveBody!!.leadXPos[i] - mBigGrid2Pixel
                val downYPos = waveBody!!.leadYPos[i].toFloat()
                val x = floatArrayOf(
                    leftXPos, leftXPos + width, leftXPos + width * 3,
                    leftXPos + mBigGrid2Pixel
                )
                canvas.drawLines(
                    floatArrayOf(
                        x[0], downYPos, x[1], downYPos, x[1], downYPos - gainPixel, x[2],
                        downYPos - gainPixel, x[2], downYPos, x[3], downYPos
                    ), pen
                )
            }
        }
    }

    /**
     * 绘制校正电压
     */
    private fun drawCalibrationPulse() {
        // Draws calibration pulses in the left large cell that initWaveBody keeps free, one per
        // standard row plus one more.
        val pen = Paint()
        pen.strokeWidth = 1f
        val width = mBigGrid2Pixel / 4f
        val offset = picStyle.row
        // backgroundInfo.gain is set by configureBackground, so this must run after it; gain 10
        // gives a 30 px pulse.
        val gainPixel = mBigGrid2Pixel * 2f * backgroundInfo!!.gain / 10f

        //最后一次画在 leadYPos 的最后一个位置
        for (i: Int in 0..offset) {
            // The loop runs row+1 times, and the extra pass uses the last entry of leadYPos, the
            // baseline of the last lead initWaveBody placed.
            val yPos = if (i < offset) {
                waveBody!!.leadYPos[i]
            } else {
                waveBody!!.leadYPos.last()
            }
            val leftXPos = 0f
            val downYPos = yPos.toFloat()
            val x = floatArrayOf(
                leftXPos, leftXPos + width, leftXPos + width * 3,
                leftXPos + mBigGrid2Pixel
            )
            // The top edge sits one pixel above gainPixel.
            val y = floatArrayOf(downYPos, downYPos - gainPixel - 1)
            canvas.drawLine(x[0], y[0], x[1], y[0], pen)
            canvas.drawLine(x[1], y[0], x[1], y[1], pen)
            canvas.drawLine(x[1], y[1], x[2], y[1], pen)
            canvas.drawLine(x[2], y[1], x[2], y[0], pen)
            canvas.drawLine(x[2], y[0], x[3], y[0], pen)
        }
    }

    /**
     * 绘制底边框
     */
    @Suppress("unused")
    private fun drawBorder() {
        // Outlines the grid from left/top, columnCount large cells wide and backgroundInfo.height
        // tall.
        val pen = Paint()
        pen.style = Paint.Style.STROKE
        pen.strokeWidth = 1f
        canvas.drawRect(
            backgroundInfo!!.left, backgroundInfo!!.top, backgroundInfo!!.left + columnCount * mBigGrid2Pixel - 0.16666667f, backgroundInfo!!.top + backgroundInfo!!.height, pen
        )
    }

    /**
     * 绘制格子：小格子宽高只能为整数
     */
    private fun drawGrid() {
        // A fresh BackgroundBodyInfo on each call replaces the one from any previous
        // generateBitmap.
        backgroundInfo = BackgroundBodyInfo()
        //底部的像素位置
        var bottomPixel = bitmap.height.toFloat()
        val margin = 0f

        //用 columnCount 算出右边整数格的像素位置
        val rightPixel = mBigGrid2Pixel * columnCount + margin

        // The grid spans columnCount whole large cells, e.g. 51·15 = 765 px, starting at pixel 0.
        backgroundInfo!!.right = rightPixel
        backgroundInfo!!.top = margin
        backgroundInfo!!.left = margin
        backgroundInfo!!.bottom = bottomPixel

        //底部按需求做整数格处理
        val tmpHeight = backgroundInfo!!.height
        //余数在 1/3~1/2 大格之间时上移 1/3 大格, 在 1/2~2/3 大格之间时下移 1/3 大格
        if (tmpHeight % mBigGrid2Pixel < mBigGrid2Pixel / 2 && tmpHeight % mBigGrid2Pixel > mBigGrid2Pixel / 3) {
            // Example: a height of 607 leaves 7 px over whole large cells, which lies between 5
            // and 7.5, so bottom moves up 5 px to 602. A height that divides into 15-pixel cells
            // leaves 0 and is unchanged.
            bottomPixel -= mBigGrid2Pixel / 3
        } else if (tmpHeight % mBigGrid2Pixel > mBigGrid2Pixel / 2 && tmpHeight % mBigGrid2Pixel < mBigGrid2Pixel * 2 / 3) {
            bottomPixel += mBigGrid2Pixel / 3
        }
        backgroundInfo!!.bottom = bottomPixel
        val pen = Paint()
        pen.strokeWidth = 1f
        pen.color = gridColor
        var i = margin
        // Large-cell lines every 15 px, with both ends inclusive, so the closing edge is drawn
        // when the span is a whole number of cells.
        while (i <= bottomPixel) {
            //draw horizontal lines at the top of the image
            canvas.drawLine(
                margin, i, rightPixel, i, pen
            )
            i += mBigGrid2Pixel
        }

        //draw vertical lines from left of the top of the image
        i = margin
        while (i <= rightPixel) {
            canvas.drawLine(i, margin, i, bottomPixel, pen)
            i += mBigGrid2Pixel
        }

        //绘制小格
        pen.alpha = 95
        pen.strokeWidth = 1f
        var count = 0
        // Small-cell lines every 3 px; every fifth falls on a large-cell line (count 5 at 15 px)
        // and is skipped.
        i = margin + mSmallGrid2Pixel
        while (i < bottomPixel) {
            count++
            if (count % 5 != 0) {
                canvas.drawLine(
                    margin, i, rightPixel, i, pen
                )
            }
            i += mSmallGrid2Pixel
        }

        //draw all vertical thin lines except those for every 5 lines
        i = margin + mSmallGrid2Pixel
        count = 0
        while (i < rightPixel) {
            count++
            //draw thin lines except those for every 5 lines
            if (count % 5 != 0) {
                canvas.drawLine(
                    i, margin, i, bottomPixel, pen
                )
            }
            i += mSmallGrid2Pixel
        }
        Timber.d(
            "mBgBody = BackgroundBodyInfo(" + "left = $margin, " + "top = $margin, " + "right = $rightPixel, " + "bottom = $bottomPixel" + ")"
        )
    }

    /**
     * 按单一增益绘制所有导联波形
     */
    private fun drawSingleGainWaves(): Boolean {
        // Draws each lead as joined segments at the shared scales from updateScales. leadXPos,
        // leadYPos and waveDataList all come from initWaveBody and share the same lead index.
        val mADResolution = waveBody!!.gainParameter
        val mLeadXPos = waveBody!!.leadXPos
        val mLeadYPos = waveBody!!.leadYPos
        val mWaveDataList = waveBody!!.waveDataList
        val list = mWaveDataList.size
        val bluePen = Paint()
        bluePen.strokeCap = Paint.Cap.ROUND
        bluePen.strokeWidth = 1f
        for (i in 0 until list) {
            // wbnui changes the loaded array in place; loadWaveData reloads it on every
            // generateBitmap, so smoothing is applied once per draw.
            val temp = wbnui(mWaveDataList[i], mADResolution.toDouble())
            val tmp_size = temp.size
            for (j in 1 until tmp_size) {
                //起始坐标
                val xBegin = mLeadXPos[i] + (j - 1) * xScale
                // Sample values are subtracted because canvas y grows downward, so positive
                // samples rise above the baseline.
                val yBegin = mLeadYPos[i] - temp[j - 1] * yScale
                //结束坐标
                val xEnd = mLeadXPos[i] + j * xScale
                val yEnd = mLeadYPos[i] - temp[j] * yScale
                canvas.drawLine(xBegin, yBegin, xEnd, yEnd, bluePen)
            }
        }
        // The result is always true; drawAll ignores it.
        return true
    }

    /**
     * 绘制多所有图标,每列可以有不同增益，根据实际情况设置增益大小
     */
    private fun drawMultiGainWaves(): Boolean {
        // Like drawSingleGainWaves but with column scales from computeGainScales instead of
        // yScale.
        val mADResolution = waveBody!!.gainParameter
        val mLeadXPos = waveBody!!.leadXPos
        val mLeadYPos = waveBody!!.leadYPos
        val mWaveDataList = waveBody!!.waveDataList
        val list = mWaveDataList.size

        val item = picStyle.item
        val bluePen = Paint()
        bluePen.strokeCap = Paint.Cap.ROUND
        bluePen.strokeWidth = 1f
        // One column: every lead, rhythm strips included, uses column 0's scale.
        if (waveColumns == 1) {
            for (index in 0 until list) {
                val temp = wbnui(mWaveDataList[index], mADResolution.toDouble())
                val tmp_size = temp.size
                for (j in 1 until tmp_size) {
                    //起始坐标
                    val xBegin = mLeadXPos[index] + (j - 1) * xScale
                    val yBegin = mLeadYPos[index] - temp[j - 1] * waveGainScales[0]
                    //结束坐标
                    val xEnd = mLeadXPos[index] + j * xScale
                    val yEnd = mLeadYPos[index] - temp[j] * waveGainScales[0]
                    canvas.drawLine(xBegin, yBegin, xEnd, yEnd, bluePen)
                }
            }
        } else {
            if (waveColumns == 3) {
                if (waveGainScales[1] > waveGainScales[2]) {
                    // Column 1's scale is capped by column 2's, and leads from index 6 up to
                    // item−1 use column 1's scale.
                    waveGainScales[1] = waveGainScales[2]
                }
            }
            for (index in 0 until list) {
                val temp = wbnui(mWaveDataList[index], mADResolution.toDouble())
                val tmp_size = temp.size
                //最后一行可能不同,单独画
                if (index < 6) {
                    // Leads 0–5 always use column 0's scale; the limit is the literal 6, not
                    // picStyle.row.
                    for (j in 1 until tmp_size) {
                        //起始坐标
                        val xBegin = mLeadXPos[index] + (j - 1) * xScale
                        val yBegin = mLeadYPos[index] - temp[j - 1] * waveGainScales[0]
                        //结束坐标
                        val xEnd = mLeadXPos[index] + j * xScale
                        val yEnd = mLeadYPos[index] - temp[j] * waveGainScales[0]
                        canvas.drawLine(xBegin, yBegin, xEnd, yEnd, bluePen)
                    }
                } else if (index == item) {
                    // The first rhythm strip (index item) spans all columns, so it takes the
                    // smaller of the first two column scales.
                    val scale = if (waveGainScales[0] > waveGainScales[1]) waveGainScales[1] else waveGainScales[0]
                    for (j in 1 until tmp_size) {
                        //起始坐标
                        val xBegin = mLeadXPos[index] + (j - 1) * xScale
                        val yBegin = mLeadYPos[index] - temp[j - 1] * scale
                        //结束坐标
                        val xEnd = mLeadXPos[index] + j * xScale
                        val yEnd = mLeadYPos[index] - temp[j] * scale
                        canvas.drawLine(xBegin, yBegin, xEnd, yEnd, bluePen)
                    }
                } else {
                    for (j in 1 until tmp_size) {
                        //起始坐标
                        val xBegin = mLeadXPos[index] + (j - 1) * xScale
                        val yBegin = mLeadYPos[index] - temp[j - 1] * waveGainScales[1]
                        //结束坐标
                        val xEnd = mLeadXPos[index] + j * xScale
                        val yEnd = mLeadYPos[index] - temp[j] * waveGainScales[1]
                        canvas.drawLine(xBegin, yBegin, xEnd, yEnd, bluePen)
                    }
                }
            }
        }

        return true
    }

    /**
     * 绘制导联名称及右上角的纸速/增益标签
     */
    private fun drawLabels() {
        // Draws each entry of leadLabels 5 px right of and 10 px above the start of the lead with
        // the same index, so the rhythm name appended last by configureBackground lands on lead
        // index item.
        val pen = Paint()
        pen.strokeWidth = 1f
        pen.textSize = 12f
        var size = backgroundInfo!!.leadLabels.size
        for (i in 0 until size) {
            canvas.drawText(
                backgroundInfo!!.leadLabels[i] as String,
                waveBody!!.leadXPos[i] + 5f,
                (waveBody!!.leadYPos[i] - 10).toFloat(),
                pen
            )
        }
        // Caption baseline is 17 px below the grid top, which clears the 12 px text.
        var current_y = (backgroundInfo!!.top + 12f + 5f).toInt()
        var speedtxt = backgroundInfo!!.speedToS + " mm/s"
        var gaintxt = if (multiGain) {
            if (waveColumns == 1) {
                // This branch prints the raw float, e.g. "10.0", where the others go through
                // formatGain.
                columnGains[0].toString() + " mm/mV"
            } else if (columnGains[0] == columnGains[1]) {
                formatGain(columnGains[0]) + " mm/mV"
            } else {
                formatGain(columnGains[0]) + "/" + formatGain(columnGains[1]) + " mm/mV"
            }
        } else {
            formatGain(backgroundInfo!!.gain) + " mm/mV"
        }
        val total = "$speedtxt  $gaintxt"
        var speedWidth = pen.measureText(total)
        // Right-aligned with a 4 px gap from the grid's right edge.
        canvas.drawText(total, backgroundInfo!!.right - speedWidth - 4, current_y.toFloat(), pen)
    }

    //根据每一列波形的最大最小值计算每列的增益
    private fun computeGainScales() {
        // Picks a halving factor of 1, 2, 4 or 8 per column by comparing the summed peak-to-peak
        // pixel heights of that column's leads, rhythm strips included, with lineBottom.
        val waveDataList = waveBody!!.waveDataList
        val leadYPos = waveBody!!.leadYPos
        val size = waveDataList.size
        val originRow = picStyle.row
        //有节律条时把节律波形也算进去
        val rhythmLead = if (picStyle.isHasRhythm) 1 else 0
        //line最大最小值
        val maxValues = ShortArray(size)
        val minValues = ShortArray(size)
        val maxWidth = ShortArray(waveColumns)

        var item = 0
        for (lead in 0 until size) {
            val array = waveDataList[lead]
            for (i in array!!.indices) {
                //取得的波形数据值根据坐标定位值（像素）重新调整
                val leadV = (leadYPos[lead] + (array[i] * yScale).toInt().toShort()).toShort()
                //记录最大和最小值
                if (i == 0) {
                    //此处要使用数值进行初始化
                    maxValues[lead] = leadV
                    minValues[lead] = leadV
                }
                if (leadV > maxValues[lead]) {
                    maxValues[lead] = leadV
                } else if (leadV < minValues[lead]) {
                    minValues[lead] = leadV
                }
            }
        }

        //每列各导联最大最小值之差的总和
        var offset = 0
        // Column i sums leads i·row to i·row+row−1, then adds the last rhythmLead entries of
        // waveDataList to every column.
        for (i in 0 until waveColumns) {
            maxWidth[i] = 0
            for (j in 0 until originRow) {
                val index = j + offset
                maxWidth[i] = (maxWidth[i] + (maxValues[index] - minValues[index])).toShort()
            }
            //再把节律波形加进去
            for (k in size - rhythmLead until size) {
                maxWidth[i] = (maxWidth[i] + (maxValues[k] - minValues[k])).toShort()
            }
            offset += originRow
        }


        /***** 如果导联最大最小值超出画布范围，那么进行压缩调整比例增益 *****/
        val defaultFactor = 1
        val scaleFactors = IntArray(waveColumns)
        //同时计算增益限制值
        val lineBottom = (backgroundInfo!!.top - backgroundInfo!!.bottom).toInt().toShort()
        for (i in 0 until waveColumns) {
            item = defaultFactor
            // Each comparison that succeeds halves the width and doubles the factor; a width still
            // above after two halvings gets 8 without a third halving.
            if (maxWidth[i] > lineBottom) {
                maxWidth[i] = (maxWidth[i].toInt() shr 1).toShort()
                item = 2
                if (maxWidth[i] > lineBottom) {
                    maxWidth[i] = (maxWidth[i].toInt() shr 1).toShort()
                    item = 4
                    if (maxWidth[i] > lineBottom) {
                        item = 8
                    }
                }
            }
            scaleFactors[i] = item
        }

        /** 重新设置增益尺 */
        for (i in 0 until waveColumns) {
            // With gain 10, factor 2 gives 5 and a scale of yScale/2. Factor 8 gives 1.25, below
            // 2.5, so the column is drawn and labelled at 2.5.
            val gainValue = gain / scaleFactors[i]
            if (gainValue < 2.5f) {
                //增益小于2.5时按2.5增益绘制
                yScale = mBigGrid2Pixel / 5f
                waveGainScales[i] = (yScale * 2.5 * waveBody!!.gainParameter / 1000.0).toFloat()
                columnGains[i] = 2.5f
            } else {
                waveGainScales[i] = yScale / scaleFactors[i]
                columnGains[i] = gainValue
            }
        }
    }

    private fun formatGain(gain: Float): String {
        // Snaps to the nearest of 2.5, 5, 10, 20 within 0.05; any other value, e.g. 7.5, prints
        // "10".
        return when {
            abs(gain.toDouble() - 2.5) < 0.05 -> {
                "2.5"
            }
            abs(gain - 5f) < 0.05 -> {
                "5"
            }
            abs(gain - 10f) < 0.05 -> {
                "10"
            }
            abs(gain - 20f) < 0.05 -> {
                "20"
            }
            else -> {
                "10"
            }
        }
    }

    /**
     * 更新波形显示缩放比例
     */
    private fun updateScales() {
        //(i)获取对应增益尺信号0的y轴值(如果计算多增益可能降低需要修正数据)
        setGainScale(gain)

        //(ii)获取对应速度小格像索点数比例
        setXScale(speed)

        //多增益时根据每一列的最大最小y值重新计算增益
        if (multiGain) {
            // Needs yScale from setGainScale just above; both setters read waveBody, so
            // updateScales must follow initWaveBody.
            computeGainScales()
        }
        Timber.d("xScale = $xScale, yScale = $yScale")
        Timber.d(
            "mWaveGainScales = " + waveGainScales.contentToString() + ", " + "mGainColumn = " + columnGains.contentToString()
        )
    }

    /**
     * 可能不工整,格子多出半格,统统转整数
     */
    private fun computeColumnCount() {
        // Whole large cells across the bitmap, rounding a partial cell up: 765 px gives 51, 770 px
        // would give 52 and is then capped to 51.
        val srcWidth = bitmap.width.toFloat()
        val dstWidth: Int
        dstWidth = if (srcWidth % mBigGrid2Pixel == 0f) {
            (srcWidth / mBigGrid2Pixel).toInt()
        } else {
            //有一点差值,但是不够一个mid格子 统统往上补一格
            (srcWidth / mBigGrid2Pixel).toInt() + 1
        }

        val maxColumns = if (isManyRows) {
            41
        } else {
            51
        }


        // Caps at 41 cells for portrait and 51 for landscape, matching the widths created in init.
        columnCount = if (dstWidth > maxColumns) {
            maxColumns
        } else {
            dstWidth
        }
    }

    /**
     * 设置对应增益尺信号0的y轴值（计算时调整）
     */
    private fun setGainScale(gain: Float) {
        // With gain g and gainParameter r, yScale = 3·g·r/1000, so 1000/r sample units rise 3·g px
        // (30 px at gain 10). For any other gain yScale stays 3.
        yScale = mBigGrid2Pixel / 5f
        val mADResolution = waveBody!!.gainParameter
        if (abs(gain - 2.5f) < 0.05) {
            yScale = (yScale * 2.5 * mADResolution / 1000.0).toFloat()
        } else if (abs(gain - 5f) < 0.05) {
            yScale = (yScale * 5.0f * mADResolution / 1000.0).toFloat()
        } else if (abs(gain - 10f) < 0.05) {
            yScale = (yScale * 10.0f * mADResolution / 1000.0).toFloat()
        } else if (abs(gain - 20f) < 0.05) {
            yScale = (yScale * 20.0f * mADResolution / 1000.0).toFloat()
        }
    }

    /**
     * //设置对应速度小格像索点数比例
     */
    private fun setXScale(PapaerSpeed: Float) {
        //每秒点数
        val sampleRate = waveBody!!.sampleRate
        // 25 × 3 = 75 px per second; at 500 samples per second xScale = 0.15 px per sample.
        val speed1 = PapaerSpeed * mSmallGrid2Pixel
        xScale = speed1 / sampleRate
    }

    private fun configureBackground() {
        // Records the speed and gain used for the pulses and caption, then builds the label list.
        backgroundInfo!!.speed = speed
        if (multiGain) {
            // Uses the smallest non-zero column gain from index 1 on, starting from columnGains[0]
            // even if that is zero.
            gain = columnGains[0]
            for (i in 1 until columnGains.size) {
                if (abs(columnGains[i] - 0f) > 0.001f && gain > columnGains[i]) {
                    gain = columnGains[i]
                }
            }
        }
        backgroundInfo!!.gain = gain
        backgroundInfo!!.cellDis = mBigGrid2Pixel

        val leadLabels = ArrayList<String>()
        val item = picStyle.item
        //add leads names
        for (i in 0 until item) {
            // Names follow ConstValue.LEADNAME order for the first item leads, matching the order
            // loadWaveData reads the channels in.
            leadLabels.add(ConstValue.LEADNAME[i])
        }
        //添加心律导联名字
        if (picStyle.isHasRhythm) {
            // The rhythm label reuses rhythmLeadIndex, the same channel loadWaveData copies into
            // the rhythm strips.
            leadLabels.add(ConstValue.LEADNAME[rhythmLeadIndex])
        }
        backgroundInfo!!.leadLabels = leadLabels
    }

    /**
     * 初始化波形区域信息
     */
    private fun initWaveBody() {
        waveBody = WaveBodyInfo()
        // The plot starts one large cell in from the grid's left edge; drawCalibrationPulse draws
        // in that cell.
        val left = backgroundInfo!!.left + mBigGrid2Pixel
        val right = backgroundInfo!!.right
        val top = backgroundInfo!!.top
        val bottom = backgroundInfo!!.bottom

        val plotBody = RectF(left, top, right, bottom)

        // The sample rate arrives as text and is trimmed and parsed with toInt, so a non-numeric
        // value throws NumberFormatException. sampleTime is whole seconds by integer division.
        val sampleRateText = fileHandler!!.ecgDataProtocol.sampleRate
        //remove the spaces on both sides and transform the string to int type
        val sampleRate = sampleRateText.trim { it <= ' ' }.toInt()
        waveBody!!.sampleRate = sampleRate

        //numeric value of the sample points
        val samplePointText = fileHandler!!.ecgDataProtocol.samplePoint
        //time in seconds
        waveBody!!.sampleTime = samplePointText.toInt() / sampleRate
        //AD resolution
        waveBody!!.gainParameter = fileHandler!!.ecgDataProtocol.adResolution.toFloat()
        // leadNum counts rhythm strips too; waveColumns is leadNum / row, so 13 leads in 6 rows
        // give 2 columns.
        val leadNum = picStyle.leadNum
        val leadXPos = FloatArray(leadNum)
        val leadYPos = IntArray(leadNum)
        //原始行数，不包括节律图
        val originRow = picStyle.row
        //列数
        waveColumns = leadNum / originRow

        //每列导联数
        val originRow2 = originRow
        //每列宽度
        val column = plotBody.width() / waveColumns
        // Each row's band is split into thirds of height rows, and the baseline sits two-thirds
        // down: (i·3+2)·rows.
        val row = if (picStyle.isHasRhythm) originRow + 1 else originRow //行数，有节律图则比原始行数大1
        // For a height of 615 with 7 rows, rows = 615/21 = 29 px, so row 1 sits at y = 5·29 = 145
        // and the rhythm row at 20·29 = 580.
        val rows = (plotBody.height() / (row * 3)).toInt()
        for (i in 0 until row) {
            if (i < originRow) {
                for (j in 0 until waveColumns) {
                    // Leads are numbered down each column first: lead row·j + i is in column j,
                    // row i, at x = left + j·column width.
                    leadXPos[originRow2 * j + i] = plotBody.left + column * j
                    leadYPos[originRow2 * j + i] = (plotBody.top + (i * 3 + 2) * rows).toInt()
                }
            } else {
                //节律导联
                leadXPos[picStyle.item + i - originRow] = plotBody.left
                leadYPos[picStyle.item + i - originRow] = (plotBody.top + (i * 3 + 2) * rows).toInt()
            }
        }

        // The next call requests the plot width in seconds: 750 px / (3 px × 25) = 10 s for
        // landscape, 600/75 = 8 s for portrait.
        waveBody!!.leadXPos = leadXPos
        waveBody!!.leadYPos = leadYPos
        //按显示宽度从 fileHandler 加载波形数据(最多10秒)
        loadWaveData((right - left) / (mSmallGrid2Pixel * speed))
        Timber.d(waveBody!!.toString())
    }

    /**
     * 从文件中读取数据
     */
    private fun loadWaveData(showTime: Float) {
        val ShortDataList = ArrayList<ShortArray>()
        var showTime = showTime
        // The window is capped at 10 seconds.
        if (showTime > 10f) {
            showTime = 10f
        }
        val sampleRate = waveBody!!.sampleRate
        //每行或者单屏显示时间 数据点数
        val count = (sampleRate * showTime).toInt()
        //每列点数
        val count1 = count / waveColumns
        //导联数，不包括节律图
        val row = picStyle.item

        // Samples are interleaved: sample h of channel m is at h·item + m, so rawData.size/item is
        // the number of samples per channel.
        val rawData = fileHandler!!.ecgDataProtocol.ecgWaveData
        val rawDataBuf = ShortArray(count)

        // For example, startTime 2 s at 500 Hz gives offset 1000.
        val offSet = (startTime * sampleRate).toInt() //起始位置偏移量
        val tempOffSet = offSet + count //偏移量
        //如果超过文件最大范围，只显示到文件最后，起始位移置为：最大多少位
        var startOffSet = offSet
        // When the window would run past the file, it is moved back to end at the last sample:
        // with 5000 samples per channel and count 5000, an offset of 1000 becomes 0. A file
        // shorter than one window starts at 0.
        if (tempOffSet > rawData.size / row) {
            startOffSet = maxOf(rawData.size / row - count, 0)
        }


        // One pass per displayed lead; standard leads copy their own channel, and rhythm strips
        // copy channel rhythmLeadIndex.
        for (m in 0 until picStyle.leadNum) {
            var i = 0
            var h = 0
            var k = 0
            if (m < row) {
                while (i < count && (i + startOffSet) * row + m < rawData.size) { //截出该导联从文件偏移量到设置显示帧
                    //原始数据中，每连续行为一个采样点的多导联数据
                    //例1.显示2.5 s每导联数据时,偏移的数据采样点个数=250*2.5=750
                    //   多导联数据共计 8列 x 750rows
                    h = i + startOffSet
                    // Reads are bounded by rawData.size, so a short file stops the copy early.
                    k = h * row + m
                    rawDataBuf[i] = rawData[k]
                    i++
                }
            } else {
                //切出节律导联
                while (i < count && (i + startOffSet) * row + rhythmLeadIndex < rawData.size) { //截出该导联从文件偏移量到设置显示帧
                    //原始数据中，每连续行为一个采样点的多导联数据
                    //例1.显示2.5 s每导联数据时,偏移的数据采样点个数=250*2.5=750
                    //   多导联数据共计 8列 x 750rows
                    h = i + startOffSet
                    k = h * row + rhythmLeadIndex
                    rawDataBuf[i] = rawData[k]
                    i++
                }
            }
            if (m < row) {
                //dataBuf长度为count, dataBufs长度为count1
                //这里将count均分截取,得到每一导联的count1数据
                val dataBufs = ShortArray(count1)
                // A lead in column m/row gets that column's slice: at 500 Hz over 10 s with 2
                // columns, count1 is 2500, and lead 7 (row 6) shows samples 2500–4999.
                System.arraycopy(rawDataBuf, m / picStyle.row * count1, dataBufs, 0, count1)
                ShortDataList.add(dataBufs)
            } else {
                // Rhythm strips get rawDataBuf itself rather than a copy, spanning the whole
                // window.
                ShortDataList.add(rawDataBuf)
            }
        } //for

        waveBody!!.waveDataList = ShortDataList
    }

    /**
     * Rereads the file and redraws on each call, returning the same bitmap instance created in the
     * constructor.
     */
    fun generateBitmap(): Bitmap {
        drawAll()
        return bitmap
    }
}
