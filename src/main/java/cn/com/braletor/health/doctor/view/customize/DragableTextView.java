/*
 * A text view that can be dragged within its parent and, on release, bounces to the parent's left
 * or right edge. onTouchEvent works in raw screen coordinates: ACTION_DOWN records the start point
 * and the parent's size and window position, ACTION_MOVE moves the view once the finger has gone
 * 10 px, and ACTION_UP snaps it. While dragging, the events are consumed, so a drag does not
 * become a click; a touch that never reaches 10 px goes to TextView for normal press and click
 * handling.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

/**
 * 可以拖动的悬浮按钮
 */
public class DragableTextView extends AppCompatTextView {

    public DragableTextView(Context context) {
        super(context);
        // Read once at construction, before any drag moves the view; the snap targets are offset
        // by it.
        captureInitialTranslationX();
    }

    public DragableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        captureInitialTranslationX();
    }

    public DragableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        captureInitialTranslationX();
    }

    /**
     * 是否看做是拖动操作
     */
    private boolean dragging = false;

    // 父视图尺寸
    private int parentWidth = 0;
    /**
     * Taken on each ACTION_DOWN from the parent's measured size and its position in the window.
     */
    private int parentHeight = 0;
    private int parentLeft = 0;
    private int parentTop = 0;

    /**
     * 上一次触摸位置,
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * 是否吸附到父视图的左右边缘
     */
    private boolean snapToEdge = true;

    /**
     * 是否启动拖动
     */
    private boolean draggable = true;

    /**
     * 初始的X坐标偏移量
     */
    private float initialTranslationX = 0;

    private void captureInitialTranslationX() {
        initialTranslationX = getTranslationX();
    }

    /**
     * 可拖动的悬浮按钮，拖动时消费触摸事件，不会触发OnClick事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggable) {
            // Raw coordinates are used because setX moves the view, which would shift
            // view-relative coordinates under the finger.
            float x = event.getRawX();
            float y = event.getRawY();
            float deltaX, deltaY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    lastRawX = x;
                    lastRawY = y;
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        int[] parentLocation = new int[2];
                        parent.getLocationInWindow(parentLocation);
                        this.parentHeight = parent.getMeasuredHeight();
                        this.parentWidth = parent.getMeasuredWidth();
                        this.parentLeft = parentLocation[0];
                        this.parentTop = parentLocation[1];
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // 限定在父view范围内
                    if (x >= parentLeft && x <= parentLeft + parentWidth
                            && y >= parentTop && y <= parentTop + parentHeight) {

                        // Points outside the parent's rectangle are ignored, so the view stops
                        // following a finger that leaves the parent.
                        deltaY = y - lastRawY;
                        deltaX = x - lastRawX;
                        // 位移距离计算，距离超过10像素判定为拖动操作，并屏蔽touchEvent，防止触发onClick；小于十像素判定为点击操作，响应结束后执行onClick事件
                        double length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // Until a drag starts, distance is measured from the down point, so slow
                        // moves add up towards the 10 px threshold.
                        if (!dragging) {
                            if (length >= 10) {
                                this.dragging = true;
                            }
                        }
                        if (dragging) {
                            float originX = getX();
                            float originY = getY();
                            float newX = originX + deltaX;
                            float newY = originY + deltaY;

                            // getX is relative to the parent, so x runs from 0 to the parent width
                            // minus the view width; a parent 1080 wide and a view 200 wide give 0
                            // to 880.
                            float newXUpperBound = parentWidth - getWidth();
                            float newYUpperBound = parentHeight - getHeight();

                            /**
                             * 控制在父组件范围内
                             */
                            if (newX < 0) {
                                newX = 0;
                            } else if (newX > newXUpperBound) {
                                newX = newXUpperBound;
                            }

                            if (newY < 0) {
                                newY = 0;
                            } else if (newY > newYUpperBound) {
                                newY = newYUpperBound;
                            }

                            setX(newX);
                            setY(newY);

                            lastRawX = x;
                            lastRawY = y;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // 拖动操作自动吸附在边界附近
                    if (snapToEdge) {
                        // A plain tap breaks out here, and the return below passes it to super so
                        // the click still fires.
                        if (!dragging) break;
                        // The last raw X, relative to the parent's left edge, is compared to half the
                        // parent width, for example 540 for a 1080 px parent. The view snaps to that
                        // side, offset by the initial
                        // translation.
                        int mid = parentWidth / 2;
                        // The left target is x = -initialTranslationX and the right target is
                        // parentWidth - width + initialTranslationX, so an initial translation of
                        // 20 makes the view overhang either edge by 20 px.
                        if (lastRawX - parentLeft <= mid) {
                            // 吸附在左边界
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(- initialTranslationX).start();
                        } else {
                            // 吸附在右边界
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(parentWidth - getWidth() + initialTranslationX).start();
                        }
                        // 释放被按住的状态
                        setPressed(false);
                    }
                    break;
            }
        }

        // Before the threshold is crossed super still gets each event, which keeps press feedback
        // and click handling.
        return dragging ? true : super.onTouchEvent(event);
    }
}
