package com.obrofen.ecg.applib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.EcgDevicePacketTest;
import com.obrofen.ecg.sdk.LiveWaveView;

import NorleNix.ecg.EcgProtocolConstants;
import NorleNix.ecg.SampleBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * E13: the live monitor signs in to the ECG cloud and offers to connect a recorder; a recorder the
 * cloud knows by its serial number is found, connects, and its ECG goes to the live wave.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void theMonitorSignsInAndARecorderKnownByItsSerialNumberConnectsAndItsEcgReachesTheLiveWave() throws Exception {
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
        idle(5);
        BluetoothGatt gatt = shadowOf(recorder).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, 0);
        idle(5);
        assertEquals(activity.getString(R.string.start_monitoring), control.getText().toString());

        // An ECG packet: a counter byte, then two 12-bit samples in three bytes.
        EcgDevicePacketTest.Collector wave = new EcgDevicePacketTest.Collector();
        ((LiveWaveView) activity.findViewById(R.id.ecg_live_wave_view)).getMonitoredDevice().dataBus.register(wave);
        BluetoothGattService service = new BluetoothGattService(EcgProtocolConstants.SERVICE_UUID, 0);
        BluetoothGattCharacteristic ecg = new BluetoothGattCharacteristic(EcgDevice.ECG_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(ecg);
        ecg.setValue(new byte[]{1, 0x11, 0x10, 0x00});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ecg);
        assertEquals(2, ((SampleBuffer) wave.events.get(0)).samples.length);
    }
}
