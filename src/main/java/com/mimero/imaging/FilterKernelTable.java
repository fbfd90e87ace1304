/*
 * Precomputes rotated, elongated 7×7 Gaussian kernels in integer form, built once on the first
 * getInstance call. buildTables makes three passes. Before each pass, initParameters sets sixteen
 * sigma pairs and sixteen angles, and buildKernel then fills one kernel and its weight per
 * sigma-angle pair. The result is 3×16×16 kernels of 49 ints each.
 */
package com.mimero.imaging;

public class FilterKernelTable {
    private final int kernelSize = 7;
    private final int sigmaSteps = 16;
    private final int angleSteps = 16;
    private double[] sigmaXs = new double[sigmaSteps];
    private double[] sigmaYs = new double[sigmaSteps];
    private double[] angles = new double[angleSteps];
    private int[] weightTable;
    private int[] kernelTable;
    private int sigmaScale, weightScale;
    private static FilterKernelTable sInstance = null;

    public static synchronized FilterKernelTable getInstance() {
        if (sInstance == null) {
            sInstance = new FilterKernelTable();
            sInstance.buildTables();
        }
        assert sInstance != null;
        return sInstance;
    }

    /**
     * Quality 0, 1 and 2 use base 5, 4 and 3. sigmaX rises from base to 3×base and sigmaY falls
     * from base to 1 along one eased ramp, giving 5..15 and 5..1 for quality 0. Angles step by
     * 11.25 degrees up to 168.75, half a turn, since each kernel repeats under a 180-degree
     * rotation. computeSigmoid reruns on each call because the loop rewrites the arrays in place.
     */
    private void initParameters(int quality) {
        computeSigmoid(sigmaXs, sigmaSteps, (double) 0, 1.0, 1.0, 0.5);
        computeSigmoid(sigmaYs, sigmaSteps, (double) 0, 1.0, 1.0, 0.5);
        double base = quality == 1 ? 4.0 : (quality == 2 ? 3.0 : 5.0);
        double range = 3.0 * base - base;
        for (int i = 0; i < sigmaSteps; i++) {
            sigmaXs[i] = base + range * sigmaXs[i];
            sigmaYs[i] = base - (base - 1.0) * sigmaYs[i];
        }
        for (int i = 0; i < angleSteps; i++) {
            angles[i] = (double) i * 3.5 * 180.0 / 56.0;
        }
        sigmaScale = 127;
        weightScale = 4194304;
    }

    private void buildKernel(int sigmaIdx, int angleIdx, int tableIdx) {
        // The kernel for table t starts at 49 × (t×256 + sigmaIdx×16 + angleIdx): table 1, sigma
        // 2, angle 3 gives 49 × 291 = 14259.
        int kernelOffset = 7 * 7 * (sigmaIdx * 16 + angleIdx + (tableIdx == 1 ? 256 : (tableIdx == 2 ? 512 : 0)));
        double sigmaXSq = sigmaXs[sigmaIdx] * sigmaXs[sigmaIdx];
        double sigmaYSq = sigmaYs[sigmaIdx] * sigmaYs[sigmaIdx];
        double angle = -3.141592653589793 * angles[angleIdx] / 180.0;
        double[] krnl = new double[49];
        double sum = 0.0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                int off = i * 7 + j;
                double cosA = Math.cos(angle);
                double dx = (double) (i - 3);
                double sinA = Math.sin(angle);
                double dy = (double) (j - 3);
                double x = cosA * dx + sinA * dy;
                double y = -Math.sin(angle) * dx + Math.cos(angle) * dy;
                // Offsets are rotated about the centre cell (3,3), whose value exp(0) = 1 is the
                // peak.
                krnl[off] = Math.exp((-3.141592653589793) * ((x * x / sigmaXSq) + (y * y / sigmaYSq)));
            }
        }
        double min = krnl[0];
        double max = krnl[0];
        for (int i = 1; i < 49; i++) {
            if (krnl[i] < min) {
                min = krnl[i];
            } else if (krnl[i] > max) {
                max = krnl[i];
            }
        }
        if (min < 0.0 && -min > max) {
            max = -min;
        }
        for (int i = 0; i < 49; i++) {
            // Dividing by the peak puts the centre at sigmaScale, 127, before truncation.
            krnl[i] = krnl[i] / max * (double) sigmaScale;
        }
        for (int i = 0; i < 49; i++) {
            kernelTable[kernelOffset + i] = (int) krnl[i];
        }
        for (int i = 0; i < 49; i++) {
            sum = sum + krnl[i];
        }
        // The weight is 4194304 divided by the sum and rounded, so weight × sum ≈ 4194304. The sum
        // uses unrounded values, so the stored ints add up to slightly less.
        weightTable[sigmaIdx * 16 + angleIdx + (tableIdx == 1 ? 256 : (tableIdx == 2 ? 512 : 0))] =
            (int) ((double) weightScale / sum + 0.5);
    }

    /**
     * Spreads count values evenly, maps them through a logistic curve around center, then rescales
     * so the ends are again minVal and maxVal. With center 1 and inputs 0..1 only the lower half
     * of the curve is used, so the values rise slowly at first, then faster.
     */
    private void computeSigmoid(double[] values, int count, double minVal, double maxVal,
                                 double center, double slope) {
        double range = maxVal - minVal;
        double step = range / (count - 1);
        values[0] = minVal;
        values[count - 1] = maxVal;
        for (int i = 1; i < count - 1; i++) {
            values[i] = minVal + i * step;
        }
        for (int i = 0; i < count; i++) {
            double sigmoid = 1.0 / (1.0 + Math.exp(-4.0 * slope * (values[i] - center)));
            values[i] = minVal + sigmoid * range;
        }
        if (count > 0) {
            double first = values[0];
            double last = values[count - 1];
            for (int i = 0; i < count; i++) {
                values[i] = minVal + (values[i] - first) * range / (last - first);
            }
        }
    }

    private void buildTables() {
        if (kernelTable != null) return;
        kernelTable = new int[37632];
        weightTable = new int[768];
        initParameters(0);
        for (int i = 0; i < sigmaSteps; i++) {
            for (int j = 0; j < angleSteps; j++) {
                buildKernel(i, j, 0);
            }
        }
        initParameters(1);
        for (int i = 0; i < sigmaSteps; i++) {
            for (int j = 0; j < angleSteps; j++) {
                buildKernel(i, j, 1);
            }
        }
        initParameters(2);
        for (int i = 0; i < sigmaSteps; i++) {
            for (int j = 0; j < angleSteps; j++) {
                buildKernel(i, j, 2);
            }
        }
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public int[] getKernelTable() {
        return kernelTable;
    }
}
