/*
 * An image view that lets the user pinch-zoom, double-tap-zoom and drag its drawable by editing
 * one shared Matrix, which is handed to setImageMatrix after each change. onMeasure fits the
 * drawable inside the view, centres it and records that fit as the lower zoom bound, and pinching
 * is capped at four times. onTouch sends each event first to a double-tap detector, then to the
 * scale detector, then to its own drag logic. A double tap posts an AutoScaleRunnable that steps
 * the scale every 16 ms toward its target, and the animating flag blocks further double taps until
 * it ends. After any scaling, constrainMatrix closes edge gaps or centres the image; after a drag,
 * constrainTranslation closes edge gaps only on the axes the drag may move.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

public class ImageViewGesture extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /**
     * Upper bound on getScale during pinch zooming; clamping happens in onScale.
     */
    private static final float maxScale = 4.0F;
    /**
     * A double tap zooms in to this scale when below it, and otherwise zooms back out to minScale.
     */
    private static final float doubleTapScale = 2.0F;

    /**
     * Fit scale set by onMeasure. It stays 1.0 until a drawable is measured, and it is exactly 1.0
     * when the drawable already fits both ways, so small images are never enlarged.
     */
    private float minScale = 1.0F;

    /**
     * Only transform for the drawable. getScale reads MSCALE_X as the zoom, which holds because
     * only translations and uniform scales are ever posted onto it.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Reference point for drag deltas: the centroid of all pointers, reset when the pointer count
     * changes and moved after each drag step.
     */
    private float lastX;
    private float lastY;
    /**
     * Compared with each event's pointer count so that adding or lifting a finger resets the
     * reference point instead of turning the centroid's jump into a drag.
     */
    private int lastPointerCount;
    private boolean dragging;
    /**
     * Set on every drag step; an axis is disabled when the image is narrower or shorter than the
     * view on it, and constrainTranslation then leaves that axis alone.
     */
    private boolean verticalEnabled = true;
    private boolean horizontalEnabled = true;
    /**
     * Platform distance in pixels that a move must cover before it counts as a drag.
     */
    private int touchSlop;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * True from when a double tap posts an animation until that animation applies its final step.
     */
    private boolean animating;

    public ImageViewGesture(Context context) {
        this(context, null);
    }

    public ImageViewGesture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewGesture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Matrix scale type is needed for the view to draw with the matrix passed to
        // setImageMatrix instead of computing its own.
        super.setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // Returning true still consumes the tap, so onTouch stops there and no second
                // animation starts.
                if (animating) {
                    return true;
                }
                final float x = e.getX();
                final float y = e.getY();
                // Example: at scale 1.0 the tap zooms in to 2.0 around the tap point; at 2.0 or
                // above, say 3.5 after a pinch, it zooms back out to minScale.
                if (getScale() < doubleTapScale) {
                    postDelayed(new AutoScaleRunnable(doubleTapScale, x, y), 16);
                    animating = true;
                } else {
                    postDelayed(new AutoScaleRunnable(minScale, x, y), 16);
                    animating = true;
                }
                return true;
            }
        });

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, this);
        // The view is its own touch listener, so onTouch sees each event before the view's own
        // onTouchEvent.
        setOnTouchListener(this);
    }

    /**
     * Reads the horizontal scale element from a fresh copy of the matrix values on each call.
     */
    public final float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Drawable d = super.getDrawable();
        if (d == null) {
            return;
        }
        final float viewWidth = getMeasuredWidth();
        final float viewHeight = getMeasuredHeight();
        final float dwidth = d.getIntrinsicWidth();
        final float dheight = d.getIntrinsicHeight();
        float scale = 1.0F;
        // Example with a 1000x800 view: a 2000x600 drawable only overflows the width, so scale is
        // 0.5. A 2000x1600 drawable overflows both ways, so scale is min(0.5, 0.5) = 0.5. A
        // 500x400 drawable fits, so scale stays 1.0.
        if (dwidth > viewWidth && dheight <= viewHeight) {
            scale = viewWidth / dwidth;
        }
        if (dheight > viewHeight && dwidth <= viewWidth) {
            scale = viewHeight / dheight;
        }
        if (dwidth > viewWidth && dheight > viewHeight) {
            scale = Math.min(viewWidth / dwidth, viewHeight / dheight);
        }
        minScale = scale;
        matrix.reset();
        // Translating first puts the drawable's centre on the view's centre, and scaling about
        // that centre keeps it there. Example: a 2000x600 drawable in a 1000x800 view is moved to
        // x -500..1500, y 100..700, then scaled by 0.5 to x 0..1000, y 250..550.
        matrix.postTranslate((viewWidth - dwidth) / 2.0F, (viewHeight - dheight) / 2.0F);
        matrix.postScale(scale, scale, viewWidth / 2.0F, viewHeight / 2.0F);
        super.setImageMatrix(matrix);
    }

    /**
     * Animates a zoom by multiplying the scale by a fixed factor around the focus point once per
     * posted step. It reposts itself until the target is reached or passed, then applies one exact
     * correcting scale.
     */
    private class AutoScaleRunnable implements Runnable {
        /**
         * From 1.0 to 2.0: 1.07^10 is about 1.967 and 1.07^11 about 2.105, so eleven steps pass
         * the target, and the final factor 2 / 2.105, about 0.950, lands on 2.0 exactly.
         */
        static final float zoomInFactor = 1.07F;
        static final float zoomOutFactor = 0.93F;
        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepFactor;

        AutoScaleRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed once here by comparing the current scale with the target.
            if (getScale() < targetScale) {
                this.stepFactor = zoomInFactor;
            } else {
                this.stepFactor = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            // Each step is constrained so that no edge gap opens mid-animation; constrainMatrix
            // only translates, so the scale is unaffected.
            matrix.postScale(stepFactor, stepFactor, focusX, focusY);
            constrainMatrix();
            setImageMatrix(matrix);
            final float currentScale = getScale();
            if ((stepFactor > 1.0F && currentScale < targetScale)
                    || (stepFactor < 1.0F && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                // The last step may overshoot, so this factor scales back to exactly targetScale.
                // If the target already equalled the scale, the first 0.93 step is undone here by
                // a factor of 1 / 0.93.
                final float factor = targetScale / currentScale;
                matrix.postScale(factor, factor, focusX, focusY);
                constrainMatrix();
                setImageMatrix(matrix);
                animating = false;
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Scaling happens only when moving away from a bound not yet reached; spreading further at
        // maxScale or pinching further at minScale is ignored.
        if ((scale < maxScale && scaleFactor > 1.0F) || (scale > minScale && scaleFactor < 1.0F)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            constrainMatrix();
            setImageMatrix(matrix);
        }
        // Returning true tells the detector the event was handled, so the next getScaleFactor is
        // relative to this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed double tap ends processing here, so the scale and drag logic do not see that
        // event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The scale detector sees every other event, including those that also drive a drag.
        scaleDetector.onTouchEvent(event);

        final int pointerCount = event.getPointerCount();
        float x = 0.0F;
        float y = 0.0F;
        // Drag position is the centroid of all pointers, so two fingers can pan while pinching.
        // Example: pointers at (100,200) and (300,400) give (200,300).
        for (int i = 0; i < pointerCount; ++i) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;

        // Bounds as they were before this event moves the image.
        final RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only an image that overflows the view asks the parent not to intercept, so a
                // zoomed image can be panned while a fitted one leaves swipes to the parent.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // The delta is measured from the last reference point, which holds until dragging
                // starts. Once dragging starts, it stays on until the pointer count changes.
                if (!dragging) {
                    dragging = exceedsTouchSlop(deltaX, deltaY);
                }
                if (dragging && getDrawable() != null) {
                    verticalEnabled = true;
                    horizontalEnabled = true;
                    // On an axis where the image is smaller than the view, the delta is dropped,
                    // because that axis is kept centred.
                    if (rectF.width() < getWidth()) {
                        deltaX = 0.0F;
                        horizontalEnabled = false;
                    }
                    if (rectF.height() < getHeight()) {
                        deltaY = 0.0F;
                        verticalEnabled = false;
                    }
                    matrix.postTranslate(deltaX, deltaY);
                    constrainTranslation();
                    setImageMatrix(matrix);
                }
                if (dragging) {
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Zero makes the next gesture's first event reset the reference point.
                lastPointerCount = 0;
                break;
            }
        }
        return true;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into view coordinates; without a
     * drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Euclidean distance against the slop. Example: a delta of (6,8) is 10 pixels.
     */
    private boolean exceedsTouchSlop(float deltaX, float deltaY) {
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
    }

    /**
     * On each enabled axis, shifts the image so that no gap shows at either edge; when both edges
     * gap, the right or bottom check wins. Example: left at 30 with right at 1200 in a 1000-wide
     * view gives deltaX = -30.
     */
    private void constrainTranslation() {
        final RectF rect = getMatrixRectF();
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        if (rect.top > 0 && verticalEnabled) {
            deltaY = -rect.top;
        }
        if (rect.bottom < viewHeight && verticalEnabled) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.left > 0 && horizontalEnabled) {
            deltaX = -rect.left;
        }
        if (rect.right < viewWidth && horizontalEnabled) {
            deltaX = viewWidth - rect.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * On an axis where the image covers the view, closes any edge gap; on an axis where it is
     * smaller, centres it. Example: in a 1000-wide view, a rect from 100 to 700 (width 600) gives
     * deltaX = 500 - 700 + 300 = 100, moving it to 200..800.
     */
    private void constrainMatrix() {
        final RectF rect = getMatrixRectF();
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        if (rect.width() >= viewWidth) {
            if (rect.left > 0.0F) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        if (rect.height() >= viewHeight) {
            if (rect.top > 0.0F) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (rect.width() < viewWidth) {
            deltaX = viewWidth * 0.5F - rect.right + 0.5F * rect.width();
        }
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5F - rect.bottom + 0.5F * rect.height();
        }
        matrix.postTranslate(deltaX, deltaY);
    }
}
