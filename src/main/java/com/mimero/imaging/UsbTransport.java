/*
 * Opens the probe over Android USB and runs the capture loop. The constructor finds the device by
 * vendor and product id, opens it only if permission is already granted, and takes endpoint 0 as
 * bulk OUT and endpoint 2 as bulk IN. startReading resets the device, switches streaming on with a
 * control transfer and starts ReadThread. On each poll that thread sends the driver's control
 * buffer and reads back a frame of lineBuffer 512-byte lines. setContext must run before the
 * constructor, and the driver changes lineBuffer and the poll period from within the read thread's
 * cycle.
 */
package com.mimero.imaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class UsbTransport {
    private UsbDeviceConnection connection;
    private UsbEndpoint outEndpoint, inEndpoint;

    public static Context appContext;
    BaseProcessor driver;

    ReadThread readThread = null;

    /**
     * Guards lineBuffer so that readFrame sees a line count and a buffer size that agree.
     */
    private Object lock = new Object();
    private int lineBuffer = 128;
    /**
     * Set from other threads through setStreamingFlag; while it is false the read thread idles and
     * sends nothing.
     */
    private volatile boolean streaming = false;

    public UsbTransport(BaseProcessor driver) {
        this.driver = driver;

        UsbManager manager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        PendingIntent permissionIntent = PendingIntent.getBroadcast(appContext, 0, new Intent("com.mimero.USB_PERMISSION"), 0);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        // The last matching device wins. Without permission only a request is sent: device is
        // still set, but connection stays null, so startReading does nothing on this instance.
        UsbDevice device = null;
        while (deviceIterator.hasNext()) {
            UsbDevice candidate = deviceIterator.next();
            if (1204 == candidate.getVendorId() && 48129 == candidate.getProductId()) {
                if (!manager.hasPermission(candidate)) {
                    manager.requestPermission(candidate, permissionIntent);
                } else {
                    if (connection != null) {
                        connection.close();
                    }
                    connection = manager.openDevice(candidate);
                }
                device = candidate;
            }
        }

        if (device != null) {
            UsbInterface usbInterface = device.getInterface(0);

            outEndpoint = usbInterface.getEndpoint(0);
            // A wrong direction is only logged, and the endpoint is still used.
            if (outEndpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                Log.e("USB", "OUT EP Error!");
            }

            inEndpoint = usbInterface.getEndpoint(2);
            if (inEndpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                Log.e("USB", "IN EP Error!");
            }
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    protected int sendBytes(byte[] data) {
        // Uses a 10 ms timeout and returns the byte count, or a negative value on failure.
        int ret = connection.bulkTransfer(outEndpoint, data, data.length, 10);
        return ret;
    }

    public void stopReading() {
        if (readThread != null) {
            // Only flags the thread, which finishes its current cycle before it exits; streaming
            // is switched off on the device at once.
            readThread.requestStop();
            readThread = null;
            setStreaming(false);
        }
    }

    protected void setLineBuffer(int count) {
        synchronized (lock) {
            lineBuffer = count;
        }
    }

    protected void setStreaming(boolean on) {
        if (on) {
            connection.controlTransfer(0, 194, 1, 0, null, 0, 100);
        } else {
            connection.controlTransfer(0, 194, 0, 0, null, 0, 100);
        }
    }

    public void startReading() {
        if (readThread == null && connection != null) {
            resetDevice();
            setStreaming(true);
            readThread = new ReadThread();
            readThread.start();
        }
    }

    protected void setPollPeriod(int period) {
        // Clamped to 20..200 ms, so 10 becomes 20. The value is dropped when no read thread
        // exists.
        if (period < 20) {
            period = 20;
        }
        else if (period > 200) {
            period = 200;
        }
        if (readThread != null) {
            readThread.setPeriod(period);
        }
    }

    public void setStreamingFlag(boolean running) {
        this.streaming = running;
    }

    protected void resetDevice() {
        if (connection != null) {
            connection.controlTransfer(0, 193, 0, 0, null, 0, 100);
        }
    }

    protected byte[] readFrame() {
        // Each bulk read returns 16384 bytes, which is 32 lines of 512 bytes.
        int wrap = 16384 / 512;
        byte[] buffer;
        int bytes = 0;

        int totalLines;
        synchronized (lock) {
            totalLines = lineBuffer;
            buffer = new byte[totalLines * 512];
        }
        int currLine, pollRead;
        currLine = pollRead = 0;

        byte[] rd = new byte[128 * 128];
        while (currLine < totalLines) {
            // At most 21 bulk reads are made per frame; a 160-line frame needs at least 5 reads in
            // which every line is valid.
            if (pollRead > 20) {
                Log.d("DRIVER", "----- READ FAILED: readtime  " + pollRead);
                break;
            }

            boolean valid = false;
            pollRead ++;
            bytes = connection.bulkTransfer(inEndpoint, rd, rd.length, 100);
            // A negative result counts as an attempt and is retried; a short read ends the frame
            // early, and readFrame then returns null.
            if (bytes < 0) {
                Log.d("DRIVER", "----- READ FAILED: " + bytes);
                continue;
            }
            if (bytes != rd.length) {
                break;
            }

            for (int i = 0; i < wrap; i++) {
                // a line is valid when its first 32 bytes are 0xaa 0x55 pairs
                valid = true;
                for (int j = 0; j < 0x20; j += 2) {
                    if (!(rd[j+i*512] == (byte) 0xaa && rd[j+i*512+1] == (byte) 0x55)) {
                        valid = false;
                        break;
                    }
                }

                if (valid) {
                    if (currLine < totalLines) {
                        System.arraycopy(rd, i*512, buffer, currLine*512, 512);
                    }
                    if (currLine < 5 || currLine > totalLines-5) {
                        Log.d("DRIVER", "----- LINE:" + currLine);
                    }

                    currLine ++;
                    if (currLine >= totalLines) {
                        // Once the frame is full, one more transfer is read and its data is
                        // dropped.
                        connection.bulkTransfer(inEndpoint, rd, rd.length, 100);
                        break;
                    }
                }
                else {
                    Log.d("DRIVER", "----- LINE: ----");
                }
            }
        }
        // An incomplete frame is returned as null, never in part.
        if (currLine < totalLines)
            return null;
        return buffer;
    }

    private class ReadThread extends Thread {
        private volatile boolean stopRequested = false;

        private volatile int pollPeriod = 100;
        public void requestStop() {
            stopRequested = true;
        }

        public void setPeriod(int period) {
            pollPeriod = period;
        }

        @Override
        public void run() {
            super.run();

            if (driver != null) {
                // The driver gets applyToHardware(true) before the first cycle and
                // applyToHardware(false) after the loop ends, whether it was stopped or gave up
                // after failures.
                driver.applyToHardware(true);
            }

            int line = 0;
            int pollRead = 0;
            while (!stopRequested) {
                try {
                    Thread.sleep(pollPeriod);
                    if (driver == null) {
                        continue;
                    }
                    if (!streaming) {
                        continue;
                    }

                    line ++;
                    // The cycle counter becomes buildPrfBuffer's index, which drives the driver's
                    // enhance slot. readFrame must come straight after sendBytes because
                    // buildPrfBuffer has just set this frame's line count.
                    byte[] prf = driver.buildPrfBuffer(line);
                    sendBytes(prf);
                    byte[] trans = readFrame();
                    if (trans == null) {
                        // stop reading after 20 failed frames in a row
                        if (++pollRead >= 20) {
                            break;
                        }
                        continue;
                    }

                    try {
                        // Driver errors are printed and the loop continues; any frame that reached
                        // onPacketReceived resets the failure count.
                        driver.onPacketReceived(trans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pollRead = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (driver != null) {
                driver.applyToHardware(false);
            }
        }
    }
}
