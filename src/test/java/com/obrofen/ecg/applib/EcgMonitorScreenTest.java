package com.obrofen.ecg.applib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.EcgDevicePacketTest;
import com.obrofen.ecg.sdk.LiveWaveView;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.RecordInfo;

import NorleNix.bytes.Crc16;
import NorleNix.ecg.EcgProtocolConstants;
import NorleNix.ecg.IntSpan;
import NorleNix.ecg.SampleBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import device.usb.UsbDeviceManager;

import standin.StandInServer;

/**
 * The live monitor signs in to the ECG cloud and offers to connect a recorder; a recorder the
 * cloud knows by its serial number is found, connects, and its ECG goes to the live wave and to the
 * record kept on the phone; then the recorder's own record is extracted over USB, kept too and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcgMonitorScreenTest.UsbLink.class)
public class EcgMonitorScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.start();
        System.setProperty("ecg.cloud.url", server.baseUrl() + "/sdk-api/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity openMonitor() throws Exception {
        String params = "{\"appSecret\":\"s\",\"userName\":\"王医生\",\"mobilePhone\":\"13800000000\",\"orgName\":\"卫生院\","
                + "\"patientIdCardNo\":\"110101199001011234\",\"patientName\":\"张三\",\"patientSex\":\"男\",\"patientAge\":35,"
                + "\"patientHeight\":170,\"patientWeight\":65}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgMonitorActivity.class).putExtra("ecg.params", params);
        Activity activity = Robolectric.buildActivity(EcgMonitorActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Runs the main looper's due work without moving its clock (the scan's timeout stays ahead). */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theMonitorSignsInAndARecorderKnownByItsSerialNumberConnectsItsEcgIsRecordedAndItsRecordIsExtractedOverUsb() throws Exception {
        String mac = "00:11:22:33:13:01";
        server.addEcgDevice("SN0001", mac);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity activity = (FragmentActivity) openMonitor();
        Button control = activity.findViewById(R.id.btn_monitor_control);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_patient_name)).getText().toString());
        assertTrue(control.isEnabled());
        assertEquals(activity.getString(R.string.connect_device), control.getText().toString());

        control.performClick();
        idle(5);
        Dialog input = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputDeviceSnDialog")).getDialog();
        ((EditText) input.findViewById(R.id.et_device_sn)).setText("SN0001");
        input.findViewById(R.id.btn_connect_device).performClick();
        for (int i = 0; i < 100 && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            idle(1);
        }

        // The recorder is found by the scan, connects and shows its services.
        BluetoothDevice recorder = adapter.getRemoteDevice(mac);
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanResult(1, new ScanResult(recorder, null, -50, 0));
        for (int i = 0; i < 100 && shadowOf(recorder).getBluetoothGatts().isEmpty(); i++) {
            idle(1);
        }
        BluetoothGatt gatt = shadowOf(recorder).getBluetoothGatts().get(0);
        BluetoothGattService offered = new BluetoothGattService(EcgProtocolConstants.SERVICE_UUID, 0);
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(EcgDevice.ECG_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        notifying.addDescriptor(config);
        offered.addCharacteristic(notifying);
        shadowOf(gatt).addDiscoverableService(offered);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, 0);
        idle(5);
        // the recorder is told, through the ECG characteristic's configuration descriptor, to send its packets
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());
        assertEquals(activity.getString(R.string.start_monitoring), control.getText().toString());

        // Monitoring starts for the patient, whom the cloud finds or creates.
        control.performClick();
        confirm();
        for (int i = 0; i < 100 && !activity.getString(R.string.stop_monitoring).equals(control.getText().toString()); i++) {
            idle(1);
        }

        // An ECG packet: a counter byte, then two 12-bit samples in three bytes.
        EcgDevicePacketTest.Collector wave = new EcgDevicePacketTest.Collector();
        ((LiveWaveView) activity.findViewById(R.id.ecg_live_wave_view)).getMonitoredDevice().dataBus.register(wave);
        BluetoothGattService service = new BluetoothGattService(EcgProtocolConstants.SERVICE_UUID, 0);
        BluetoothGattCharacteristic ecg = new BluetoothGattCharacteristic(EcgDevice.ECG_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(ecg);
        ecg.setValue(new byte[]{1, 0x11, 0x10, 0x00});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ecg);
        assertEquals(2, ((SampleBuffer) wave.events.get(0)).samples.length);

        // Stopped, the record is kept on the phone, and the monitor offers to extract the recorder's records.
        control.performClick();
        confirm();
        for (int i = 0; i < 100 && ObrofenEcg.getInstance().getStoredRecords().isEmpty(); i++) {
            idle(1);
        }
        idle(20);
        assertEquals(2, storedEcgSamples(0));
        confirm();
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle(1);
        }
        Activity extraction = Robolectric.buildActivity(UsbExtractionActivity.class, started).setup().get();
        idle(5);

        // The recorder is plugged in over USB (the user allows the access); its unread record is extracted.
        UsbInterface link = new UsbInterface(0, 0, "ecg", 0xFF, 0, 0);
        link.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "ecg", 0, 0);
        configuration.setInterfaces(new Parcelable[]{link});
        UsbDevice usbRecorder = new UsbDevice.Builder("/dev/bus/usb/001/002", UsbDeviceManager.VENDOR_ID, UsbDeviceManager.PRODUCT_ID_1, 0, 0, 0, null, null, "1",
                new UsbConfiguration[]{configuration}, "SN0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN0001";
                    }
                });
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbRecorder, true);
        activity.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbRecorder));
        String done = activity.getString(R.string.usb_extraction_hint_success);
        TextView hint = extraction.findViewById(R.id.tv_state_hint);
        for (int i = 0; i < 500 && !done.equals(hint.getText().toString()); i++) {
            idle(1);
        }
        assertEquals(done, hint.getText().toString());
        // The extracted record (other tests' records may be kept too) holds the recorder's 160 samples.
        for (int i = 0; i < 100 && !extractedRecordIsKept(); i++) {
            idle(1);
        }
        assertTrue(extractedRecordIsKept());
        // ... and uploaded to the cloud, as a completed recording is
        String recordId = ObrofenEcg.getInstance().getStoredRecords().stream()
                .filter(r -> r.getMeta().getInt(ObrofenEcg.RecordMetaStoredECGSampleCountKey) == 160).findFirst().get().getRecordId();
        java.net.URL received = new java.net.URL(server.baseUrl() + "/sdk-api/api/v2/ecg-records/" + recordId + "/blanks?type=ECG");
        for (int i = 0; i < 200 && new String(received.openStream().readAllBytes()).contains("\"recvEnd\":0,"); i++) {
            idle(5);
        }
        assertFalse(new String(received.openStream().readAllBytes()).contains("\"recvEnd\":0,"));
    }

    /** The upload's gaps: a range that covers only a gap's right end leaves the gap's left part still to send. */
    @Test
    public void aRangeOverTheRightEndOfAGapLeavesItsLeftPartToSend() {
        List<IntSpan> gaps = new ArrayList<>(Arrays.asList(new IntSpan(0, 100)));
        IntSpan.subtractFrom(new IntSpan(50, 150), gaps);
        assertEquals(Arrays.asList(new IntSpan(0, 50)), gaps);
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);
    }

    private static boolean extractedRecordIsKept() {
        return ObrofenEcg.getInstance().getStoredRecords().stream()
                .anyMatch(r -> r.getMeta().getInt(ObrofenEcg.RecordMetaStoredECGSampleCountKey) == 160);
    }

    /** The ECG samples of a record kept on the phone, of those whose start is newest first. */
    private static int storedEcgSamples(int newest) {
        List<RecordInfo> records = ObrofenEcg.getInstance().getStoredRecords();
        records.sort((a, b) -> Long.compare(b.getStartTime(), a.getStartTime()));
        return records.get(newest).getMeta().getInt(ObrofenEcg.RecordMetaStoredECGSampleCountKey);
    }

    /**
     * The USB link to a plugged-in recorder (Robolectric's own writes every transfer out and has no
     * serial): a read takes the recorder's next frame, a write is a command of the app's driver.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbLink extends ShadowUsbDeviceConnection {
        static final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        static final java.util.concurrent.ScheduledExecutorService recorder = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();

        @Implementation
        protected String getSerial() {
            return "SN0001";
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if ((endpoint.getAddress() & 0x80) == 0) {
                // As a recorder does, it answers once the command has gone out (the driver notes the command's id after the write).
                byte[] command = Arrays.copyOfRange(buffer, offset, offset + length);
                recorder.schedule(() -> answer(command), 100, TimeUnit.MILLISECONDS);
                return length;
            }
            try {
                byte[] frame = frames.poll(timeout, TimeUnit.MILLISECONDS);
                System.arraycopy(frame == null ? new byte[0] : frame, 0, buffer, offset, frame == null ? 0 : frame.length);
                return frame == null ? 0 : frame.length;
            } catch (InterruptedException e) {
                return 0;
            }
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        /**
         * The recorder's answer to a command (its id in the header, then the length and the command
         * byte), framed as UsbPacketReader reads it. It holds one unread record: 240 bytes of ECG
         * (160 samples) and one annotation; its counts go lowest byte first, as RecordMeta reads them.
         */
        private static void answer(byte[] command) {
            int id = (command[1] >> 3) & 0x1F;
            if (command[3] == 5) { // information: hardware, firmware and software versions
                for (int version : new int[]{1, 2, 5}) {
                    frame(id, version, new byte[]{'V', '1', 0});
                }
            } else if (command[3] == 6) { // the record list, then its header (3: large; one record)
                byte[] record = new byte[77];
                record[29] = (byte) 240;
                record[33] = 1;
                frame(id, 1, record);
                frame(id, 0, new byte[]{3, 1, 0, 0});
            } else if (command[3] == 7) { // a type's data (command[5]: 0 ECG, 1 annotations) from offset 0, then the end (5)
                frame(id, 1, new byte[command[5] == 0 ? 4 + 240 : 4 + 8]);
                frame(id, 0, new byte[]{5});
            } else { // accepted (1)
                frame(id, 0, new byte[]{1});
            }
        }

        private static void frame(int id, int subtype, byte[] body) {
            byte[] frame = new byte[5 + body.length];
            frame[0] = (byte) 0xAA;
            frame[1] = (byte) (id << 3 | subtype);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            int crc = Crc16.crc16(frame, 1, 2 + body.length, null);
            frame[3 + body.length] = (byte) (crc >> 8);
            frame[4 + body.length] = (byte) crc;
            frames.add(frame);
        }
    }
}
