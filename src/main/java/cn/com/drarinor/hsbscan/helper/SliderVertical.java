/*
 * A vertical slider View that draws a rounded channel, optional tick dots and a ring-shaped thumb,
 * and holds an integer value between minValue and maxValue. onSizeChanged stores the view size,
 * and each onDraw rebuilds the track, channel and thumb rectangles from that size, the padding and
 * the dp-derived sizes. Touch handling maps y positions to values through the channel rectangle
 * from the last draw, so values can only be picked correctly after the view has been drawn once.
 * Touch changes report to the listener with fromUser true, while setValue changes the value
 * silently.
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

public class SliderVertical extends View {
    public interface OnChangeListener {
        void onValueChanged(SliderVertical in, int val,
                            boolean fromUser);
    }

    /**
     * Sizes are in dp and converted to pixels once in init.
     */
    private static final int DEFAULT_THUMB_SIZE_DP = 36;
    private static final int DEFAULT_CHANNEL_SIZE_DP = 2;
    private static final int DEFAULT_TICK_SIZE_DP = 8;

    private Context context = null;

    /**
     * Set by onSizeChanged (or by setValue from the measured height) and read by onDraw to lay out
     * the track.
     */
    private int width, height;
    /**
     * Set on ACTION_DOWN; ACTION_MOVE only changes the value while this is true.
     */
    private boolean dragging = false;

    private int thumbSize = 0;
    private int channelSize = 0; // width
    private int tickSize = 0;

    private int channelEnabledColor = 0;
    private int channelDisabledColor = 0;
    private int thumbEnabledColor = 0;
    private int thumbDisabledColor = 0;

    /**
     * Left, top, right, bottom, read once in init, so padding changed later is not used in layout.
     */
    private final int[] padding = new int[4];
    private Paint channelPaint = null;
    private Paint thumbPaint = null;
    private int minValue = 0;
    private int maxValue = 100;
    private int value = 50;
    /**
     * 0 puts maxValue at the top of the channel; 1 mirrors it so minValue is at the top.
     */
    private int orientation = 0;
    /**
     * Recomputed in every onDraw; touch mapping and thumb hit tests read the values from the most
     * recent draw.
     */
    private final RectF rtTrack = new RectF();
    private final RectF rtChannel = new RectF();
    private final RectF rtThumb = new RectF();
    private OnChangeListener listener = null;

    public SliderVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SliderVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderVertical(Context context) {
        super(context);
        init(context);
    }

    private void init(Context _context) {
        context = _context;

        padding[0] = super.getPaddingLeft();
        padding[1] = super.getPaddingTop();
        padding[2] = super.getPaddingRight();
        padding[3] = super.getPaddingBottom();

        channelEnabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_slider_channel_enable);
        channelDisabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_slider_channel_disable);
        thumbEnabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_slider_thumb_enable);
        thumbDisabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_slider_thumb_disable);

        channelPaint = new Paint();
        channelPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.STROKE);

        channelSize = Utils.Display.dpToPx(context, DEFAULT_CHANNEL_SIZE_DP);
        tickSize = Utils.Display.dpToPx(context, DEFAULT_TICK_SIZE_DP);
        thumbSize = Utils.Display.dpToPx(context, DEFAULT_THUMB_SIZE_DP);
    }

    // get / set

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return value;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int positionToValue(MotionEvent event) {
        int result;
        float fTop = event.getY();

        // Clamping makes a touch above the channel give the top value and one below it give the
        // bottom value, never a value out of range.
        if (fTop <= rtChannel.top)
            fTop = rtChannel.top;
        else if (fTop >= rtChannel.bottom)
            fTop = rtChannel.bottom;

        // The top of the channel maps to maxValue and the bottom to minValue, rounded to the
        // nearest value. With 0..100 and a 200px channel, a touch 50px below the top gives 100 - 25
        // = 75.
        result = maxValue - 
                (int) ((maxValue - minValue) * ((fTop - rtChannel.top) / rtChannel.height()) + .5);
        // Mirrors around the middle of the range: with 0..100, a raw 75 becomes 25.
        if (orientation == 1)
            result = minValue + maxValue - result;

        return result;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int valueToPosition(int nValue) {
        int result = 0;
        // An empty range would divide by zero, so the thumb goes to y 0 instead.
        if (maxValue != minValue) {
            // Returns the thumb centre y in pixels, truncated. With 0..100, channel top 18 and
            // height 200, value 75 at orientation 0 gives 18 + 25 * 200 / 100 = 68.
            result = orientation == 0 ?
                    (int) (rtChannel.top + (maxValue - nValue)
                            * rtChannel.height() / (maxValue - minValue)) :
                    (int) (rtChannel.top + (nValue - minValue)
                            * rtChannel.height() / (maxValue - minValue));
        }
        return result;
    }

    private boolean isThumbHit(MotionEvent event) {
        // The hit area is the thumb's bounding square, not its circle.
        return rtThumb.contains(event.getX(), event.getY());
    }

    /**
     * Takes dp; the Pixel variant takes raw pixels and repaints only on a change.
     */
    public void setChannelSize(int channelSize) {
        setChannelSizePixel(Utils.Display.dpToPx(context, channelSize));
    }

    public void setChannelSizePixel(int channelSize) {
        if (this.channelSize != channelSize) {
            this.channelSize = channelSize;
            invalidate();
        }
    }

    /**
     * The range setters do not clamp the current value, so it can lie outside the new range until
     * setValue or a touch replaces it.
     */
    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            invalidate();
        }
    }

    public void setMinValue(int minValue) {
        if (this.minValue != minValue) {
            this.minValue = minValue;
            invalidate();
        }
    }

    public void setRange(int min, int max) {
        if (minValue != min || maxValue != max) {
            minValue = min;
            maxValue = max;
            invalidate();
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setThumbSize(int thumbSize) {
        setThumbSizePixel(Utils.Display.dpToPx(context, thumbSize));
    }

    public void setThumbSizePixel(int thumbSize) {
        if (this.thumbSize != thumbSize) {
            this.thumbSize = thumbSize;
            invalidate();
        }
    }

    public void setTickSize(int tickSize) {
        setTickSizePixel(Utils.Display.dpToPx(context, tickSize));
    }

    public void setTickSizePixel(int tickSize) {
        if (this.tickSize != tickSize) {
            this.tickSize = tickSize;
            invalidate();
        }
    }

    public void setValue(int nValue) {
        // Falls back to the measured height when onSizeChanged has not yet run.
        if (height == 0)
            height = getMeasuredHeight();
        if (value != nValue) {
            // Clamped into range, so with 0..100 setValue(150) stores 100; no listener is called.
            value = Math.max(minValue, Math.min(maxValue, nValue));
            invalidate();
        }
    }

    // override methods

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One interval per integer step, so ticks are drawn at tickCount + 1 positions.
        int tickCount = maxValue - minValue;
        boolean bShow = false;

        rtTrack.set(
                padding[0],
                padding[1],
                width - padding[2],
                height - padding[3]);
        // The channel is inset by half a thumb at each end, so a thumb centred on either end still
        // fits inside the track.
        rtChannel.set(
                rtTrack.centerX() - channelSize / 2f,
                rtTrack.top + thumbSize / 2f,
                rtTrack.centerX() + channelSize / 2f,
                rtTrack.bottom - thumbSize / 2f);

        int unitPosition = valueToPosition(value);

        rtThumb.set(
                rtTrack.centerX() - thumbSize / 2f,
                unitPosition - thumbSize / 2f,
                rtTrack.centerX() + thumbSize / 2f,
                unitPosition + thumbSize / 2f);

        // channel
        channelPaint.setColor(super.isEnabled() ?
                channelEnabledColor : channelDisabledColor);
        canvas.drawRoundRect(rtChannel,
                channelSize / 2f, channelSize / 2f,
                channelPaint);
        // tick
        float tickX = rtChannel.centerX();

        // Ticks appear only when their spacing exceeds 1.5 tick diameters. With a 200px channel
        // and tickSize 8px, a 0..10 range gives 20px spacing (shown) while 0..100 gives 2px
        // (hidden).
        if (rtChannel.height() / (float) tickCount > tickSize * 1.5) {
            for (int i = 0; i <= tickCount; i++) {
                float tickY = rtChannel.top + rtChannel.height() * i / tickCount;

                canvas.drawCircle(tickX, tickY, tickSize / 2f,
                        channelPaint);
            }

            bShow = true;
        }

        // thumb
        thumbPaint.setColor(super.isEnabled() ? thumbEnabledColor : thumbDisabledColor);

        // The stroke is centred on the radius, so the ring's outer edge sits at thumbSize / 2 and
        // its hole matches the tick or channel width. With thumb 36 and tick 8: stroke 14, radius
        // 11, outer edge 18, hole diameter 8.
        if (bShow) {
            thumbPaint.setStrokeWidth((thumbSize - tickSize) / 2f);
            canvas.drawCircle(
                    rtTrack.centerX(),
                    unitPosition,
                    thumbSize / 2f - (thumbSize - tickSize) / 4f,
                    thumbPaint);
        } else {
            thumbPaint.setStrokeWidth((thumbSize - channelSize) / 2f);
            canvas.drawCircle(
                    rtTrack.centerX(),
                    unitPosition,
                    thumbSize / 2f - (thumbSize - channelSize) / 4f,
                    thumbPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the events are still consumed by the final return but change nothing.
        if (super.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Grabbing the thumb starts a drag without moving it; the listener still gets
                    // the current value.
                    dragging = isThumbHit(event) ? true : false;
                    if (dragging) {
                        if (listener != null)
                            listener.onValueChanged(this, value, true);
                    } else {
                        // A press off the thumb jumps the value to the touch point; dragging
                        // starts only if the value changed, so a press landing on the current
                        // value ignores the following moves.
                        int nUpdate = positionToValue(event);

                        if (value != nUpdate) {
                            value = nUpdate;

                            if (listener != null) {
                                listener.onValueChanged(this, nUpdate, true);
                            }

                            dragging = true;

                            invalidate();
                        }
                    }

                    // Stops a scrolling parent from taking over the vertical drag; released again
                    // on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        int nUpdate = positionToValue(event);

                        if (value != nUpdate) {
                            value = nUpdate;

                            if (listener != null)
                                listener.onValueChanged(this, value, true);

                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);

                    break;
                default:
                    break;
            }
        }

        // Always claiming the event keeps the rest of the gesture coming to this view.
        return true;
    }
}
