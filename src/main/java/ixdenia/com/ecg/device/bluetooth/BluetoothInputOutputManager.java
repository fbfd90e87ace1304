package ixdenia.com.ecg.device.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Pumps a Bluetooth socket's streams: run() reads until stopped and hands each chunk to the
 * listener; writeAsync() queues frames that the same loop writes out.
 */
public class BluetoothInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final InputStream input;
    private final OutputStream output;
    private final Listener listener;
    private final LinkedBlockingQueue<byte[]> writes = new LinkedBlockingQueue<>();
    private volatile boolean running;

    public BluetoothInputOutputManager(InputStream input, OutputStream output, Listener listener) {
        this.input = input;
        this.output = output;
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
        byte[] buffer = new byte[1024];
        try {
            while (running) {
                byte[] out;
                while ((out = writes.poll()) != null) {
                    output.write(out);
                    output.flush();
                }
                if (input.available() > 0) {
                    int n = input.read(buffer);
                    if (n < 0) {
                        throw new IOException("stream closed");
                    }
                    if (n > 0 && listener != null) {
                        listener.onNewData(Arrays.copyOf(buffer, n));
                    }
                } else {
                    Thread.sleep(5);
                }
            }
        } catch (Exception e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
