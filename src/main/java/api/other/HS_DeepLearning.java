/*
 * Native code takes inference work from a Java Plugin registered with setOpen under a Support id.
 * Results are read back by property name as an int, double or HS_Point. isOpened and setClose take
 * the same id, so each supported feature is opened and closed on its own.
 */
package api.other;

import api.type.HS_Point;

import java.nio.ByteBuffer;

public class HS_DeepLearning {
    public static class Support {
        public static final int PWAngle = 0;
        public static final int FatThickness = 1;

        public static final int FatThicknessDL = 2;
        public static final int PigFatThicknessDL = 3;
    }

    /**
     * Reports input and output width, height and channels. deepLearning takes input as a byte
     * array or a ByteBuffer, and writes either to one output array or to a buffer plus an outSize
     * array for the produced size.
     */
    public interface Plugin {
        int getInputWidth();

        int getInputHeight();

        int getInputChannels();

        int getOutputWidth();

        int getOutputHeight();

        int getOutputChannels();

        boolean deepLearning(byte[] input, byte[] output);

        boolean deepLearning(byte[] input, byte[] outBuffer, int[] outSize);

        boolean deepLearning(ByteBuffer input, byte[] output);

        boolean deepLearning(ByteBuffer input, byte[] outBuffer, int[] outSize);
    }

    public native boolean setOpen(int support, Plugin plugin);

    public native void setClose(int support);

    public native boolean isOpened(int support);

    public native int getPropertyInt(int support, String name);

    public native double getPropertyDouble(int support, String name);

    public native HS_Point getPropertyPoint(int support, String name);
}
