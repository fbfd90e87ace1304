package com.braverix.uart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WY kiosk board's native UART port, which can't be had. A serial device node
 * opened for reading and writing. Java cannot set the line's termios, so
 * setOpt changes nothing; the node must already be configured (as a pty or a tty set up
 * by the system is). A machine without the kiosk's board gets its UART bytes through
 * {@link #feed}: a node fed that way reads what is written to the feeder.
 */
public class SerialPort {
    private static final Map<String, PipedInputStream> FED = new HashMap<>();

    private final InputStream inputStream;
    private final OutputStream outputStream;

    /** The line of the node: bytes written to the stream returned arrive at the port's reader. */
    public static synchronized OutputStream feed(String node) throws IOException {
        PipedInputStream line = new PipedInputStream(4096);
        FED.put(node, line);
        return new PipedOutputStream(line);
    }

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        PipedInputStream fed;
        synchronized (SerialPort.class) {
            fed = FED.get(device.getPath());
        }
        if (fed != null) {
            inputStream = fed;
            outputStream = new ByteArrayOutputStream();
            return;
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new IOException("no read/write access to " + device);
        }
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * The line keeps the settings the node has; returns 0.
     */
    public int setOpt(int baudrate, int databits, int parity, int stopbits, int flowControl) {
        return 0;
    }

    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            outputStream.close();
        } catch (IOException ignored) {
        }
    }
}
