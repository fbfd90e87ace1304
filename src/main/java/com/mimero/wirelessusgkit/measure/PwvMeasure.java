/*
 * Places two cursors on a velocity trace and reports systolic and end-diastolic velocities with
 * ratios derived from them. addPoint creates the start cursor first and the end cursor second and
 * ignores later points; isComplete turns true once both exist. Each velocity is the cursor's
 * height above a baseline row at 60% of the canvas height, shifted by baselineOffset tenths of
 * that height, times velocityScale. draw dashes a vertical marker at each cursor and adds a
 * full-width guide at the selected cursor's height. It then draws the label block only when both
 * cursors exist.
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

public class PwvMeasure extends MeasureLine
{
    protected MeasurePoint startCursor = null;
    protected MeasurePoint endCursor = null;

    protected MeasurePoint selectedCursor = null;

    private void drawPwvLabels(Canvas graphics)
    {
        if (highlighted) {
            Paint back = new Paint();
            back.setStyle(Paint.Style.FILL);
            back.setColor(0x7000FF00);
            graphics.drawRect(bounds.x, bounds.y, bounds.width + bounds.x, bounds.y + bounds.height, back);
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

        DecimalFormat valueFormat = new DecimalFormat("##0.00");

        if (startCursor == null || endCursor == null) {
            return;
        }

        // With height 1000 and baselineOffset 0 the baseline is row 600, so a cursor at y 400 with
        // velocityScale 0.25 gives VS = 200·0.25 = 50. A cursor below the baseline gives a
        // negative value.
        float VS = (graphics.getHeight() * (0.6f + baselineOffset / 10.0f) - startCursor.y) * velocityScale;
        float VD = (graphics.getHeight() * (0.6f + baselineOffset / 10.0f) - endCursor.y) * velocityScale;

        String s = MeasureItem.context.getString(R.string.human_pw_sd_ps) + ": " + valueFormat.format(VS) + "cm/s";
        // The four lines are spaced 0.7 lineSpacing apart, starting 0.7 lineSpacing below the label
        // top.
        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, (float)(bounds.y + 0.7 * lineSpacing), linePaint);

        s = MeasureItem.context.getString(R.string.human_pw_sd_ed) + ": " + valueFormat.format(VD) + "cm/s";
        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, (float)(bounds.y + 1.4 * lineSpacing), linePaint);

        // S/D and RI use absolute values: VS 50 and VD 20 give S/D 2.50 and RI |30/50| = 0.60.
        s = MeasureItem.context.getString(R.string.human_pw_sd) + ": " + valueFormat.format(Math.abs(VS / VD));
        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, (float)(bounds.y + 2.1 * lineSpacing), linePaint);

        s = MeasureItem.context.getString(R.string.human_pw_ri) + ": " + valueFormat.format(Math.abs((VS - VD) / VS));
        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, (float)(bounds.y + 2.8 * lineSpacing), linePaint);
    }

    @Override
    public MeasureItem hitTest(ImageRenderer.Vector2 p)
    {
        // The end cursor is tested first, so it wins where both overlap. A cursor hit leaves
        // highlighted unchanged.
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

        // Reached only on a miss: selection and highlight are cleared, and null reports that this
        // item was not hit.
        highlighted = false;

        selectedCursor = null;
        highlighted = false;

        return null;
    }

    @Override
    public void setImages(Bitmap c, Bitmap m)
    {
        // Cursors created earlier take the image field as it stands after super.setImages.
        super.setImages(c, m);

        if (startCursor != null)
            startCursor.image = image;

        if (endCursor != null)
            endCursor.image = image;
    }

    @Override
    public void draw(Canvas g)
    {
        Paint cp = new Paint();
        cp.setStrokeWidth(1.0f);
        cp.setColor(Color.WHITE);
        cp.setStyle(Paint.Style.STROKE);
        cp.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

        if (startCursor != null) {

            // cp is shared by every following line, so once it turns green for a selected start
            // cursor, the start's vertical marker is drawn green as well.
            if (selectedCursor == startCursor) {
                cp.setColor(Color.GREEN);
                Path pp = new Path();
                pp.moveTo(0, startCursor.y);
                pp.lineTo(g.getWidth(), startCursor.y);
                g.drawPath(pp, cp);
                pp.close();
            }

            Path p = new Path();

            p.moveTo(startCursor.x, g.getHeight() * 0.6f);
            p.lineTo(startCursor.x, g.getHeight());
            p.close();

            g.drawPath(p, cp);

            if (endCursor != null) {
                // The colour is set in both branches because cp may still be green from the start
                // cursor.
                if (selectedCursor == endCursor) {
                    cp.setColor(Color.GREEN);
                    Path pp = new Path();
                    pp.moveTo(0, endCursor.y);
                    pp.lineTo(g.getWidth(), endCursor.y);
                    pp.close();
                    g.drawPath(pp, cp);
                } else {
                    cp.setColor(Color.WHITE);
                }

                p = new Path();
                p.moveTo(endCursor.x, g.getHeight() * 0.6f);
                p.lineTo(endCursor.x, g.getHeight());
                p.close();

                g.drawPath(p, cp);

                // Labels are drawn after the markers, so their text sits on top; with only the
                // start cursor placed, no label, icon or highlight box appears.
                drawPwvLabels(g);
            }
        }

        if (startCursor != null)
            startCursor.draw(g, startCursor == selectedCursor);

        if (endCursor != null)
            endCursor.draw(g, endCursor == selectedCursor);
    }

    @Override
    public void addPoint(ImageRenderer.Vector2 p)
    {
        // The first call sets the start cursor and the second the end cursor; later calls return
        // before touching the selection.
        MeasurePoint newPoint;

        if (startCursor == null) {
            startCursor = newPoint = new MeasurePoint(p.x, p.y, image);
        } else if (endCursor == null) {
            endCursor = newPoint = new MeasurePoint(p.x, p.y, image);
        } else {
            return;
        }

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
}
