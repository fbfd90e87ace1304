package com.creative.base;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. What the device engines share: a thread that takes the device's bytes until the link ends,
 * hands them to the engine's {@link #onData} and then reports the loss. The vendor's protocol
 * decoding can't be had; an engine that decodes reads the frames it documents.
 */
public abstract class DeviceLink {
    private final IReader reader;
    private final ISender sender;
    private volatile Thread thread;
    protected volatile boolean paused;

    protected DeviceLink(IReader reader, ISender sender) {
        this.reader = reader;
        this.sender = sender;
    }

    protected abstract void onLinkLost();

    /** The bytes just read; engines that decode nothing ignore them. */
    protected void onData(byte[] buffer, int length) {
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
