package com.creative.base;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. Writes to a stream, such as a Bluetooth socket's.
 */
public class OutputStreamSender implements ISender {
    private final OutputStream out;

    public OutputStreamSender(OutputStream out) {
        this.out = out;
    }

    @Override
    public void send(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
