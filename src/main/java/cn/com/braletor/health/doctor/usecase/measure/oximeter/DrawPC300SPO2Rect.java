package cn.com.braletor.health.doctor.usecase.measure.oximeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.creative.base.BaseDate;

import java.util.List;

/**
 * The oximeter's pulse bar: run() (on the screen's draw thread) takes the samples the screen
 * collects in MeasureBloodOxygenFragment.spo2Waves, and the view fills its height in proportion
 * to the latest one (0 to 127).
 */
public class DrawPC300SPO2Rect extends View implements Runnable {

    private static final int MAX_VALUE = 127;
    private static final int FRAME_MILLIS = 40;

    private final Paint paint = new Paint();
    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile int level;

    public DrawPC300SPO2Rect(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x43, 0xa0, 0x47));
    }

    /** Ends run(); a new thread may run the view again. */
    public void stop() {
        stopped = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void clear() {
        level = 0;
        postInvalidate();
    }

    @Override
    public void run() {
        stopped = false;
        while (!stopped && !Thread.currentThread().isInterrupted()) {
            if (!paused) {
                List<BaseDate.Wave> source = MeasureBloodOxygenFragment.spo2Waves;
                synchronized (source) {
                    if (!source.isEmpty()) level = source.get(source.size() - 1).data;
                    source.clear();
                }
                postInvalidate();
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() * Math.min(level, MAX_VALUE) / (float) MAX_VALUE;
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
    }
}
