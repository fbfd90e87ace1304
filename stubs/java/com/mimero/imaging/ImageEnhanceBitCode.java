package com.mimero.imaging;

/**
 * Stand-in (renderer rule): the compiled bitcode of the image-enhancement RenderScript. The
 * bitcode is not available; both variants are empty.
 */
public class ImageEnhanceBitCode {

    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
