package api.type;

import android.graphics.Color;

/**
 * One colour of a colour map, as the ultrasound library hands it out.
 */
public class HS_Rgba {
    public int r;
    public int g;
    public int b;
    public int a;

    public int getColor() {
        return Color.argb(a, r, g, b);
    }
}
