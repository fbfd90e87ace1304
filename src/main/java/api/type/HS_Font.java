package api.type;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * A font the ultrasound library writes overlay text with.
 */
public class HS_Font {
    public int color;
    public String face;
    public double size;
    public boolean bold;
    public double dpi;

    public HS_Font(Context context, int colorRes, String face, double size, boolean bold, double dpi) {
        this.color = ContextCompat.getColor(context, colorRes);
        this.face = face;
        this.size = size;
        this.bold = bold;
        this.dpi = dpi;
    }
}
