package cn.com.braletor.health.doctor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.braletor.health.doctor.view.customize.gesture.password.GestureLockLayout;

/** The gesture lock that VerificationActivity shows when the app comes back: drawing checks the password. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private final List<Object[]> results = new ArrayList<>();

    private GestureLockLayout lock(String answer) {
        GestureLockLayout lock = new GestureLockLayout(RuntimeEnvironment.getApplication());
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        lock.setAnswer(answer);
        lock.setMode(GestureLockLayout.VERIFY_MODE);
        lock.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onVerifyResult(boolean success, int times) {
                results.add(new Object[]{success, times});
            }

            @Override
            public void onPatternStart(int counts) {
            }
        });
        return lock;
    }

    /** Draws through the given points of the 3 × 3 grid (cells of 100 px). */
    private static void draw(GestureLockLayout lock, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = points[i] % 3 * 100 + 50;
            float y = points[i] / 3 * 100 + 50;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        lock.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theStoredPatternUnlocksAndAnotherCountsAsAFailure() {
        // The stored form is the list's text, as DictionaryStorage.setGesturePassword writes it.
        GestureLockLayout lock = lock(Arrays.asList(0, 1, 2, 5).toString());
        draw(lock, 0, 1, 2, 4);
        draw(lock, 0, 1, 2, 5);
        assertEquals(2, results.size());
        assertArrayEquals(new Object[]{false, 1}, results.get(0));
        assertArrayEquals(new Object[]{true, 1}, results.get(1));
    }
}
