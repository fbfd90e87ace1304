package api.type;

import android.view.MotionEvent;

/**
 * A touch point handed to the ultrasound library.
 */
public class HS_PointF {
    public float x;
    public float y;

    public HS_PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static HS_PointF fromEvent(MotionEvent event) {
        return new HS_PointF(event.getX(), event.getY());
    }

    public static HS_PointF fromEvent(MotionEvent event, int pointerIndex) {
        return new HS_PointF(event.getX(pointerIndex), event.getY(pointerIndex));
    }
}
