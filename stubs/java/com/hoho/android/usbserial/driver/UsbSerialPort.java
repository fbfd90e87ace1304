package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

/**
 * Stand-in for a serial port of the usb-serial-for-android library (com.hoho), which no registry
 * serves: a CDC-ACM port over Android's USB host API. open(manager) opens it.
 */
public class UsbSerialPort {
    private static final int TIMEOUT_MS = 1000;
    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface intf;
    private UsbEndpoint in;
    private UsbEndpoint out;

    public UsbSerialPort(UsbDevice device) {
        this.device = device;
    }

    public void open(UsbManager manager) throws IOException {
        connection = manager.openDevice(device);
        if (connection == null) {
            throw new IOException("Could not open " + device.getDeviceName());
        }
        for (int i = 0; i < device.getInterfaceCount() && in == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint r = null;
            UsbEndpoint w = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint ep = candidate.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        r = ep;
                    } else {
                        w = ep;
                    }
                }
            }
            if (r != null && w != null && connection.claimInterface(candidate, true)) {
                intf = candidate;
                in = r;
                out = w;
            }
        }
        if (in == null) {
            throw new IOException("No bulk interface on " + device.getDeviceName());
        }
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        if (connection == null || connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, TIMEOUT_MS) < 0) {
            throw new IOException("Setting line coding failed");
        }
    }

    public void write(byte[] data) throws IOException {
        if (out == null || connection.bulkTransfer(out, data, data.length, TIMEOUT_MS) < 0) {
            throw new IOException("Write failed");
        }
    }

    /** Bytes read into dest, 0 on timeout. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (in == null) {
            throw new IOException("Port not open");
        }
        return Math.max(0, connection.bulkTransfer(in, dest, dest.length, timeoutMillis));
    }

    public void close() throws IOException {
        if (connection != null) {
            if (intf != null) {
                connection.releaseInterface(intf);
            }
            connection.close();
        }
        connection = null;
        in = null;
        out = null;
    }
}
