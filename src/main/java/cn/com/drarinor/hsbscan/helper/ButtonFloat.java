/*
 * An image button the user can drag inside a rectangle and tap to notify a listener. attachToView
 * sets that rectangle from another view's frame, inset by 8dp on each side, or hides the button
 * when the flag is false. Every touch goes to a GestureDetector. Scrolls move the frame with
 * setFrame, clamped to the rectangle, and record the position in layoutBounds. onLayout reapplies
 * that position, so a layout pass keeps the dragged place instead of reverting to the laid-out
 * one.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ButtonFloat extends AppCompatImageButton {

    private OnSingleListener singleListener;
    private GestureDetector  gestureDetector;

    /**
     * Given in the same coordinate space as the given view's getLeft/getTop, and compared directly
     * with this button's frame.
     */
    private Rect limitBounds = new Rect();
    /**
     * Stays all zero until the first drag.
     */
    private RectF layoutBounds = new RectF();

    public ButtonFloat(Context context) {
        super(context);

        this.initGesture();
    }

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initGesture();
    }

    public ButtonFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initGesture();
    }

    private void initGesture() {
        this.gestureDetector = new GestureDetector(super.getContext(), new GestureListener2());
    }

    public void attachToView(boolean isUsPkg, View view) {
        if (!isUsPkg) {
            super.setVisibility(GONE);
        } else {
            // Inset by 8dp on all sides, so the button stays that far inside the given view's
            // frame.
            this.limitBounds.left = view.getLeft() + Utils.Display.dpToPx(super.getContext(), 8.0F);
            this.limitBounds.right = view.getRight() - Utils.Display.dpToPx(super.getContext(), 8.0F);
            this.limitBounds.top = view.getTop() + Utils.Display.dpToPx(super.getContext(), 8.0F);
            this.limitBounds.bottom = view.getBottom() - Utils.Display.dpToPx(super.getContext(), 8.0F);
            super.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The dragged frame is only reapplied once a drag has set a non-zero left edge.
        if (this.layoutBounds.left != 0) {
            super.setLeft((int) this.layoutBounds.left);
            super.setRight((int) this.layoutBounds.right);
            super.setTop((int) this.layoutBounds.top);
            super.setBottom((int) this.layoutBounds.bottom);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Always consumes the event so the detector sees the full gesture from down to up.
        return true;
    }

    private class GestureListener2 extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float x, float y) {
            // The first event is the down, in the button's coordinates at that time, and the
            // second is in the button's current coordinates. Their difference is how far the
            // finger has slid from its grab point, so adding it to the current frame keeps that
            // point under the finger.
            float dx = motionEvent2.getX() - motionEvent.getX();
            float dy = motionEvent2.getY() - motionEvent.getY();

            layoutBounds.top = getTop() + dy;
            layoutBounds.bottom = getBottom() + dy;
            layoutBounds.left = getLeft() + dx;
            layoutBounds.right = getRight() + dx;

            // Each clamp keeps the current size. Example: a limit left of 20, width 50 and
            // proposed left of 10 give left 20 and right 70. The right clamp runs after the left,
            // so it wins when the rectangle is narrower than the button.
            if (layoutBounds.left < limitBounds.left) {
                layoutBounds.left = limitBounds.left;
                layoutBounds.right = limitBounds.left + getWidth();
            }
            if (layoutBounds.right > limitBounds.right) {
                layoutBounds.left = limitBounds.right - getWidth();
                layoutBounds.right = limitBounds.right;
            }
            if (layoutBounds.top < limitBounds.top) {
                layoutBounds.top = limitBounds.top;
                layoutBounds.bottom = limitBounds.top + getHeight();
            }
            if (layoutBounds.bottom > limitBounds.bottom) {
                layoutBounds.top = limitBounds.bottom - getHeight();
                layoutBounds.bottom = limitBounds.bottom;
            }

            // Moves the view immediately, without waiting for a layout pass.
            setFrame((int) layoutBounds.left, (int) layoutBounds.top, (int) layoutBounds.right, (int) layoutBounds.bottom);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Reports each single tap; no null check is made on the listener.
            singleListener.onSingleTap();
            return true;
        }

    }

    public void setSingleListener(OnSingleListener singleListener) {
        this.singleListener = singleListener;
    }

    public interface OnSingleListener {
        void onSingleTap();
    }

}
