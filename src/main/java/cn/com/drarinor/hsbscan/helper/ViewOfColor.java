/*
 * Draws a horizontal color strip from a table of exactly 256 HS_Rgba entries, one vertical line
 * per pixel column inside the padding. The left edge uses the last entry and the right edge the
 * first. With no table or a table of any other length, the view is filled black instead. setColor
 * stores the caller's array and repaints.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import api.type.HS_Rgba;

public class ViewOfColor extends View {
    private HS_Rgba[] colors = null;
    private Paint paint = null;

    public ViewOfColor(Context context) {
        super(context);
        initPaint();
    }

    public ViewOfColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ViewOfColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    // override methods

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colors == null || colors.length != 256) {
            canvas.drawColor(Color.BLACK);
            return;
        }

        int left = super.getPaddingLeft();
        int top = super.getPaddingTop();
        int right = super.getPaddingRight();
        int bottom = super.getPaddingBottom();
        float width = super.getWidth() - left - right;
        float height = super.getHeight() - top - bottom;
        // Table entries per pixel column: with a width of 510, step is 0.5, so column 100 uses
        // entry 255 - 50 = 205, and the last column (i equal to width) uses entry 0.
        double step = (double) 0xFF / width;

        // The loop includes i equal to width, so it draws width + 1 lines.
        for (int i = 0; i <= width; i++) {
            paint.setColor(colors[0xFF - (int) (i * step)].getColor());
            canvas.drawLine(
                    left + i, top,
                    left + i, top + height,
                    paint);
        }
    }

    // public methods

    public void setColor(HS_Rgba[] color) {
        // Keeps the caller's array, so changes made to it later appear on the next draw.
        colors = color;
        super.invalidate();
    }
}
