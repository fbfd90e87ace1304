/*
 * Draws a scaled color bitmap and, over it, an outline joining four corner points, either as four
 * straight sides or as two straight sides plus two arcs around a center point. Callers set the
 * bitmap with its scale factors through setBitmap, then the corners and mode through setPoints or
 * setPointsAndMode, and for arc mode the center through setCenter. setBitmap, setPoints and
 * setPointsAndMode call invalidate, so onDraw reads this shared state on the next pass; setCenter
 * and setSizeState only store values. With sizeState on, onDraw also boxes each corner with a
 * small square.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.ImageRenderer;
import com.mimero.wirelessusgkit.R;

public class USColorView extends View {

    Bitmap bitmap;
    /**
     * setBitmap overwrites this with a pure scale and no translation, so the bitmap is drawn from
     * the view's top-left corner.
     */
    Matrix scaleMatrix = new Matrix();

    public USColorView(Context context) {
        super(context);
    }

    public USColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ImageRenderer.Vector2[] pointArray = new ImageRenderer.Vector2[4];

    /**
     * setBitmap: set the color bitmap.
     * @param bitmap color bitmap
     */
    public void setBitmap(Bitmap bitmap,float scale_h, float scale_v) {
        this.bitmap = bitmap;
        scaleMatrix.setScale(scale_h, scale_v);
        invalidate();
    }

    /**
     * When true, onDraw adds a 20 px square marker around each corner; it changes only through
     * setSizeState.
     */
    private boolean sizeState = false;

    /**
     * True draws all four sides straight; false replaces the sides point1–point2 and point3–point4
     * with arcs around centerPoint.
     */
    protected boolean linked;

    /**
     * The corners start as new Vector2 instances so onDraw can run before any points are set;
     * setPointsAndMode replaces these references rather than copying values into them.
     */
    protected ImageRenderer.Vector2 point1 = new ImageRenderer.Vector2();
    protected ImageRenderer.Vector2 point2 = new ImageRenderer.Vector2();
    protected ImageRenderer.Vector2 point3 = new ImageRenderer.Vector2();
    protected ImageRenderer.Vector2 point4 = new ImageRenderer.Vector2();
    protected ImageRenderer.Vector2 centerPoint = new ImageRenderer.Vector2();

    /**
     * setCenter: set the center point of the arcs.
     * @param position position information
     */

    public void setCenter(ImageRenderer.Vector2 position) {
        // Stores the caller's reference without calling invalidate, so the arcs move only when
        // something else triggers a redraw.
        this.centerPoint = position;
    }

    /**
     * Draws an arc around centerPoint with the radius of endPoint, sweeping
     * from the angle of endPoint to the angle of startPoint.
     */
    protected void drawArc(ImageRenderer.Vector2 centerPoint,
                           ImageRenderer.Vector2 startPoint,
                           ImageRenderer.Vector2 endPoint,
                           Canvas canvas) {
        // The radius comes from endPoint alone; startPoint supplies only its angle, so the arc
        // always passes through endPoint.
        float diffX = endPoint.x - centerPoint.x;
        float diffY = endPoint.y - centerPoint.y;

        float radius = (float) Math.sqrt(diffX * diffX + diffY * diffY);

        // This is the bounding square of the circle, because Canvas.drawArc takes the bounds of an
        // oval.
        float left = centerPoint.x - radius;
        float top = centerPoint.y - radius;
        float right = left + 2 * radius;
        float bottom = 2 * radius + top;
        RectF rect = new RectF(left, top, right, bottom);

        // asin yields angles from -90° to 90° only, so for points left of the center the angle is
        // mirrored to 180° minus it. Example: diffX = -3, diffY = 4, radius 5 gives asin(0.8) ≈
        // 53.1°, then 180 − 53.1 = 126.9°. Because screen y points down, a positive diffY lies
        // below the center.
        float startAngle = (float) Math.asin(diffY / radius);
        if (diffX < 0) {
            startAngle = (float) Math.PI - startAngle;
        }
        startAngle = startAngle / (float) Math.PI * 180;

        // The same conversion is applied to startPoint, but it divides by endPoint's radius, so
        // asin is defined only while startPoint is no farther from the center than endPoint.
        float endAngle = (float) Math.asin((startPoint.y - centerPoint.y) / radius);
        if (startPoint.x - centerPoint.x < 0) {
            endAngle = (float) Math.PI - endAngle;
        }
        endAngle = endAngle / (float) Math.PI * 180;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorGreenDark));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        // The sweep is the angle of startPoint minus the angle of endPoint, so the arc runs from
        // endPoint toward startPoint. Example: 30° for endPoint and 150° for startPoint gives a
        // 120° clockwise sweep on screen. useCenter false draws only the curve.
        canvas.drawArc(rect,
                startAngle,
                endAngle - startAngle,
                false,
                paint);
    }

    /**
     * setPoints: set the four corner points, all sides drawn as straight lines.
     * @param pos1 corner joined to pos2 and pos3
     * @param pos2 corner joined to pos1 and pos4
     * @param pos3 corner joined to pos1 and pos4
     * @param pos4 corner joined to pos2 and pos3
     */
    public void setPoints(ImageRenderer.Vector2 pos1,
                          ImageRenderer.Vector2 pos2,
                          ImageRenderer.Vector2 pos3,
                          ImageRenderer.Vector2 pos4) {
        // Straight-sided mode, the same as calling setPointsAndMode with linked true.
        setPointsAndMode(pos1, pos2, pos3, pos4, true);
    }

    public void setPointsAndMode(ImageRenderer.Vector2 pos1,
                                 ImageRenderer.Vector2 pos2,
                                 ImageRenderer.Vector2 pos3,
                                 ImageRenderer.Vector2 pos4,
                                 boolean linked) {

        // The four references are kept as given, so a caller that later mutates a passed Vector2
        // changes the outline on the next draw.
        this.linked = linked;
        this.point1 = pos1;
        this.point2 = pos2;
        this.point3 = pos3;
        this.point4 = pos4;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is drawn first so the outline lands on top of it; a null bitmap simply skips
        // this step.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, scaleMatrix, null);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.colorGreenDark));

        // Both modes draw point1–point3 and point2–point4 as straight lines; only the other two
        // sides differ.
        if (linked) {
            canvas.drawLine(point1.x, point1.y, point3.x, point3.y, paint);
            canvas.drawLine(point2.x, point2.y, point4.x, point4.y, paint);

            canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
            canvas.drawLine(point3.x, point3.y, point4.x, point4.y, paint);
        } else {
            canvas.drawLine(point1.x, point1.y, point3.x, point3.y, paint);
            canvas.drawLine(point2.x, point2.y, point4.x, point4.y, paint);

            // The first arc takes its radius and starting angle from point2 and sweeps toward
            // point1's angle; the second does the same from point4 toward point3.
            drawArc(centerPoint, point1, point2, canvas);
            drawArc(centerPoint, point3, point4, canvas);
        }


        // For each corner, vecArr[0] is the top-left of a square 10 px up and left of the corner,
        // and the square is traced down, right, up and back. Example: corner (100, 50) gives (90,
        // 40), (90, 60), (110, 60), (110, 40).
        if (sizeState) {
            // Uses a thinner stroke for the markers; Canvas draws lines as strokes whatever the
            // paint style.
            paint.setStrokeWidth(2);

            ImageRenderer.Vector2[] corners = {point1, point2, point3, point4};
            for(int i = 0; i < 4; ++i) {

                int lineLength = 20;
                ImageRenderer.Vector2[] vecArr = new ImageRenderer.Vector2[4];
                vecArr[0] = new ImageRenderer.Vector2(corners[i].x - lineLength / 2,
                        corners[i].y - lineLength / 2);

                vecArr[1] = new ImageRenderer.Vector2(vecArr[0].x, vecArr[0].y + lineLength);
                vecArr[2] = new ImageRenderer.Vector2(vecArr[0].x + lineLength, vecArr[0].y + lineLength);
                vecArr[3] = new ImageRenderer.Vector2(vecArr[0].x + lineLength, vecArr[0].y);

                canvas.drawLine(vecArr[0].x, vecArr[0].y, vecArr[1].x, vecArr[1].y, paint);
                canvas.drawLine(vecArr[1].x, vecArr[1].y, vecArr[2].x, vecArr[2].y, paint);
                canvas.drawLine(vecArr[2].x, vecArr[2].y, vecArr[3].x, vecArr[3].y, paint);
                canvas.drawLine(vecArr[3].x, vecArr[3].y, vecArr[0].x, vecArr[0].y, paint);
            }
        }

    }

    /**
     * Only stores the flag; the markers appear or vanish on the next redraw triggered elsewhere.
     */
    public void setSizeState(boolean isSize) {
        sizeState = isSize;
    }
}
