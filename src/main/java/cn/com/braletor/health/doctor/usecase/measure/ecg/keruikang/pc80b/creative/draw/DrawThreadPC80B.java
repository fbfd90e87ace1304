package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.draw;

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
 * The PC-80B's wave view. Samples are queued by addWaveData; run() (on the screen's draw thread)
 * moves them onto the trace at the recorder's 150 Hz until stop(), and the view draws the trace
 * sweeping from left to right around its middle line. Samples are 12-bit with 2048 as the base
 * line; gain 2 is the normal scale, each step below or above halves or doubles it.
 */
public class DrawThreadPC80B extends View implements Runnable {

    private static final int BASE_LINE = 2048;
    private static final int SAMPLES_PER_SECOND = 150;
    private static final int FRAME_MILLIS = 40;

    private final List<Integer> pending = new ArrayList<>();
    private final List<Integer> trace = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean paused;
    private volatile boolean stopped;
    private float scale = 1f;
    private Handler handler;

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setmHandler(Handler handler) {
        this.handler = handler;
    }

    public void setGain(int gain) {
        scale = (float) Math.pow(2, gain - 2);
        postInvalidate();
    }

    public synchronized void addWaveData(List<BaseDate.Wave> waves) {
        if (waves == null) return;
        for (BaseDate.Wave wave : waves) {
            pending.add(wave.data);
        }
    }

    public synchronized void clearWaveData() {
        pending.clear();
        trace.clear();
        postInvalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        stopped = false;
        int perFrame = SAMPLES_PER_SECOND * FRAME_MILLIS / 1000;
        while (!stopped) {
            if (!paused) {
                synchronized (this) {
                    int capacity = Math.max(1, getWidth());
                    for (int i = 0; i < perFrame && !pending.isEmpty(); i++) {
                        trace.add(pending.remove(0));
                        if (trace.size() > capacity) trace.remove(0);
                    }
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
        float middle = getHeight() / 2f;
        float unit = getHeight() / 4096f * scale;
        Path path = new Path();
        for (int x = 0; x < trace.size(); x++) {
            float y = middle - (trace.get(x) - BASE_LINE) * unit;
            if (x == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
