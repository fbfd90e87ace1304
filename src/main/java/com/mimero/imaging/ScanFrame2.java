/*
 * A frame type that reports itself as pixel-based and reads a pixel row from its source at
 * frameData's angleIndex. The nested ScanFrameData carries the frame's raw and sampled bytes
 * together with its size and index fields.
 */
package com.mimero.imaging;

public class ScanFrame2 extends ScanFrame {
    public ScanFrameData frameData;

    public float[] getPixelRow() {
        // The source must be a ColorMapSource and frameData must be set, or this throws.
        ColorMapSource colorSource = (ColorMapSource) source;
        ScanFrameData surf = frameData;
        float[] pixelRow = colorSource.getRow(surf.angleIndex);
        return pixelRow;
    }

    @Override
    public boolean isPixelFrame() {
        return true;
    }

    public static class ScanFrameData {
        public byte[] rawBytes;
        public byte[] sampleBytes;
        public int sampleCount;
        public int width;
        public int height;
        public int angleIndex;
        public int[] angleCounts;
        public int frameIndex;
        public int stride;
        public int depth;

        public ScanFrameData() {
            // Room for 16 angle counts is allocated for each new frame.
            angleCounts = new int[16];
        }
    }
}
