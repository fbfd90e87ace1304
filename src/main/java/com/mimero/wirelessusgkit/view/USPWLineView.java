package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.PwFrame;

/**
 * The pulsed-wave sample line over the B-mode image: a dashed line at the frame's line position
 * (of 128 lines) with the gate marked between its start and end samples.
 */
public class USPWLineView extends View {

    protected PwFrame frame;
    protected boolean flipped;

    public USPWLineView(Context context) {
        super(context);
    }

    public USPWLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrame(PwFrame frame, boolean flip) {
        this.frame = frame;
        this.flipped = flip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null || frame.params == null)
            return;
        float x = getWidth() * frame.params.linePos / 128.0f;
        if (flipped)
            x = getWidth() - x;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        canvas.drawLine(x, 0, x, getHeight(), paint);
        paint.setPathEffect(null);
        paint.setColor(Color.GREEN);
        float y0 = getHeight() * frame.params.lineStart / 512.0f;
        float y1 = getHeight() * frame.params.lineEnd / 512.0f;
        canvas.drawLine(x - 10, y0, x + 10, y0, paint);
        canvas.drawLine(x - 10, y1, x + 10, y1, paint);
    }
}
