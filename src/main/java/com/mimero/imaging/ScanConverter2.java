/*
 * Precomputes, for a width-by-height output image, which source samples each pixel blends and with
 * what bilinear fractions, then mixes them. The six-argument constructor stores the sector
 * geometry and runs buildWeights, which fills forwardWeights and a left-right mirrored copy,
 * inverseWeights. interpolate reads both tables to combine src, srcR and a base weight image into
 * the shared output array. All arrays are column-major: (col, row) lives at col*height + row.
 */
package com.mimero.imaging;

public class ScanConverter2 {
    private int width, height;

    private double radius;
    private double angleSpan, startAngle;
    private double depthStep;
    InterpEntry[] forwardWeights = null;
    InterpEntry[] inverseWeights = null;

    private final short weightCount = 4;

    public ScanConverter2() {}
    public ScanConverter2(int width, int height, double radius, double angleSpan, double angle, double step) {
        // On a new object forwardWeights is still null, so this branch always runs and output is
        // sized width*height.
        if (forwardWeights == null
                || this.width != width
                || this.height != height) {

            this.width = width;
            this.height = height;

            output = new byte[width*height];
        }

        this.radius = radius;
        this.angleSpan = angleSpan;
        this.startAngle = angle;
        this.depthStep = step;

        forwardWeights = null;
        inverseWeights = null;

        forwardWeights = new InterpEntry[width*height];
        inverseWeights = new InterpEntry[width*height];

        buildWeights();
    }

    protected void buildWeights() {
        double angleBase = startAngle;
        // Angle between neighbouring columns; width 128 with a span of 1.0 gives about 0.00787.
        // width must be greater than 1.
        double angleStep = angleSpan/(this.width - 1);
        double depth = radius;

        double x0 = depth * Math.sin(angleBase);
        double angleBaseX0 = Math.acos(x0/depth);   // x0,0点对应的角度

        for (int j = 0; j < height; j++) {
            double s = j*depthStep;
            double a = radius + s;

            // Counts the valid entries met so far in this row while scanning right to left, capped
            // at weightCount. Entries next to the valid edge get weights 1, 2 and 3 before the
            // count reaches 4, and invalid entries keep the current count.
            short weight = 0;
            for (int i = width-1; i >= 0; i--) {
                double ax = Math.acos(x0/a);    //获得与depth相交于x上的点的角度
                double x = (ax + i*angleStep - angleBaseX0)/angleStep;
                double y = j/Math.cos(startAngle);

                int col = (int) x;
                int row = (int) y;

                InterpEntry wa;
                wa = new InterpEntry();
                // Valid columns stop one short of width-1 because interpolation also reads col+1.
                if (col < 0 || col >= (width-1) || row < 0) {
                    wa.valid = false;
                    wa.weight = weight;
                }
                else {
                    if (weight < weightCount) {
                        weight ++;
                    }
                    // Rows past the end are clamped to the last row, which makes fy 1 and fracY
                    // 256, so only that row contributes.
                    if (row >= height - 1) {
                        y = height - 1;
                        row = (int) y;
                    }
                    wa.valid = true;
                    wa.weight = weight;
                    // fx is one minus the fractional part of x: x = 10.25 gives col 10, fx 0.75
                    // and fracX 192, meaning 75% from column 10 and 25% from column 11.
                    double fx = col + 1.0 - x;
                    double fy = row + 1.0 - y;
                    wa.col = (short) col;
                    wa.row = (short) row;
                    wa.fracX = (short) (256*fx);
                    wa.fracY = (short) (256*fy);
                }
                forwardWeights[i*height + j] = wa;

                // Mirror image of wa across the vertical centre line, stored at column width-1-i.
                // Its col can reach width-1, which interpolate handles by reusing that column.
                InterpEntry mirrored = new InterpEntry();
                mirrored.col = (short) (this.width-1 - wa.col);
                mirrored.fracX = (short) (256 - wa.fracX);
                mirrored.valid = wa.valid;
                mirrored.row = wa.row;
                mirrored.fracY = wa.fracY;
                mirrored.weight = wa.weight;
                inverseWeights[(width-1-i)*height + j] = mirrored;

            }
        }
    }

    byte[] output = null;
    /**
     * src, weight and srcR must each hold at least width*height bytes, and the tables must come
     * from the six-argument constructor. The same output array is returned on every call, so each
     * call overwrites the previous result.
     */
    byte[] interpolate(byte[] src, byte[] weight, byte[] srcR) {
        for (int i = 0; i < width*height; i++) {
            int m = weight[i]&0xFF;
            // The base image counts with a fixed weight of 4. Base 50 plus a valid forward sample
            // of 200 with weight 4 and an invalid inverse entry gives (200 + 800)/8 = 125.
            int sum = m*4;
            int wsum = 4;

            if (forwardWeights[i].valid) {
                InterpEntry wa = forwardWeights[i];
                short col = wa.col;
                short row = wa.row;

                int i0 = col*height + row;
                int i2;
                int i3;

                // At the last column there is no col+1, so the right-hand samples fall back to the
                // same column.
                if (col < width-1) {
                    i2 = i0 + height;
                    i3 = height + i0;
                } else {
                    i2 = i0;
                    i3 = i2;
                }

                // 绿色双线性插值
                int i1;
                // i1 is the sample below i0 and i3 the one below and to the right; on the last row
                // both stay on that row.
                if (row < (height-1)) {
                    i1 = i0 + 1;
                    i3 += 1;
                } else {
                    i1 = i0;
                }

                short t0 = (short) (src[i0]&0xFF);
                short b0 = (short) (src[i2]&0xFF);
                short t1 = (short) (src[i1]&0xFF);
                short b1 = (short) (src[i3]&0xFF);

                // Blends in 8.8 fixed point: fracY weighs a row against the next row, fracX a
                // column against the next column, and >> 16 removes both scales of 256. Four
                // samples of 100 give 100*65536 >> 16 = 100.
                int value = ((wa.fracY*t0 + (256-wa.fracY)*t1)*wa.fracX + (wa.fracY*b0 + (256-wa.fracY)*b1)*(256 - wa.fracX)) >> 16;
                if (value > 255) value = 255;
                sum += value*wa.weight;
                wsum += wa.weight;
            }

            if (inverseWeights[i].valid) {
                InterpEntry wb = inverseWeights[i];
                short col = wb.col;
                short row = wb.row;

                int i0 = col*height + row;
                int i2;
                int i3;

                if (col < (width-1)) {
                    i2 = i0 + height;
                    i3 = height + i0;
                } else {
                    i2 = i0;
                    i3 = i2;
                }

                int i1;

                if (row < (height-1)) {
                    i1 = i0 + 1;
                    i3 += 1;
                } else {
                    i1 = i0;
                }

                short t0 = (short) (srcR[i0]&0xFF);
                short b0 = (short) (srcR[i2]&0xFF);
                short t1 = (short) (srcR[i1]&0xFF);
                short b1 = (short) (srcR[i3]&0xFF);

                int value = ((wb.fracY*t0 + (256-wb.fracY)*t1)*wb.fracX + (wb.fracY*b0 + (256-wb.fracY)*b1)*(256 - wb.fracX)) >> 16;
                if (value > 255) value = 255;
                sum += value*wb.weight;
                wsum += wb.weight;
            }

            sum = sum/wsum;
            if (sum > 255) sum = 255;
            if (sum < 0) sum = 0;
            output[i] = (byte) (sum & 0xFF);
        }
        return output;
    }

    /**
     * One lookup entry: the top-left source sample (col, row), fractions from 0 to 256 that weigh
     * it against the next column and row, a blend weight from 0 to weightCount, and whether the
     * entry lies inside the source.
     */
    protected class InterpEntry {
        short col, row;
        short fracX, fracY;
        short weight;
        boolean valid;
    }
}
