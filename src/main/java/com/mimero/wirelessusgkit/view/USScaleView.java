package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Depth ruler beside the image: a tick every 5 mm and a longer one every 10 mm, from the
 * resolution in millimetres per pixel. Marks (in millimetres) are drawn as coloured ticks.
 */
public class USScaleView extends View {

    protected float resolution = 0.2f;
    protected boolean revert = false;
    protected float[] marks = null;
    protected int markColor = Color.GREEN;

    public USScaleView(Context context) {
        super(context);
    }

    public USScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float resolution) {
        if (resolution > 0)
            this.resolution = resolution;
        invalidate();
    }

    /** With revert the ruler is drawn on the left edge instead of the right. */
    public void setRevert(boolean revert) {
        this.revert = revert;
        invalidate();
    }

    public void setResolution(float resolution, boolean revert) {
        setRevert(revert);
        setScale(resolution);
    }

    public void setMarks(float[] marks, int color) {
        this.marks = marks;
        this.markColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        float edge = revert ? 0 : getWidth();
        float dir = revert ? 1 : -1;
        float step = 5 / resolution;
        int k = 0;
        for (float y = 0; y <= getHeight() && step > 1; y += step, k++) {
            float len = (k % 2 == 0) ? getWidth() * 0.6f : getWidth() * 0.3f;
            canvas.drawLine(edge, y, edge + dir * len, y, paint);
        }
        if (marks != null) {
            paint.setColor(markColor);
            for (float mm : marks) {
                float y = mm / resolution;
                canvas.drawLine(edge, y, edge + dir * getWidth(), y, paint);
            }
        }
    }
}
