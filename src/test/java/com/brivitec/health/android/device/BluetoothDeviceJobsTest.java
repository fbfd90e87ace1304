package com.brivitec.health.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.ui.activity.BluetoothDeviceScanActivity;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity2;
import cn.com.braletor.health.doctor.ui.activity.DeviceSearchActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;
import com.brivitec.health.android.device.sino.SinoMultiDevice;
import com.brivitec.health.android.device.sino.beans.MeasureResult;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.valvidor.android.device.bluetooth.compat.BluetoothScannerCompat;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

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

    @Test
    public void iGateHostFindsConnectsAndPassesOnTheMetersData() throws Exception {
        UUID serviceUuid = UUID.fromString("C14D2C0A-401F-B7A9-841F-E2E93B80F631");
        final List<String> events = new ArrayList<>();
        cn.soltefen.ble.iGate gate = new cn.soltefen.ble.iGate(app, serviceUuid, new IGateRecorder(events), false);
        gate.initialize(false);
        assertEquals("host iGateHostStateIdle", events.get(0));

        gate.startScanning(false, true);
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:77");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(meter, -40, new byte[0]);
        }
        assertTrue(events.contains("found 00:11:22:33:44:77"));
        gate.stopScanning();

        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(
                UUID.fromString("81eb77bd-89b8-4494-8a09-7f83d986ddc7"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(rx);
        assertTrue(gate.iGateDeviceConnect(meter.getAddress()));
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                android.bluetooth.BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        assertTrue(events.contains("connected 00:11:22:33:44:77"));
        assertTrue(events.contains("bonding 00:11:22:33:44:77"));

        rx.setValue("LEU NEG".getBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
        assertTrue(events.contains("data 00:11:22:33:44:77 LEU NEG"));
    }

    private static class IGateRecorder implements cn.soltefen.ble.iGateCallBacks {
        private final List<String> events;

        IGateRecorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void iGateHostDidUpdateState(iGateHostState state) {
            events.add("host " + state);
        }

        @Override
        public void iGateDeviceFound(String address, int rssi, byte[] scanRecord) {
            events.add("found " + address);
        }

        @Override
        public void iGateDeviceConnected(String address) {
            events.add("connected " + address);
        }

        @Override
        public void iGateDeviceDisConnected(String address) {
            events.add("disconnected " + address);
        }

        @Override
        public void iGateDeviceServiceBonding(String address) {
            events.add("bonding " + address);
        }

        @Override
        public void iGateDeviceServiceBonded(String address) {
            events.add("bonded " + address);
        }

        @Override
        public void iGateDeviceReceivedData(String address, byte[] data) {
            events.add("data " + address + " " + new String(data));
        }

        @Override
        public void iGateDeviceReceivedCtr(BluetoothDevice device, byte[] data) {
        }

        @Override
        public void iGateDeviceLinkLossAlertLevelReport(String address, byte level) {
        }

        @Override
        public void iGateDeviceTxPowerReport(String address, byte level) {
        }

        @Override
        public void iGateDeviceUpdateRssi(String address, int rssi) {
        }
    }

    /** Each device search screen shows 使用指南 on its toolbar, and a tap opens the device's search guide. */
    @Test
    public void theDeviceSearchScreensOpenTheSearchGuideFromTheirToolbar() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDeviceScanActivity.Companion.start(host, null, DeviceType.AIKANG_GLU);
        Activity scan = Robolectric.buildActivity(BluetoothDeviceScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ServerScreenTestBase.tap(scan, "使用指南");
        Intent guide = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceGuideActivity2.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isSearch", false));

        Intent toSearch = new Intent(app, DeviceSearchActivity.class).putExtra("deviceIndexCode", SupportDeviceFactory.WEINAXIN_BIOCHEMICAL.getCode());
        Activity search = Robolectric.buildActivity(DeviceSearchActivity.class, toSearch).setup().get();
        ServerScreenTestBase.tap(search, "使用指南");
        guide = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isSearchGuide", false));
    }

    /** The ULITE glucose screen shows 更换设备 once, and a tap on it switches the stored meter. */
    @Test
    public void theGlucoseScreenShowsChangeDeviceOnceAndATapOpensTheSwitch() throws Exception {
        PiPiApplicationProxy.init(app);
        DatabaseManager.initForUser(301L);
        SnailBTMeasureDeviceStorage.getInstance().save(new SnailBTMeasureDevice("00:11:22:33:44:14", "meter", null, null, false, null,
                null, null, "URIT-G", HealthIndex.BLOOD_GLUCOSE.getFlag(), SupportDeviceFactory.ULITE_BLOOD_GLUCOSE, null, null, null, null)).blockingFirst();
        Intent intent = new Intent(app, HealthMeasureActivity.class).putExtra("healthIndexCode", HealthIndex.BLOOD_GLUCOSE.getFlag())
                .putExtra("extra_support_device_factory", SupportDeviceFactory.ULITE_BLOOD_GLUCOSE);
        Activity screen = Robolectric.buildActivity(HealthMeasureActivity.class, intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "更换设备", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.stream().filter(View::isShown).count());
        ServerScreenTestBase.tap(screen, "更换设备");
        shadowOf(Looper.getMainLooper()).idle();
        // Not connected yet, so the switch opens the device picker without asking.
        assertEquals(SelectMeasureDeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The BLE stack as Android's: a write is refused while the one before awaits its callback. */
    @Implements(BluetoothGatt.class)
    public static class BusyGatt extends ShadowBluetoothGatt {
        final List<String> written = new ArrayList<>();
        boolean busy;

        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (busy) {
                return false;
            }
            busy = true;
            written.add(Arrays.toString(characteristic.getValue()));
            return true;
        }
    }

    /** A payload longer than one piece goes out piece by piece, each once the one before is written. */
    @Test
    @Config(shadows = BusyGatt.class)
    public void aLongBleWriteSendsEachPieceOnceTheOneBeforeIsWritten() throws Exception {
        UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        UUID writeUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:44:88");
        BleClient client = new BleClient(app, meter);
        client.registerType(new BleUuids(serviceUuid, writeUuid), (byte) 1);
        client.setReadBufferSize(4);
        client.connect();
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(writeUuid, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        client.write(new byte[]{1, 10, 11, 12, 13, 14, 15});
        BusyGatt stack = Shadow.extract(gatt);
        stack.busy = false;
        stack.getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        assertEquals(Arrays.asList("[10, 11, 12, 13]", "[14, 15]"), stack.written);
        client.close();
    }
}
