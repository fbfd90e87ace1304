package cn.com.braletor.health.doctor.view.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/** A camera preview surface that hands its touches (to focus where tapped) to a listener. */
public class OnTouchSurfaceView extends SurfaceView {

    public interface OnTouchEvent {
        void onTouchEvent(MotionEvent event);
    }

    private OnTouchEvent onTouchEvent;

    public OnTouchSurfaceView(Context context) {
        super(context);
    }

    public OnTouchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEvent(OnTouchEvent onTouchEvent) {
        this.onTouchEvent = onTouchEvent;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEvent != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchEvent.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
