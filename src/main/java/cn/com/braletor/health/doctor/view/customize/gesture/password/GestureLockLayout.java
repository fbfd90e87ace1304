package cn.com.braletor.health.doctor.view.customize.gesture.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 × 3 pattern lock. The pattern is the list of the touched points (0 to 8, row by row); as an
 * answer it is written as the list's text, e.g. "[0, 1, 2, 5]". In verify mode (1) a drawn pattern
 * is compared with the answer; in reset mode (0) it is handed to the reset listener.
 */
public class GestureLockLayout extends View {

    public static final int RESET_MODE = 0;
    public static final int VERIFY_MODE = 1;

    public interface OnLockVerifyListener {
        void onVerifyResult(boolean success, int times);

        void onPatternStart(int counts);
    }

    public interface OnLockResetListener {
        /** A pattern of at least the minimum count was drawn. */
        void onPatternDrawn(List<Integer> pattern);

        /** The pattern had fewer points than the minimum count. */
        void onPatternTooShort(int minCount);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> pattern = new ArrayList<>();
    private String answer;
    private int mode = VERIFY_MODE;
    private int tryTimes = 5;
    private int minCount = 4;
    private int failedTimes;
    private float touchX = -1;
    private float touchY = -1;
    private OnLockVerifyListener verifyListener;
    private OnLockResetListener resetListener;

    public GestureLockLayout(Context context) {
        this(context, null);
    }

    public GestureLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setOnLockVerifyListener(OnLockVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setOnLockResetListener(OnLockResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public void resetGesture() {
        pattern.clear();
        touchX = touchY = -1;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - cellSize() * 3) / 2f + (index % 3 + 0.5f) * cellSize();
    }

    private float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2f + (index / 3 + 0.5f) * cellSize();
    }

    private int pointAt(float x, float y) {
        float radius = cellSize() / 3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == VERIFY_MODE && failedTimes >= tryTimes) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                if (verifyListener != null) {
                    verifyListener.onPatternStart(0);
                }
                // fall through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                if (point >= 0 && !pattern.contains(point)) {
                    pattern.add(point);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                onPatternFinished(new ArrayList<>(pattern));
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onPatternFinished(List<Integer> drawn) {
        if (drawn.isEmpty()) {
            return;
        }
        if (mode == RESET_MODE) {
            if (resetListener != null) {
                if (drawn.size() < minCount) {
                    resetListener.onPatternTooShort(minCount);
                } else {
                    resetListener.onPatternDrawn(drawn);
                }
            }
            return;
        }
        boolean success = drawn.toString().equals(answer);
        if (!success) {
            failedTimes++;
        }
        if (verifyListener != null) {
            verifyListener.onVerifyResult(success, failedTimes);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() / 6f;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(pattern.contains(i) ? Color.rgb(0x1e, 0x88, 0xe5) : Color.LTGRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
