/*
 * Colour adjustments on RGB objects and on ARGB int pixel arrays read through
 * android.graphics.Color. The RGB methods change the passed object in place and clamp its channels
 * with clampToByte. sharpenPixels convolves a row-major width-by-height array into a copy.
 * autoLevels and autoLevelsUnified build per-channel histograms, find clip limits 0.1% in from
 * each end, and rewrite the input array in place through lookup tables.
 */
package cn.com.braletor.health.doctor.util;

import android.graphics.Color;

/**
 * RGB 算法操作工具类
 */
public class RGBAlgorithmUtil {

    /**
     * 调整 RGB 饱和度
     *
     * @param in:   像素颜色
     * @param perc: 饱和度变化百分比，其值在0到100之间，负数则表示缩减饱和度
     * @return 调整饱和度后的RGB对象
     */
    public static RGB adjustSaturation(final RGB in, final double perc) {
        // Zero change returns the object untouched; otherwise in is modified in place.
        if (perc == 0) {
            return in;
        }
        // The sign is inverted: a positive perc pushes channels away from the largest one (more
        // saturated), a negative one pulls them toward it. For (200, 100, 50) and perc 50, percent
        // is -0.5, green becomes 100 - 50 = 50 and blue 50 - 75 = -25, clamped to 0.
        final double percent = perc * -0.01;
        final double maxPixel = Math.max(Math.max(in.red, in.green), in.blue);
        // The largest channel stays fixed, so only the others move.
        if (in.red != maxPixel) {
            in.red += (maxPixel - in.red) * percent;
        }
        if (in.green != maxPixel) {
            in.green += (maxPixel - in.green) * percent;
        }
        if (in.blue != maxPixel) {
            in.blue += (maxPixel - in.blue) * percent;
        }
        in.clampChannels();
        return in;
    }

    /**
     * 根据亮度将RGB颜色转为灰度
     *
     * @param in 像素颜色
     * @return 灰度颜色
     */
    public static RGB toGrayscale(final RGB in) {
        double pixel = luminance(in);
        in.blue = pixel;
        in.green = pixel;
        in.red = pixel;
        in.clampChannels();
        return in;
    }

    /**
     * 计算RGB颜色的亮度值
     *
     * @param in 像素颜色
     * @return 亮度值
     */
    private static double luminance(final RGB in) {
        // The weights add up to 1, so white stays 255 and black stays 0.
        return (0.299 * in.red) + (0.587 * in.green) + (0.114 * in.blue);
    }

    /**
     * 约定区间的值
     *
     * @param toClamp 需要约定的值
     * @return 缩减后的值
     */
    public static int clampToByte(final double toClamp) {
        // Limits the value to 0..255 and then rounds, e.g. 254.6 gives 255, -3 gives 0 and 300
        // gives 255.
        if (toClamp < 0) {
            return 0;
        } else if (toClamp > 255) {
            return 255;
        }
        return (int) Math.round(toClamp);
    }

    public static int[] sharpenPixels(int[] pixels, int width, int height, double percent) {
        // Zero returns the same array; a negative percent is treated as 100.
        if (percent == 0) {
            return pixels;
        }

        if (percent < 0) {
            percent = 100.0;
        }
        double weight = percent / 100.0;
        double left = -weight;
        // With percent 50, weight 0.5 gives -0.5 for the four direct neighbours and 3 at the
        // centre, while the diagonals stay 0.
        double center = weight * 4.0 + 1.0;
        double right = left;
        double[] kern = new double[]{
                0, left, 0,
                left, center, right,
                0, right, 0};

        // The kernel always sums to 1 (4 * -weight + 4 * weight + 1), so dividing by sum below
        // leaves the values unchanged.
        double sum = 0;

        for (int i = 0; i < 9; i++) {
            sum += kern[i];
        }

        // Results go into a copy while neighbours are read from the original, so already sharpened
        // pixels never feed later ones.
        int[] output = pixels.clone();
        final int pixelLength = width * height;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int outputIndex = y * width + x;
                RGB newPixel = new RGB();
                int kernelIndex = 0;

                for (int col = -1; col <= 1; col++) {
                    for (int row = 1; row >= -1; row--) {
                        // row steps by whole lines (row 1 is the line above) and col by one pixel;
                        // the kernel is symmetric, so the order in which kern is walked does not
                        // matter.
                        int index = (outputIndex + (row * -1 * width) + col);
                        RGB inputPixel = null;

                        // Positions before the first or after the last pixel count as black.
                        if (index >= pixelLength || index < 0) {
                            inputPixel = new RGB();
                        } else {
                            inputPixel = new RGB(Color.red(pixels[index]), Color.green(pixels[index]), Color.blue(pixels[index]));
                        }

                        newPixel.red += kern[kernelIndex] * inputPixel.red;
                        newPixel.green += kern[kernelIndex] * inputPixel.green;
                        newPixel.blue += kern[kernelIndex] * inputPixel.blue;

                        kernelIndex++;
                    }

                }
                newPixel.red = newPixel.red / sum;
                newPixel.green = newPixel.green / sum;
                newPixel.blue = newPixel.blue / sum;
                newPixel.clampChannels();
                output[outputIndex] = Color.rgb((int) newPixel.red, (int) newPixel.green, (int) newPixel.blue);
            }
        }
        return output;
    }


    /**
     * Separately stretches the three color channels to yield the best contrast.
     */
    public static int[] autoLevels(int[] pixels) {
        // Clipping 0.1% means that, for a 1,000,000-pixel image, the 1000 darkest and 1000
        // brightest values of each channel fall outside the stretch.
        double clipPercentage = 0.001; // clip 0.1%

        //Create histograms
        int[][] histograms = buildHistograms(pixels);

        //Find clip limits
        int[] lowerBounds = findLowerBounds(histograms, pixels.length, (float) clipPercentage);
        int[] upperBounds = findUpperBounds(histograms, pixels.length, (float) clipPercentage);

        // Only adjust when every channel has distinct limits
        if (lowerBounds[0] == upperBounds[0] || lowerBounds[1] == upperBounds[1] || lowerBounds[2] == upperBounds[2]) {
            // A channel whose two limits coincide would make the stretch below divide by zero, so
            // the pixels are returned unchanged.
            return pixels;
        }

        //Build Lookup tables (with clip limits applied)
        int[][] lookUp = new int[histograms.length][histograms[0].length];
        for (int channel = 0; channel < histograms.length; channel++) {
            for (int i = 0; i < lookUp[channel].length; i++) {
                if (i <= lowerBounds[channel]) {
                    lookUp[channel][i] = 0;
                } else if (i >= upperBounds[channel]) {
                    lookUp[channel][i] = 255;
                } else {
                    // Linear stretch between the limits: with lower 20 and upper 220, level 120
                    // maps to 100 / 200 * 255 = 127.5, rounded to 128.
                    lookUp[channel][i] = RGBAlgorithmUtil.clampToByte(((float) (i - lowerBounds[channel]) / (upperBounds[channel] - lowerBounds[channel])) * 255);
                }
            }
        }

        // Rewrites the input array in place; the array returned is the same object.
        applyLookupTables(pixels, lookUp);

        return pixels;
    }

    /**
     * Stretches the three color channels together, using the common limits of all channels.
     */
    public static int[] autoLevelsUnified(int[] pixels) {
        double clipPercentage = 0.001; // clip 0.1%

        //Create histograms
        int[][] histograms = buildHistograms(pixels);

        //Find clip limits
        int[] lowerBounds = findLowerBounds(histograms, pixels.length, (float) clipPercentage);
        int[] upperBounds = findUpperBounds(histograms, pixels.length, (float) clipPercentage);

        // Only adjust when every channel has distinct limits
        if (lowerBounds[0] == upperBounds[0] || lowerBounds[1] == upperBounds[1] || lowerBounds[2] == upperBounds[2]) {
            return pixels;
        }

        // Find min and max limits of all color channels
        int min = Math.min(lowerBounds[0], Math.min(lowerBounds[1], lowerBounds[2]));
        int max = Math.max(upperBounds[0], Math.max(upperBounds[1], upperBounds[2]));

        //Build Lookup tables (with clip limits applied)
        int[][] lookUp = new int[histograms.length][histograms[0].length];
        for (int channel = 0; channel < histograms.length; channel++) {
            for (int i = 0; i < lookUp[channel].length; i++) {
                if (i <= min) {
                    lookUp[channel][i] = 0;
                } else if (i >= max) {
                    lookUp[channel][i] = 255;
                } else {
                    lookUp[channel][i] = RGBAlgorithmUtil.clampToByte(((float) (i - min) / (max - min)) * 255);
                }
            }
        }

        applyLookupTables(pixels, lookUp);

        return pixels;
    }

    private static int[][] buildHistograms(int[] pixels) {
        // One 256-bin count per channel: index 0 is red, 1 green, 2 blue.
        int[][] histograms = new int[3][256];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            histograms[0][Color.red(pixel)]++;
            histograms[1][Color.green(pixel)]++;
            histograms[2][Color.blue(pixel)]++;
        }
        return histograms;
    }

    private static int[] findLowerBounds(int[][] histograms, int pixelAmount, float clipPercentage) {
        int[] lowerBounds = new int[histograms.length];
        for (int channel = 0; channel < histograms.length; channel++) {
            lowerBounds[channel] = 0;
            int sum = 0;
            for (int i = 0; i < histograms[channel].length; i++) {
                sum += histograms[channel][i];
                // The first level at which the running count reaches pixelAmount * clipPercentage
                // becomes the lower limit; below 1000 pixels the threshold is under 1, so this is
                // the darkest level present.
                if (sum >= pixelAmount * clipPercentage) {
                    lowerBounds[channel] = i;
                    break;
                }
            }
        }
        return lowerBounds;
    }

    private static int[] findUpperBounds(int[][] histograms, int pixelAmount, float clipPercentage) {
        int[] upperBounds = new int[histograms.length];
        for (int channel = 0; channel < histograms.length; channel++) {
            upperBounds[channel] = 255;
            int sum = 0;
            // The same search runs downward from level 255 for the upper limit.
            for (int i = histograms[channel].length - 1; i >= 0; i--) {
                sum += histograms[channel][i];
                if (sum >= pixelAmount * clipPercentage) {
                    upperBounds[channel] = i;
                    break;
                }
            }
        }
        return upperBounds;
    }

    private static void applyLookupTables(final int[] pixels, int[][] lookUp) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Each channel goes through its own table, and Color.rgb makes the result fully
            // opaque.
            pixels[i] = Color.rgb(lookUp[0][Color.red(pixel)], lookUp[1][Color.green(pixel)], lookUp[2][Color.blue(pixel)]);
        }
    }
}
