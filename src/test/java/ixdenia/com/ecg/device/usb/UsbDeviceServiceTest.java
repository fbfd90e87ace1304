package ixdenia.com.ecg.device.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayList;
import java.util.List;

import ixdenia.com.ecg.device.DeviceCallback;

/**
 * The 12-lead recorder on USB: the serial port found for it is opened and configured, and let go
 * when the service is unregistered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbDeviceServiceTest.ClosingConnection.class)
public class UsbDeviceServiceTest {

    /** Robolectric's USB connection, noting whether it was closed. */
    @Implements(UsbDeviceConnection.class)
    public static class ClosingConnection extends ShadowUsbDeviceConnection {
        static boolean closed;

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    @Test
    public void unregisterClosesTheConfiguredPort() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UsbInterface link = new UsbInterface(0, 0, "ecg", 0xFF, 0, 0);
        link.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "ecg", 0, 0);
        configuration.setInterfaces(new Parcelable[]{link});
        UsbDevice recorder = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x0483, 0x5740, 0, 0, 0, null, null, "1",
                new UsbConfiguration[]{configuration}, "SN0002", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN0002";
                    }
                });
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(recorder, true);
        List<DeviceCallback.DeviceEvent> events = new ArrayList<>();
        UsbDeviceService service = new UsbDeviceService();
        service.register(activity, events::add);
        assertEquals(DeviceCallback.DeviceEvent.CONNECTED, events.get(0));

        service.portConfig();
        service.unregister(activity);
        assertTrue(ClosingConnection.closed);
    }
}
