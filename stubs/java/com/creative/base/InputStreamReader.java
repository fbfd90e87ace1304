package com.creative.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. Reads from a stream, such as a Bluetooth socket's.
 */
public class InputStreamReader implements IReader {
    private final InputStream in;

    public InputStreamReader(InputStream in) {
        this.in = in;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
