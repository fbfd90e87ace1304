package NorleNix.sensor;

import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import NorleNix.bytes.Packet;
import NorleNix.bytes.RespondCommand;

/**
 * The ECG recorder on a USB link: commands go out on the OUT endpoint and the recorder's answers
 * come back as packets.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbEcgDriverTest {

    /** A recorder that accepts every record mark (command 11) it is sent. */
    static class Recorder extends UsbDeviceConnection {
        volatile UsbEcgDriver driver;

        Recorder() {
            super(null);
        }

        @Override
        public String getSerial() {
            return "EC0001";
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (buffer[offset + 3] == 11) {
                int commandId = (buffer[offset + 1] & 0xFF) >> 3;
                driver.packetQueue.offer(new Packet(commandId, 0, RespondCommand.CMD_RESPOND_ACCEPT, new byte[0]));
            }
            return length;
        }

        @Override
        public boolean releaseInterface(UsbInterface intf) {
            return true;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void acceptedRecordMarkReportsSuccess() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "ecg", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{ new UsbEndpoint(0x01, 2, 64, 0) });
        Recorder recorder = new Recorder();
        UsbEcgDriver driver = new UsbEcgDriver((UsbDevice) null, usbInterface, recorder, null, () -> { });
        recorder.driver = driver;
        try {
            assertTrue(driver.markRecord(3, true));
        } finally {
            driver.close();
        }
    }
}
