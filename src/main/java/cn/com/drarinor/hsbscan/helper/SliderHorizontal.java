/*
 * Draws a horizontal integer slider and turns horizontal touch positions into values within a
 * min–max range. onSizeChanged records the view size, and onDraw rebuilds the track, channel and
 * thumb rectangles from the cached padding, the sizes and the current value. Touch handling reads
 * those rectangles, so mapping a touch to a value depends on the last draw. Setters store state
 * and call invalidate to redraw, while only touch handling calls the listener. Orientation 1
 * mirrors the mapping so that the maximum sits at the left end.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.drarinor.hsbscan.R;

//水平滑动条
public class SliderHorizontal extends View {
    /**
     * Called from onTouchEvent only, always with fromUser true; setValue and the other setters
     * never call it.
     */
    public static interface OnChangeListener {
        void onValueChanged(SliderHorizontal seekBar, int value, boolean fromUser); }

    private static final int DEFAULT_CHANNEL_SIZE = 2;
    private static final int DEFAULT_TICK_SIZE = 8;
    private static final int DEFAULT_THUMB_SIZE = 32;

    private Context context;

    private int viewWidth;
    private int viewHeight;

    /**
     * Left, top, right and bottom padding, read once in initView and used by onDraw to inset the
     * track.
     */
    private final int[] padding = new int[4];

    private Paint trackPaint;
    private Paint thumbPaint;

    private int minValue = 0;
    private int maxValue = 100;
    private int value = 50;

    private int channelSize;
    private int tickSize;
    private int thumbSize;

    private int channelColor;
    private int channelDisabledColor;
    private int thumbColor;
    private int thumbDisabledColor;

    // 0: 正向，1: 反向
    private int orientation = 0;

    /**
     * All three rectangles are recomputed on every onDraw; thumbRect is also the hit area tested
     * on ACTION_DOWN.
     */
    private final RectF trackRect = new RectF();
    private final RectF channelRect = new RectF();
    private final RectF thumbRect = new RectF();

    private OnChangeListener listener;

    public SliderHorizontal(Context context) {
        super(context);
        initView(context);
    }

    public SliderHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SliderHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sizes start as dp defaults converted to pixels, so 32 dp gives a 32-pixel thumb at density 1
     * and a 64-pixel thumb at density 2.
     */
    private void initView(Context context) {
        this.context = context;
        padding[0] = super.getPaddingLeft();
        padding[1] = super.getPaddingTop();
        padding[2] = super.getPaddingRight();
        padding[3] = super.getPaddingBottom();

        channelColor = Utils.Display.getColor(this.context, R.color.ultrasound_slider_channel_enable);
        channelDisabledColor = Utils.Display.getColor(this.context, R.color.ultrasound_slider_channel_disable);
        thumbColor = Utils.Display.getColor(this.context, R.color.ultrasound_slider_thumb_enable);
        thumbDisabledColor = Utils.Display.getColor(this.context, R.color.ultrasound_slider_thumb_disable);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.STROKE);

        channelSize = Utils.Display.dpToPx(this.context, DEFAULT_CHANNEL_SIZE);
        tickSize = Utils.Display.dpToPx(this.context, DEFAULT_TICK_SIZE);
        thumbSize = Utils.Display.dpToPx(this.context, DEFAULT_THUMB_SIZE);
    }

    private boolean isThumbHit(MotionEvent event) {
        return thumbRect.contains(event.getX(), event.getY());
    }

    /**
     * Clamps x to the channel ends, so a touch beyond either end gives the range limit. Example
     * with range 0..100, channel left 16 and width 200: x = 66 gives ratio 0.25 and result 25,
     * which is returned as 25 in orientation 0 and as 75 in orientation 1. Adding 0.5 before the
     * int cast rounds to the nearest step.
     */
    private int valueFromTouch(MotionEvent event) {
        float x = event.getX();
        if (x <= channelRect.left) {
            x = channelRect.left;
        } else if (x >= channelRect.right) {
            x = channelRect.right;
        }

        float ratio = (x - channelRect.left) / channelRect.width();

        int v = maxValue - minValue;
        int result = (int) (v * ratio + 0.5);
        if (orientation == 1) {
            return maxValue - result;
        } else {
            return minValue + result;
        }
    }

    /**
     * Inverse of valueFromTouch, giving the pixel x of a value's centre. Example with range
     * 0..100, channel left 16 and width 200: value 25 maps to 66 in orientation 0 and to 166 when
     * reversed.
     */
    private int valueToPosition(int v) {
        int result;
        // An empty range returns position 0 instead of dividing by zero.
        if (maxValue == minValue) {
            result = 0;
        } else if (orientation == 0) {
            result = (int) (channelRect.left + (v - minValue) * channelRect.width() / (maxValue - minValue));
        } else {
            result = (int) (channelRect.left + (maxValue - v) * channelRect.width() / (maxValue - minValue));
        }
        return result;
    }

    /**
     * Setting both limits together costs a single redraw, and the current value is left unchanged,
     * because only setValue clamps it into the range.
     */
    public void setRange(int min, int max) {
        if (this.minValue != min || this.maxValue != max) {
            this.minValue = min;
            this.maxValue = max;
            invalidate();
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 计算轨道区域
        trackRect.set(padding[0], padding[1], viewWidth - padding[2], viewHeight - padding[3]);

        // 计算滑槽区域
        channelRect.set(
                trackRect.left + thumbSize / 2.0f, trackRect.centerY() - channelSize / 2.0f,
                trackRect.right - thumbSize / 2.0f, trackRect.centerY() + channelSize / 2.0f);

        // 计算拖动块区域
        int cx = valueToPosition(value);
        thumbRect.set(
                cx - thumbSize / 2.0f, trackRect.centerY() - thumbSize / 2.0f,
                cx + thumbSize / 2.0f, trackRect.centerY() + thumbSize / 2.0f);

        // 绘制滑槽
        trackPaint.setColor(super.isEnabled() ? channelColor : channelDisabledColor);
        canvas.drawRoundRect(channelRect, channelSize / 2.0f, channelSize / 2.0f, trackPaint);

        // 细分刻度
        int maxStep = maxValue - minValue;
        boolean tickVisible = false;
        float yCenter = channelRect.centerY();
        // Dots are drawn only when each step is more than 1.5 tick diameters wide. For example, a
        // 300-pixel channel with range 0..10 gives 30-pixel steps, so an 8-pixel tick (12 < 30) is
        // shown, but a 24-pixel tick (36 > 30) is not.
        if (1.5 * tickSize < channelRect.width() / maxStep) {
            tickVisible = true;
            float wCenter = channelRect.width();
            for (int i = 0; i <= maxStep; i++) {
                canvas.drawCircle(
                        channelRect.left + wCenter * i / maxStep, yCenter,
                        tickSize / 2.0f, trackPaint);
            }
        }

        // 拖动中心块
        thumbPaint.setColor(super.isEnabled() ? thumbColor : thumbDisabledColor);
        // The thumb is a stroked ring whose outer edge lies at thumbSize/2 and whose inner edge
        // matches the tick or channel thickness. For thumb 32 and tick 8 the stroke is 12 and the
        // radius is 10, so the ring spans from 4 to 16 around the centre.
        if (tickVisible) {
            thumbPaint.setStrokeWidth((thumbSize - tickSize) / 2.0f);
            canvas.drawCircle(
                    cx, trackRect.centerY(),
                    thumbSize / 2.0f - (thumbSize - tickSize) / 4.0f, thumbPaint);
        } else {
            thumbPaint.setStrokeWidth((thumbSize - channelSize) / 2.0f);
            canvas.drawCircle(
                    cx, trackRect.centerY(),
                    thumbSize / 2.0f - (thumbSize - channelSize) / 4.0f, thumbPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw, which builds the track rectangle from these values rather than from
        // getWidth or getHeight.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled, so this view consumes every touch sequence it receives.
        if (super.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any press starts dragging. A press on the thumb reports the unchanged value
                    // with fromUser true, while a press elsewhere jumps to the touched value.
                    dragging = true;
                    if (isThumbHit(event)) {
                        if (listener != null) {
                            listener.onValueChanged(this, this.value, true);
                        }
                    } else {
                        final int v = valueFromTouch(event);
                        if (this.value != v) {
                            this.value = v;
                            if (listener != null) {
                                listener.onValueChanged(this, v, true);
                            }
                            invalidate();
                        }
                    }
                    // Stops parent views from intercepting the rest of the gesture, such as a
                    // scrolling container taking a horizontal drag; ACTION_UP and ACTION_CANCEL
                    // release this.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The value and the listener are updated only when the rounded value actually
                    // changes, so small movements within one step produce no callbacks.
                    if (dragging) {
                        final int v = valueFromTouch(event);
                        if (this.value != v) {
                            this.value = v;
                            if (listener != null) {
                                listener.onValueChanged(this, v, true);
                                dragging = true;
                            }
                            invalidate();
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return true;
    }

    private boolean dragging;

    /**
     * Takes dp; the Pixel variant takes raw pixels and redraws only when the size differs.
     */
    public void setChannelSize(int size) {
        setChannelSizePixel(Utils.Display.dpToPx(context, size));
    }

    public void setChannelSizePixel(int size) {
        if (this.channelSize != size) {
            this.channelSize = size;
            invalidate();
        }
    }

    public void setMaxValue(int max) {
        if (this.maxValue != max) {
            this.maxValue = max;
            invalidate();
        }
    }

    public void setMinValue(int min) {
        if (this.minValue != min) {
            this.minValue = min;
            invalidate();
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * valueFromTouch treats only 1 as reversed, while valueToPosition treats anything except 0 as
     * reversed.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setThumbSize(int size) {
        setThumbSizePixel(Utils.Display.dpToPx(context, size));
    }

    public void setThumbSizePixel(int size) {
        if (this.thumbSize != size) {
            this.thumbSize = size;
            invalidate();
        }
    }

    public void setTickSize(int size) {
        setTickSizePixel(Utils.Display.dpToPx(context, size));
    }

    public void setTickSizePixel(int size) {
        if (this.tickSize != size) {
            this.tickSize = size;
            invalidate();
        }
    }

    /**
     * The value is clamped to [minValue, maxValue] and the listener is not notified. For example,
     * with range 0..100, setValue(150) stores 100.
     */
    public void setValue(int value) {
        if (viewWidth == 0) { viewWidth = getMeasuredWidth(); }
        if (this.value != value) {
            this.value = Math.max(minValue, Math.min(maxValue, value));
            invalidate();
        }
    }
}
