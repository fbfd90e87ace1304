package ixdenia.com.ecg.device.usb.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * A USB serial (CDC-ACM) port of the 12-lead recorder, driven through Android's USB host API.
 */
public class UsbSerialDriver {
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public UsbDevice getDevice() {
        return device;
    }

    public void open() throws IOException {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = ep;
                    } else {
                        out = ep;
                    }
                }
            }
            if (in != null && out != null) {
                if (!connection.claimInterface(intf, true)) {
                    throw new IOException("Could not claim data interface");
                }
                dataInterface = intf;
                readEndpoint = in;
                writeEndpoint = out;
                connection.controlTransfer(0x21, SET_CONTROL_LINE_STATE, 0x03, 0, null, 0, 1000);
                return;
            }
        }
        throw new IOException("No bulk data interface on " + device.getDeviceName());
    }

    public void close() throws IOException {
        if (dataInterface != null) {
            connection.releaseInterface(dataInterface);
            dataInterface = null;
        }
        connection.close();
    }

    /** Bytes read into dest, 0 on timeout. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (readEndpoint == null) {
            throw new IOException("Port not open");
        }
        int n = connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
        return Math.max(n, 0);
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (writeEndpoint == null) {
            throw new IOException("Port not open");
        }
        int n = connection.bulkTransfer(writeEndpoint, src, src.length, timeoutMillis);
        if (n < 0) {
            throw new IOException("Write failed");
        }
        return n;
    }

    /** parity 0 none, 1 odd, 2 even; stopBits 1 or 2. */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] coding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        if (connection.controlTransfer(0x21, SET_LINE_CODING, 0, 0, coding, coding.length, 1000) < 0) {
            throw new IOException("Setting line coding failed");
        }
    }
}
