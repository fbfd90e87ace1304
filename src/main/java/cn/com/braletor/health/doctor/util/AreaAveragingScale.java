package cn.com.braletor.health.doctor.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Scales a bitmap by area averaging: each target pixel is the mean colour (alpha included) of the
 * source pixels it covers, which keeps thin strokes (a signature) visible when shrinking.
 */
public class AreaAveragingScale {

    private final Bitmap source;

    public AreaAveragingScale(Bitmap source) {
        this.source = source;
    }

    /** The source scaled to width x height (each at least 1). */
    public Bitmap getScaledBitmap(int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        source.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int y0 = y * srcHeight / height;
            int y1 = Math.max((y + 1) * srcHeight / height, y0 + 1);
            for (int x = 0; x < width; x++) {
                int x0 = x * srcWidth / width;
                int x1 = Math.max((x + 1) * srcWidth / width, x0 + 1);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int sy = y0; sy < y1 && sy < srcHeight; sy++) {
                    for (int sx = x0; sx < x1 && sx < srcWidth; sx++) {
                        int c = src[sy * srcWidth + sx];
                        a += Color.alpha(c);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                out[y * width + x] = n == 0 ? 0 : Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
