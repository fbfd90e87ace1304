/*
 * Shows a pulsing ripple effect in a RelativeLayout. When constructed with attributes, it stacks
 * four circular child views at its center and animates each one, over and over, from full size and
 * opacity to six times larger and fully transparent. Each ripple starts a quarter of the cycle
 * after the one before, so rings appear in steady succession. start makes the ripples visible and
 * runs one shared AnimatorSet, and stop ends it. Every ripple draws with the outer view's single
 * Paint and stroke width.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.com.braletor.health.doctor.R;

import java.util.ArrayList;

public class RadarView extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final float DEFAULT_MAX_SCALE = 6.0f;
    private static final int DEFAULT_STYLE = 0;

    private int color;
    private float rippleRadius;
    private int rippleCount;
    private int duration;
    private float maxScale;
    private int style;
    private float strokeWidth;
    private int delayStep;

    /**
     * Guards start and stop so that each acts only when the set is in the other state.
     */
    private boolean running = false;
    private Paint paint;
    private LayoutParams layoutParams;
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private ArrayList<RippleView> ripples = new ArrayList<>();

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no ripples or animators are created.
        if (isInEditMode()) return;

        if (attrs != null) {
            // Fixed values are used here, and attrs is only checked for null. With duration 4000
            // and 4 ripples, delayStep comes to 1000 ms.
            color = getResources().getColor(R.color.white);
            strokeWidth = 10;
            rippleRadius = getResources().getDimension(R.dimen.rippleRadius);
            duration = 4000;
            rippleCount = 4;
            maxScale = DEFAULT_MAX_SCALE;
            delayStep = duration / rippleCount;

        } else {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        // style is not assigned anywhere in this class, so it stays 0 and the fill branch runs,
        // which sets strokeWidth back from 10 to 0.
        if (style == DEFAULT_STYLE) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(color);

        //4个ripple控件的大小
        layoutParams = new LayoutParams((int) ((rippleRadius + strokeWidth) * 2), (int) ((rippleRadius + strokeWidth) * 2));
        // With strokeWidth 0 each ripple is a square of side 2 × rippleRadius centered in this
        // layout. The one LayoutParams object is shared by every ripple.
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);


        animatorSet = new AnimatorSet();
        // The duration and interpolator set on the set apply to each child animator, so every
        // scale and alpha cycle lasts 4000 ms.
        animatorSet.setDuration(duration);
        //插值器：先加速后减速
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animators = new ArrayList<>();

        for (int i = 0; i < rippleCount; i++) {

            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);

            //语句等价于 rippleView 中的属性getScaleX,和setScaleX, 相对xml中的ScaleX
            ObjectAnimator animator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1f, maxScale);
            //重复次数
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            //开始延时，第二个ripple开始会在第一个ripple到达一段长度过后，才开始执行，依次递增
            animator.setStartDelay(i * delayStep);
            animators.add(animator);


            // Y scale and alpha use the same repeat mode and delay as X, so the three stay in
            // step. For example, ripple i=2 begins after 2000 ms.
            animator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1f, maxScale);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setStartDelay(i * delayStep);
            animators.add(animator);

            animator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1f, 0f);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setStartDelay(i * delayStep);
            animators.add(animator);


        }



        // All twelve animators, three per ripple, start together. The staggering comes only from
        // their start delays.
        animatorSet.playTogether(animators);

    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!isRunning()) {

            for (RippleView ripple : ripples) {
                // The ripples are created INVISIBLE and are shown only here, right before the
                // animation starts.
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stop() {
        if (isRunning()) {
            // end() stops the set; the ripples keep their visibility.
            animatorSet.end();
            running = false;
        }
    }

    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            //RippleView should be INVISIBLE by default
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws a circle that fills the smaller side of the child view, inset by strokeWidth,
            // which is 0 in fill mode.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }

}
