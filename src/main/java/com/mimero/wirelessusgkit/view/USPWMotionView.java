package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.PwFrame;

/**
 * Pulsed-wave spectrum strip: the frame's samples as grey columns of 128 rows, stretched over the
 * view, with the baseline drawn at 0.6 + index / 10 of the height.
 */
public class USPWMotionView extends View {

    protected byte[] samples;
    protected boolean flipped;
    protected int baseLineIndex = 0;

    public USPWMotionView(Context context) {
        super(context);
    }

    public USPWMotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrame(PwFrame frame, boolean flip) {
        this.samples = frame != null && frame.params != null ? frame.params.samples : null;
        this.flipped = flip;
        invalidate();
    }

    public int getBaseLineIndex() {
        return baseLineIndex;
    }

    public void setBaseLineIndex(int index) {
        this.baseLineIndex = index;
        invalidate();
    }

    protected static Bitmap spectrumBitmap(byte[] samples, boolean flipped) {
        int columns = samples.length / 128;
        if (columns <= 0)
            return null;
        int[] pixels = new int[columns * 128];
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < 128; r++) {
                int gray = samples[c * 128 + r] & 0xFF;
                int row = flipped ? 127 - r : r;
                pixels[row * columns + c] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
        return Bitmap.createBitmap(pixels, columns, 128, Bitmap.Config.ARGB_8888);
    }

    protected void drawSpectrum(Canvas canvas, byte[] samples, boolean flipped) {
        if (samples != null) {
            Bitmap bitmap = spectrumBitmap(samples, flipped);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        float y = getHeight() * (0.6f + baseLineIndex / 10.0f);
        canvas.drawLine(0, y, getWidth(), y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSpectrum(canvas, samples, flipped);
    }
}
