/*
 * Places one cursor on a velocity trace and labels the velocity it marks. addPoint creates the
 * cursor only on its first call and ignores later points; isComplete is true once the cursor
 * exists. The velocity is the cursor's height above a baseline row at 60% of the canvas height,
 * moved by baselineOffset tenths of that height, times velocityScale. draw adds a green full-width
 * guide at the cursor's height while it is selected and draws the cursor. It always draws the
 * label icon, adding the value text once the cursor exists.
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

public class VelocityMeasure extends MeasureLine
{
    protected MeasurePoint cursor = null;

    protected MeasurePoint selectedCursor = null;

    private void drawVelocity(Canvas graphics)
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

        if (cursor != null) {
            Paint linePaint = new Paint();
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(2.0f);
            linePaint.setTextSize(textSize);

            DecimalFormat valueFormat = new DecimalFormat("##0.00");

            // On a canvas 1000 px tall with baselineOffset 1 the baseline is row 700; a cursor at
            // y 500 with velocityScale 0.1 gives 200·0.1 = 20.00 cm/s, and a cursor below the
            // baseline gives a negative value.
            float result = (graphics.getHeight() * (0.6f + baselineOffset / 10.0f) - cursor.y) * velocityScale;
            String s = MeasureItem.context.getString(R.string.human_pw_velocity) + ": " + valueFormat.format(result) + "cm/s";

            graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, bounds.y + lineSpacing, linePaint);
        }
    }

    @Override
    public MeasureItem hitTest(ImageRenderer.Vector2 p)
    {
        // A cursor hit returns before the label is tested and leaves highlighted as it was.
        if (cursor != null) {
            selectedCursor = cursor.hitTest(p);

            if (selectedCursor != null)
                return this;
        }

        if (super.hitLabel(p)) {
            highlighted = true;

            return this;
        }

        // Only a miss reaches here; the selection and highlight are cleared, and null tells the
        // caller the item was not hit.
        highlighted = false;

        selectedCursor = null;
        highlighted = false;

        return null;
    }

    @Override
    public void setImages(Bitmap c, Bitmap m)
    {
        super.setImages(c, m);

        if (cursor != null)
            cursor.image = image;
    }

    @Override
    public void draw(Canvas g)
    {
        // The dashed paint serves only the guide, so while the cursor is unselected just the
        // cursor and label are drawn.
        if (cursor != null) {
            Paint cp = new Paint();
            cp.setStrokeWidth(1.0f);
            cp.setColor(Color.WHITE);
            cp.setStyle(Paint.Style.STROKE);
            cp.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

            if (selectedCursor == cursor) {
                cp.setColor(Color.GREEN);
                Path p = new Path();
                p.moveTo(0, cursor.y);
                p.lineTo(g.getWidth(), cursor.y);
                g.drawPath(p, cp);
                p.close();
            }
        }

        if (cursor != null)
            cursor.draw(g, cursor == selectedCursor);

        drawVelocity(g);
    }

    @Override
    public void addPoint(ImageRenderer.Vector2 p)
    {
        // A second cursor is never made; later calls leave both the cursor and the selection
        // untouched.
        if (cursor == null) {
            cursor = new MeasurePoint(p.x, p.y, image);
            cursor.image = image;
            cursor.type = pointType;
            selectedCursor = null;
        }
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
        return cursor != null;
    }
}
