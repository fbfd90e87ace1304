/*
 * Binds native JNI routines: Wlt2Bmp transforms a byte array, sm4enc and sm4dec apply SM4 under a
 * device key, and sm3 hashes a message.
 */
package com.telvetor;

import android.util.Log;

public class invswlt {
    static {
        // A load failure is only logged, so later native calls throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("");
        } catch (UnsatisfiedLinkError e) {
            Log.d("invs", "invs wlt library not found!");
        }
    }

    public static native byte[] Wlt2Bmp(byte[] wlt);
    public static native void sm4enc(byte[] devkey,byte[] plaintext,int ptlen,byte[] ciphertext);
    public static native void sm4dec(byte[] devkey,byte[] ciphertext,int ctlen,byte[] plaintext);
    public static native void sm3(byte[] msg,int msglen,byte[] hash);
}
