package com.contec.verify;

/**
 * Stand-in for the Contec verify jar (not served by any registry): the fetal-heart monitor's
 * challenge encryption. The vendor's cipher can't be had, so this plain stand-in copies the
 * challenge bytes that fit into the answer unchanged.
 */
public class ContecFoetalEncryptUtils {
    public void b(byte[] out, byte[] in) {
        System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
    }
}
