/*
 * Draws a live ECG trace on a paper-style millimetre grid, sized from the screen DPI so that real
 * millimetres on screen match the chosen speed (mm/s) and gain (mm/mV) steps. Samples arrive from
 * the monitored device's event bus on the main thread in WaveDataSubscriber, which appends them to
 * a rolling 4096-sample buffer, updates a two-stage baseline estimate for auto-centering and
 * invalidates the view. onDraw then paints the grid, scale label, a sweep-style trace with a
 * gradient tail, the caption and the edge glows. updateScale turns the content rectangle, the DPI
 * and the current steps into a viewport in ms and mV and sizes the shared linesBuffer that every
 * drawing pass reuses, so it has to run after layout and after any step or device change. Pinch
 * gestures step gain or speed, drags and flings pan the viewport inside the range limits, and
 * suspending freezes a copy of the buffer for drawing while samples keep arriving.
 */
package com.obrofen.ecg.sdk;

import NorleNix.ecg.ByteUtils2;
import NorleNix.ecg.ColorInterpolator;
import NorleNix.ecg.Logger;
import NorleNix.ecg.SampleBuffer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时心电波形视图（{@link View}）。
 *
 * <p>显示所监测设备的实时心电数据，支持手势缩放、滚动以及暂停刷新。
 */
public class LiveWaveView extends View {

    private static final String TAG = LiveWaveView.class.getSimpleName();

    private static final float HALF_FACTOR = 0.5f;
    /**
     * Weight of each incoming raw sample in the baseline's exponential moving average; at this
     * size the baseline follows drift over roughly several hundred samples and mostly ignores
     * individual beats.
     */
    private static final float BASELINE_ALPHA = 0.001953125f;
    /**
     * Weight of the baseline in the second smoothing stage that produces centerEstimate, so the
     * vertical center moves more slowly still.
     */
    private static final float CENTER_SMOOTHING_ALPHA = 0.01f;
    /**
     * Compared against viewport.centerY(), so it is in mV: the view is recentred only when the
     * estimated center is more than 0.01 mV away from the current one.
     */
    private static final float CENTER_DEAD_ZONE = 0.01f;

    // 采样值换算为 mV 的系数
    private static final float SAMPLE_TO_MV = 0.00048828125f;

    /**
     * Number of most recent samples covered by the gradient tail in drawWave; the color fractions
     * there divide by the literal 200f, so the two must stay equal.
     */
    private final static int GRADIENT_SAMPLE_COUNT = 200;
    /**
     * Used in buffer sizing as MIN_CHANNEL_COUNT*2 = 4 floats per line segment (x0, y0, x1, y1)
     * for Canvas.drawLines.
     */
    private final static int MIN_CHANNEL_COUNT = 2;
    private final static long MILLIS_PER_SECOND = 1000;

    /**
     * Defaults kept until a setter replaces them; the major and minor grids start with the same
     * color and differ only in stroke width.
     */
    private static final int DEFAULT_GRID_COLOR = Color.parseColor("#f9d1cf");
    private static final int DEFAULT_WAVE_COLOR = Color.parseColor("#000000");
    private static final int DEFAULT_AXIS_COLOR = Color.parseColor("#808080");
    private static final int DEFAULT_AXIS_LABEL_COLOR = Color.parseColor("#2A2ACA");
    private static final int DEFAULT_SCALE_TEXT_COLOR = Color.parseColor("#B0000000");
    private static final int DEFAULT_CAPTION_COLOR = Color.parseColor("#000000");
    private static final int DEFAULT_TRACE_EFFECT_START_COLOR = Color.parseColor("#373663");
    private static final int DEFAULT_TRACE_EFFECT_END_COLOR = Color.parseColor("#EE6D97");
    private static final int DEFAULT_TRACE_HEAD_COLOR = Color.parseColor("#EE6D97");

    private static final float DEFAULT_WAVE_LINE_WIDTH_DP = 1.2f;

    private static final float DEFAULT_TRACE_LINE_WIDTH_DP = 2.2f;

    private static final float DEFAULT_MAJOR_LINE_WIDTH_DP = 1.0f;
    private static final float DEFAULT_MINOR_LINE_WIDTH_DP = 0.5f;

    private static final float DEFAULT_AXIS_LINE_WIDTH_DP = 0.5f;


    private static final float DEFAULT_TRACE_HEAD_SIZE_DP = 10.0f;

    // 大格纵向间距（mm），除以增益得到 mV
    private static final float DEFAULT_TICK_SPACING = 5.0f;

    // 小格纵向间距（mm），除以增益得到 mV
    private static final float DEFAULT_MINOR_TICK_SPACING = 1.0f;

    private static final float DEFAULT_TICK_MARK_LENGTH_DP = 6.0f;
    private static final float DEFAULT_MINOR_TICK_LENGTH_DP = 3.0f;

    private static final float DEFAULT_SCALE_TEXT_SIZE_SP = 14.0f;

    /**
     * Fixed vertical limits in mV for panning and clamping; no code in this class changes them.
     */
    private static final float DEFAULT_MIN_RANGE_Y = -16.0f;
    private static final float DEFAULT_MAX_RANGE_Y = 16.0f;

    /**
     * Initial horizontal limit only; updateScale overwrites rangeMaxX with the width that fits the
     * content rectangle.
     */
    private static final float DEFAULT_MAX_RANGE_X = 10000.0f;
    private static final float DEFAULT_ZERO = 0.0f;

    private static final float DEFAULT_SCALE_TEXT_OFFSET_X_DP = 20.0f;
    private static final float DEFAULT_SCALE_TEXT_OFFSET_Y_DP = 20.0f;

    private static final float DEFAULT_CAPTION_TEXT_SIZE_SP = 15.0f;

    private static final float DEFAULT_AXIS_LABEL_TEXT_SIZE_SP = 10.0f;
    private static final float DEFAULT_LABEL_GAP_DP = 2.0f;

    private static final float DEFAULT_CAPTION_MARGIN_X_DP = 20.0f;
    private static final float DEFAULT_CAPTION_MARGIN_Y_DP = 20.0f;
    // 每 5 个小格一个大格
    private static final int MAJOR_GRID_INTERVAL = 5;

    // 初始视窗宽度（ms）
    private static final float DEFAULT_VIEWPORT_MAX_X = 3000.0f;

    /**
     * 100 dp converted to pixels, used by onMeasure as the preferred content size in both
     * directions.
     */
    private final int defaultWidth;

    /**
     * 走纸速度档位（mm/s）
     */
    private final static float[] SPEED_STEPS = {12.5f, 25.0f, 50.0f};

    /**
     * 增益档位（mm/mV）
     */
    private final static float[] GAIN_STEPS = {2.5f, 5.0f, 10.0f, 20.0f};

    /**
     * 当前增益层级
     */
    private int gainIndex = 2;

    /**
     * 当前速度等级
     */
    private int speedIndex = 1;

    // 横向范围：时间，[0, 10000]ms
    private float rangeMinX = 0;
    /**
     * Right limit in ms; after updateScale it equals the viewport width, so horizontal panning has
     * no room and the viewport always starts at 0.
     */
    private float rangeMaxX = DEFAULT_MAX_RANGE_X;

    // 垂直范围：[-16, 16]mV
    private float rangeMinY = DEFAULT_MIN_RANGE_Y;
    /**
     * Panning, clamping and fling extents all keep the viewport inside [rangeMinY, rangeMaxY].
     */
    private float rangeMaxY = DEFAULT_MAX_RANGE_Y;

    // 视窗，单位ms和mV
    private RectF viewport = new RectF(0, -2, DEFAULT_VIEWPORT_MAX_X, 2);
    // 视图内尺子边框
    private Rect contentRect = new Rect();

    /**
     * 自定义的图例
     */
    private String captionText = null;

    // 用于绘制坐标轴标签
    private Paint axisLabelPaint;
    /**
     * Each paint is recreated by rebuildPaints, so setters change the stored color or width and
     * rebuild them all instead of mutating these objects.
     */
    private Paint majorGridPaint;
    private Paint minorGridPaint;
    private Paint axisPaint;
    private Paint tracePaint;
    private Paint gradientPaint;
    private Paint traceHeadPaint;
    private Paint scaleTextPaint;
    private Paint captionPaint;

    // 标度文本以外区域的间距
    private int labelGapPx;

    // 标度文本大小
    private int scaleTextWidth;
    /**
     * Ascent of the axis-label font; used for the space reserved under the content rectangle and
     * to center Y labels on their lines.
     */
    private int scaleTextHeight;

    // 屏幕分辨率（始终按纵向取值）
    private float xDpi;
    /**
     * In landscape the two DisplayMetrics densities are swapped, so xDpi and yDpi always hold the
     * values they would have in portrait.
     */
    private float yDpi;

    // 5mm 对应的像素数
    private float xPixelsPerFiveMm;
    /**
     * Pixels per 5 mm, set in onLayout; the pinch handler uses it as the span change needed for
     * one gain or speed step.
     */
    private float yPixelsPerFiveMm;

    /**
     * 设备采样率
     */
    private int sampleRate;

    /**
     * 视窗内可见的采样点数
     */
    private int visibleSampleCount;

    /**
     * Appearance settings: sizes are in pixels, converted from dp or sp in the constructor, and
     * setters take pixel values directly.
     */
    private float axisLabelTextSize;
    private int axisLabelColor;

    private float majorGridLineWidth;
    private int majorGridColor;
    private float minorGridLineWidth;
    private int minorGridColor;
    private float axisLineWidth;
    private int axisColor;
    private float waveLineWidth;
    private float traceLineWidth;
    private float traceHeadSize;
    private int waveColor;
    private int traceEffectStartColor;
    private int traceEffectEndColor;
    private int traceHeadColor;
    private float scaleTextSize;
    private int scaleTextColor;
    private final float captionMarginX;
    private final float captionMarginY;
    private float captionTextSize;
    private int captionColor;

    private boolean scaleTextVisible = true;
    private boolean axisVisible = true;
    private boolean tickMarkVisible = false;
    private boolean xAxisLabelVisible = false;
    private boolean yAxisLabelVisible = false;
    private boolean traceEffectEnabled = true;
    private float tickMarkLength;
    private float minorTickLength;
    private float scaleTextOffsetX;
    private float scaleTextOffsetY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private EdgeEffect leftEdgeEffect;
    private EdgeEffect topEdgeEffect;
    private EdgeEffect rightEdgeEffect;
    private EdgeEffect bottomEdgeEffect;
    private boolean leftEdgePulled;
    private boolean topEdgePulled;
    private boolean rightEdgePulled;
    private boolean bottomEdgePulled;

    private boolean autoCentering = true;

    // 暂停时拷贝的数据缓冲，用于绘制
    private boolean suspended = false;
    /**
     * Copy of the visible buffer taken when suspending, and the totalSamples value at that moment,
     * which fixes the sweep position while frozen.
     */
    private short[] suspendedData;
    private long suspendedIndex;
    private GestureListener userGestureListener;
    private EcgDevice monitoredDevice;
    private RectF snapshotViewport = new RectF();
    private boolean scaling = false;
    private boolean touching = false;
    private OverScroller scroller;

    /**
     * 用于绘制的数据缓冲
     */
    private short[] waveBuffer = new short[4096];
    /**
     * Scratch array reused by every drawLines call; updateScale sizes it so the largest of the
     * trace, time-grid and value-grid passes fits.
     */
    private float[] linesBuffer;
    /**
     * Number of valid samples at the start of waveBuffer, at most its 4096 length; older samples
     * are shifted out when it fills.
     */
    private int sampleCount = 0;
    /**
     * Count of every sample received since the last clear, never capped; its remainder modulo
     * visibleSampleCount+1 is the sweep position.
     */
    private long totalSamples = 0;
    /**
     * Character buffer for formatting Y-axis labels; the formatted text is read from the end of
     * the array.
     */
    private final char[] labelChars = new char[10 * 10];

    // 滚动缓存
    private Point scrollExtent = new Point();

    // 基线和中心的估计值
    private float baselineEstimate = 0;
    /**
     * Center estimate in raw sample units; dividing by 2048 gives mV, and gesture code resets it
     * to viewport.centerY()*2048 after a manual move.
     */
    private float centerEstimate = 0;
    /**
     * Registered with a device's data bus in setMonitoredDevice and unregistered when the device
     * changes.
     */
    private WaveDataSubscriber waveDataSubscriber = new WaveDataSubscriber();

    /**
     * 将像素坐标换算为视窗坐标，点不在内容区域内时返回 false
     */
    private boolean anchorViewport(PointF anchor, float x, float y) {
        // Points outside the content rectangle cannot be anchored; the pinch handler ignores the
        // return value and then uses whatever the anchor held before.
        if(!contentRect.contains((int)x, (int)y)) {
            return false;
        }

        // Linear map from pixels to ms: a tap at the horizontal middle of a 1000 px wide content
        // area with viewport 0..2540 ms gives 1270 ms.
        final float _x = viewport.left + viewport.width()*(x-contentRect.left)/contentRect.width();
        // Screen y grows downward while mV grow upward, so the offset is taken from the bottom
        // edge and negated; the bottom edge maps to viewport.top, the lowest mV.
        final float _y = viewport.top + viewport.height()*(y-contentRect.bottom)/-contentRect.height();

        anchor.set(_x, _y);
        return true;
    }

    /**
     * Shifts the viewport back inside the ranges without resizing it; when it is wider or taller
     * than the range, the outer max wins and it sits at the minimum edge.
     */
    private void clampViewport() {
        final float width = viewport.width();
        final float height = viewport.height();

        float left = Math.max(rangeMinX, Math.min(viewport.left, rangeMaxX - width));
        float top = Math.max(rangeMinY, Math.min(viewport.top, rangeMaxY - height));

        viewport.set(left, top, (left+width), (top+height));
    }

    /**
     * Bus subscriber that feeds the view; it touches view state directly, which is why it asks for
     * main-thread delivery.
     */
    public class WaveDataSubscriber {
        /**
         * MAIN_ORDERED queues each delivery on the main thread, so it never runs during onDraw and
         * buffer updates stay serial.
         */
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onLiveWaveData(SampleBuffer buffer) {
            // 自适应中心：计算最新需要填充的容量
            int newTotal = sampleCount + buffer.samples.length;

            // Auto-centering updates both estimates per sample; when disabled the estimates keep
            // their last values.
            if(autoCentering) {
                // Two cascaded moving averages: baselineEstimate tracks slow drift in the raw
                // signal and centerEstimate smooths that again, so the view glides instead of
                // jumping with each beat.
                for(short s : buffer.samples) {
                    // 基线的指数滑动平均
                    baselineEstimate += (s-baselineEstimate)*BASELINE_ALPHA;

                    // 平滑滑动到新的中心值
                    centerEstimate = centerEstimate*(1-CENTER_SMOOTHING_ALPHA)
                            + baselineEstimate*CENTER_SMOOTHING_ALPHA;
                }

                // 自适应纵向中心
                if(!suspended && !touching) {
                    // Converts raw units to mV with the same 1/2048 scale as SAMPLE_TO_MV so it
                    // can be compared with the viewport center.
                    float center = centerEstimate/2048f;
                    // Recentering is skipped while suspended or while a finger is down, so it
                    // never fights a frozen picture or a drag.
                    if(Math.abs(center - viewport.centerY()) > CENTER_DEAD_ZONE) {
                        centerVertically(center);
                    }
                }
            }
            // 数据容量不足，平移
            if(newTotal > waveBuffer.length) {
                // Number of oldest samples to drop: with 4000 stored and 200 arriving, newTotal is
                // 4200, shift is 104 and 3896 samples are kept.
                int shift = newTotal - waveBuffer.length;
                // When one delivery alone exceeds the buffer, shift is larger than sampleCount, so
                // everything stored is dropped and the buffer is refilled from the new samples
                // only.
                sampleCount = Math.max(0, sampleCount-shift);
                // 全部数据前移
                if(sampleCount > 0) {
                    // Moves the kept tail to the front; the new samples are then copied right
                    // after it.
                    System.arraycopy(waveBuffer, shift, waveBuffer, 0, sampleCount);
                }
                // The copy below starts at max(0, length-4096) in the incoming array, so an
                // oversized delivery of 5000 samples contributes only its last 4096.
                newTotal = waveBuffer.length;
            }

            // 添加采样点
            System.arraycopy(
                    buffer.samples, Math.max(0, buffer.samples.length-waveBuffer.length),
                    waveBuffer, sampleCount, newTotal-sampleCount);

            // sampleCount is capped at the buffer length while totalSamples below keeps the true
            // count that the sweep position depends on.
            sampleCount = newTotal;

            // 总采样数始终按真实数量更新。
            // 暂停录波只冻结当前波形缓冲用于绘制，不暂停数据接收。
            totalSamples += buffer.samples.length;

            // 非暂停录波状态下，更新显示层
            if(!suspended) {
                // While suspended nothing is invalidated here; drawing uses the frozen copy and
                // the new samples only show after resuming.
                invalidate();
            }
        }
    }

    /**
     * Code-only constructor with no XML attributes.
     */
    public LiveWaveView(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor; the attributes are passed through but no custom attributes are read.
     */
    public LiveWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts every dp/sp default into pixels for the current display, builds the paints and
     * wires up gesture detectors, scroller and the four edge effects.
     */
    public LiveWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 画布大小适应设备分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // 始终取纵向模式下的屏幕尺寸
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            xDpi = dm.xdpi;
            yDpi = dm.ydpi;
        } else {
            xDpi = dm.ydpi;
            yDpi = dm.xdpi;
        }

        // 100 dp in pixels, e.g. 300 px on a display with density 3.
        this.defaultWidth = roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm));

        this.axisLabelColor = DEFAULT_AXIS_LABEL_COLOR;
        this.axisLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_AXIS_LABEL_TEXT_SIZE_SP, dm);
        this.labelGapPx = roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LABEL_GAP_DP, dm));

        this.majorGridLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MAJOR_LINE_WIDTH_DP, dm);
        this.majorGridColor = DEFAULT_GRID_COLOR;

        this.minorGridLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MINOR_LINE_WIDTH_DP, dm);
        this.minorGridColor = DEFAULT_GRID_COLOR;

        this.axisLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_AXIS_LINE_WIDTH_DP, dm);
        this.axisColor = DEFAULT_AXIS_COLOR;

        this.waveLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WAVE_LINE_WIDTH_DP, dm);
        this.traceLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRACE_LINE_WIDTH_DP, dm);
        this.traceHeadSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRACE_HEAD_SIZE_DP, dm);
        this.waveColor = DEFAULT_WAVE_COLOR;
        this.traceEffectStartColor = DEFAULT_TRACE_EFFECT_START_COLOR;
        this.traceEffectEndColor = DEFAULT_TRACE_EFFECT_END_COLOR;
        this.traceHeadColor = DEFAULT_TRACE_HEAD_COLOR;

        this.tickMarkLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TICK_MARK_LENGTH_DP, dm);
        this.minorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MINOR_TICK_LENGTH_DP, dm);

        this.scaleTextOffsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_TEXT_OFFSET_X_DP, dm);
        this.scaleTextOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SCALE_TEXT_OFFSET_Y_DP, dm);
        this.scaleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SCALE_TEXT_SIZE_SP, dm);
        this.scaleTextColor = DEFAULT_SCALE_TEXT_COLOR;

        this.captionMarginX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CAPTION_MARGIN_X_DP, dm);
        this.captionMarginY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CAPTION_MARGIN_Y_DP, dm);
        this.captionTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_CAPTION_TEXT_SIZE_SP, dm);
        this.captionColor = DEFAULT_CAPTION_COLOR;
        this.traceHeadSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TRACE_HEAD_SIZE_DP, dm);
        // Must run after the sizes and colors above are set, because it reads all of them and
        // measures the label font for layout.
        rebuildPaints();

        // 手势处理
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        // Both listeners are instance fields declared further down; their initializers have
        // already run when this body executes, so they are not null here.
        gestureDetector = new GestureDetector(context, gestureAdapter);

        // The scroller drives fling animation through computeScroll, and the edge effects show
        // overscroll glows at the four content edges.
        scroller = new OverScroller(context);
        leftEdgeEffect = new EdgeEffect(context);
        topEdgeEffect = new EdgeEffect(context);
        rightEdgeEffect = new EdgeEffect(context);
        bottomEdgeEffect = new EdgeEffect(context);
    }

    /**
     * Rounds half away from zero: 2.5 becomes 3, -2.5 becomes -3 and 2.4 becomes 2.
     */
    public static int roundToInt(float value) {
        return (int)(value >= 0 ? value + HALF_FACTOR : value - HALF_FACTOR);
    }

    /**
     * Clears the pulled flags as well as releasing the glows, so a new fling may absorb into any
     * edge again.
     */
    private void releaseEdgeEffects() {
        leftEdgePulled = false;
        rightEdgePulled = false;
        topEdgePulled = false;
        bottomEdgePulled = false;
        leftEdgeEffect.onRelease();
        topEdgeEffect.onRelease();
        rightEdgeEffect.onRelease();
        bottomEdgeEffect.onRelease();
    }

    /**
     * 按当前参数重建所有画笔
     */
    private void rebuildPaints() {
        // 坐标轴标签，按 "-18.8" 估算标签宽度
        axisLabelPaint = new Paint();
        axisLabelPaint.setAntiAlias(true);
        axisLabelPaint.setTextSize(axisLabelTextSize);
        axisLabelPaint.setColor(axisLabelColor);
        // Font ascent is negative in Android font metrics, hence the absolute value; this height
        // is used for layout and label placement.
        scaleTextHeight = (int)Math.abs(axisLabelPaint.getFontMetrics().top);
        // Width of a sample label is used as the reserved space left of the content when Y labels
        // are shown.
        scaleTextWidth = (int)axisLabelPaint.measureText("-18.8");

        // 主要网格线
        majorGridPaint = new Paint();
        majorGridPaint.setStrokeWidth(majorGridLineWidth);
        majorGridPaint.setColor(majorGridColor);
        majorGridPaint.setStyle(Paint.Style.STROKE);
        majorGridPaint.setAntiAlias(true);

        // 次要网格线
        minorGridPaint = new Paint();
        minorGridPaint.setStrokeWidth(minorGridLineWidth);
        minorGridPaint.setColor(minorGridColor);
        minorGridPaint.setStyle(Paint.Style.STROKE);
        minorGridPaint.setAntiAlias(true);

        // 边框
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(axisLineWidth);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);

        // 前景画笔
        tracePaint = new Paint();
        tracePaint.setStrokeWidth(waveLineWidth);
        tracePaint.setColor(waveColor);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setAntiAlias(true);

        // 横向梯度画笔
        gradientPaint = new Paint();
        gradientPaint.setStrokeWidth(traceLineWidth);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setAntiAlias(true);

        // 头画笔
        traceHeadPaint = new Paint();
        traceHeadPaint.setStyle(Paint.Style.STROKE);
        traceHeadPaint.setStrokeWidth(traceHeadSize);
        // A round cap on a zero-length point makes drawPoint draw a filled dot whose diameter
        // equals traceHeadSize.
        traceHeadPaint.setStrokeCap(Paint.Cap.ROUND);
        traceHeadPaint.setColor(traceHeadColor);
        traceHeadPaint.setAntiAlias(true);

        // 文本标度
        scaleTextPaint = new Paint();
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setTextSize(scaleTextSize);
        scaleTextPaint.setColor(scaleTextColor);
        scaleTextPaint.setTextAlign(Paint.Align.LEFT);

        // 图例
        captionPaint = new Paint();
        captionPaint.setAntiAlias(true);
        captionPaint.setTextSize(captionTextSize);
        captionPaint.setColor(captionColor);
        // Right alignment lets drawCaption pass the right edge minus a margin as the x coordinate.
        captionPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Derives the visible mV and ms spans from the physical size of the content rectangle and the
     * current steps, resets the viewport to start at 0 ms and resizes linesBuffer; it is called
     * after layout, step changes and device changes.
     */
    private void updateScale() {
        // 内容区域对应的电压范围（mV）和时间范围（ms）
        float rangeHeight = contentRect.height()/yDpi*25.4f/GAIN_STEPS[gainIndex];
        // Pixels / DPI gives inches, times 25.4 gives mm, divided by mm/s gives seconds: 1000 px
        // at 400 dpi and 25 mm/s is 63.5 mm, 2.54 s, 2540 ms; the height line does the same with
        // mm/mV, e.g. 800 px gives 5.08 mV at 10 mm/mV.
        float rangeWidth = contentRect.width()/xDpi*25.4f/SPEED_STEPS[speedIndex]*1000f;

        // 可视范围
        rangeMaxX = rangeWidth;

        // 更新y轴范围
        float cy = Math.max(rangeMinY+rangeHeight, Math.min(viewport.centerY()+rangeHeight*HALF_FACTOR, rangeMaxY));
        // Keeps the previous center where possible; cy is the new top in mV, clamped so the whole
        // span stays in range, e.g. center 0 and span 5.08 give -2.54..2.54.
        viewport.set(
            0,
            (cy-rangeHeight),
            (0+rangeWidth),
            cy);

        // 每个采样点一条线段，加两个备用点
        int maxLevelSpeed = 0;
        // Without a device, sampleRate and visibleSampleCount keep their old values and only the
        // grid sizes count.
        if(null != monitoredDevice) {
            sampleRate = monitoredDevice.getSampleRate();

            // Rounded count of samples spanning the viewport: 2540 ms at 250 Hz is 635 samples.
            visibleSampleCount = (int)(0.5f+(viewport.width()*sampleRate)/MILLIS_PER_SECOND);
            // The trace pass needs four floats per segment; 635 samples give (635+2)*4 = 2548
            // floats.
            maxLevelSpeed = Math.max(0, (visibleSampleCount+2)*MIN_CHANNEL_COUNT*2);
        }
        // 网格线所需的缓冲
        int maxLevelTime = ((int)((rangeMaxX*SPEED_STEPS[speedIndex])/MILLIS_PER_SECOND)+3)*MIN_CHANNEL_COUNT*2;
        // Time span times speed is the width in mm, i.e. the number of 1 mm grid lines: 2540 ms at
        // 25 mm/s is 63.5, truncated to 63, plus 3 spare, times 4 = 264; the value line does the
        // same with mV times mm/mV.
        int maxLevelY = ((int)((rangeHeight*GAIN_STEPS[gainIndex])/(1.0f))+3)*MIN_CHANNEL_COUNT*2;

        int capacity = Math.max(maxLevelSpeed, Math.max(maxLevelTime, maxLevelY));
        // Reallocates only when the needed size changes, so repeated updates with the same
        // geometry keep the same array.
        if(null == linesBuffer || linesBuffer.length != capacity) {
            Logger.debug(TAG, "Allocate lines buffer of size "+capacity);
            linesBuffer = new float[capacity];
        }

        // Safe to call from layout because it posts the redraw instead of drawing immediately.
        postInvalidateOnAnimation();
    }

    /**
     * Draws in a fixed order: grid and axis labels unclipped first, then everything else clipped
     * to the content rectangle so the trace and glows cannot spill over the labels.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn before the clip is set because the axis labels sit outside the content rectangle.
        drawGrid(canvas);

        int saveCount = canvas.save();

        canvas.clipRect(contentRect);

        if (scaleTextVisible)
            drawScaleLabel(canvas);

        // Drawn after the scale label so the trace passes over the text.
        drawWave(canvas);

        // 自定义 caption
        if(captionText != null && captionText.length() > 0) {
            drawCaption(canvas);
        }

        // Glows go last so they overlay the trace; they request further frames themselves while
        // animating.
        drawEdgeEffects(canvas);

        // Removes the clip so later drawing by the framework is unaffected.
        canvas.restoreToCount(saveCount);
    }

    /**
     * Recomputes densities and the content rectangle only when the bounds changed, which also runs
     * updateScale and allocates linesBuffer.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // On an unchanged layout pass the previous geometry and buffer stay valid.
        if(!changed)
            return;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // 始终取纵向模式下的屏幕尺寸
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            xDpi = dm.xdpi;
            yDpi = dm.ydpi;
        } else {
            xDpi = dm.ydpi;
            yDpi = dm.xdpi;
        }

        // 5mm 换算为英寸后乘以 DPI
        xPixelsPerFiveMm = xDpi*0.19685039f;
        // 0.19685039 is 5/25.4, the inches in 5 mm: at 400 dpi that is about 78.7 px.
        yPixelsPerFiveMm = yDpi*0.19685039f;

        // Must follow the density update because updateScale divides by xDpi and yDpi.
        updateContentRect();
    }

    /**
     * Asks for the default content size plus padding and label space, lets resolveSize honor the
     * parent's constraints and never goes below the suggested minimum.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                Math.max(getSuggestedMinimumWidth(), resolveSize(defaultWidth+getPaddingLeft()+scaleTextWidth+labelGapPx+getPaddingRight(), widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(defaultWidth+getPaddingTop()+scaleTextHeight+labelGapPx+getPaddingBottom(), heightMeasureSpec)));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Logger.debug(TAG, "onRestoreInstanceState()");
        // A state not written by onSaveInstanceState goes straight to the superclass.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState)state;
        // The superclass state has to be restored first, as the View contract expects.
        super.onRestoreInstanceState(savedState.getSuperState());

        // The viewport object from the state replaces the current one; the next layout pass
        // recomputes its size and position through updateScale.
        viewport = savedState.savedViewport;
        speedIndex = savedState.savedSpeedIndex;
        gainIndex = savedState.savedGainIndex;
        captionText = savedState.savedCaptionText;
    }

    /**
     * Saves viewport, both step indices and caption so gain, speed and caption survive recreation;
     * sample data is not saved.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Logger.debug(TAG, "onSaveInstanceState()");
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // The viewport is stored by reference; writeToParcel reads its fields only when the state
        // is parcelled.
        savedState.savedViewport = viewport;
        savedState.savedGainIndex = gainIndex;
        savedState.savedSpeedIndex = speedIndex;
        savedState.savedCaptionText = captionText;

        return savedState;
    }

    /**
     * Routes touches to the scale detector first and to the gesture detector only when no pinch is
     * active, and tracks whether a finger is down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;

        handled = scaleDetector.onTouchEvent(ev) || handled;
        // Skipping the gesture detector during a pinch keeps the two-finger motion from also
        // scrolling or flinging.
        if(!scaling) {
            handled = gestureDetector.onTouchEvent(ev) || handled;
        }
        // touching holds off automatic recentering in onLiveWaveData while the user drags.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
            touching = true;
        else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
            touching = false;

        // Falls back to the default View handling when neither detector consumed the event.
        return handled || super.onTouchEvent(ev);
    }

    /**
     * 按时间计算 X 坐标
     */
    private float timeToPixelX(float timeMs) {
        // Maps ms to pixels: viewport.left goes to the left edge and viewport.right to the right
        // edge; with 0..2540 ms on 1000 px, 1270 ms lands 500 px from the left.
        return contentRect.left + contentRect.width()*(timeMs-viewport.left)/viewport.width();
    }

    /**
     * 按电势计算 Y 坐标
     */
    private float valueToPixelY(float v) {
        // Maps mV to pixels with the axis flipped: viewport.top, the lowest mV, lands on the
        // bottom edge and viewport.bottom on the top edge.
        return contentRect.bottom - contentRect.height()*(v-viewport.top)/viewport.height();
    }

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas canvas) {
        // Every pass below refills linesBuffer from index 0 and draws it at once, so the passes do
        // not need the buffer at the same time.
        int vertexIndex = 0;

        // 主要网格
        final float majorStepX = 5000f / SPEED_STEPS[speedIndex];
        // A major step is the time for 5 mm of paper: 5000/25 = 200 ms; lines run from
        // ceil(left/step) up to, but not including, ceil(right/step), so 0..2540 ms gives 13 lines
        // at 0..2400 ms.
        final int startX = (int)Math.ceil(viewport.left/majorStepX);
        // A line exactly at viewport.right is left out; at that edge it would coincide with the
        // border.
        final int endX = (int)Math.ceil(viewport.right/majorStepX);
        vertexIndex = 0;
        // Each vertical line is stored as one segment of four floats from top to bottom.
        for(int i = startX; i < endX; i++) {
            float px = timeToPixelX(i*majorStepX);
            linesBuffer[vertexIndex++] = px;
            linesBuffer[vertexIndex++] = contentRect.top;
            linesBuffer[vertexIndex++] = px;
            linesBuffer[vertexIndex++] = contentRect.bottom;
        }
        canvas.drawLines(linesBuffer, 0, vertexIndex, majorGridPaint);

        // A major Y step is 5 mm of paper in mV: 5/10 = 0.5 mV at 10 mm/mV.
        final float majorStepY = DEFAULT_TICK_SPACING / GAIN_STEPS[gainIndex];
        // Indices can be negative because viewport.top is usually below zero; multiplying back
        // gives exact multiples of the step.
        final int startY = (int)Math.ceil(viewport.top/majorStepY);
        final int endY = (int)Math.ceil(viewport.bottom/majorStepY);
        vertexIndex = 0;
        for(int i = startY; i < endY; i++) {
            final float py = valueToPixelY(i*majorStepY);

            linesBuffer[vertexIndex++] = contentRect.left;
            linesBuffer[vertexIndex++] = py;
            linesBuffer[vertexIndex++] = contentRect.right;
            linesBuffer[vertexIndex++] = py;
        }
        canvas.drawLines(linesBuffer, 0, vertexIndex, majorGridPaint);

        // 次要网格，跳过与主要网格重合的位置
        final float minorStepX = 1000f / SPEED_STEPS[speedIndex];
        // A minor step is 1 mm of paper: 1000/25 = 40 ms at 25 mm/s.
        final int startX2 = (int)Math.ceil(viewport.left/minorStepX);
        final int endX2 = (int)Math.ceil(viewport.right/minorStepX);
        vertexIndex = 0;
        for(int i = startX2; i < endX2; i++) {
            // Every fifth minor line falls on a major line and is skipped; for negative i, i%5 is
            // 0 on multiples too, so the skip works below zero as well.
            if(i%MAJOR_GRID_INTERVAL == 0) {
                continue;
            }
            final float px = timeToPixelX(i*minorStepX);

            linesBuffer[vertexIndex++] = px;
            linesBuffer[vertexIndex++] = contentRect.top;
            linesBuffer[vertexIndex++] = px;
            linesBuffer[vertexIndex++] = contentRect.bottom;
        }
        canvas.drawLines(linesBuffer, 0, vertexIndex, minorGridPaint);

        // A minor Y step is 1 mm of paper: 0.1 mV at 10 mm/mV.
        final float minorStepY = DEFAULT_MINOR_TICK_SPACING / GAIN_STEPS[gainIndex];
        final int startY2 = (int)Math.ceil(viewport.top/minorStepY);
        final int endY2 = (int)Math.ceil(viewport.bottom/minorStepY);
        vertexIndex = 0;
        for(int i = startY2; i < endY2; i++) {
            if(i%MAJOR_GRID_INTERVAL == 0) {
                continue;
            }
            final float py = valueToPixelY(i*minorStepY);

            linesBuffer[vertexIndex++] = contentRect.left;
            linesBuffer[vertexIndex++] = py;
            linesBuffer[vertexIndex++] = contentRect.right;
            linesBuffer[vertexIndex++] = py;
        }
        canvas.drawLines(linesBuffer, 0, vertexIndex, minorGridPaint);

        // Whole-second indices shared by the long tick marks and the X-axis labels.
        final int startSecond = (int)Math.ceil(viewport.left/1000f);
        final int endSecond = (int)Math.ceil(viewport.right/1000f);

        // 间隔刻度
        if(tickMarkVisible) {
            // All three tick sets go into one buffer and one drawLines call with the axis paint.
            vertexIndex = 0;
            for(int i = startY; i < endY; i++) {
                final float py = valueToPixelY(i*majorStepY);

                linesBuffer[vertexIndex++] = contentRect.left;
                linesBuffer[vertexIndex++] = py;
                linesBuffer[vertexIndex++] = contentRect.left + tickMarkLength;
                linesBuffer[vertexIndex++] = py;
            }

            // Short ticks at each major time line rise from the bottom edge.
            for(int i = startX; i < endX; i++) {
                final float px = timeToPixelX(i*majorStepX);
                linesBuffer[vertexIndex++] = px;
                linesBuffer[vertexIndex++] = contentRect.bottom;
                linesBuffer[vertexIndex++] = px;
                linesBuffer[vertexIndex++] = contentRect.bottom - minorTickLength;
            }

            // Long ticks mark each whole second, independent of the speed step.
            for(int i = startSecond; i < endSecond; i++) {
                final float px = timeToPixelX(i*1000L);
                linesBuffer[vertexIndex++] = px;
                linesBuffer[vertexIndex++] = contentRect.bottom;
                linesBuffer[vertexIndex++] = px;
                linesBuffer[vertexIndex++] = contentRect.bottom - tickMarkLength;
            }

            // Tick marks use the axis paint, so they share the border's color and width.
            canvas.drawLines(linesBuffer, 0, vertexIndex, axisPaint);
        }

        // 边框
        if(axisVisible) {
            // Shifting the top down and the right in by one pixel keeps the border strokes inside
            // the view.
            Rect outterBorder = new Rect(contentRect.left, contentRect.top+1, contentRect.right-1, contentRect.bottom);

            // 绘制边框
            canvas.drawRect(outterBorder, axisPaint);
        }

        // 绘制x轴标签
        if(xAxisLabelVisible) {
            // Center alignment puts each time label directly under its second tick.
            axisLabelPaint.setTextAlign(Paint.Align.CENTER);

            for(int i = startSecond; i < endSecond; i ++) {
                final long ms = i*1000L;
                final float px = timeToPixelX(ms);
                // Label text for the second, formatted by the helper from the time in ms.
                String text = ByteUtils2.formatMillis(ms);
                canvas.drawText(
                    text,
                    px, contentRect.bottom + labelGapPx + scaleTextHeight,
                    axisLabelPaint);
            }
        }

        // 绘制y轴标签
        if(yAxisLabelVisible) {
            // Right alignment makes labels end labelGapPx left of the content rectangle, in the
            // space updateContentRect reserves.
            axisLabelPaint.setTextAlign(Paint.Align.RIGHT);

            for(int i = startY; i < endY; i ++) {
                float v = i*majorStepY;
                final float py = valueToPixelY(v);
                // Writes the value with one decimal into the end of labelChars and returns its
                // length, which the draw call uses to take the slice.
                int size = ByteUtils2.formatDecimal(labelChars, v, 1);
                // Shifting the baseline down by half the text height centers the label on its grid
                // line.
                canvas.drawText(
                    labelChars, labelChars.length-size, size,
                    contentRect.left - labelGapPx, py + scaleTextHeight*HALF_FACTOR,
                    axisLabelPaint);
            }
        }
    }

    /**
     * Draws a sweeping trace: samples of the current sweep run from the left edge up to the sweep
     * position, and the rest of the previous sweep stays to its right, then a gradient tail and a
     * dot mark the newest samples.
     */
    private void drawWave(Canvas canvas) {
        // 如果处于暂停录制状态，使用暂停前的缓冲绘制
        short[] dataSource = suspended ? suspendedData : waveBuffer;
        // While suspended both data and sweep position come from the frozen copy, so the picture
        // does not move.
        int dataSourceCount = suspended ? suspendedData.length : sampleCount;

        // 扫描式绘制：本轮的新数据从视窗左端画到当前扫描位置，
        // 其后保留上一轮的旧数据
        int offsetIndex = (int)((suspended ? suspendedIndex : totalSamples)%(visibleSampleCount+1));

        // 相邻采样点的时间差（毫秒）
        float timeDelta = MILLIS_PER_SECOND/((float)sampleRate);

        // 本轮的新数据
        int newStart = Math.max(0, dataSourceCount-offsetIndex);
        int newCount = dataSourceCount-newStart;
        int vertexIndex;
        // At least two points are needed for a segment; with fewer, nothing of the current sweep
        // is drawn.
        if(newCount > 1) {
            linesBuffer[0] = timeToPixelX(0);
            linesBuffer[1] = valueToPixelY(dataSource[newStart]*SAMPLE_TO_MV);
            linesBuffer[2] = timeToPixelX(timeDelta);
            linesBuffer[3] = valueToPixelY(dataSource[newStart+1]*SAMPLE_TO_MV);
            vertexIndex = 4;

            // Each segment starts where the previous one ended, so its start point is copied from
            // the last two floats written.
            for(int i = 2; i < newCount; i++) {
                linesBuffer[vertexIndex] = linesBuffer[vertexIndex-2];
                linesBuffer[vertexIndex+1] = linesBuffer[vertexIndex-1];
                linesBuffer[vertexIndex+2] = timeToPixelX(i*timeDelta);
                linesBuffer[vertexIndex+3] = valueToPixelY(dataSource[newStart+i]*SAMPLE_TO_MV);
                vertexIndex += 4;
            }
        } else {
            vertexIndex = 0;
        }
        // 上一轮残留的旧数据，从扫描位置画到视窗右端
        if(newStart > 0) {
            // Positions right of the sweep still available for old data: 635 - 364 = 271.
            int remaining = visibleSampleCount-offsetIndex;
            if(remaining > 0) {
                // The samples just before the current sweep fill those positions: oldStart = 636 -
                // 271 = 365, so samples 365..635 appear at positions 364..634.
                int oldStart = Math.max(0, newStart-remaining);
                int oldCount = newStart-oldStart;
                // The old part starts at the sweep position, so nothing draws the segment between
                // the last new point and the first old one.
                if(oldCount > 1) {
                    linesBuffer[vertexIndex] = timeToPixelX(offsetIndex*timeDelta);
                    linesBuffer[vertexIndex+1] = valueToPixelY(dataSource[oldStart]*SAMPLE_TO_MV);
                    linesBuffer[vertexIndex+2] = timeToPixelX((offsetIndex+1)*timeDelta);
                    linesBuffer[vertexIndex+3] = valueToPixelY(dataSource[oldStart+1]*SAMPLE_TO_MV);
                    vertexIndex += 4;

                    for(int i = 2; i < oldCount; i++) {
                        linesBuffer[vertexIndex] = linesBuffer[vertexIndex-2];
                        linesBuffer[vertexIndex+1] = linesBuffer[vertexIndex-1];
                        linesBuffer[vertexIndex+2] = timeToPixelX((offsetIndex+i)*timeDelta);
                        linesBuffer[vertexIndex+3] = valueToPixelY(dataSource[oldStart+i]*SAMPLE_TO_MV);
                        vertexIndex += 4;
                    }
                }
            }
        }

        // One call draws both parts; vertexIndex is the number of floats written.
        canvas.drawLines(linesBuffer, 0, vertexIndex, tracePaint);

        // 最近若干个采样点叠加渐变轨迹
        if (traceEffectEnabled) {
            // Created on every draw, so colors set through setTraceEffectGradient apply on the
            // next frame without rebuilding paints.
            ColorInterpolator colorInterpolator = new ColorInterpolator(traceEffectStartColor,traceEffectEndColor);
            // The tail covers the newest 200 stored samples, or fewer when less data has arrived.
            int startIndex = Math.max(0,dataSourceCount - GRADIENT_SAMPLE_COUNT);
            // 渐变范围中位于扫描位置右侧（旧数据）的点数
            int oldGradientCount = newStart - startIndex;
            // oldGradientCount counts tail samples that lie before newStart, i.e. to the right of
            // the sweep; it is negative when the whole tail is in the current sweep.
            int gradientCount = dataSourceCount - startIndex;
            // At least two tail samples are needed for any segment.
            if(gradientCount > 1) {
                int drawn;
                int dataIndex;
                // Tail part drawn at the right end of the screen: with 700 received and 635
                // visible, the offset is 64, newStart is 636 and startIndex is 500, so 136 tail
                // samples are old.
                if (oldGradientCount > 1) {
                    int[] gradientColors = new int[2];
                    // They end at the last visible position: 635 - 136 = 499, so samples 500..635
                    // land on positions 499..634, the same places as in the main trace.
                    int position = visibleSampleCount - oldGradientCount;
                    // Color fractions follow the sample's place in the 200-sample tail, so the
                    // oldest part starts at the start color.
                    gradientColors[0] = colorInterpolator.interpolate(0f / 200f);
                    // The segment start x also becomes the gradient's start point.
                    float gradientStartX = linesBuffer[0] = timeToPixelX(position*timeDelta);
                    linesBuffer[1] = valueToPixelY(dataSource[startIndex]*SAMPLE_TO_MV);
                    linesBuffer[2] = timeToPixelX((position+1)*timeDelta);
                    linesBuffer[3] = valueToPixelY(dataSource[startIndex+1]*SAMPLE_TO_MV);

                    dataIndex = startIndex + 2;
                    drawn = 2;
                    int index = 4;
                    // Same shared-endpoint filling as the main trace, counting drawn tail samples.
                    while (drawn < oldGradientCount) {
                        linesBuffer[index] = linesBuffer[index - 2];
                        linesBuffer[index+1] = linesBuffer[index - 1];
                        linesBuffer[index+2] = timeToPixelX((position+drawn)*timeDelta);
                        linesBuffer[index+3] = valueToPixelY(dataSource[dataIndex]*SAMPLE_TO_MV);
                        drawn++;
                        index += 4;
                        dataIndex++;
                    }
                    // The x of the last point written ends the gradient, so the colors stretch
                    // across exactly this part.
                    float gradientEndX = linesBuffer[index - 2];
                    // End color for the last drawn sample: with 136 drawn it is fraction 135/200.
                    gradientColors[1] = colorInterpolator.interpolate((drawn-1) / 200f);
                    // A horizontal gradient, clamped outside its endpoints, gives a color shift
                    // along time only.
                    gradientPaint.setShader(new LinearGradient(gradientStartX, 0, gradientEndX, 0, gradientColors, null,
                        Shader.TileMode.CLAMP));
                    canvas.drawLines(linesBuffer, 0, index, gradientPaint);
                } else {
                    // Without an old part, the new part starts at the first tail sample.
                    dataIndex = startIndex;
                    drawn = 0;
                }
                // Continues with the part of the tail inside the current sweep, if at least two
                // samples remain.
                if(drawn < gradientCount-1){
                    int[] gradientColors = new int[2];
                    // Position from the left edge: in the first example drawn is 136 and
                    // oldGradientCount 136, giving 0; when the whole tail is new, 0 - (-164) =
                    // 164, so samples 800..999 land on positions 164..363.
                    int position = drawn-oldGradientCount;
                    // Starting at fraction drawn/200 continues the color from where the old part
                    // stopped, so the two parts blend.
                    gradientColors[0] = colorInterpolator.interpolate(drawn / 200f);
                    float gradientStartX = linesBuffer[0] = timeToPixelX(position*timeDelta);
                    linesBuffer[1] = valueToPixelY(dataSource[dataIndex]*SAMPLE_TO_MV);
                    linesBuffer[2] = timeToPixelX((position+1)*timeDelta);
                    linesBuffer[3] = valueToPixelY(dataSource[dataIndex+1]*SAMPLE_TO_MV);

                    // The first two points are written above, so all counters move ahead by two
                    // before the loop.
                    dataIndex += 2;
                    position += 2;
                    drawn += 2;
                    int index = 4;
                    while (drawn < gradientCount) {
                        linesBuffer[index] = linesBuffer[index - 2];
                        linesBuffer[index+1] = linesBuffer[index - 1];
                        linesBuffer[index+2] = timeToPixelX(position*timeDelta);
                        linesBuffer[index+3] = valueToPixelY(dataSource[dataIndex]*SAMPLE_TO_MV);
                        drawn++;
                        index += 4;
                        dataIndex++;
                        position++;
                    }
                    // As in the old part, the last written x ends this gradient; the final color
                    // is at fraction 199/200 for a full tail.
                    float gradientEndX = linesBuffer[index - 2];
                    gradientColors[1] = colorInterpolator.interpolate((drawn-1) / 200f);
                    gradientPaint.setShader(new LinearGradient(gradientStartX, 0, gradientEndX, 0, gradientColors, null,
                        Shader.TileMode.CLAMP));
                    canvas.drawLines(linesBuffer, 0, index, gradientPaint);
                }
            }
            // The head dot sits on the newest sample at its sweep position, e.g. position 199 -
            // 136 = 63 in the first example.
            if (gradientCount > 0) {
                canvas.drawPoint(timeToPixelX((gradientCount - 1 - oldGradientCount) * timeDelta),
                    valueToPixelY(dataSource[startIndex + gradientCount - 1] * SAMPLE_TO_MV),
                    traceHeadPaint);
            }
        }
    }

    /**
     * Places the right-aligned caption at the bottom-right corner of the content area, inset by
     * the caption margins.
     */
    private void drawCaption(Canvas canvas) {
        float x = contentRect.right-captionMarginX;
        float y = contentRect.bottom-captionMarginY;
        canvas.drawText(captionText, x, y, captionPaint);
    }

    /**
     * Builds a label such as "25.0 mm/s 10.0 mm/mV" from the current steps and draws it near the
     * bottom-left of the content area.
     */
    private void drawScaleLabel(Canvas canvas) {
        char[] chars = new char[16];
        // The formatter fills the end of the array and returns the length, so the text is the last
        // size characters.
        int size = ByteUtils2.formatDecimal(chars, SPEED_STEPS[speedIndex], 1);
        String scaleLabel = new String(chars, chars.length-size, size);

        // The same array is reused for the gain value; the speed text has already been copied into
        // a String.
        size = ByteUtils2.formatDecimal(chars, GAIN_STEPS[gainIndex], 1);
        scaleLabel += " mm/s " + new String(chars, chars.length-size, size) + " mm/mV";

        canvas.drawText(scaleLabel, contentRect.left+scaleTextOffsetX, contentRect.bottom-scaleTextOffsetY, scaleTextPaint);
    }

    /**
     * Recomputes the drawing area inside the padding, reserving label width on the left and label
     * height at the bottom when those labels are shown.
     */
    private void updateContentRect() {
        contentRect.set(
            getPaddingLeft()+(yAxisLabelVisible?scaleTextWidth+labelGapPx:0), getPaddingTop(),
            getWidth()-getPaddingRight(), getHeight()-getPaddingBottom()-(xAxisLabelVisible?scaleTextHeight+labelGapPx:0));

        // A new content size changes the visible span and buffer size, so the scale is recomputed
        // each time.
        updateScale();
    }

    public boolean isAutoCentering() {
        return this.autoCentering;
    }

    /**
     * Moves the view so 0 mV is in the middle.
     */
    public void centerVertically() {
        centerVertically(DEFAULT_ZERO);
    }

    /**
     * 将视图中央调整至指定参考中线
     */
    public void centerVertically(float center) {
        // Keeps the current height and puts center in the middle, then clamps, so a center near
        // ±16 mV ends up against the range edge instead.
        float halfHeight = viewport.height()*HALF_FACTOR;

        viewport.set(viewport.left, center-halfHeight, viewport.right, center+halfHeight);

        clampViewport();

        invalidate();
    }

    /**
     * Any step change resets the viewport through updateScale: speed changes restart it at 0 ms
     * and gain changes keep the center.
     */
    private void setSpeedIndex(int index) {
        speedIndex = index;
        updateScale();
    }

    private void setGainIndex(int index) {
        gainIndex = index;
        updateScale();
    }

    /**
     * Only stops or resumes updating the estimates and recentering; it does not move the view by
     * itself.
     */
    public void setAutoCentering(boolean enabled) {
        autoCentering = enabled;
        invalidate();
    }

    /**
     * 设置要显示实时数据的设备，传入 null 取消监测
     */
    public void setMonitoredDevice(EcgDevice monitoredDevice) {
        // Switching devices resets all buffered data and the scale.
        Logger.debug(TAG, "setMonitoredDevice("+monitoredDevice+")");
        // Setting the same device again keeps its subscription and data untouched.
        if(this.monitoredDevice == monitoredDevice) {
            return;
        }

        // The old subscription is removed first so samples from the previous device stop arriving.
        if(null != this.monitoredDevice) {
            this.monitoredDevice.dataBus.unregister(waveDataSubscriber);
        }
        this.monitoredDevice = monitoredDevice;

        // 订阅设备的实时数据
        if(null != this.monitoredDevice) {
            // From here on samples arrive through WaveDataSubscriber on the main thread.
            this.monitoredDevice.dataBus.register(waveDataSubscriber);
        }

        // Clears counts and estimates so the new device's sweep starts at the left edge;
        // updateScale then reads its sample rate.
        clear();

        // 按设备采样率更新比例
        updateScale();
    }

    /**
     * Starts a fling from the viewport's current scroll position in pixels; computeScroll then
     * turns the scroller position back into a viewport on each frame.
     */
    private void flingViewportBy(int velocityX, int velocityY) {
        releaseEdgeEffects();

        // Pixel size of the whole scrollable range, needed to express the viewport's position in
        // scroller coordinates.
        computeScrollExtent(scrollExtent);

        // The snapshot fixes the start position even if the viewport changes while the fling is
        // set up.
        snapshotViewport.set(viewport);
        // Scroller x grows with time: a viewport starting at rangeMinX is 0.
        final int initialX = (int)(scrollExtent.x*(snapshotViewport.left-rangeMinX)/(rangeMaxX-rangeMinX));
        // Scroller y grows downward from the top of the range: with 32 mV of range over 5039 px, a
        // viewport whose highest value is 2.54 mV starts about 2119 px down.
        final int initialY = (int)(scrollExtent.y*(rangeMaxY-snapshotViewport.bottom)/(rangeMaxY-rangeMinY));

        // A running fling is stopped first so the new one starts from the snapshot.
        scroller.forceFinished(true);
        // Bounds are the extent minus the visible size, so the fling stops with the viewport at a
        // range edge; the last two values let it overshoot by up to half the content size, which
        // computeScroll turns into edge glows.
        scroller.fling(
                initialX, initialY,
                velocityX, velocityY,
                0, scrollExtent.x-contentRect.width(),
                0, scrollExtent.y-contentRect.height(),
                contentRect.width()/2, contentRect.height()/2);

        // Starts the frame loop that ends up in computeScroll.
        postInvalidateOnAnimation();
    }

    /**
     * Called on each frame; while the scroller is running it converts its position back into a
     * viewport and triggers edge glows when the fling passes an edge.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        boolean invalidate = false;
        // False once the fling has finished, so an idle view does no work here.
        if(scroller.computeScrollOffset()) {
            computeScrollExtent(scrollExtent);

            final int currX = scroller.getCurrX();
            final int currY = scroller.getCurrY();
            // Glows only appear on an axis where the viewport is smaller than the range; with
            // rangeMaxX equal to the viewport width, the horizontal ones never do.
            final boolean canScrollX = (viewport.left > rangeMinX || viewport.right < rangeMaxX);
            final boolean canScrollY = (viewport.top > rangeMinY || viewport.bottom < rangeMaxY);

            // Each edge absorbs at most once per fling; the pulled flags are cleared by
            // releaseEdgeEffects when the next fling or touch starts.
            if (canScrollX
                    && currX < 0
                    && leftEdgeEffect.isFinished()
                    && !leftEdgePulled) {
                leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                leftEdgePulled = true;
                invalidate = true;
            } else if (canScrollX
                    && currX > (scrollExtent.x-contentRect.width())
                    && rightEdgeEffect.isFinished()
                    && !rightEdgePulled) {
                rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                rightEdgePulled = true;
                invalidate = true;
            }

            if (canScrollY
                    && currY < 0
                    && topEdgeEffect.isFinished()
                    && !topEdgePulled) {
                topEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                topEdgePulled = true;
                invalidate = true;
            } else if (canScrollY
                    && currY > (scrollExtent.y-contentRect.height())
                    && bottomEdgeEffect.isFinished()
                    && !bottomEdgePulled) {
                bottomEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                bottomEdgePulled = true;
                invalidate = true;
            }

            // Inverse of the mapping in flingViewportBy: scroller pixels back to ms and to the
            // highest mV of the viewport.
            float newX = rangeMinX+(rangeMaxX-rangeMinX)*(float)currX/(float)scrollExtent.x;
            // The y result is the viewport's top edge in mV, which moveViewport takes as its
            // bottom field.
            float newY = rangeMaxY-(rangeMaxY-rangeMinY)*(float)currY/(float)scrollExtent.y;

            // 滚动视窗
            float preBottom = viewport.bottom;
            // moveViewport clamps, so overshooting positions hold the viewport at the range edge
            // while the glow plays.
            moveViewport(newX, newY);
            // 纵向位置改变后，重置中心估计值
            if(viewport.bottom != preBottom) {
                // After a vertical move, the estimate is seeded from the new center so
                // auto-centering does not snap back at once; baselineEstimate is kept, so the
                // center then drifts back at the smoothing rate.
                centerEstimate = viewport.centerY()*2048f;
            }
        }

        // Extra frames are needed only to start a glow; the scroller frames were already requested
        // by moveViewport.
        if(invalidate) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Moves the viewport to the given left (ms) and bottom (highest mV) without resizing, clamped
     * inside the range.
     */
    private void moveViewport(float left, float bottom) {
        float width = viewport.width();
        float height = viewport.height();
        // Clamping by width and height keeps the whole viewport inside the range, not just its
        // corner.
        left = Math.max(rangeMinX, Math.min(left, rangeMaxX-width));
        float right = left + width;
        // bottom is the highest mV, so it is kept between rangeMinY+height and rangeMaxY.
        bottom = Math.max(rangeMinY+height, Math.min(bottom, rangeMaxY));
        float top = bottom - height;

        viewport.set(left, top, right, bottom);

        postInvalidateOnAnimation();
    }

    /**
     * Pixel size the whole range would have at the current zoom; scroll positions are measured
     * against it.
     */
    private void computeScrollExtent(Point out) {
        // Content pixels times range over visible span: 800 px showing 5.08 of 32 mV gives about
        // 5039 px vertically.
        int scrollRangeX = (int)(contentRect.width()*(rangeMaxX-rangeMinX)/viewport.width());
        int scrollRangeY = (int)(contentRect.height()*(rangeMaxY-rangeMinY)/viewport.height());
        out.set(scrollRangeX, scrollRangeY);
    }

    /**
     * Drops all buffered samples and sweep state; the array contents stay but are ignored because
     * sampleCount is zero.
     */
    public void clear() {
        // 清除缓冲
        sampleCount = 0;
        // Resetting totalSamples restarts the sweep at the left edge.
        totalSamples = 0;
        suspendedIndex = 0;

        centerEstimate = 0;
        baselineEstimate = 0;

        invalidate();
    }

    /**
     * Each glow is drawn along its edge by translating and rotating the canvas so the effect's own
     * top edge lies on that content edge, and frames keep coming while any glow is animating.
     */
    private void drawEdgeEffects(Canvas canvas) {
        boolean invalidate = false;

        if(!topEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();

            // The top glow needs only a move to the content's top-left corner.
            canvas.translate(contentRect.left, contentRect.top);
            topEdgeEffect.setSize(contentRect.width(), contentRect.height());
            if (topEdgeEffect.draw(canvas)) {
                invalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }

        if (!bottomEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();

            // With the 180° rotation about (width, 0) below, a point (u, v) of the effect lands at
            // (right - u, bottom - v), so the glow runs along the bottom edge and spreads upward.
            canvas.translate(contentRect.left*2-contentRect.right, contentRect.bottom);
            // Rotating about (width, 0) instead of the origin is what the unusual translation
            // above compensates for.
            canvas.rotate(180, contentRect.width(), 0);
            bottomEdgeEffect.setSize(contentRect.width(), contentRect.height());
            if (bottomEdgeEffect.draw(canvas)) {
                invalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }

        if (!leftEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            // After this move and the -90° rotation, a point (u, v) lands at (left + v, bottom -
            // u): the effect runs up the left edge and spreads right.
            canvas.translate(contentRect.left, contentRect.bottom);
            // The width and height are swapped in setSize for the side effects because the
            // rotation turns the effect sideways.
            canvas.rotate(-90, 0, 0);
            leftEdgeEffect.setSize(contentRect.height(), contentRect.width());
            if (leftEdgeEffect.draw(canvas)) {
                invalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }

        if (!rightEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            // After this move and the 90° rotation, a point (u, v) lands at (right - v, top + u):
            // the effect runs down the right edge and spreads left.
            canvas.translate(contentRect.right, contentRect.top);
            canvas.rotate(90, 0, 0);
            rightEdgeEffect.setSize(contentRect.height(), contentRect.width());
            if (rightEdgeEffect.draw(canvas)) {
                invalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }

        // EdgeEffect.draw returns true while it is still animating, so the frames continue until
        // every glow finishes.
        if (invalidate) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Pinch handling: the larger span axis decides whether gain (vertical) or speed (horizontal)
     * steps, and each step needs a span change of 5 mm on screen.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Viewport point under the pinch focus, kept in place across a gain step.
        PointF anchor = new PointF();
        float lastSpanX;
        float lastSpanY;

        // Remembers the spans at the start; they are only moved forward when a step happens, so
        // slow pinches add up until 5 mm is reached.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastSpanX = detector.getCurrentSpanX();
            lastSpanY = detector.getCurrentSpanY();

            // Set here and cleared in onScaleEnd; onTouchEvent reads it to keep scroll and fling
            // gestures out of a pinch.
            scaling = true;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;

            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Current finger spans and focus in pixels for this scale event.
            float spanX = detector.getCurrentSpanX();
            float spanY = detector.getCurrentSpanY();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // 焦点对应的视窗坐标
            anchorViewport(anchor, focusX, focusY);

            // 增大为放大，减小为缩小
            if(spanY > spanX) {
                // Positive when the fingers spread vertically since the last step.
                float spanBase = spanY-lastSpanY;

                // Spreading by at least 5 mm raises the gain: at 400 dpi about 79 px moves from 10
                // to 20 mm/mV.
                if(spanBase >= yPixelsPerFiveMm) {
                    // At the highest gain the index stays put but the span is still accepted.
                    int newIndex = gainIndex+1;
                    if(newIndex >= GAIN_STEPS.length)
                        newIndex = GAIN_STEPS.length-1;

                    if(newIndex != gainIndex) {
                        // updateScale recenters the viewport for the new gain; the anchor step
                        // then puts the point that was under the fingers back under them.
                        setGainIndex(newIndex);
                        applyZoomAnchor(focusX, focusY, anchor);

                        // The anchored viewport may go past ±16 mV, so it is clamped again.
                        clampViewport();

                        // Seeds the estimate at the new center so auto-centering does not undo the
                        // move.
                        centerEstimate = viewport.centerY()*2048f;
                    }
                    // Moving the reference only after a step means the next step needs another
                    // full 5 mm.
                    lastSpanY = spanY;
                } else if(spanBase <= -yPixelsPerFiveMm) {
                    int newIndex = gainIndex-1;
                    if(newIndex < 0)
                        newIndex = 0;

                    if(newIndex != gainIndex) {
                        setGainIndex(newIndex);
                        applyZoomAnchor(focusX, focusY, anchor);

                        clampViewport();

                        centerEstimate = viewport.centerY()*2048f;
                    }
                    lastSpanY = spanY;
                }
            } else {
                // Horizontal pinches change paper speed; updateScale resets the viewport to start
                // at 0 ms, so no anchoring is done.
                float spanBase = spanX - lastSpanX;
                // 更大的速度
                if(spanBase >= xPixelsPerFiveMm) {
                    // Spreading horizontally by 5 mm raises the speed one step, capped at the last
                    // entry.
                    int newIndex = speedIndex+1;
                    if(newIndex >= SPEED_STEPS.length)
                        newIndex = SPEED_STEPS.length-1;

                    if(newIndex != speedIndex) {
                        setSpeedIndex(newIndex);
                    }

                    // The span is taken as the new reference even when the index was already at
                    // its limit.
                    lastSpanX = spanX;
                } else if(spanBase <= -xPixelsPerFiveMm) {
                    // 更小的速度
                    int newIndex = speedIndex - 1;
                    if (newIndex < 0)
                        newIndex = 0;

                    if (newIndex != speedIndex) {
                        setSpeedIndex(newIndex);
                    }

                    lastSpanX = spanX;
                }
            }

            // Returning true tells the detector the event was used, so its spans keep measuring
            // from the last event.
            return true;
        }

        /**
         * 根据锚点计算正确的视窗
         */
        private void applyZoomAnchor(float x, float y, PointF anchor) {
            // Inverse of anchorViewport with the new viewport size: the left edge is the anchor
            // time minus the focus's pixel offset converted to ms.
            float left = anchor.x - (x-contentRect.left)*viewport.width()/contentRect.width();
            float top = anchor.y- (contentRect.bottom-y)*viewport.height()/contentRect.height();

            // Only the position changes; width and height from updateScale stay as they are.
            viewport.set(left, top, left+viewport.width(), top+viewport.height());
        }
    };

    /**
     * Single-finger gestures: taps and long presses go to the user listener, while scroll and
     * fling move the viewport.
     */
    private final GestureDetector.SimpleOnGestureListener gestureAdapter = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running glow and fling so the finger takes over at once.
            releaseEdgeEffects();
            // Stores the viewport at touch down.
            snapshotViewport.set(viewport);
            scroller.forceFinished(true);
            postInvalidateOnAnimation();

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps are reported only after the detector rules out a double tap, and only when a
            // user listener is set.
            if(null != userGestureListener) {
                userGestureListener.onSingleTapConfirmed(e);
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(null != userGestureListener) {
                userGestureListener.onDoubleTap(e);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(null != userGestureListener) {
                userGestureListener.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Locks each scroll step to its dominant axis, so a mostly vertical drag never nudges
            // the time position.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                distanceY = 0;
            } else {
                distanceX = 0;
            }

            // 像素距离换算为视窗距离
            distanceX = distanceX*viewport.width()/contentRect.width();
            // The sign is flipped because screen y grows downward while mV grow upward: dragging
            // up by 80 px with 5.08 mV over 800 px moves the view by -0.508 mV.
            distanceY = -distanceY*viewport.height()/contentRect.height();

            // The extent is needed to express the requested position in scroll pixels for the
            // overscroll checks below.
            computeScrollExtent(scrollExtent);
            // Projected scroll position before clamping; a negative value or one past extent minus
            // width means the drag pushes beyond an edge.
            final int startX = (int)(scrollExtent.x*(viewport.left+distanceX-rangeMinX)/(rangeMaxX-rangeMinX));
            final int startY = (int)(scrollExtent.y*(rangeMaxY-viewport.bottom-distanceY)/(rangeMaxY-rangeMinY));
            // Axes with no room to scroll never show a glow.
            final boolean canScrollX = (viewport.left > rangeMinX || viewport.right < rangeMaxX);
            final boolean canScrollY = (viewport.top > rangeMinY || viewport.bottom < rangeMaxY);

            // The move itself is clamped; the unclamped projections above only drive the glows.
            moveViewport(viewport.left+distanceX, viewport.bottom+distanceY);
            // After a vertical drag the center estimate is reseeded so auto-centering continues
            // from the user's position.
            if(startY != 0){
                centerEstimate = viewport.centerY()*2048f;
            }
            // Negative positions are beyond the left or top edge; the pull amount is the overshoot
            // as a fraction of the content size.
            if (canScrollX && startX < 0) {
                leftEdgeEffect.onPull((float)startX/contentRect.width());
                leftEdgePulled = true;
            }
            if (canScrollY && startY < 0) {
                topEdgeEffect.onPull((float)startY/contentRect.height());
                topEdgePulled = true;
            }
            // Positions past extent minus visible size are beyond the right or bottom edge; the
            // pull is the overshoot beyond that limit as a fraction of the content size.
            if (canScrollX && startX > (scrollExtent.x-contentRect.width())) {
                rightEdgeEffect.onPull((float)(startX-scrollExtent.x+contentRect.width())/contentRect.width());
                rightEdgePulled = true;
            }
            if (canScrollY && startY > (scrollExtent.y-contentRect.height())) {
                bottomEdgeEffect.onPull((float)(startY-scrollExtent.y+contentRect.height())/contentRect.height());
                bottomEdgePulled = true;
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // As with scrolling, the fling keeps only its dominant axis.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                velocityY = 0;
            } else {
                velocityX = 0;
            }
            // Velocities are negated because a finger moving right should decrease the scroll
            // position, which moves the viewport to earlier times.
            flingViewportBy((int)-velocityX, (int)-velocityY);

            return true;
        }
    };

    public boolean isSuspended() {
        return suspended;
    }


    /**
     * 暂停或恢复波形刷新，暂停时冻结当前波形缓冲
     */
    public void setSuspended(boolean suspnded) {
        // Repeating the current state does nothing, so an existing frozen copy is never replaced.
        if(this.suspended == suspnded) {
            return;
        }

        if(suspnded) {
            // Copies only the valid samples, so later arrivals cannot change the frozen picture.
            suspendedData = Arrays.copyOf(waveBuffer, sampleCount);
            // Freezing totalSamples fixes the sweep position; drawWave uses it in place of the
            // live count.
            suspendedIndex = totalSamples;
        } else {
            // Resuming drops the copy; the live buffer has kept receiving meanwhile, so the newest
            // data appears at once.
            suspendedData = null;
        }
        this.suspended = suspnded;

        // Redraws right away so the frozen or live picture shows without waiting for new samples.
        invalidate();
    }

    /**
     * Passing null stops forwarding of taps and long presses.
     */
    public void setGestureListener(GestureListener listener) {
        this.userGestureListener = listener;
    }

    /**
     * 视图的手势回调
     */
    public interface GestureListener {
        boolean onSingleTapConfirmed(MotionEvent e);
        boolean onDoubleTap(MotionEvent e);
        void onLongPress(MotionEvent e);
    }

    /**
     * 设置右下角显示的图例文本
     */
    public void setCaptionText(String text) {
        // null or an empty string hides the caption, as onDraw checks both.
        this.captionText = text;
        invalidate();
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        // Any paint setting rebuilds all paints, since rebuildPaints creates every paint from the
        // stored fields.
        rebuildPaints();
        invalidate();
    }

    public float getWaveLineWidth() {
        return waveLineWidth;
    }

    public void setWaveLineWidth(float waveLineWidth) {
        this.waveLineWidth = waveLineWidth;
        rebuildPaints();
        invalidate();
    }

    public float getTraceLineWidth() {
        return traceLineWidth;
    }

    /**
     * Applies to the gradient tail; the new width is used at the next redraw.
     */
    public void setTraceLineWidth(float traceLineWidth) {
        this.traceLineWidth = traceLineWidth;
        rebuildPaints();
    }

    public float getTraceHeadSize() {
        return traceHeadSize;
    }

    /**
     * Size is in pixels and is the diameter of the round head dot.
     */
    public void setTraceHeadSize(float traceHeadSize) {
        this.traceHeadSize = traceHeadSize;
        rebuildPaints();
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        rebuildPaints();
        invalidate();
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
        rebuildPaints();
        invalidate();
    }

    public int getMajorGridColor() {
        return majorGridColor;
    }

    public void setMajorGridColor(int majorGridColor) {
        this.majorGridColor = majorGridColor;
        rebuildPaints();
        invalidate();
    }

    public float getMajorGridLineWidth() {
        return majorGridLineWidth;
    }

    public void setMajorGridLineWidth(float majorGridLineWidth) {
        this.majorGridLineWidth = majorGridLineWidth;
        rebuildPaints();
        invalidate();
    }

    public int getMinorGridColor() {
        return minorGridColor;
    }

    public void setMinorGridColor(int minorGridColor) {
        this.minorGridColor = minorGridColor;
        rebuildPaints();
        invalidate();
    }

    public float getMinorGridLineWidth() {
        return minorGridLineWidth;
    }

    public void setMinorGridLineWidth(float minorGridLineWidth) {
        this.minorGridLineWidth = minorGridLineWidth;
        rebuildPaints();
        invalidate();
    }

    public String getCaptionText() {
        return captionText;
    }

    public boolean isScaleTextVisible() {
        return scaleTextVisible;
    }

    public void setScaleTextVisible(boolean scaleTextVisible) {
        this.scaleTextVisible = scaleTextVisible;
        invalidate();
    }

    public boolean isAxisVisible() {
        return axisVisible;
    }

    public void setAxisVisible(boolean axisVisible) {
        this.axisVisible = axisVisible;
        invalidate();
    }

    public boolean isTickMarkVisible() {
        return tickMarkVisible;
    }

    public void setTickMarkVisible(boolean tickMarkVisible) {
        this.tickMarkVisible = tickMarkVisible;
        invalidate();
    }

    public boolean isTraceEffectEnabled() {
        return traceEffectEnabled;
    }

    public void setTraceEffectEnabled(boolean traceEffectEnabled) {
        this.traceEffectEnabled = traceEffectEnabled;
        invalidate();
    }

    /**
     * Only the colors are stored; drawWave builds its color interpolator from them on every frame.
     */
    public void setTraceEffectGradient(int startColor, int endColor) {
        this.traceEffectStartColor = startColor;
        this.traceEffectEndColor = endColor;
        invalidate();
    }

    public int getTraceHeadColor() {
        return traceHeadColor;
    }

    public void setTraceHeadColor(int headColor) {
        this.traceHeadColor = headColor;
        rebuildPaints();
    }

    public int getAxisLabelColor() {
        return axisLabelColor;
    }

    public void setAxisLabelColor(int axisTextColor) {
        this.axisLabelColor = axisTextColor;
        rebuildPaints();
        invalidate();
    }

    public float getAxisLabelTextSize() {
        return axisLabelTextSize;
    }

    /**
     * Also changes the measured label width and height, which affect the space reserved for labels
     * the next time the content rectangle is computed.
     */
    public void setAxisLabelTextSize(float axisTextSize) {
        this.axisLabelTextSize = axisTextSize;
        rebuildPaints();
        invalidate();
    }

    public int getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(int captionColor) {
        this.captionColor = captionColor;
        rebuildPaints();
        invalidate();
    }

    public boolean isXAxisLabelVisible() {
        return xAxisLabelVisible;
    }

    /**
     * Showing or hiding axis labels changes the reserved space, so the content rectangle and scale
     * are recomputed at once.
     */
    public void setXAxisLabelVisible(boolean xAxisLabelVisible) {
        this.xAxisLabelVisible = xAxisLabelVisible;
        updateContentRect();
    }

    public boolean isYAxisLabelVisible() {
        return yAxisLabelVisible;
    }

    public void setYAxisLabelVisible(boolean yAxisLabelVisible) {
        this.yAxisLabelVisible = yAxisLabelVisible;
        updateContentRect();
    }

    public EcgDevice getMonitoredDevice() {
        return monitoredDevice;
    }

    public GestureListener getGestureListener() {
        return userGestureListener;
    }

    /**
     * Parcelable state holding viewport, speed index, gain index and caption; writeToParcel and
     * the Parcel constructor must use the same field order.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Package-private fields filled in by onSaveInstanceState and read by
         * onRestoreInstanceState.
         */
        RectF savedViewport;
        int savedGainIndex;
        int savedSpeedIndex;
        String savedCaptionText;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Writes left, top, right, bottom, then speed before gain, then the caption; the
            // reading constructor follows exactly this order.
            dest.writeFloat(savedViewport.left);
            dest.writeFloat(savedViewport.top);
            dest.writeFloat(savedViewport.right);
            dest.writeFloat(savedViewport.bottom);
            dest.writeInt(savedSpeedIndex);
            dest.writeInt(savedGainIndex);
            dest.writeString(savedCaptionText);
        }

        public SavedState(Parcel source) {
            super(source);

            // Java evaluates arguments left to right, so the four reads fill left, top, right and
            // bottom in the order they were written.
            savedViewport = new RectF(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat());
            // Speed is read before gain to match writeToParcel.
            savedSpeedIndex = source.readInt();
            savedGainIndex = source.readInt();
            savedCaptionText = source.readString();
        }

        /**
         * The class loader is not used, because the state holds only primitives, a String and the
         * superclass state.
         */
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                // The plain variant delegates with a null loader, so both paths build the state
                // the same way.
                return createFromParcel(source, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
