package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ECG paper behind the PC-80B's wave: 5 mm squares and a 1 mV calibration pulse whose
 * height follows the gain (gain 2 is 10 mm, each step halves or doubles it).
 */
public class BackGround extends View {

    private final Paint gridPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gain = 2;

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.rgb(0xf4, 0xb4, 0xb4));
        markPaint.setColor(Color.DKGRAY);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2);
    }

    public void setGain(int gain) {
        this.gain = gain;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mm = getResources().getDisplayMetrics().xdpi / 25.4f;
        float square = 5 * mm;
        for (float x = 0; x <= getWidth(); x += square) canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        for (float y = 0; y <= getHeight(); y += square) canvas.drawLine(0, y, getWidth(), y, gridPaint);
        float middle = getHeight() / 2f;
        float pulse = (float) (10 * mm * Math.pow(2, gain - 2));
        canvas.drawLine(0, middle, square, middle, markPaint);
        canvas.drawLine(square, middle, square, middle - pulse, markPaint);
        canvas.drawLine(square, middle - pulse, 2 * square, middle - pulse, markPaint);
        canvas.drawLine(2 * square, middle - pulse, 2 * square, middle, markPaint);
    }
}
