package com.mimero.imaging;

/** A colour frame after median filtering and line interpolation. */
public class FrameDataD extends ScanFrame {
    public SpectrumParams params;

    public static class SpectrumParams {
        public int start;
        public int end;
        public byte[] data;
        public int depth;
        public int[] angleCounts;
        public int stride;
        public int angleIndex;
        public int sampleCount;
        public int frameIndex;
        public byte[] sampleBytes;
    }
}
