/*
 * Draws an ECG trace on a SurfaceView as a line that sweeps left to right and wraps back to a
 * start column to the right of a calibration pulse. Callers push samples as shorts with
 * enqueueSamples. A Timer polls one every 10 ms, and drawSample clips the off-screen bitmap to a
 * narrow strip at the last point, repaints the grid there to erase the old trace, strokes the new
 * segment and copies the bitmap to the surface. redraw paints the full grid, the pulse and its
 * label, and sets originX, which clipSweep and buildWavePath use as the left bound of the sweep.
 * bitmapLock guards drawing and surface state, and queueLock guards the sample queue.
 */
package cn.com.braletor.health.doctor.view.customize.health;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.braletor.health.doctor.util.FixedLengthQueue;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class EcgCurveChartView extends SurfaceView implements SurfaceHolder.Callback {

    private OnEdgeReachListener edgeListener;
    private SurfaceHolder surfaceHolder;
    private float strokeWidth;
    private int gridColor;
    private int curveColor;
    private Paint paint;
    private Timer drawTimer;
    private Bitmap chartBitmap;
    private Canvas chartCanvas;
    /**
     * End of the previous segment. An x below originX (redraw sets -1) or at the width restarts
     * the trace at originX.
     */
    private Point lastPoint;
    private final Object bitmapLock = new Object();
    private Queue<Short> pendingSamples = new FixedLengthQueue<>(60);
    private final Object queueLock = new Object();
    private final long drawIntervalMs = 10;
    /**
     * Left edge of the sweep area in pixels, set by redraw just right of the calibration pulse. It
     * stays 0 until redraw runs.
     */
    private int originX;
    private Path curvePath;
    private Path clipPath;
    private int backgroundColor;
    private int labelColor;
    private float textSize;
    private Typeface typeface;
    private float xdpi;
    private float ydpi;
    private float speedMmPerSec;
    private float sweepWidthMm;
    private float gainMmPerMv;

    public EcgCurveChartView(Context context) {
        super(context);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.GREEN;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 125f;
        gainMmPerMv = 10f;
        init();
    }

    public EcgCurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.GREEN;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 125f;
        gainMmPerMv = 10f;
        init();
    }

    public EcgCurveChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.GREEN;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 125f;
        gainMmPerMv = 10f;
        init();
    }

    /**
     * Pixels advanced per sample: 25 / 125 = 0.2 mm, so at 10 px per mm this is 2 px after
     * truncation.
     */
    private float sampleStepPixels() {
        return speedMmPerSec / sweepWidthMm * (xdpi / 25.4f);
    }

    /**
     * Pixels per sample unit, with 1000 units per gainMmPerMv step. With ydpi 254 (10 px per mm),
     * 10 × 10 / 1000 = 0.1, so a sample of 1000 is drawn 100 px above the centre line.
     */
    private float unitPixels() {
        return gainMmPerMv * (ydpi / 25.4f) / 1000;
    }

    private void stopTimer() {
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
    }

    /**
     * Unions a strip into the emptied clip, starting at lastPoint.x (or at originX when that is
     * out of range) and spanning value samples plus about 1 mm ahead. The background repaint then
     * erases the old trace just in front of the new point. If the strip passes the right edge it
     * is split, and the overflow continues from originX instead of 0, so the pulse area is
     * untouched. Example: width 400, originX 80, left 398, step 2 and 1 mm = 10 px give right 410
     * and the strips [398,400] and [80,90].
     */
    private void clipSweep(int value) {

        RectF rectF = new RectF(lastPoint.x, 0, getWidth(), getHeight());

        int x = (int) sampleStepPixels();
        x *= value;
        int red = (int) (1 * (xdpi / 25.4f) + 0.5f);

        if (rectF.left < originX || rectF.left >= getWidth()) {
            rectF.left = originX;
        }

        clipPath.reset();
        rectF.right = rectF.left + x + red;
        if (rectF.right <= getWidth()) {
            clipPath.addRect(rectF, Path.Direction.CW);
            chartCanvas.clipPath(clipPath, Region.Op.UNION);
        } else {
            float excess = rectF.right - getWidth();
            rectF.right = getWidth();
            clipPath.addRect(rectF, Path.Direction.CW);
            rectF.left = originX;
            rectF.right = rectF.left + excess;
            clipPath.addRect(rectF, Path.Direction.CW);
            chartCanvas.clipPath(clipPath, Region.Op.UNION);
        }
    }

    private void startTimer() {
        stopTimer();
        drawTimer = new Timer();
        drawTimer.scheduleAtFixedRate(new DrawTask(), 0, drawIntervalMs);
    }

    /**
     * Appends a polyline to curvePath from lastPoint through each value, centred vertically so
     * positive values go up, and stores the last vertex back in lastPoint. When the sweep
     * restarts, the first value only sets the start point and is skipped. With the single value
     * drawSample passes, that frame's path has no segment and nothing is stroked.
     */
    public void buildWavePath(short... values) {
        curvePath.reset();

        int x = (int) sampleStepPixels();
        float yUnitPixels = unitPixels();

        int offset = 0;
        if (lastPoint.x < originX || lastPoint.x >= getWidth()) {
            lastPoint.x = originX;
            lastPoint.y = getHeight() / 2 - (int) (values[0] * yUnitPixels);
            offset = 1;
        }

        curvePath.moveTo(lastPoint.x, lastPoint.y);

        int x2 = lastPoint.x;
        int y2 = lastPoint.y;
        for (int i = offset, l = values.length; i < l; ++i) {
            x2 += x;
            // A step that reaches the width wraps to originX. The segment drawn back across the
            // chart is limited by the clip from clipSweep.
            x2 = x2 < getWidth() ? x2 : originX;
            y2 = getHeight() / 2 - (int) (values[i] * yUnitPixels);
            curvePath.lineTo(x2, y2);
        }

        lastPoint.x = x2;
        lastPoint.y = y2;
    }

    public OnEdgeReachListener getOnEdgeReachListener() {
        return edgeListener;
    }

    /**
     * Paints the fill and grid inside the current clip, with no border.
     */
    public void drawBackground(Canvas canvas, int bgColor, int gridColor, float strokeWidth) {

        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rect, backgroundPaint);

        drawGrid(canvas, gridColor, strokeWidth);
    }

    /**
     * Draws a grid with 1 mm spacing taken from xdpi. Vertical lines count from the left edge.
     * Horizontal lines count both up and down from a bold centre line, the baseline the trace is
     * centred on, so every fifth line on each side (5 mm) is bold.
     */
    private void drawGrid(Canvas canvas, int color, float strokeWidth) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Paint boldPaint = new Paint();
        boldPaint.setStrokeWidth(strokeWidth);
        boldPaint.setColor(color);

        Paint subPaint = new Paint();
        subPaint.setStrokeWidth(strokeWidth);
        subPaint.setColor(Color.argb(95, Color.red(color), Color.green(color), Color.blue(color)));

        float subDivide = 1.0f;

        int stride = (int) (subDivide * (xdpi / 25.4f) + 0.5f);
        int num = 1;

        // A local first-line position; it shadows the originX field and does not change it.
        float originX = rectF.left + stride;
        for (float i = originX; i < rectF.right; i += stride, ++num) {
            if (num % 5 == 0) {
                canvas.drawLine(i, rectF.top, i, rectF.bottom, boldPaint);
            } else {
                canvas.drawLine(i, rectF.top, i, rectF.bottom, subPaint);
            }
        }

        float centerY = rectF.bottom / 2f;
        canvas.drawLine(rectF.left, centerY, rectF.right, centerY, boldPaint);

        num = 1;
        for (float j = centerY - stride; j > rectF.top; j -= stride, ++num) {
            if (num % 5 == 0) {
                canvas.drawLine(rectF.left, j, rectF.right, j, boldPaint);
            } else {
                canvas.drawLine(rectF.left, j, rectF.right, j, subPaint);
            }
        }

        num = 1;
        for (float k = centerY + stride; k < rectF.bottom; k += stride, ++num) {
            if (num % 5 == 0) {
                canvas.drawLine(rectF.left, k, rectF.right, k, boldPaint);
            } else {
                canvas.drawLine(rectF.left, k, rectF.right, k, subPaint);
            }
        }

    }

    /**
     * Runs on the timer thread with one sample. Emptying the clip with REPLACE is needed because
     * clipSweep only unions. The background is drawn before the wave so the erased strip does not
     * cover the new segment. A null lockCanvas skips the post.
     */
    private void drawSample(short value) {
        synchronized (bitmapLock) {
            if (chartCanvas == null) {
                return;
            }
            chartCanvas.clipRect(0, 0, 0, 0, Region.Op.REPLACE);
            clipSweep(1);
            drawBackground(chartCanvas, backgroundColor, gridColor, strokeWidth);
            drawWave(value);
            final Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(chartBitmap, 0, 0, null);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Resets paint on every call because redraw leaves it set up for text, then strokes 4 px lines
     * in the curve colour.
     */
    private void drawWave(short... values) {

        buildWavePath(values);

        paint.reset();
        paint.setStrokeWidth(4);
        paint.setColor(curveColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        chartCanvas.drawPath(curvePath, paint);
    }

    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
    }

    public void setOnEdgeReachListener(OnEdgeReachListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    /**
     * May be called from any thread. Samples wait until the timer draws them, one per tick.
     */
    public void enqueueSamples(short... samples) {
        synchronized (queueLock) {
            for (short value : samples) {
                pendingSamples.offer(value);
            }
        }
    }

    /**
     * Repaints the whole chart, draws a calibration step and the "II" label at the left, and sets
     * originX past them. It then posts the result and sets lastPoint to -1 so the trace restarts
     * at originX.
     */
    public void redraw() {
        synchronized (bitmapLock) {
            if (chartCanvas == null) {
                return;
            }
            // 背景
            // A new canvas clips to the whole bitmap; Region.Op.REPLACE throws from API 28 on.
            chartCanvas = new Canvas(chartBitmap);
            drawBackground(chartCanvas, backgroundColor, gridColor, strokeWidth);

            paint.reset();
            paint.setColor(labelColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            int centerY = getHeight() / 2;

            // The pulse is 10 mm tall, equal to gainMmPerMv's default. Each flat or raised part of
            // it is 2.5 mm wide.
            int yPixels = (int) (10 * (ydpi / 25.4f) + 0.5f);

            int xPixels = (int) ((xdpi / 25.4f) * 2.5 + 0.5);

            curvePath.reset();
            curvePath.moveTo(0, centerY);
            curvePath.lineTo(xPixels, centerY);
            curvePath.lineTo(xPixels, centerY - yPixels);
            curvePath.lineTo(2 * xPixels, centerY - yPixels);
            curvePath.lineTo(2 * xPixels, centerY);
            curvePath.lineTo(3 * xPixels, centerY);
            chartCanvas.drawPath(curvePath, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);

            // The text baseline sits at the top of the pulse, so the label rests just above its
            // raised part.
            chartCanvas.drawText("II", 0, centerY - yPixels, paint);

            // 7.5 mm of pulse plus 5 px. At 10 px per mm xPixels is 25 and originX is 80, and
            // clipSweep and buildWavePath keep the trace to the right of it.
            originX = 3 * xPixels + 5;

            final Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(chartBitmap, 0, 0, null);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            lastPoint.x = -1;
            lastPoint.y = -1;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (bitmapLock) {
            // The bitmap takes the view's size. surfaceCreated precedes surfaceChanged, which
            // reallocates the bitmap if the surface size differs.
            chartBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            chartCanvas = new Canvas(chartBitmap);
            redraw();
            startTimer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (bitmapLock) {
            // An unchanged size keeps the drawn sweep. A new size gets a fresh bitmap, which
            // redraw repaints, pulse included.
            if (chartBitmap.getHeight() != height || chartBitmap.getWidth() != width) {
                chartBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                chartCanvas.setBitmap(chartBitmap);
                redraw();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (bitmapLock) {
            // The timer is stopped first. A task already running waits on bitmapLock, then sees
            // the null canvas and returns.
            stopTimer();
            chartCanvas = null;
            chartBitmap = null;
        }
    }

    private class DrawTask extends TimerTask {

        @Override
        public void run() {
            Short value;
            synchronized (queueLock) {
                // Only the poll holds queueLock, so drawing does not block enqueueSamples. An
                // empty queue makes the tick do nothing.
                value = pendingSamples.poll();
            }
            if (value != null) {
                drawSample(value);
            }
        }

    }

    /**
     * A no-argument callback that callers register through setOnEdgeReachListener.
     */
    public interface OnEdgeReachListener {

        void onEdgeReached();
    }

}
