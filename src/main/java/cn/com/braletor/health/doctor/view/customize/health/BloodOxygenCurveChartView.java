/*
 * Draws a blood-oxygen style trace on a SurfaceView as a sweep that moves left to right and wraps
 * back to the left edge. Callers push integer samples into a queue with enqueueValues. A
 * java.util.Timer polls one sample every 10 ms, draws it into an off-screen bitmap and copies that
 * bitmap onto the surface. Each frame clips the bitmap to a thin strip at the last drawn x,
 * repaints the background and grid in that strip to erase the old trace, then fills a new slice of
 * the curve. bitmapLock keeps timer drawing and the surface callbacks apart, and queueLock guards
 * the sample queue.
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

public class BloodOxygenCurveChartView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private float strokeWidth;
    private int gridColor;
    private int curveColor;
    private Paint paint;
    private int boldGridMm;
    private Timer drawTimer;
    private Bitmap chartBitmap;
    private Canvas chartCanvas;
    /**
     * End of the last drawn slice in bitmap pixels. An x of -1 (set by redraw) or an x at or past
     * the width makes the next sample restart at x = 0.
     */
    private Point lastPoint;
    private final Object bitmapLock = new Object();
    /**
     * Samples waiting to be drawn; they are offered and polled only while queueLock is held.
     */
    private Queue<Integer> pendingValues = new FixedLengthQueue<>(60);
    private final Object queueLock = new Object();
    /**
     * Period of the draw timer; each tick draws at most one sample.
     */
    private final long drawIntervalMs = 10;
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

    public BloodOxygenCurveChartView(Context context) {
        super(context);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.YELLOW;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 50f;
        boldGridMm = 5;
        init();
    }

    public BloodOxygenCurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.YELLOW;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 50f;
        boldGridMm = 5;
        init();
    }

    public BloodOxygenCurveChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = Color.BLACK;
        strokeWidth = 1f;
        gridColor = Color.rgb(235, 104, 119);
        curveColor = Color.YELLOW;
        paint = new Paint();
        curvePath = new Path();
        clipPath = new Path();
        labelColor = Color.WHITE;
        textSize = 20f;
        typeface = Typeface.create("微软雅黑", Typeface.BOLD_ITALIC);
        lastPoint = new Point();
        speedMmPerSec = 25f;
        sweepWidthMm = 50f;
        boldGridMm = 5;
        init();
    }

    /**
     * Pixels advanced per sample: (speed / sweep width) mm, converted with xdpi. With 25 / 50 =
     * 0.5 mm and xdpi 254 (10 px per mm) this is 5 px, which callers truncate to int.
     */
    private float sampleStepPixels() {
        return speedMmPerSec / sweepWidthMm * (xdpi / 25.4f);
    }

    private void stopTimer() {
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
    }

    /**
     * Narrows chartCanvas's clip so the next frame only touches a strip that starts at lastPoint.x
     * and is one sample step plus about 0.3 mm wide. drawFrame empties the clip first, so the
     * UNION with the rounded rectangle yields the full rounded view area, and the INTERSECT then
     * cuts it down to the strip.
     */
    private void applyClipRegion() {

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();

        // 圆角大小
        int r = 30;
        clipPath.addRoundRect(rectF, r, r, Path.Direction.CW);
        chartCanvas.clipPath(clipPath, Region.Op.UNION);

        int stepPixels = (int) sampleStepPixels();
        // 0.3 mm in pixels: at 10 px per mm, 3 + 0.5 truncates to 3. The strip is then 5 + 3 = 8
        // px wide and reaches slightly past the new slice.
        int width = (int) (0.3f * (xdpi / 25.4f) + 0.5f);

        rectF.left = lastPoint.x;
        // An old position past the right edge restarts the strip at 0. A left of -1 left by redraw
        // is kept as it is.
        if (rectF.left > getWidth()) {
            rectF.left = 0;
        }
        clipPath.reset();
        rectF.right = rectF.left + stepPixels + width;
        if (rectF.right <= getWidth()) {
            clipPath.addRect(rectF, Path.Direction.CW);
            chartCanvas.clipPath(clipPath, Region.Op.INTERSECT);
        } else {
            float excess = rectF.right - getWidth();
            rectF.right = getWidth();
            clipPath.addRect(rectF, Path.Direction.CW);
            rectF.left = 0;
            rectF.right = excess;
            clipPath.addRect(rectF, Path.Direction.CW);
            chartCanvas.clipPath(clipPath, Region.Op.INTERSECT);
        }

    }

    /** Stops the drawing (true), or starts it again while the surface exists (false). */
    public void setStop(boolean stop) {
        // The flag is checked under bitmapLock together with chartCanvas, so the timer cannot be
        // restarted after surfaceDestroyed has dropped the canvas.
        synchronized (bitmapLock) {
            if (stop) {
                stopTimer();
            } else if (chartCanvas != null) {
                startTimer();
            }
        }
    }

    /**
     * Any running timer is cancelled first so only one DrawTask schedule exists. A new Timer is
     * created because a cancelled Timer cannot schedule again.
     */
    private void startTimer() {
        stopTimer();
        drawTimer = new Timer();
        drawTimer.scheduleAtFixedRate(new DrawTask(), 0, drawIntervalMs);
    }

    /**
     * Builds curvePath as a closed polygon from lastPoint to the new sample and down to the bottom
     * edge, so a FILL paint covers the area under the slice, then advances lastPoint. Values map
     * linearly with 127 at the top: a height of 254 gives 2 px per unit, so value 98 lands at y =
     * 254 - 196 = 58.
     */
    public void appendSample(int value) {

        curvePath.reset();

        int xPosition = (int) sampleStepPixels();
        float yUnitPixels = (float) getHeight() / 127;

        // After redraw (x = -1) or at the right edge, the slice restarts at x = 0 with both ends
        // at the new value's height, so the first step is flat.
        if (lastPoint.x < 0 || lastPoint.x >= getWidth()) {
            lastPoint.x = 0;
            lastPoint.y = getHeight() - (int) (value * yUnitPixels);
        }

        int x2 = lastPoint.x + xPosition;
        // The x wraps to 0 when the step reaches the width. The clip was set earlier from the old
        // lastPoint, and it limits where this slice can paint.
        x2 = x2 < getWidth() ? x2 : 0;
        int y2 = getHeight() - (int) (value * yUnitPixels);

        curvePath.moveTo(lastPoint.x, lastPoint.y);
        curvePath.lineTo(x2, y2);

        curvePath.lineTo(x2, getHeight());
        curvePath.lineTo(lastPoint.x, getHeight());
        curvePath.close();

        lastPoint.x = x2;
        lastPoint.y = y2;
    }

    /**
     * Paints the background fill, a 4 px grey rounded border whose 30 px corners match the clip,
     * and then the grid. All of it is limited by the canvas's current clip.
     */
    public void drawBackground(Canvas canvas, int bgColor, int gridColor, float strokeWidth) {

        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rect, backgroundPaint);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(177, 178, 179));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRoundRect(rect, 30, 30, paint);

        drawGrid(canvas, gridColor, strokeWidth);
    }

    /**
     * Draws a square grid with 1 mm spacing for both axes, measured from xdpi. Every fifth line
     * uses the full grid colour and the rest use it at alpha 95. Vertical lines count from the
     * left edge and horizontal lines from the bottom, so bold lines fall at 5 mm multiples from
     * those edges.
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

        // At 10 px per mm the stride is 10 px. Because it is rounded, the grid drifts from true
        // millimetres on screens whose pixels per millimetre are not whole.
        int stride = (int) (subDivide * (xdpi / 25.4f) + 0.5f);
        int num = 1;
        for (float i = rectF.left + stride; i < rectF.right; i += stride, ++num) {
            if (num % 5 == 0) {
                canvas.drawLine(i, rectF.top, i, rectF.bottom, boldPaint);
            } else {
                canvas.drawLine(i, rectF.top, i, rectF.bottom, subPaint);
            }
        }

        num = 1;
        for (float j = rectF.bottom - stride; j > rectF.top; j -= stride, ++num) {
            if (num % 5 == 0) {
                canvas.drawLine(rectF.left, j, rectF.right, j, boldPaint);
            } else {
                canvas.drawLine(rectF.left, j, rectF.right, j, subPaint);
            }
        }

    }

    /**
     * Runs on the timer thread. REPLACE with an empty rectangle clears the clip so the union in
     * applyClipRegion starts from nothing. The background is drawn before the curve so it wipes
     * the previous sweep under the strip. The whole bitmap is then posted, and a null lockCanvas
     * skips the post.
     */
    private void drawFrame(int value) {
        synchronized (bitmapLock) {
            if (chartCanvas == null) {
                return;
            }
            chartCanvas.clipRect(0, 0, 0, 0, Region.Op.REPLACE);
            applyClipRegion();
            drawBackground(chartCanvas, backgroundColor, gridColor, strokeWidth);
            drawCurve(value);
            final Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(chartBitmap, 0, 0, null);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawCurve(int value) {
        appendSample(value);
        paint.reset();
        paint.setColor(curveColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        chartCanvas.drawPath(curvePath, paint);
    }

    /**
     * Reads the display densities once; every mm-to-pixel conversion uses them. boldGridMm is
     * converted here from 5 mm into pixels.
     */
    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        boldGridMm = (int) (boldGridMm * (xdpi / 25.4f) + 0.5f);
    }

    /**
     * May be called from any thread. Values wait until the timer draws them, one per tick.
     */
    public void enqueueValues(int... values) {
        synchronized (queueLock) {
            for (int val : values) {
                pendingValues.offer(val);
            }
        }
    }

    /**
     * Clears the chart to background and grid with no curve, shows the result, and sets lastPoint
     * to -1 so the next sample starts again at x = 0.
     */
    public void redraw() {

        synchronized (bitmapLock) {
            if (chartCanvas == null) {
                return;
            }

            // drawColor obeys whatever clip the previous frame left in place. The full repaint
            // comes from drawBackground, after the clip is reset to the rounded view area.
            chartCanvas.drawColor(backgroundColor);
            chartCanvas.clipRect(0, 0, 0, 0, Region.Op.REPLACE);

            clipPath.reset();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rectF, 30, 30, Path.Direction.CW);
            chartCanvas.clipPath(clipPath, Region.Op.UNION);

            drawBackground(chartCanvas, backgroundColor, gridColor, strokeWidth);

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
            // The bitmap takes the view's size. surfaceCreated comes before surfaceChanged, which
            // reallocates the bitmap if the surface size differs.
            chartBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            chartCanvas = new Canvas(chartBitmap);
            redraw();
            // The timer starts only once the bitmap and canvas exist.
            startTimer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (bitmapLock) {
            // An unchanged size keeps the old bitmap, so the drawn sweep survives a format-only
            // change.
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
            Integer integer;
            synchronized (queueLock) {
                // Only the poll holds queueLock, so drawing does not block enqueueValues. An empty
                // queue makes the tick do nothing.
                integer = pendingValues.poll();
            }
            if (integer != null) {
                drawFrame(integer);
            }
        }

    }

}
