package com.jalrevik.asynctask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalrevik.bean.BaseMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.controller.BluetoothController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The firmware-update tasks: what the caller is told and what is written to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTasksTest {

    @Test
    public void accessTokenOfflineReportsFailureOnceOnTheMainThread() throws Exception {
        GetAccessTokenTask task = new GetAccessTokenTask(offline());
        Failures<ReturnBean<BaseMsgBean>> failures = new Failures<>();
        task.setAsyncResponse(failures);
        assertReportedOnceOnTheMainThread(task.execute("code", "version"), failures);
    }

    @Test
    public void bleUpdateProgramOfflineReportsFailureOnceOnTheMainThread() throws Exception {
        GetBleUpdateProgramTask task = new GetBleUpdateProgramTask(offline());
        Failures<ReturnBean<String>> failures = new Failures<>();
        task.setAsyncResponse(failures);
        assertReportedOnceOnTheMainThread(task.execute("version", "token"), failures);
    }

    private static Context offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        return context;
    }

    private static void assertReportedOnceOnTheMainThread(AsyncTask<?, ?, ?> task, Failures<?> failures)
            throws Exception {
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.threads.size());
        assertEquals(Looper.getMainLooper().getThread(), failures.threads.get(0));
    }

    /** Records the thread of each failure the task reports. */
    private static class Failures<T> implements AsyncResponse<T> {
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onDataReceivedSuccess(T msg) {
        }

        @Override
        public void onDataReceivedFailed() {
            threads.add(Thread.currentThread());
        }

        @Override
        public void onDataReceivedAndDefaultData(T msg) {
        }
    }

    @Test
    public void updateProgramSendsALastPieceShorterThan20Characters() throws Exception {
        final List<String> writes = new ArrayList<>();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB"));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(new String(c.getValue()));
            }
        });
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
                .addCharacteristic(characteristic);
        Field gattField = BluetoothController.class.getDeclaredField("bleGatt");
        Field characteristicField = BluetoothController.class.getDeclaredField("bleGattCharacteristic");
        gattField.setAccessible(true);
        characteristicField.setAccessible(true);
        gattField.set(null, gatt);
        characteristicField.set(null, characteristic);
        StringBuilder bin = new StringBuilder();
        for (int i = 0; i < 4100; i++) {
            bin.append('A');
        }
        try {
            // piece 2 of a 4100-character program holds its last 4 characters
            new UpdateProgramTask(BluetoothController.getInstance())
                    .doInBackground("a,b,c,d,e,f,g,2", "B1.00", bin.toString());
        } finally {
            gattField.set(null, null);
            characteristicField.set(null, null);
        }

        assertEquals(11, writes.size());
        assertEquals("AAAA,", writes.get(8));
    }
}
