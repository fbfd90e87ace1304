package com.creative.base;

import java.io.IOException;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. Where a device engine reads the device's bytes from.
 */
public interface IReader {
    /** Bytes read into buffer, or -1 when the link has ended. */
    int read(byte[] buffer) throws IOException;

    void close();
}
