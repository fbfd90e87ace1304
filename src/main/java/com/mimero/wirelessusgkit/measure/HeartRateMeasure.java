/*
 * Measures heart rate from two horizontal positions placed on a trace. addPoint creates the start
 * cursor on the first call and the end cursor on the second, then ignores further points;
 * isComplete turns true once both exist. draw marks each cursor and their midpoint with dashed
 * vertical lines over the lower 40% of the canvas, then draws the cursors. It always draws the
 * label, whose value heartRate derives from the cursors' x distance and timeScale. hitTest and
 * reset manage the selected cursor and the highlighted flag, which decide green drawing and the
 * label highlight box.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.mimero.imaging.ImageRenderer;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;

public class HeartRateMeasure extends MeasureLine
{
    protected MeasurePoint startCursor = null;
    protected MeasurePoint endCursor = null;

    /**
     * Holds whatever a cursor's hitTest returned. draw compares it by identity with startCursor
     * and endCursor to pick green, getSelected returns it, and addPoint, reset and a miss in
     * hitTest clear it.
     */
    protected MeasurePoint selectedCursor = null;

    /**
     * The label gets a translucent green box when selected, then the icon scaled to an iconSize
     * square, then text to the icon's right, one lineSpacing below the label top. Until both
     * cursors exist, heartRate() returns 0, so the text reads 0.0bpm.
     */
    private void drawHeartRate(Canvas graphics)
    {
        if (highlighted) {
            Paint back = new Paint();
            back.setStyle(Paint.Style.FILL);
            back.setColor(0x7000FF00);
            graphics.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, back);
        }

        float w = image.getWidth();
        float h = image.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(MeasureItem.scaleRatio / w, MeasureItem.scaleRatio / h);
        Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, (int) w, (int) h,  scaleMatrix, true);

        graphics.drawBitmap(scaledBitmap, bounds.x, bounds.y, null);

        Paint linePaint;
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setTextSize(textSize);

        DecimalFormat valueFormat = new DecimalFormat("##0.0");

        String s = MeasureItem.context.getString(R.string.human_pw_heart) + ": " + valueFormat.format(heartRate()) + "bpm";

        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, bounds.y + lineSpacing, linePaint);
    }

    @Override
    public MeasureItem hitTest(ImageRenderer.Vector2 p)
    {
        // The end cursor is tested before the start cursor, so where the two overlap the end
        // cursor is picked. A cursor hit leaves highlighted unchanged.
        if (endCursor != null) {
            selectedCursor = endCursor.hitTest(p);

            if (selectedCursor != null)
                return this;
        }

        if (startCursor != null) {
            selectedCursor = startCursor.hitTest(p);

            if (selectedCursor != null)
                return this;
        }

        if (super.hitLabel(p)) {
            highlighted = true;

            return this;
        }

        // Reached only when nothing was hit, so both the selection and the highlight are dropped,
        // and null tells the caller this item was missed.
        highlighted = false;

        selectedCursor = null;
        highlighted = false;

        return null;
    }

    @Override
    public void setImages(Bitmap c, Bitmap m)
    {
        // Cursors made before this call take the item's image as it stands after super.setImages,
        // so they draw with the same bitmap as the label.
        super.setImages(c, m);

        if (startCursor != null)
            startCursor.image = image;

        if (endCursor != null)
            endCursor.image = image;
    }

    @Override
    public void draw(Canvas g)
    {
        if (startCursor != null) {
            Paint cp = new Paint();
            cp.setStrokeWidth(1.0f);
            cp.setColor(Color.WHITE);
            cp.setStyle(Paint.Style.STROKE);
            cp.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

            Path p = new Path();

            // Each marker runs from 60% of the canvas height to the bottom, e.g. rows 600 to 1000
            // on a canvas 1000 px tall.
            p.moveTo(startCursor.x, g.getHeight() * 0.6f);
            p.lineTo(startCursor.x, g.getHeight());

            if (selectedCursor == startCursor)
                cp.setColor(Color.GREEN);

            g.drawPath(p, cp);
            p.close();

            if (endCursor != null) {
                cp.setColor(Color.WHITE);
                p = new Path();

                // The middle marker sits halfway between the cursors: x 100 and 300 put it at 200.
                // It is always white.
                float midPt = (startCursor.x + endCursor.x) / 2;
                p.moveTo(midPt, g.getHeight() * 0.6f);
                p.lineTo(midPt, g.getHeight());

                g.drawPath(p, cp);
                p.close();

                p = new Path();
                p.moveTo(endCursor.x, g.getHeight() * 0.6f);
                p.lineTo(endCursor.x, g.getHeight());

                if (selectedCursor == endCursor)
                    cp.setColor(Color.GREEN);
                else
                    cp.setColor(Color.WHITE);

                g.drawPath(p, cp);
                p.close();
            }
        }

        if (startCursor != null)
            startCursor.draw(g, startCursor == selectedCursor);

        if (endCursor != null)
            endCursor.draw(g, endCursor == selectedCursor);

        drawHeartRate(g);
    }

    @Override
    public void addPoint(ImageRenderer.Vector2 p)
    {
        MeasurePoint newPoint;

        if (startCursor == null) {
            startCursor = newPoint = new MeasurePoint(p.x, p.y, image);
        } else if (endCursor == null) {
            endCursor = newPoint = new MeasurePoint(p.x, p.y, image);
        } else {
            return;
        }

        // Both cursors share the item's image and point type; the selection is cleared so no
        // cursor is green right after placement.
        newPoint.image = image;
        newPoint.type = pointType;
        selectedCursor = null;
    }

    @Override
    public void reset()
    {
        selectedCursor = null;

        highlighted = false;
    }

    @Override
    public MeasurePoint getSelected()
    {
        return selectedCursor;
    }

    @Override
    public boolean isComplete()
    {
        return startCursor != null && endCursor != null;
    }

    // two beats between the cursors, converted to beats per minute
    protected float heartRate()
    {
        if (startCursor == null || endCursor == null)
            return 0.0f;

        // dt is the distance in time units, with timeScale as x pixels per unit: cursors 200 px
        // apart at timeScale 100 give dt 2, and 60·2/2 = 60 bpm. Cursors at the same x give dt 0,
        // and the float division yields Infinity.
        float dist = Math.abs(startCursor.x - endCursor.x);
        float dt = dist / timeScale;

        return 60.0f * 2 / dt;
    }
}
