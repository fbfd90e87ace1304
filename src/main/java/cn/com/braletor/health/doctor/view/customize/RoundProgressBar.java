/*
 * Draws a circular progress indicator with the progress number in the middle. It is either a ring
 * whose coloured arc grows clockwise from the top, or a pie slice over a filled disc. Progress is
 * set at once or animated by ProgressTimer, a java.util.Timer that advances progress in small
 * steps on its own thread, with delays shaped by an accelerate-decelerate curve, and calls
 * postInvalidate after each step. The view's monitor guards progress and the settings shared by
 * the UI and timer threads, and onDraw clamps progress to 0..max before drawing.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.com.braletor.health.doctor.R;

import java.util.Timer;
import java.util.TimerTask;

public class RoundProgressBar extends View {

    /**
     * Values of the style attribute: STYLE_STROKE draws a ring and arc, STYLE_FILL a disc and pie
     * slice; other values draw no circle or arc.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;


    //  动画持续时间
    private static final int DURATION_MS = 1000;

    //  动画插值器
    private final static Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 圆环的颜色
     */
    private int circleColor;
    /**
     * 圆环进度的颜色
     */
    private int circleProgressColor;
    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;
    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize;

    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 是否显示中间的进度
     */
    private boolean showText;
    /**
     * 进度的风格，实心或空心
     */
    private int style;

    private Rect textBounds = new Rect();

    private RectF progressRect = new RectF();

    /**
     * Default text is the integer progress in decimal; replaced through
     * setOnIndicatorTextGenerator.
     */
    private OnIndicatorTextGenerator textGenerator = new OnIndicatorTextGenerator() {
        @Override
        public String generateText(int progress) {

            return String.valueOf(progress);
        }
    };

    /**
     * Each animation gets a fresh instance, because a cancelled Timer cannot schedule again.
     */
    private ProgressTimer progressTimer = new ProgressTimer();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Colours default to an opaque red ring with green progress and text; sizes default to raw
        // pixels (15 and 5) and max to 100.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //  获取XML中设置的属性值
        circleColor = array.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        circleProgressColor = array.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        textColor = array.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        textSize = array.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = array.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = array.getInteger(R.styleable.RoundProgressBar_max, 100);
        showText = array.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = array.getInt(R.styleable.RoundProgressBar_style, 0);

        array.recycle();
    }

    /**
     * Private, so outside callers go through setProgressAnimated, which also stops any running
     * animation.
     */
    private synchronized void setProgress(float progress) {
        this.progress = progress;

        invalidate();
    }

    public synchronized void setProgressAnimated(int progress, boolean animated) {
        // Compares with the truncated integer progress, so asking for 30 while progress is 30.4
        // counts as already there.
        if (progress == getProgress()) {
            return;
        }
        if (animated) {
            // Asking again for the target of the running animation leaves it going instead of
            // restarting it.
            if (progressTimer.isRunning() && progress == progressTimer.targetProgress) {
                return;
            }

            // A cancelled Timer throws on further scheduling, so the old one is stopped and
            // replaced before starting.
            progressTimer.stopAnimation();
            progressTimer = new ProgressTimer();
            progressTimer.startAnimation(progress);
        } else {
            progressTimer.stopAnimation();

            setProgress(progress);
        }
    }

    public synchronized int getCricleColor() {
        return circleColor;
    }

    public synchronized int getCricleProgressColor() {
        return circleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return (int) progress;
    }

    public synchronized float getRoundWidth() {
        return roundWidth;
    }

    public synchronized int getTextColor() {
        return textColor;
    }

    public synchronized float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no further steps post invalidations to a detached view.
        progressTimer.stopAnimation();

        super.onDetachedFromWindow();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int centre = getWidth() / 2;  //获取圆心的x坐标
        int centreY = getHeight() / 2;  //获取圆心的y坐标
        // Half the ring width is subtracted so the stroke, centred on the radius, stays inside the
        // view; a 200x100 view with roundWidth 10 gives centre (100, 50) and radius 45.
        int radius = (int) (Math.min(centre, centreY) - roundWidth / 2); //圆环的半径

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);

        //判断是实心进度还是空心进度
        if (style == STYLE_STROKE) {
            //绘制外圈
            canvas.drawCircle(centre, centreY, radius, paint); //画出空心圆环
        } else if (style == STYLE_FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(centre, centreY, radius, paint); //画出实心圆环
        }

        // Clamping writes back to the field, so an out-of-range value stays clamped after the
        // first draw.
        progress = progress < 0 ? 0 : progress;
        progress = progress > max ? max : progress;

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度的颜色

        progressRect.set(centre - radius, centreY - radius, centre + radius,
                centreY + radius);

        //  画一个扇形
        canvas.save();
        // Arcs start at 3 o'clock, so rotating by -90 starts progress at 12 o'clock; the sweep is
        // progress*360/max, so 25 of 100 sweeps 90 degrees.
        canvas.rotate(-90, centre, centreY);
        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(progressRect, 0, progress * 360 / max, false, paint);
                break;
            }
            case STYLE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter true the arc closes through the centre into a pie slice, drawn
                // only when progress is non-zero.
                if (progress != 0) {
                    canvas.drawArc(progressRect, 0, progress * 360 / max, true, paint);
                }
                break;
            }
        }

        canvas.restore();

        // Resets the ring stroke width and style before text is drawn.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        if (textGenerator != null) {
            // Text is measured even when showText is false; a null result from a generator counts
            // as empty.
            String text = textGenerator.generateText((int) progress);
            text = text == null ? "" : text;
            //获取文本的宽度
            paint.getTextBounds(text, 0, text.length(), textBounds);

            // drawText takes the baseline, so x moves left by half the text width and y down by
            // half its height to centre the digits.
            if (showText) {
                //画出进度百分比
                canvas.drawText(text, centre - textBounds.width() / 2, centreY + textBounds.height() / 2, paint);
            }
        }
    }

    public synchronized void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;

        invalidate();
    }

    public synchronized void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;

        invalidate();
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;

        invalidate();
    }


    public synchronized void setOnIndicatorTextGenerator(OnIndicatorTextGenerator generator) {
        // Null is ignored, so the current generator stays in place.
        if (generator != null) {
            textGenerator = generator;
        }
    }

    public synchronized void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;

        invalidate();
    }

    public synchronized void setTextColor(int textColor) {
        this.textColor = textColor;

        invalidate();
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;

        invalidate();
    }

    /**
     * Animates progress towards one target; after stopAnimation the instance is replaced, not
     * reused.
     */
    private class ProgressTimer extends Timer {
        private final int maxSteps = 100;

        private int totalDuration; //  总共持续时间
        private int tick;
        private int stepCount;
        private float step;
        /**
         * Volatile because it is also read without this monitor, as setProgressAnimated does for
         * targetProgress.
         */
        private volatile int targetProgress;

        private volatile boolean running = false;

        private synchronized void scheduleStep(final float nextProgress, final long delay) {

            // Ends the animation once integer progress equals the target; the final tick sets
            // progress to the target exactly, so the call after it stops here.
            if (getProgress() == targetProgress) {
                running = false;
                return;
            }

            this.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Takes the view lock before the timer lock, the same order as
                    // setProgressAnimated and startAnimation, so each step changes progress and
                    // animation state together.
                    synchronized (RoundProgressBar.this) {
                        synchronized (ProgressTimer.this) {
                            // A task that fires after stopAnimation sees running false and does
                            // nothing.
                            if (!running) {
                                return;
                            }
                            tick++;

                            // The last tick snaps to the exact target, dropping float drift from
                            // adding step repeatedly.
                            progress = tick >= stepCount ? targetProgress : nextProgress;
                            postInvalidate();

                            // Delay is 2/stepCount of the duration minus the curve's rise over
                            // this tick, so steps come faster where the curve is steep; the rises
                            // add up to 1, so delays total about totalDuration. With 50 steps over
                            // 500 ms, near the ends the rise is about 0, giving 20 ms; mid-way it
                            // is about 0.031, giving about 4 ms.
                            long newDelay = (long) ((2 / (float) stepCount - (INTERPOLATOR.getInterpolation((float) tick / stepCount) - INTERPOLATOR.getInterpolation((tick - 1) / (float) stepCount))) * totalDuration);

                            scheduleStep(nextProgress + step, newDelay);
                        }
                    }
                }
            }, delay);

            // Set after scheduling; a task with delay 0 still cannot read running early, because
            // it must first take this monitor, which scheduleStep holds.
            running = true;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public synchronized void startAnimation(int progress) {
            targetProgress = progress < 0 ? 0 : progress;
            targetProgress = progress > getMax() ? getMax() : progress;

            tick = 0;
            // Duration and step count both scale with distance over max, so the full range takes
            // 1000 ms in 100 steps; 20 to 70 with max 100 gives 500 ms, 50 steps and a step of
            // 1.0. At least one step keeps the division for step defined.
            totalDuration = (int) (Math.abs(progress - getProgress()) * DURATION_MS / (float) getMax());
            stepCount = Math.max(1, (int) (Math.abs(progress - getProgress()) * maxSteps / (float) getMax()));
            step = (progress - getProgress()) / (float) stepCount;

            // The first step fires at once with progress advanced by one step.
            scheduleStep(getProgress() + step, 0);
        }

        public synchronized void stopAnimation() {
            // Timer.cancel drops all scheduled tasks and lets the timer thread end; running false
            // stops any task already fired.
            this.cancel();
            running = false;
        }
    }

    public interface OnIndicatorTextGenerator {
        String generateText(int progress);
    }
}
