/*
 * Wraps the system Bluetooth adapter to check and switch its power state, and manages one state
 * receiver registration. The constructor takes the adapter from the Bluetooth system service.
 * listenBluetoothMessage stores the context it registers with, so ignoreBluetoothMessage can
 * unregister with that same context. cleanup unregisters and then drops the adapter, so adapter
 * calls should not follow it.
 */
package cn.com.dalvimex.bluetooth.library.bluetooth.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cn.com.dalvimex.bluetooth.library.receiver.SnailBTStateReceiver;

public class SnailBTBleCore implements ISnailBTBaseCore {

    // The raw bluetooth adapter
    private BluetoothAdapter mAdapter;
    // Bluetooth status listener
    private SnailBTStateReceiver receiver;
    // The registered state
    private boolean registered;
    // The context
    private Context mContext;

    public SnailBTBleCore(Context mContext) {
        BluetoothManager manager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(manager != null) mAdapter = manager.getAdapter();
        receiver = new SnailBTStateReceiver();
        registered = false;
        // The context is kept only while a receiver is registered, so it starts empty here.
        this.mContext = null;
    }

    @Override
    public boolean bluetoothEnabled() {
        return mAdapter.isEnabled();
    }

    @Override
    public void cleanup() {
        ignoreBluetoothMessage();
        mAdapter = null;
    }

    @Override
    public boolean disableBluetooth() {
        // An adapter that is already off counts as success without calling disable.
        return mAdapter.isEnabled() ? mAdapter.disable() : true;
    }

    @Override
    public boolean enableBluetooth(Activity activity) {
        // Only enables directly when no activity is given
        return mAdapter.isEnabled() ? true
                : activity == null ? mAdapter.enable() : true;
    }

    @Override
    public BluetoothAdapter getBluetoothAdapter() {
        return mAdapter;
    }

    @Override
    public void ignoreBluetoothMessage() {
        // Calling this when nothing is registered does nothing.
        if(!registered) return;
        receiver.unregisterReceiver(mContext);
        mContext = null;
        registered = false;
    }

    @Override
    public void listenBluetoothMessage(Context mContext) {
        // Listening again first unregisters from the previous context, so the receiver is never
        // registered twice.
        if(registered) ignoreBluetoothMessage();
        this.mContext = mContext;
        receiver.registerReceiver(mContext);
        registered = true;
    }

}
