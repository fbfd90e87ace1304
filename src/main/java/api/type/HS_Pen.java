package api.type;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * A pen the ultrasound library draws overlays with: colour, width and dash pattern.
 */
public class HS_Pen {
    public int color;
    public double width;
    public double dashGap;
    public double dashValue;
    public double cap;
    public double join;

    public HS_Pen(Context context, int colorRes, double width, double dashGap, double dashValue, double cap, double join) {
        this.color = ContextCompat.getColor(context, colorRes);
        this.width = width;
        this.dashGap = dashGap;
        this.dashValue = dashValue;
        this.cap = cap;
        this.join = join;
    }
}
