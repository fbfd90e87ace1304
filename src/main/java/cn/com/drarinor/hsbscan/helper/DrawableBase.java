/*
 * Provides an abstract drawable whose animation runs on ValueAnimators that a subclass supplies.
 * The first draw call starts them, and later draw calls render the subclass's onDraw inside a
 * saved canvas state while they run. Subclasses build the animators in createAnimators and
 * register per-animator update listeners with bindUpdateListener before returning them; start
 * attaches those listeners and this object as the lifecycle listener. Lifecycle events go to an
 * optional OnAnimatorListener, and on end the animators are detached, cancelled and dropped.
 */
package cn.com.drarinor.hsbscan.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DrawableBase extends Drawable implements Drawable.Callback, Animatable, Animator.AnimatorListener {

    private ArrayList<ValueAnimator> animators;
    /**
     * Keyed by animator identity; start only attaches a listener whose key is one of the animators
     * createAnimators just returned, so bindUpdateListener must be called with those same
     * instances.
     */
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    /**
     * Set after the first draw and never reset by draw, so later draws depend on isRunning alone.
     */
    private boolean started = false;
    /**
     * Private and never reassigned, so onAnimationEnd always clears the animators.
     */
    private boolean clearOnEnd = true;
    private OnAnimatorListener listener = null;

    public interface OnAnimatorListener {
        void onStart(DrawableBase d);

        void onEnd(DrawableBase d);
    }

    public void setAnimatorListener(OnAnimatorListener l) {
        this.listener = l;
    }

    DrawableBase() {

    }

    @Override
    public void draw(Canvas canvas) {
        // The first call only starts the animators and draws nothing; content appears on later
        // frames.
        if (!started) {
            start();
            started = true;
        } else if (isRunning()) {
            drawContent(canvas);
        }
    }

    /**
     * Saving and restoring keeps any rotate, translate or scale done in onDraw from leaking into
     * the host canvas.
     */
    public void drawContent(Canvas canvas) {
        canvas.save();
        onDraw(canvas);
        canvas.restore();
    }

    public void bindUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener l) {
        updateListeners.put(animator, l);
    }

    abstract public ArrayList<ValueAnimator> createAnimators();

    /**
     * Draw view.
     *
     * @param canvas the canvas to update
     */
    abstract public void onDraw(Canvas canvas);

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Invalidation and scheduling requests from child drawables are forwarded to this
        // drawable's own callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void start() {
        // Cancels any earlier set first, so restarting never leaves two sets updating the same
        // state.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            animators = null;
        }
        // createAnimators may return null, in which case nothing runs and isRunning stays false.
        animators = createAnimators();
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
                if (updateListener != null) {
                    animator.addUpdateListener(updateListener);
                }
                animator.addListener(this);
                animator.start();
            }
        }
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator.isStarted()) {
                    // Update listeners are removed before end so the jump to the final value
                    // reaches none of them, while the lifecycle listener still sees the end.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators != null) {
            for (final ValueAnimator animator : animators) {
                // Returns on the first element, so only the first animator's state is reported; an
                // empty list gives false.
                return animator.isRunning();
            }
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Each animator has this object as its listener, so the callback hears onStart once per
        // animator that starts.
        if (this.listener != null) {
            this.listener.onStart(this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Detaches listeners from every animator, not only the one that ended, so later lifecycle
        // events from the set no longer reach this object.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
        }

        if (clearOnEnd) {
            // Cancels and drops the list; the next start builds fresh animators.
            setAnimators(null);
        }

        if (this.listener != null) {
            this.listener.onEnd(this);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * A null argument cancels the current animators and clears the field, so the field must be
     * non-null at that point.
     */
    void setAnimators(ArrayList<ValueAnimator> animators) {
        if (animators == null) {
            for (ValueAnimator animator : this.animators) {
                animator.cancel();
            }
            this.animators = null;
        } else {
            this.animators = animators;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
}
