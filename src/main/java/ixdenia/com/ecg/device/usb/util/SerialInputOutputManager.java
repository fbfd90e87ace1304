package ixdenia.com.ecg.device.usb.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import ixdenia.com.ecg.device.usb.driver.UsbSerialDriver;

/**
 * Pumps a serial port: run() reads until stopped and hands each chunk to the listener;
 * writeAsync() queues frames that the same loop writes out.
 */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private static final int TIMEOUT_MS = 200;
    private final UsbSerialDriver driver;
    private final Listener listener;
    private final LinkedBlockingQueue<byte[]> writes = new LinkedBlockingQueue<>();
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
        this.driver = driver;
        this.listener = listener;
    }

    public void writeAsync(byte[] data) {
        writes.offer(data);
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                byte[] out;
                while ((out = writes.poll()) != null) {
                    driver.write(out, TIMEOUT_MS);
                }
                int n = driver.read(buffer, TIMEOUT_MS);
                if (n > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(buffer, n));
                }
            }
        } catch (IOException e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
