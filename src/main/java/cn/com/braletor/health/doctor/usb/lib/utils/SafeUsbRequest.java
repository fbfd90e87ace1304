/*
 * Queues a USB request like UsbRequest.queue, but first writes the buffer and length through
 * reflection into UsbRequest's private mBuffer and mLength fields, so those fields already hold
 * them when the superclass queues.
 */
package cn.com.braletor.health.doctor.usb.lib.utils;

import android.hardware.usb.UsbRequest;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * UsbRequest that also sets the hidden buffer and length fields before queueing.
 */
public class SafeUsbRequest extends UsbRequest {

    static final String BUFFER_FIELD_NAME = "mBuffer";
    static final String LENGTH_FIELD_NAME = "mLength";

    @Override
    public boolean queue(ByteBuffer buffer, int length) {
        try {
            // Reflection failures, such as a platform UsbRequest without these fields, are
            // rethrown unchecked rather than returning false.
            Field mBuffer = UsbRequest.class.getDeclaredField(BUFFER_FIELD_NAME);
            Field mLength = UsbRequest.class.getDeclaredField(LENGTH_FIELD_NAME);

            mBuffer.setAccessible(true);
            mLength.setAccessible(true);

            mBuffer.set(this, buffer);
            mLength.set(this, length);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }

        return super.queue(buffer, length);
    }
}
