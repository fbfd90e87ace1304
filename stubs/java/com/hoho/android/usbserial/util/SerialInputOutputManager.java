package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the read loop of the usb-serial-for-android library (com.hoho), which no registry
 * serves. stop() stops the loop, Listener.onDisconnect() reports a disconnect.
 */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onDisconnect();

        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private final int readTimeout;
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener, int readTimeout) {
        this.port = port;
        this.listener = listener;
        this.readTimeout = readTimeout;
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
                int n = port.read(buffer, readTimeout);
                if (n > 0) {
                    listener.onNewData(Arrays.copyOf(buffer, n));
                }
            }
        } catch (IOException e) {
            running = false;
            if (e.getMessage() != null && e.getMessage().startsWith("Port not open")) {
                listener.onDisconnect();
            } else {
                listener.onRunError(e);
            }
        }
    }
}
