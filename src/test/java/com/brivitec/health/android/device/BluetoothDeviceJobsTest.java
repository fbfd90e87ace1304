package com.brivitec.health.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;

import com.brivitec.health.android.device.sino.SinoMultiDevice;
import com.brivitec.health.android.device.sino.beans.MeasureResult;
import com.valvidor.android.device.bluetooth.compat.BluetoothScannerCompat;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A scan finds a device, and a BLE meter's notifications become a reading, through Robolectric's
 * Bluetooth shadows and the library's own client, parse task and dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceJobsTest {
    private Application app;
    private BluetoothAdapter adapter;
    private final List<Message> received = new ArrayList<>();
    private final HandlerDispatcher dispatcher = new HandlerDispatcher() {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    private Message awaitMessage(int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : received) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + received);
    }

    @Test
    public void classicScanReportsTheFoundDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothScannerCompat scanner = new BluetoothScannerCompat(app, 1);
        scanner.setMsgDispatcher(dispatcher);
        scanner.startScan();
        assertTrue(scanner.isScanning());

        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        ScanResultCompat found = (ScanResultCompat) awaitMessage(2001).obj;
        assertEquals("00:11:22:33:44:55", found.getDevice().getAddress());

        scanner.stopScan();
        awaitMessage(2003);
        scanner.cleanup();
    }

    @Test
    public void scanWithoutLocationPermissionReportsAnError() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothScannerCompat scanner = new BluetoothScannerCompat(app, 1);
        scanner.setMsgDispatcher(dispatcher);
        scanner.startScan();
        assertNotNull(awaitMessage(2004).obj);
    }

    /** SN, len, device code, cmd 8, a glucose record, and the checksum over len and what follows. */
    private static byte[] sinoGlucoseFrame() {
        byte[] sn = Arrays.copyOf("EA12-0001           ".getBytes(), 20);
        byte[] body = DeviceFrameParsersTest.bytes(0x00, 0x0A, 0x08, 0x00, 0x01, 0x00, 0x40,
                24, 4, 10, 8, 30, 0x00, 65, 0x01, 0x6D, 0x00);
        byte[] frame = new byte[3 + body.length + sn.length + 1];
        frame[0] = 'S';
        frame[1] = 'N';
        frame[2] = (byte) (body.length + sn.length + 1);
        System.arraycopy(body, 0, frame, 3, body.length);
        System.arraycopy(sn, 0, frame, 3 + body.length, sn.length);
        frame[frame.length - 1] = (byte) DeviceFrameParsersTest.sum(frame, 2, frame.length - 1);
        return frame;
    }

    @Test
    public void bleMeterNotificationsBecomeAGlucoseReading() throws Exception {
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:66");
        SinoMultiDevice device = new SinoMultiDevice(app, meter);
        device.setMsgDispatcher(dispatcher);
        device.connect();
        List<BluetoothGatt> gatts = shadowOf(meter).getBluetoothGatts();
        assertEquals(1, gatts.size());
        BluetoothGatt gatt = gatts.get(0);

        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(characteristic);

        // The frame comes in two notifications; the first half alone gives no reading.
        byte[] frame = sinoGlucoseFrame();
        characteristic.setValue(Arrays.copyOfRange(frame, 0, 20));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        characteristic.setValue(Arrays.copyOfRange(frame, 20, frame.length));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);

        MeasureResult result = (MeasureResult) awaitMessage(SinoMultiDevice.TYPE_EIGHT).obj;
        assertEquals(1, result.type);
        assertEquals(6.5f, result.getValue(), 0.001f);
        assertEquals(36.5f, result.temperature, 0.001f);
        assertEquals("EA12-0001", result.sn);
        device.cleanup();
    }
}
