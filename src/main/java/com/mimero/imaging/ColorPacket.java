package com.mimero.imaging;

/** A colour-flow frame: the velocity map of the colour box over the B-mode lines. */
public class ColorPacket extends ScanFrame {
    public Builder params;

    public static class Builder {
        public byte[] data;
        public int startPoint;
        public int endPoint;
        public int steerAngle;
        public int gain;
        public int volume;
        public int lineStart;
        public int lineEnd;
        public int prf;
        public int wallFilter;
        public int depth;
        public int[] colorMap;
    }
}
