package cn.com.braletor.health.doctor.usecase.measure.oximeter.service;

import com.creative.base.ISender;

import java.io.IOException;

/** Sends a device engine's commands over the BLE link. */
public class SenderBLE implements ISender {

    private final BLEHelper helper;

    public SenderBLE(BLEHelper helper) {
        this.helper = helper;
    }

    @Override
    public void send(byte[] data) throws IOException {
        helper.write(data);
    }

    @Override
    public void close() {
    }
}
