package com.mimero.imaging;

/**
 * Builds the 256-entry grey lookup tables of the probe models. Entries run from 0 to 65535 (the
 * colour bar divides them by 256).
 */
public class CurveBuilder {

    private static CurveBuilder instance;

    public static synchronized CurveBuilder getInstance() {
        if (instance == null) {
            instance = new CurveBuilder();
        }
        return instance;
    }

    /** Gamma curve: entry i is 65535 * (i / 255)^(1 / gamma). */
    public int[] curve(double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = clamp(Math.pow(i / 255.0, 1.0 / gamma));
        }
        return table;
    }

    /**
     * Inputs below the reject level give the offset; above it the rest of the range is mapped
     * through the gamma curve and scaled: offset + scale * ((x - reject) / (1 - reject))^(1 / gamma).
     */
    public int[] curve(double offset, double scale, double reject, double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            double x = i / 255.0;
            double t = x <= reject ? 0.0 : (x - reject) / (1.0 - reject);
            table[i] = clamp(offset + scale * Math.pow(t, 1.0 / gamma));
        }
        return table;
    }

    private static int clamp(double v) {
        if (v < 0) return 0;
        if (v > 1) return 65535;
        return (int) (v * 65535 + 0.5);
    }
}
