package com.creative.base;

import com.brivitec.health.android.device.utils.CRC8;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. What the device engines share: a thread that takes the device's bytes until the link ends,
 * hands them to {@link #onData} and then reports the loss. The vendor's protocol can't be had, so
 * the bytes are read as frames in the KRK frame layout that the project's own DataPacket reads:
 * AA 55, type high byte, length (payload + 2), type low byte, payload, CRC-8 of all before it.
 * Each whole frame goes to the engine's {@link #onFrame} unless the link is paused.
 */
public abstract class DeviceLink {
    private final IReader reader;
    private final ISender sender;
    private volatile Thread thread;
    protected volatile boolean paused;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    protected DeviceLink(IReader reader, ISender sender) {
        this.reader = reader;
        this.sender = sender;
    }

    protected abstract void onLinkLost();

    /** The bytes just read, kept until they make whole frames; bytes that start no frame are skipped. */
    protected void onData(byte[] buffer, int length) {
        pending.write(buffer, 0, length);
        byte[] b = pending.toByteArray();
        int at = 0;
        while (b.length - at >= 6) {
            int crcAt = at + (b[at + 3] & 0xff) + 3;
            if ((b[at] & 0xff) != 0xAA || (b[at + 1] & 0xff) != 0x55) {
                at++;
            } else if (crcAt >= b.length) {
                break;
            } else if (new CRC8().calculate(Arrays.copyOfRange(b, at, crcAt)) != b[crcAt]) {
                at++;
            } else {
                if (!paused) {
                    onFrame((b[at + 2] & 0xff) << 8 | (b[at + 4] & 0xff), Arrays.copyOfRange(b, at + 5, crcAt));
                }
                at = crcAt + 1;
            }
        }
        pending.reset();
        pending.write(b, at, b.length - at);
    }

    /** One frame: its type and payload; engines that decode nothing ignore them. */
    protected void onFrame(int type, byte[] payload) {
    }

    public synchronized void Start() {
        if (thread != null) {
            return;
        }
        paused = false;
        thread = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                int length;
                while (thread == Thread.currentThread() && (length = reader.read(buffer)) >= 0) {
                    onData(buffer, length);
                }
            } catch (java.io.IOException ignored) {
                // the link ended
            }
            if (thread == Thread.currentThread()) {
                thread = null;
                onLinkLost();
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void Stop() {
        thread = null;
        reader.close();
        sender.close();
    }
}
