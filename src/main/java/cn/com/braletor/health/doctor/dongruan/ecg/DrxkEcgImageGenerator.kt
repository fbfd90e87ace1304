/*
 * Renders an ECG recording into an RGB_565 bitmap laid out like printed ECG paper: a pink
 * millimetre grid, lead traces arranged in columns with an optional rhythm strip underneath,
 * calibration pulses at the start of each row, lead names and a speed/gain caption. All state
 * lives in fields. The constructor fixes the pixel scale, bitmap size and cell count, and
 * getBitmap runs the drawing pipeline in drawPhoto. That pipeline must keep its order:
 * drawBackground sets the bounds in mBgBody that initWaveInfo uses for lead positions,
 * initWaveInfo supplies the sample rate and resolution that computeScales needs, and applyConfig
 * sets the gain and labels that drawCalibration and drawLabels read. Samples come from the file
 * handler's interleaved wave buffer and are cut into per-lead windows before drawing.
 */
package cn.com.braletor.health.doctor.dongruan.ecg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import cn.com.braletor.health.doctor.util.Timber
import kotlin.math.abs
import kotlin.math.roundToInt
import ixdenia.com.ecg.file.protocol.EcgDataProtocol
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler
import ixdenia.com.ecg.util.ConstValue
import ixdenia.com.ecg.wave.analysis.pdf.EReportPicStyle
import ixdenia.com.ecg.wave.analysis.wave.BackgroundBodyInfo

/**
 * 心电图像生成器
 *
 * @param fileHandler    心电数据文件
 * @param reportPicStyle 图纸样式 (包含行数/导联数/是否带节律)
 * @param gain           波形增益 mm/mV
 * @param startTime      波形起始时间 s (大于0时生效)
 */
class DrxkEcgImageGenerator(
    fileHandler: ProtocolFileHandler?,
    reportPicStyle: EReportPicStyle?,
    gain: Float,
    startTime: Float
) {

    private lateinit var mBgBody: BackgroundBodyInfo      // 背景配置和布局
    private lateinit var mWaveInfo: WaveBodyInfo          // 波形配置和数据

    /**
     * Set once by computeXCellNum: 41 for a full page, 51 otherwise, with the 15-pixel cell.
     */
    private var mxBlock = 0                               // X方向格子数
    /**
     * Set in initWaveInfo as leadNum / row with integer division. It also sets how many
     * consecutive time slices loadWaveData cuts the window into.
     */
    private var mDrawCount = 0                            // 导联列数

    /**
     * Pixels per sample along x, set by computeXScale.
     */
    private var mxScale = 0f                              // X轴比例
    /**
     * Pixels per ADC count along y, set by applyGain and reassigned inside computeGainScales when
     * a column falls below 2.5 mm/mV.
     */
    private var myScale = 0f                              // Y轴比例
    private var mPaperSpeed = 25f                         // 走纸速度 25mm/s
    private var mGain = 10f                               // 波形增益 10mm/mV
    private val mGainColumn = FloatArray(4)               // 分列模式下各列增益
    private val mWaveGainScales = FloatArray(3)           // 分列模式下各列波形增益比例

    /**
     * Index of the file lead that is copied into every rhythm strip and whose name labels it.
     */
    private var mRhythmPos = 1                            // 节律导联在波形文件中的位置
    private var mMinDis = 0                               // 小格子边长(1mm)
    private val mPageHeight = 842.4f                      // A4纸高度
    private var mYcellDis = 0f                            // 格子边长

    // 格子颜色（浅粉色）
    private val mCellsColor = Color.rgb(255, 175, 175)

    private val mFileHandler: ProtocolFileHandler? = fileHandler
    /**
     * Non-null assertion: a null style throws NullPointerException during construction.
     */
    private val mReportPicStyle: EReportPicStyle = reportPicStyle!!

    /**
     * A style with twelve or more rows per column gets the portrait bitmap; fewer rows get
     * landscape.
     */
    private var mIsFullPage = mReportPicStyle.row >= 12   // 是否整页

    private var mStartTime = 0f
    private  var mGainScale =false

    private var mBitmap: Bitmap                           // 图片
    private var mCanvas: Canvas                           // 画布

    init {
        // 842.4 / 297 ≈ 2.836, which rounds to 3, so one millimetre is 3 pixels and a big cell
        // (mYcellDis) is 15 pixels.
        mMinDis = (mPageHeight / 297.0f).roundToInt()
        mYcellDis = mMinDis * 5f
        mGain = gain

        // A zero or negative start time leaves the window at the start of the recording.
        if (startTime > 0) {
            mStartTime = startTime
        }

        //十二导联节律来源于II导联
        mPaperSpeed = 25f
        mGainScale=false
        mRhythmPos= 1

        //创建图片
        mBitmap = if (mIsFullPage) {
            // Portrait is 41 × 15 = 615 pixels wide by 51 × 15 = 765 high; the landscape branch
            // swaps the two.
            Bitmap.createBitmap((mYcellDis * 41).roundToInt(), (mYcellDis * 51).roundToInt(), Bitmap.Config.RGB_565)
        } else {
            Bitmap.createBitmap((mYcellDis * 51).roundToInt(), (mYcellDis * 41).roundToInt(), Bitmap.Config.RGB_565)
        }
        mCanvas = Canvas(mBitmap)
        mCanvas.drawColor(Color.WHITE) // 要先填充颜色，不然会黑色

        // Must run after the bitmap exists because it reads the bitmap's width.
        computeXCellNum()
    }


    /**
     * Each call runs the whole pipeline again on the same canvas without clearing it, so a second
     * call draws over the first result.
     */
    fun getBitmap(): Bitmap {
        drawPhoto()
        return mBitmap
    }

    /**
     * 绘制图片
     */
    private fun drawPhoto() {
        drawBackground()          // 步骤1: 绘制背景
        initWaveInfo()            // 步骤2: 从文件获取波形数据

        computeScales()           // 步骤3: 计算信息（X/Y比例，增益比例等）

        // The scaled path reads mWaveGainScales, which computeGainScales fills; the plain path
        // uses mGain directly.
        if (mGainScale) {         // 步骤4: 绘制波形
            drawWavesScaled()
        } else {
            drawWavesPlain()
        }

        // Must come after the waves and before calibration and labels, because it writes
        // mBgBody.gain and leadLabels, which those steps read.
        applyConfig()             // 步骤5: 配置信息

        drawCalibration()         // 步骤6: 绘制定标线

        drawLabels()              // 步骤7: 绘制标签导联名称+走纸等信息
    }


    /**
     * 步骤1: 绘制背景网格
     */
    private fun drawBackground() {
        // 1. 创建背景信息
        mBgBody = BackgroundBodyInfo()

        val mLeftX: Float = 0f
        val mTopY: Float = 0f
        // The right edge spans mxBlock big cells, which equals the bitmap width for both page
        // sizes (41 or 51 cells of 15 pixels).
        val mRightX: Float = mLeftX + mxBlock * mYcellDis
        var mBottomY: Float = mBitmap.height.toFloat()

        // 设置边界
        mBgBody.left = mLeftX
        mBgBody.right = mRightX
        mBgBody.top = mTopY
        mBgBody.bottom = mBottomY

        // 对齐处理
        val modedY = mBgBody.height % mYcellDis
        // Nudges the bottom edge by a third of a cell when the height leaves a remainder between
        // one third and two thirds of a cell. A remainder of zero, one below a third, or one above
        // two thirds leaves the edge unchanged.
        if (modedY < mYcellDis / 2f && modedY > mYcellDis / 3f) {
            mBottomY -= mYcellDis / 3f
        } else if (modedY > mYcellDis / 2f && modedY < mYcellDis * 2f / 3f) {
            mBottomY += mYcellDis / 3f
        }

        mBgBody.bottom = mBottomY

        // 2. 准备画笔
        val paint = Paint()
        paint.strokeWidth = 1f
        paint.color = mCellsColor

        // 3. 绘制大格子
        // 绘制横线
        var h = mTopY
        // Big-cell lines start at the top-left corner and include the far edge when it lands
        // exactly on a cell boundary.
        while (h <= mBottomY) {
            mCanvas.drawLine(mLeftX, h, mRightX, h, paint)
            h += mYcellDis
        }

        // 绘制竖线
        var v = mLeftX
        while (v <= mRightX) {
            mCanvas.drawLine(v, mTopY, v, mBottomY, paint)
            v += mYcellDis
        }

        // 4. 绘制小格子（跳过与大格子重合的线）
        // 降低透明度
        paint.alpha = 95
        paint.strokeWidth = 1f

        // 绘制横小格子
        var i = 0
        var y = mMinDis.toFloat()
        // Small lines are 3 pixels apart. Every fifth one (at 15 pixels) lands on a big-cell line
        // and is skipped by the i % 5 test.
        while (y < mBottomY - 0) {
            i++
            if (i % 5 != 0) mCanvas.drawLine(0f, y, mRightX, y, paint)
            y += mMinDis
        }

        // 绘制竖小格子
        i = 0
        val xOffset = mMinDis.toFloat()
        var x = xOffset
        while (x < mRightX - 0) {
            i++
            if (i % 5 != 0) mCanvas.drawLine(x, 0f, x, mBottomY, paint)
            x += mMinDis
        }

        Timber.d("mBgBody = BackgroundBodyInfo(left = $mLeftX, top = $mTopY, right = $mRightX, bottom = $mBottomY)")
    }


    /**
     * Smooths one lead in place and returns the same array. Each sample is compared with the
     * already smoothed previous one. Within threshold it becomes a 3:1 blend toward the previous
     * value, a larger rise is cut by step, and a larger drop is raised by step. Example with
     * gainParameter 2.5: threshold is 8 and step is 6. Previous 100 with sample 104 gives (300 +
     * 104) / 4 = 101, while sample 120 becomes 114. An empty array throws on ss[0].
     */
    private fun smoothSamples(ss: ShortArray, gainParameter: Double): ShortArray {
        var previous = ss[0]

        // Both limits shrink as gainParameter grows. Above 21.25 both truncate to 0, and every
        // sample passes through unchanged.
        val threshold = (21.25 / gainParameter).toInt()    // 波动范围
        val step = (15.94 / gainParameter).toInt()         // 拉平的步长
        val len: Int = ss.size

        for (i in 0 until len) {
            if (Math.abs(ss[i] - previous) <= threshold) {
                // Int division, so the blend truncates toward zero before the narrowing to Short.
                ss[i] = ((previous * 3 + ss[i]) / 4).toShort()
            } else if (ss[i] - previous > threshold) {
                ss[i] = (ss[i] - step).toShort() // 下降
            } else {
                ss[i] = (ss[i] + step).toShort() // 上升
            }

            previous = ss[i]
        }

        return ss
    }


    /**
     * 步骤6: 绘制定标线
     * 每行开头画一个1mV的定标方波, 增益分列时画两种增益
     */
    private fun drawCalibration() {
        // Calibration pulses sit in the big cell to the left of each row's first lead, which
        // initWaveInfo reserves by starting drawRect one cell in. Canvas.drawLines reads four
        // floats per segment. Each twelve-value array therefore yields three separate segments
        // (baseline, pulse top, baseline), and the twenty-value array yields five.
        val mPaint = Paint()
        mPaint.strokeWidth = 1f

        // 小格子
        val cellDis = mYcellDis / 4f

        // For three columns, the second column's gain is capped at the third's before the two-gain
        // test.
        if (mDrawCount == 3) {
            if (mGainColumn[1] > mGainColumn[2]) {
                mGainColumn[1] = mGainColumn[2]
            }
        }

        // 前两列增益是否不同
        val differentGain = if (abs(mGainColumn[0] - mGainColumn[1]) > 0.001f) 1 else 0

        // 每列行数
        val rows = mReportPicStyle.row
        // 导联数
        val leads = mReportPicStyle.item

        // 一种增益
        if (!mGainScale || 1 == mDrawCount || 0 == differentGain) {
            val xBlockLen = mYcellDis * 2         // 计算基本距离
            // 2 × mYcellDis is 10 mm, and the pulse is gain tenths of that: at 10 mm/mV it is 30
            // pixels, two big cells.
            val yValue = (xBlockLen * mBgBody.gain / 10f)

            run { // 画每一行
                var i = 0
                while (i < rows) {
                    val gridX = mWaveInfo.leadXPos[i] - mYcellDis

                    val mDrawCalibrationY = mWaveInfo.leadYPos[i].toFloat()
                    val den1 = floatArrayOf(
                        gridX,
                        gridX + cellDis,
                        gridX + 3 * cellDis,
                        gridX + mYcellDis
                    )
                    val points = floatArrayOf(
                        den1[0], mDrawCalibrationY,
                        den1[1], mDrawCalibrationY,
                        den1[1], mDrawCalibrationY - yValue,
                        den1[2], mDrawCalibrationY - yValue,
                        den1[2], mDrawCalibrationY,
                        den1[3], mDrawCalibrationY
                    )
                    mCanvas.drawLines(points, mPaint)

                    // 连续画
                    if (mDrawCount > 1) {
                        val gridN = rows * (rows + 1)
                        var m = i + rows
                        // Example with rows 3 and 12 leads, for row 0: m runs 3, 6, 9 and stops at
                        // 12, ticking the starts of columns two to four.
                        while (m < leads && m < i + gridN) {
                            val gridRecordX: Float = mWaveInfo.leadXPos[m]
                            val gridRecordY = mWaveInfo.leadYPos[m].toFloat()
                            mCanvas.drawLine(
                                gridRecordX, gridRecordY + yValue / 2f,
                                gridRecordX, gridRecordY - yValue / 2f, mPaint
                            )
                            m += rows
                        }
                    }
                    ++i
                }
            }
            run { // 画下方节律导联

                // Rhythm strips occupy indexes item through leadNum − 1, and each gets one
                // single-gain pulse.
                var n = leads
                while (n < mReportPicStyle.leadNum) {
                    val gridX = mWaveInfo.leadXPos[n] - mYcellDis

                    val mDrawCalibrationY = mWaveInfo.leadYPos[n].toFloat()
                    val den1 = floatArrayOf(
                        gridX,
                        gridX + cellDis,
                        gridX + 3 * cellDis,
                        gridX + mYcellDis
                    )
                    val points = floatArrayOf(
                        den1[0], mDrawCalibrationY,
                        den1[1], mDrawCalibrationY,
                        den1[1], mDrawCalibrationY - yValue,
                        den1[2], mDrawCalibrationY - yValue,
                        den1[2], mDrawCalibrationY,
                        den1[3], mDrawCalibrationY
                    )
                    mCanvas.drawLines(points, mPaint)

                    ++n
                }
            }

            return
        }

        // 两种不同的增益

        run {
            // Two narrower pulses share the calibration cell. The first uses the column-0 gain and
            // the second the column-1 gain. Each top is one cellDis wide, starting half a cellDis
            // and two and a half cellDis in.
            val xBlockLen = mYcellDis * 2         // 计算基本距离
            val yValue0 = (xBlockLen * mGainColumn[0] / 10f)
            val yValue1 = (xBlockLen * mGainColumn[1] / 10f)

            var i = 0
            while (i < rows) {
                val gridX = mWaveInfo.leadXPos[i] - mYcellDis

                val mDrawCalibrationY = mWaveInfo.leadYPos[i].toFloat()
                val den1 = floatArrayOf(
                    gridX,
                    gridX + cellDis / 2,
                    gridX + 3 * cellDis / 2,
                    gridX + 5 * cellDis / 2,
                    gridX + 7 * cellDis / 2,
                    gridX + mYcellDis
                )
                val points = floatArrayOf(
                    den1[0], mDrawCalibrationY,
                    den1[1], mDrawCalibrationY,
                    den1[1], mDrawCalibrationY - yValue0,
                    den1[2], mDrawCalibrationY - yValue0,
                    den1[2], mDrawCalibrationY,
                    den1[3], mDrawCalibrationY,
                    den1[3], mDrawCalibrationY - yValue1,
                    den1[4], mDrawCalibrationY - yValue1,
                    den1[4], mDrawCalibrationY,
                    den1[5], mDrawCalibrationY
                )
                mCanvas.drawLines(points, mPaint)

                // 连续画
                if (mDrawCount > 1) {
                    var m = i + rows
                    while (m < leads && m < i + m) {
                        val gridRecordX: Float = mWaveInfo.leadXPos[m]
                        val gridRecordY = mWaveInfo.leadYPos[m].toFloat()
                        mCanvas.drawLine(
                            gridRecordX, gridRecordY + yValue1 / 2f,
                            gridRecordX, gridRecordY - yValue1 / 2f, mPaint
                        )
                        m += rows
                    }
                }

                ++i
            }

        }

        // 下方的节律导联
        run {

            val xBlockLen = mYcellDis * 2         // 计算基本距离
            // The rhythm pulse uses mBgBody.gain, the value applyConfig chose.
            val yValue0 = (xBlockLen * mBgBody.gain / 10f)

            var i = leads
            while (i < mReportPicStyle.leadNum) {
                val gridX = mWaveInfo.leadXPos[i] - mYcellDis

                val mDrawCalibrationY = mWaveInfo.leadYPos[i].toFloat()
                val den1 = floatArrayOf(
                    gridX, gridX + cellDis,
                    gridX + 3 * cellDis, gridX + mYcellDis
                )
                val points = floatArrayOf(
                    den1[0], mDrawCalibrationY,
                    den1[1], mDrawCalibrationY,
                    den1[1], mDrawCalibrationY - yValue0,
                    den1[2], mDrawCalibrationY - yValue0,
                    den1[2], mDrawCalibrationY,
                    den1[3], mDrawCalibrationY
                )
                mCanvas.drawLines(points, mPaint)
                ++i
            }

        }
    }

    /**
     * 绘制背景边框矩形
     */
    private fun drawFrame() {
        // Outlines the background from mBgBody's left, top and height. 1 / 6f is Float division,
        // so the right edge is pulled in by about 0.17 pixels.
        val mFramePaint = Paint()
        mFramePaint.style = Paint.Style.STROKE  //非填充
        mFramePaint.strokeWidth = 1f

        val rect = RectF()
        rect.left = mBgBody.left
        rect.top = mBgBody.top
        rect.right = mBgBody.left + mxBlock * mYcellDis - 1 / 6f
        rect.bottom = mBgBody.top + mBgBody.height
        mCanvas.drawRect(rect, mFramePaint)
    }


    /**
     * 步骤2: 初始化波形信息
     */
    private fun initWaveInfo() {
        // Rebuilt on every pipeline run. It must follow drawBackground because the drawing area
        // comes from mBgBody.
        mWaveInfo = WaveBodyInfo()

        val drawRect = RectF(
            mBgBody.left + mYcellDis,       // 左边留出格子
            mBgBody.top,
            mBgBody.right,
            mBgBody.bottom
        )

        // 从文件获取 sampleRate, samplePoint, adResolution
        val fheler: EcgDataProtocol = mFileHandler!!.ecgDataProtocol
        val sampleRateText = fheler.sampleRate

        // 去除首尾空白字符：
        var st = 0
        var end = sampleRateText.length - 1
        var stflag = false
        while (st <= end) {
            val idx = if (stflag) end else st
            val flag = sampleRateText[idx] <= ' '
            if (!stflag) if (flag) st++ else stflag = true
            else if (flag) end-- else break
        }

        val sampleRate = sampleRateText.subSequence(st, end + 1).toString().toInt()
        mWaveInfo.sampleRate = sampleRate
        // Integer division gives whole seconds only. A sample rate of 0 throws ArithmeticException
        // here.
        mWaveInfo.sampleTime = fheler.samplePoint.toInt() / sampleRate
        mWaveInfo.gainParameter = fheler.adResolution.toFloat()


        // 显示导联的位置
        val mLeadsNum: Int = mReportPicStyle.leadNum // 获取打印导联数目
        val leadXPos = FloatArray(mLeadsNum)
        val leadYPos = IntArray(mLeadsNum)
        val mLeadsOneRow = mReportPicStyle.row// 单列导联数
        // Integer division: 12 leads in rows of 3 give 4 columns.
        mDrawCount = mLeadsNum / mLeadsOneRow
        val blockW = drawRect.width() / mDrawCount // 宽
        val rowTotal: Int = if (mReportPicStyle.isHasRhythm) mLeadsOneRow + 1 else mLeadsOneRow
        // Each row gets three equal units of height, and its baseline sits at the second unit
        // boundary, two thirds down its band. For a 615-pixel area with three rows plus a rhythm
        // strip, lenLeadBlock is 615 / 12 = 51, and the baselines fall at 102, 255, 408 and 561
        // pixels.
        val lenLeadBlock = (drawRect.height() / (rowTotal * 3)).toInt()  // 每个导联占3份高度

        for (line in 0 until rowTotal) {
            if (line < mLeadsOneRow) {
                for (i in 0 until mDrawCount) {
                    // Leads fill columns top to bottom: the lead index is column × rows + row, so
                    // with rows 3, column 1 holds leads 3 to 5.
                    leadXPos[i * mLeadsOneRow + line] =
                        drawRect.left + i * blockW
                    leadYPos[i * mLeadsOneRow + line] =
                        (drawRect.top + (3 * line + 2) * lenLeadBlock).toInt()
                }
            } else {
                // Rows past the lead rows are rhythm strips. They are indexed from item and start
                // at the left edge of the area.
                leadXPos[mReportPicStyle.item + (line - mLeadsOneRow)] =
                    drawRect.left
                leadYPos[mReportPicStyle.item + (line - mLeadsOneRow)] =
                    (drawRect.top + (3 * line + 2) * lenLeadBlock).toInt()
            }
        }
        mWaveInfo.leadXPos = leadXPos
        mWaveInfo.leadYPos = leadYPos


        // Seconds of paper the area holds: width / (3 px per mm × 25 mm/s), so 750 pixels give 10
        // s.
        val waveDuration = (drawRect.right - drawRect.left) / (mMinDis * mPaperSpeed)
        loadWaveData(waveDuration)

        Timber.d(mWaveInfo.toString())
    }


    /**
     * Builds waveDataList with one entry per displayed lead. For a grid lead, the whole window of
     * that file lead is read into temp, and only the slice for its column is kept, so successive
     * columns show successive time. At 500 Hz over 10 s with 4 columns, sample is 5000 and
     * columnLength is 1250, so column 2 keeps samples 2500–3749. Rhythm entries read file lead
     * mRhythmPos over the whole window.
     */
    private fun loadWaveData(duration: Float) {
        var duration = duration
        val leadWaveDateList: MutableList<ShortArray> = ArrayList()

        // Capped at 10 s however wide the area is.
        if (duration > 10) {
            duration = 10f
        }

        // 获取秒,进行计算 ， 持续时间
        val sampleRate =  mWaveInfo.sampleRate
        val sample = (duration * sampleRate).toInt()         // 总点数
        val columnLength = sample / mDrawCount               // 每列点数
        val leadNum = mReportPicStyle.item             // 导联数
        val fileData: ShortArray = mFileHandler!!.ecgDataProtocol.ecgWaveData   // 心电数据
        val temp = ShortArray(sample)
        // File samples are interleaved by lead, so frame k of lead n is at k × item + n. If the
        // window would run past the last complete frame, the start is pulled back so the window
        // ends on it, but never before the first frame.
        var startPoint = (mStartTime * sampleRate).toInt()  //定义开始点

        //为防止shortArr越界，需要重定义开始点
        if (startPoint + sample > fileData.size / leadNum) {
            // Example: 60000 samples with 12 leads hold 5000 frames. A start of 2 s at 500 Hz
            // (frame 1000) plus 5000 samples would overrun, so the start becomes 0.
            startPoint = (fileData.size / leadNum - sample).coerceAtLeast(0)
        }

        for (n in 0 until mReportPicStyle.leadNum) {
            var lead = 0
            if (n < leadNum) {
                var i = 0
                // 检查数组大小 防止越界
                while (i < sample && (i + startPoint) * leadNum + n < fileData.size) {
                    lead = (i + startPoint) * leadNum + n
                    temp[i] = fileData[lead]
                    i++
                }
            } else {
                var i = 0
                // 检查数组大小 防止越界
                while (i < sample && ((i + startPoint) * leadNum) + mRhythmPos < fileData.size) {
                    lead = ((i + startPoint) * leadNum) + mRhythmPos
                    temp[i] = fileData[lead]
                    i++
                }
            }
            if (n < leadNum) {
                // 截取
                val lt = ShortArray(columnLength)
                // The slice offset is the lead's column index, n / row, times columnLength.
                System.arraycopy(temp, (n / mReportPicStyle.row) * columnLength, lt, 0, columnLength)
                leadWaveDateList.add(lt)
            } else
                leadWaveDateList.add(temp)
        }

        mWaveInfo.waveDataList = leadWaveDateList
    }


    /**
     * 步骤3: 计算比例信息
     */
    private fun computeScales() {
        // applyGain needs mWaveInfo.gainParameter and computeXScale needs its sampleRate, so
        // initWaveInfo must have run first.
        applyGain(mGain)        // 计算增益比例
        computeXScale(mPaperSpeed)    // 计算走纸速度比例

        // 计算波形增益比例
        if (mGainScale) computeGainScales()  // 增益是分列的

        Timber.d("xScale = $mxScale, yScale = $myScale")
        Timber.d("mWaveGainScales = ${mWaveGainScales.contentToString()}, mGainColumn = ${mGainColumn.contentToString()}")
    }


    /**
     * 步骤4a: 增益分列的波形绘制
     */
    private fun drawWavesScaled(): Boolean {
        // Each lead is smoothed in place and then drawn as one segment per pair of neighbouring
        // samples. X advances by mxScale, and y rises from the lead baseline by sample × the
        // column's scale.
        val gainParameter = mWaveInfo.gainParameter
        val leadsXPos = mWaveInfo.leadXPos
        val leadsYPos = mWaveInfo.leadYPos
        val waveData = mWaveInfo.waveDataList
        val leadsNum = waveData.size
        val item = mReportPicStyle.item

        val mPaint = Paint()
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = 1f

        // 分列模式专用的增益比例
        when (mDrawCount) {
            1 //一种增益
            -> {
                for (i in 0 until leadsNum) {
                    val leadData0 = waveData[i] as ShortArray

                    val leadData = smoothSamples(leadData0, gainParameter.toDouble());

                    for (n in 1 until leadData.size) {

                        mCanvas.drawLine(
                            leadsXPos[i] + (n - 1) * mxScale,
                            leadsYPos[i] - mWaveGainScales[0] * leadData[n - 1],
                            leadsXPos[i] + n * mxScale,
                            leadsYPos[i] - mWaveGainScales[0] * leadData[n], mPaint
                        )
                    }
                }
            }
            else //多列增益
            -> {
                // For three columns, the second column's scale is capped at the third's, matching
                // the gain cap in drawCalibration.
                if (mDrawCount == 3) {
                    if (mWaveGainScales[1] > mWaveGainScales[2]) {
                        mWaveGainScales[1] = mWaveGainScales[2]
                    }
                }
                for (i in 0 until leadsNum) {
                    val leadData0 = waveData[i] as ShortArray

                    val leadData = smoothSamples(leadData0, gainParameter.toDouble());

                    // Indexes below 6 use the column-0 scale, the lead at index item uses the
                    // smaller of columns 0 and 1, and every other lead uses column 1.
                    if (i < 6) {
                        for (n in 1 until leadData.size) {


                            val v1 = leadsYPos[i] - mWaveGainScales[0] * leadData[n - 1].toFloat()
                            val v2 = leadsYPos[i] - mWaveGainScales[0] * leadData[n].toFloat()

                            mCanvas.drawLine(
                                leadsXPos[i] + (n - 1) * mxScale,
                                v1,
                                leadsXPos[i] + n * mxScale,
                                v2, mPaint
                            )
                        }
                    } else if (i == item) {
                        var scala = mWaveGainScales[0]
                        scala = scala.coerceAtMost(mWaveGainScales[1])
                        for (n in 1 until leadData.size) {
                            mCanvas.drawLine(
                                leadsXPos[i] + (n - 1) * mxScale,
                                leadsYPos[i] - (leadData[n - 1] * scala),
                                leadsXPos[i] + n * mxScale,
                                leadsYPos[i] - leadData[n] * scala, mPaint
                            )
                        }
                    } else {
                        for (n in 1 until leadData.size) {

                            val v1 = leadsYPos[i] - mWaveGainScales[1] * leadData[n - 1].toFloat()
                            val v2 = leadsYPos[i] - mWaveGainScales[1] * leadData[n].toFloat()

                            mCanvas.drawLine(
                                leadsXPos[i] + (n - 1) * mxScale,
                                v1,
                                leadsXPos[i] + n * mxScale,
                                v2, mPaint
                            )
                        }
                    }
                }
            }
        }
        return true
    }


    /**
     * 步骤4b: 普通波形（单一增益）绘制
     */
    private fun drawWavesPlain(): Boolean {
        val mGainScale = mWaveInfo.gainParameter
        val leadsXPos = mWaveInfo.leadXPos
        val leadsYPos = mWaveInfo.leadYPos
        val fullDataList = mWaveInfo.waveDataList
        val leadsNum = fullDataList.size

        val mPaint = Paint()
        mPaint.strokeCap = Paint.Cap.ROUND //画笔头形状
        mPaint.strokeWidth = 1f

        // 逐导联绘制
        for (i in 0 until leadsNum) {
            val dataList = fullDataList[i]

            for (n in 1 until dataList.size) {
                // Samples map to v = sample / 409.6 − 5 and are lifted by v × mYcellDis × mGain ×
                // 0.15 pixels; this path doesn't use myScale. Example at 10 mm/mV: sample 2048
                // gives v = 0 and sits on the baseline, while sample 2458 gives v ≈ 1.0 and sits
                // about 22.5 pixels above it.
                val v1 = dataList[n - 1] / 409.6f - 5
                val v2 = dataList[n] / 409.6f - 5

                mCanvas.drawLine(
                    leadsXPos[i] + (n - 1) * mxScale,
                    leadsYPos[i] - v1 * mYcellDis * mGain * 0.15f,
                    leadsXPos[i] + n * mxScale,
                    leadsYPos[i] - v2 * mYcellDis * mGain * 0.15f, mPaint
                )
            }
        }
        return true
    }

    /**
     * 步骤7: 绘制标签导联名称+走纸等信息
     */
    private fun drawLabels() {
        // Each label goes 5 pixels right of its lead's start and 10 pixels above its baseline.
        // There is one label per entry in mBgBody.leadLabels, which applyConfig fills in lead
        // order.
        val mPaint = Paint()
        mPaint.strokeWidth = 1f
        mPaint.textSize = 12f

        // 绘制导联标签
        val num = mBgBody.leadLabels.size
        for (i in 0 until num) {
            val x = mWaveInfo.leadXPos[i] + 5.0f
            val y = mWaveInfo.leadYPos[i] - 10
            mCanvas.drawText(mBgBody.leadLabels[i] as String, x, y.toFloat(), mPaint)
        }

        // 绘制走纸+增益信息
        val yTop = (mBgBody.top + 12f + 5f).toInt()
        val gainStr: String
        val speedStr = "${mBgBody.speedToS} mm/s"
        // With split gains the caption shows one gain, or column 0 and column 1 as "a/b" when they
        // differ. Otherwise it shows the snapped mBgBody.gain.
        if (mGainScale) {
            if (mDrawCount == 1) {
                // Printed without formatGain, so a value such as 10.0 appears with its decimal.
                gainStr = "${mGainColumn[0]} mm/mV"
            } else if (mGainColumn[0] == mGainColumn[1]) {
                val f = formatGain(mGainColumn[0])
                gainStr = "$f mm/mV"
            } else {
                val f0 = formatGain(mGainColumn[0])
                val f1 = formatGain(mGainColumn[1])
                gainStr = "$f0/$f1 mm/mV"
            }
        } else {
            gainStr = "${formatGain(mBgBody.gain)} mm/mV"
        }

        val speedGain = "$speedStr  $gainStr"
        val lenSpeedGain = mPaint.measureText(speedGain)
        mCanvas.drawText(speedGain, mBgBody.right - lenSpeedGain - 4f, yTop.toFloat(), mPaint)
    }

    private fun formatGain(gain: Float): String {
        // Snaps to 2.5, 5, 10 or 20 within 0.05; any other value prints as "10".
        return if (abs(gain - 2.5f.toDouble()) < 0.05) "2.5" else if ( abs(gain - 5.0f) < 0.05) "5" else if (abs(gain - 10.0f) < 0.05) "10" else if (abs(gain - 20.0f) < 0.05) "20" else "10"
    }

    /**
     * 计算Y轴比例
     */
    private fun applyGain(gain: Float) {
        // The base is 3 pixels per mm. For gains of 2.5, 5, 10 or 20 (within 0.05) it becomes
        // pixels per ADC count, 3 × gain × gainParameter / 1000: for example, 3 × 10 × 2.5 / 1000
        // = 0.075 at 10 mm/mV. Any other gain leaves it at 3.
        myScale = mYcellDis / 5f
        val mGainScale: Float = mWaveInfo.gainParameter

        if (abs(gain - 2.5f) < 0.05) {
            myScale = (myScale.toDouble() * 2.5 * mGainScale / 1000.0).toFloat()
        } else if (abs(gain - 5.0f) < 0.05) {
            myScale = ((myScale * 5f * mGainScale).toDouble() / 1000.0).toFloat()
        } else if (abs(gain - 10.0f) < 0.05) {
            myScale = ((myScale * 10f * mGainScale).toDouble() / 1000.0).toFloat()
        } else if (abs(gain - 20.0f) < 0.05) {
            myScale = ((myScale * 20f * mGainScale).toDouble() / 1000.0).toFloat()
        }
    }

    private fun computeXCellNum() {
        val width = mBitmap.width.toFloat()
        // Rounds width / cell up, then caps it at 41 for a full page and 51 otherwise. With 615 or
        // 765 pixels the division is exact, giving 41 or 51.
        var column = if (width % mYcellDis == 0f) {
            (width / mYcellDis).toInt()
        } else {
            (width / mYcellDis).toInt() + 1
        }
        if (mIsFullPage) {
            if (column > 41) { //整页41
                column = 41
            }
        } else {
            if (column > 51) {
                column = 51
            }
        }
        mxBlock = column
    }

    /**
     * 步骤5: 配置背景信息（走纸、增益、格子边长、导联名称）
     */
    private fun applyConfig() {
        mBgBody.speed = mPaperSpeed

        // 分列时取各列中最小的非零增益
        if (mGainScale) {
            // Starts from column 0 as it stands and takes any smaller column gain that isn't zero,
            // so zero entries for columns that don't exist can't win.
            mGain = mGainColumn[0]
            for (i in 1 until mGainColumn.size) {
                if (abs(mGainColumn[i] - 0f) > 0.001f) {
                    if (mGain > mGainColumn[i]) {
                        mGain = mGainColumn[i]
                    }
                }
            }
        }
        mBgBody.gain = mGain
        mBgBody.cellDis = mYcellDis

        val leadLabels = ArrayList<String>()
        val item = mReportPicStyle.item
        for (i in 0 until item) {
            // Names come from ConstValue.LEADNAME by position, so the first item file leads are
            // labelled in file order.
            leadLabels.add(ConstValue.LEADNAME[i])
        }
        if (mReportPicStyle.isHasRhythm) {
            // The rhythm label repeats the name of lead mRhythmPos.
            leadLabels.add(ConstValue.LEADNAME[mRhythmPos])
        }
        mBgBody.leadLabels = leadLabels
    }

    /**
     * 计算波形增益比例(自动)
     */
    private fun computeGainScales() {
        // Decides, column by column, by how much its gain is divided so the stacked traces fit the
        // background. It stores the resulting pixel scale in mWaveGainScales and the displayed
        // gain in mGainColumn.
        val leadsWaveData = mWaveInfo.waveDataList
        val leadsYPos = mWaveInfo.leadYPos  // 对应的开始点y 的值
        val leadNum = leadsWaveData.size

        val leadMinimumWaveData = ShortArray(leadNum)
        val leadMaximumWaveData = ShortArray(leadNum)
        val leadPerColumnWaveData = ShortArray(mDrawCount)

        // 计算每个导联的最小值和最大值
        for (i in 0 until leadNum) {
            val dataList = leadsWaveData[i] as ShortArray
            for (n in dataList.indices) {
                // Each point is its on-screen y (baseline plus scaled sample), truncated to Short.
                // The first point seeds both extremes.
                val data = (leadsYPos[i] +

                        (dataList[n] * myScale).toInt().toShort()).toShort()
                //首波 最大 最小先等于第一波数据
                if (n == 0) {
                    leadMaximumWaveData[i] = data
                    leadMinimumWaveData[i] = data
                }
                //重新设置最大
                if (data > leadMaximumWaveData[i]) {
                    leadMaximumWaveData[i] = data

                    //重新设置最小
                } else if (data < leadMinimumWaveData[i]) {
                    leadMinimumWaveData[i] = data
                }
            }
        }

        val rows = mReportPicStyle.row
        // 是否带节律
        val biggerNum = if (mReportPicStyle.isHasRhythm) 1 else 0
        // 计算每列的最大最小值
        var addedLeadNum = 0
        for (i in 0 until mDrawCount) { // 每一列都有一个对应的波形比例
            // 计算每一列所有导联的最大值和最小值的总和
            leadPerColumnWaveData[i] = 0
            for (n in 0 until rows) { // rows 每个导联数
                val index = n + addedLeadNum
                // A column's total is the sum of max − min over its rows in lead order, plus the
                // rhythm lead's range when a rhythm strip is present.
                leadPerColumnWaveData[i] =
                    (leadPerColumnWaveData[i] + (leadMaximumWaveData[index] - leadMinimumWaveData[index])).toShort()
            }
            // 有节律的话, 要把节律的最大值和最小值加进去
            for (n in leadNum - biggerNum until leadNum) {
                leadPerColumnWaveData[i] =
                    (leadPerColumnWaveData[i] + (leadMaximumWaveData[n] - leadMinimumWaveData[n])).toShort()
            }
            addedLeadNum += rows // 每一列走过多少个导联了
        }

        // The background height negated, for example −615 for a 615-pixel area.
        val gridDis = (mBgBody.top - mBgBody.bottom).toInt().toShort() // 负的背景高度
        var columnDiv: Int // 列增益缩小倍数
        val columnDivision = IntArray(mDrawCount) // 记录每列的缩小倍数, 用于之后的增益显示

        for (i in 0 until mDrawCount) {
            columnDiv = 1
            // 当最大值和最小值的和> 界面高度的负数, 需要缩小比例
            if (leadPerColumnWaveData[i] > gridDis) {
                leadPerColumnWaveData[i] = (leadPerColumnWaveData[i].toInt() shr 1).toShort()
                if (leadPerColumnWaveData[i] > gridDis) {
                    leadPerColumnWaveData[i] = (leadPerColumnWaveData[i].toInt() shr 1).toShort()
                    // 缩小8倍或4倍
                    columnDiv = if (leadPerColumnWaveData[i] > gridDis) 8 else 4
                } else {
                    // 缩小2倍
                    columnDiv = 2
                }
            }
            // 保存每列的增益缩小信息
            columnDivision[i] = columnDiv
        }

        // 计算完了最大最小值后
        for (i in 0 until mDrawCount) {
            // Example with mGain 10: divisor 2 gives 5 mm/mV and scale myScale / 2, and divisor 4
            // gives exactly 2.5 with myScale / 4. Divisor 8 gives 1.25, which is below 2.5, so
            // that column is drawn at 2.5 mm/mV instead.
            val mGainScaleY = mGain / columnDivision[i]
            if (mGainScaleY < 2.5f) { //波形挤一起的情况
                myScale = mYcellDis / 5f
                val gainParameter = mWaveInfo.gainParameter
                mWaveGainScales[i] = (myScale.toDouble() * 2.5 * gainParameter / 1000.0).toFloat()
                mGainColumn[i] = 2.5f
            } else {
                mWaveGainScales[i] = myScale / columnDivision[i]
                mGainColumn[i] = mGainScaleY
            }
        }
    }

    private fun computeXScale(paperSpeed: Float) {
        // At 25 mm/s, 3 px/mm and 500 Hz this is 0.15 pixels per sample. So 1250 samples span
        // 187.5 pixels, one column of a 750-pixel area split four ways.
        mxScale = paperSpeed * mMinDis / mWaveInfo.sampleRate // 每个采样点的像素宽度
    }
}
