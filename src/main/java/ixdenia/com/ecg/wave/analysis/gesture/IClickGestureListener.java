/*
 * Callbacks for taps, long presses and the start time shown after scrolling a wave view.
 */
package ixdenia.com.ecg.wave.analysis.gesture;

import android.view.MotionEvent;

public interface IClickGestureListener {
    void gestureClick(MotionEvent e);

    void gestureLongClick(MotionEvent e);

    void scrolledTime(String time);
}
