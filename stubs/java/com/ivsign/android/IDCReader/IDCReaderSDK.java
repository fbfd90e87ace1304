package com.ivsign.android.IDCReader;

import java.io.File;

/**
 * Stand-in for the ivsign WLT photo decoder (a vendor native library no registry serves). The
 * decoder itself can't be had: wltInit checks that the library folder exists, and wltGetBMP
 * writes no picture and answers -1.
 */
public final class IDCReaderSDK {
    private IDCReaderSDK() {
    }

    /** 0 when the folder exists or was made, -1 otherwise. */
    public static int wltInit(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    public static int wltGetBMP(byte[] wlt, byte[] licence) {
        return -1;
    }
}
