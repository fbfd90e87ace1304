package cn.com.braletor.health.doctor.usecase.measure.oximeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.creative.base.BaseDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The oximeter's pulse wave. run() (on the screen's draw thread) takes the samples the screen
 * collects in MeasureBloodOxygenFragment.waves, about 50 a second, and the view draws the latest
 * screen-width of them. Samples run from 0 to 127, bottom to top.
 */
public class DrawThreadNW extends View implements Runnable {

    private static final int MAX_VALUE = 127;
    private static final int FRAME_MILLIS = 40;

    private final List<Integer> trace = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean paused;
    private volatile boolean stopped;
    private Handler handler;

    public DrawThreadNW(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setmHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isRunning() {
        return !paused;
    }

    public boolean isStopped() {
        return stopped;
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

    public synchronized void clear() {
        trace.clear();
        postInvalidate();
    }

    @Override
    public void run() {
        stopped = false;
        while (!stopped && !Thread.currentThread().isInterrupted()) {
            if (!paused) {
                List<BaseDate.Wave> source = MeasureBloodOxygenFragment.waves;
                synchronized (this) {
                    synchronized (source) {
                        for (BaseDate.Wave wave : source) trace.add(wave.data);
                        source.clear();
                    }
                    int capacity = Math.max(1, getWidth() / 2);
                    while (trace.size() > capacity) trace.remove(0);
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
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trace.isEmpty()) return;
        float unit = getHeight() / (float) MAX_VALUE;
        Path path = new Path();
        for (int i = 0; i < trace.size(); i++) {
            float x = i * 2;
            float y = getHeight() - trace.get(i) * unit;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
