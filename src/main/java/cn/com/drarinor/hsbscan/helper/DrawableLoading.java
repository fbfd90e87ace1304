/*
 * Renders one of three animated loading indicators inside its bounds, chosen by a type constant at
 * construction. An Indicator pairs createAnimators with drawIndicator. createAnimators builds
 * forever-repeating ValueAnimators and binds to each an update listener that writes the animated
 * value into the indicator's fields, invalidates the drawable and notifies the optional
 * OnUpdateListener. drawIndicator reads those fields on each frame. DrawableBase starts the
 * animators on the first draw and calls onDraw for later frames.
 */
package cn.com.drarinor.hsbscan.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.drarinor.hsbscan.R;

import java.util.ArrayList;

/**
 * Drawable for a loading indicator in a {@link android.graphics.Canvas}.
 */
public class DrawableLoading extends DrawableBase {

    public static final int TYPE_BALL_ROTATE = 0;

    public static final int TYPE_BALL_SPIN_FADE = 1;

    public static final int TYPE_FOUR_BOUNCE = 2;

    private Indicator indicator;

    private Paint paint;

    private OnUpdateListener updateListener;

    public DrawableLoading(Context context, int type, OnUpdateListener l) {
        super();
        // Any value other than the three constants falls back to the rotating balls.
        switch (type) {
            case TYPE_BALL_ROTATE:
                indicator = new IndicatorBallRotate();
                break;
            case TYPE_BALL_SPIN_FADE:
                indicator = new IndicatorBallSpinFade();
                break;
            case TYPE_FOUR_BOUNCE:
                indicator = new IndicatorFourBounce();
                break;
            default:
                indicator = new IndicatorBallRotate();
                break;
        }
        this.updateListener = l;

        this.paint = new Paint();
        // One filled, antialiased paint is shared by every circle an indicator draws.
        paint.setColor(Utils.Display.getColor(context, R.color.ultrasound_color_white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        return indicator.createAnimators(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        indicator.drawIndicator(this, canvas, paint);
    }

    /**
     * Static, while the concrete indicators below are inner classes, so their listeners can call
     * the enclosing drawable's invalidateSelf and updateListener.
     */
    abstract static class Indicator {

        public abstract void drawIndicator(DrawableBase d, Canvas canvas, Paint paint);

        public abstract ArrayList<ValueAnimator> createAnimators(DrawableBase d);

    }

    class IndicatorBallRotate extends Indicator {
        /**
         * Used until the first scale update arrives.
         */
        private float scale = 0.5f;
        private float rotateAngle = 0;

        @Override
        public ArrayList<ValueAnimator> createAnimators(DrawableBase d) {
            ArrayList<ValueAnimator> animators = new java.util.ArrayList<ValueAnimator>();
            // Pulses the ball size between 60% and full size once per second; a repeat count of -1
            // repeats forever.
            ValueAnimator scale_anim = ValueAnimator.ofFloat(0.6f, 1f, 0.6f);
            scale_anim.setDuration(1000);
            scale_anim.setRepeatCount(-1);
            d.bindUpdateListener(scale_anim, animation -> {
                scale = (float) (animation.getAnimatedValue());
                invalidateSelf();
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            });
            animators.add(scale_anim);

            // Turns the row a full 360 degrees each second, in step with the pulse.
            ValueAnimator rotate_anim = ValueAnimator.ofFloat(0, 180, 360);
            rotate_anim.setDuration(1000);
            rotate_anim.setRepeatCount(-1);
            d.bindUpdateListener(rotate_anim, animation -> {
                rotateAngle = (float) (animation.getAnimatedValue());
                invalidateSelf();
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            });
            animators.add(rotate_anim);

            return animators;
        }

        @Override
        public void drawIndicator(DrawableBase d, Canvas canvas, Paint paint) {
            final Rect bounds = d.getBounds();

            // The radius is a fourteenth of the width and neighbours sit five radii apart, so for
            // a width of 140 the radius is 10 and the centres fall at x 20, 70 and 120.
            final float circleRadius = bounds.width() / 14.0f;
            final float centerX = bounds.width() / 2.0f;
            final float centerY = bounds.height() / 2.0f;

            canvas.save();
            // Rotates around the absolute bounds centre before moving the origin to the bounds
            // corner, because the centre offsets below are relative to the bounds.
            canvas.rotate(rotateAngle, bounds.centerX(), bounds.centerY());
            canvas.translate(bounds.left, bounds.top);

            canvas.save();
            canvas.translate(centerX - circleRadius * 4 - circleRadius, centerY);
            // Scaling after translating shrinks each ball around its own centre rather than the
            // canvas origin.
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();

            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();

            canvas.save();
            canvas.translate(centerX + circleRadius * 4 + circleRadius, centerY);
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();

            canvas.restore();
        }
    }

    class IndicatorBallSpinFade extends Indicator {
        /**
         * One alpha per dot, fully opaque until its animator first updates.
         */
        private int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255, 255, 255};

        class Point {
            public Point(float x2, float y2) {
                x = x2;
                y = y2;
            }

            public float x;
            public float y;
        }

        private Point getPointOnCircle(float width, float height, float radius, double degrees) {
            // The angle is used in radians, as Math.cos and Math.sin take it, and the point is
            // placed around the middle of the given size.
            return new Point((float) (width / 2 + radius * Math.cos(degrees)), (float) (height / 2 + radius * Math.sin(degrees)));
        }

        @Override
        public ArrayList<ValueAnimator> createAnimators(DrawableBase d) {
            ArrayList<ValueAnimator> animators = new java.util.ArrayList<ValueAnimator>();

            // Only the first ten delays are used; dot i starts i*100 ms late, so the dots cycle
            // around the ring one after another.
            int[] delays = new int[]{0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};

            for (int i = 0; i < 10; i++) {
                final int index = i;

                // Steps the dot's alpha up from 70 to 250 over a second, then repeats from 70.
                ValueAnimator scale_anim = ValueAnimator.ofInt(70, 90, 110, 130, 150, 170, 190, 210, 230, 250);
                scale_anim.setDuration(1000);
                scale_anim.setRepeatCount(-1);
                scale_anim.setStartDelay(delays[i]);

                d.bindUpdateListener(scale_anim, animation -> {
                    alphas[index] = ((int) (animation.getAnimatedValue()));
                    invalidateSelf();
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                });

                animators.add(scale_anim);
            }

            return animators;
        }

        @Override
        public void drawIndicator(DrawableBase d, Canvas canvas, Paint paint) {
            final Rect bounds = d.getBounds();

            // For a width of 160 the largest dot has radius 10 and the dots sit on a ring of
            // radius 70, one every 36 degrees.
            final float maxRadius = bounds.width() / 16.0f;

            canvas.save();
            canvas.translate(bounds.left, bounds.top);

            for (int i = 0; i < 10; i++) {
                canvas.save();
                Point point = getPointOnCircle(bounds.width(), bounds.height(), bounds.width() / 2.0f - maxRadius, Math.PI * 2 / 10 * i);
                canvas.translate(point.x, point.y);
                // Alpha is set on the shared paint for each dot, so the value left on the paint
                // afterwards is that of the last dot.
                paint.setAlpha(alphas[i]);
                // Each dot is 2% of the largest radius smaller than the one before, so dot 9 is
                // 82% of the largest.
                canvas.drawCircle(0, 0, maxRadius * (1 - i * 0.02f), paint);
                canvas.restore();
            }

            canvas.restore();
        }
    }

    class IndicatorFourBounce extends Indicator {
        private float[] scales = {1, 1, 1, 1};

        @Override
        public ArrayList<ValueAnimator> createAnimators(DrawableBase d) {
            ArrayList<ValueAnimator> animators = new java.util.ArrayList<ValueAnimator>();

            // Each ball lags the previous one by 120 ms, giving a wave across the row.
            int[] delays = new int[]{120, 240, 360, 480};

            for (int i = 0; i < 4; i++) {
                final int index = i;

                // Each ball shrinks to half size and back every 750 ms.
                ValueAnimator scale_anim = ValueAnimator.ofFloat(1f, 0.5f, 1f);
                scale_anim.setDuration(750);
                scale_anim.setRepeatCount(-1);
                scale_anim.setStartDelay(delays[i]);

                // Registers on the enclosing drawable rather than d; DrawableLoading passes itself
                // as d, so both are the same object.
                bindUpdateListener(scale_anim, animation -> {
                    scales[index] = (float) (animation.getAnimatedValue());
                    invalidateSelf();
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                });

                animators.add(scale_anim);

            }

            return animators;
        }

        @Override
        public void drawIndicator(DrawableBase d, Canvas canvas, Paint paint) {
            final Rect bounds = d.getBounds();

            // The unit is the smaller side over 15.5: four balls of two units each plus three
            // 2.5-unit gaps span exactly 15.5 units.
            final float minWidth = Math.min(bounds.width(), bounds.height()) / 15.5f;
            final float circleRadius = minWidth * 1;
            final float circleMargin = minWidth * 2.5f;

            // Half the height, used below as the y offset that centres the row vertically.
            final float centerX = bounds.height() / 2.0f;

            canvas.save();
            canvas.translate(bounds.left, bounds.top);

            for (int i = 0; i < 4; i++) {
                canvas.save();
                // The centre of ball i is at 4.5i + 1 units, so for 155 by 155 bounds the unit is
                // 10 and the centres fall at x 10, 55, 100 and 145.
                canvas.translate((circleRadius + circleMargin + circleRadius) * i + circleRadius, centerX);

                canvas.scale(scales[i], scales[i]);

                canvas.drawCircle(0, 0, circleRadius, paint);
                canvas.restore();
            }

            canvas.restore();
        }
    }

}
