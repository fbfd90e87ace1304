package cn.com.braletor.health.doctor.usecase.measure.oximeter.service;

import com.creative.base.IReader;

import java.io.IOException;

/** Hands a device engine the bytes that came over the BLE link. */
public class ReaderBLE implements IReader {

    private final BLEHelper helper;

    public ReaderBLE(BLEHelper helper) {
        this.helper = helper;
    }

    /** Fills buffer with the bytes waiting; 0 when none came in time. */
    @Override
    public int read(byte[] buffer) throws IOException {
        int count = 0;
        while (count < buffer.length) {
            int b = helper.readData();
            if (b < 0) break;
            buffer[count++] = (byte) b;
        }
        return count;
    }

    @Override
    public void close() {
    }
}
