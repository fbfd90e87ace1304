/*
 * Turns four app-internal BLE broadcast actions into calls on one BroadcastResponse listener.
 * onReceive compares the intent action without regard to case. A device-list update builds a
 * BluetoothDeviceBean from the "name" and "address" extras, and the other three actions map to the
 * connect, disconnect and message callbacks. The listener must be set through
 * setMyBroadcastResponse before any matching broadcast arrives, because onReceive calls it
 * directly.
 */
package com.jalrevik.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrevik.bean.BluetoothDeviceBean;
import com.jalrevik.utils.BreathHomeLog;

/**
 * Receives Bluetooth state broadcasts and forwards them to a {@link BroadcastResponse}.
 */
public class BleStateBroadcast extends BroadcastReceiver {

    private final static String TAG = "BleStateBroadcast";
    /**
     * Holds the single listener that every handled action is forwarded to; it stays null until the
     * setter is called.
     */
    private BroadcastResponse myBroadcastResponse;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // Actions matching none of the four branches fall through with no callback and no log
        // entry.
        if (intent.getAction().equalsIgnoreCase("action.update.device.list")) {

            String name = intent.getStringExtra("name");
            String address = intent.getStringExtra("address");

            BluetoothDeviceBean bean = new BluetoothDeviceBean();
            bean.setName(name);
            bean.setAddress(address);


            // The listener is called before logging, so if the callback throws, nothing is logged.
            myBroadcastResponse.onSearchBleSuccess(bean);

            BreathHomeLog.i(TAG, "Found out the Ble-->name:" + name
                    + ";address:" + address + ".");
        } else if (intent.getAction().equalsIgnoreCase("action.connected.one.device")) {
            myBroadcastResponse.onBleConnect();
            BreathHomeLog.i(TAG, "BLE is connected");
        } else if (intent.getAction().equalsIgnoreCase("action.stop.connect")) {
            myBroadcastResponse.onBleDisconnect();
            BreathHomeLog.i(TAG, "BLE stop connect.");
        } else if (intent.getAction().equalsIgnoreCase("action.receive.message")) {
            myBroadcastResponse.onReceiveBleMsg(intent.getStringExtra("message"));
            BreathHomeLog.i(TAG,"Receive msg from BLe:"+intent.getStringExtra("message"));
        }
    }

    public BroadcastResponse getMyBroadcastResponse() {
        return myBroadcastResponse;
    }

    public void setMyBroadcastResponse(BroadcastResponse myBroadcastResponse) {
        this.myBroadcastResponse = myBroadcastResponse;
    }
}
