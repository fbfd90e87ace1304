package cn.com.braletor.health.doctor.usb.lib.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

/**
 * Stand-in for the USB-serial driver library the app bundles under usb/lib (its device class is
 * not part of the first commit and no registry serves it). It is a plain working port: it claims
 * the device's first interface, keeps the line settings it is given, and a read thread hands every
 * bulk-in transfer to the callback. Members are the ones the app calls.
 */
public class UsbSerialDevice {

    public interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private volatile Thread readThread;
    private int baudRate = 9600;
    private int dataBits = 8;
    private int parity;
    private int flowControl;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return device == null || connection == null ? null : new UsbSerialDevice(device, connection);
    }

    /** Claims the first interface and finds its bulk-in endpoint. */
    public boolean open() {
        if (device.getInterfaceCount() == 0) return false;
        UsbInterface usbInterface = device.getInterface(0);
        if (!connection.claimInterface(usbInterface, true)) return false;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            }
        }
        return inEndpoint != null;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    /** Starts a thread that hands every received chunk to the callback until close(). */
    public void read(final UsbReadCallback callback) {
        if (inEndpoint == null || readThread != null) return;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(64, inEndpoint.getMaxPacketSize())];
                while (readThread == Thread.currentThread()) {
                    int n = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 200);
                    if (n > 0) callback.onReceivedData(Arrays.copyOf(buffer, n));
                }
            }
        }, "usb-serial-read");
        readThread.start();
    }

    public void close() {
        readThread = null;
        connection.close();
    }
}
