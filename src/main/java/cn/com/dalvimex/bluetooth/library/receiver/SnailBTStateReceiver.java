package cn.com.dalvimex.bluetooth.library.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.util.BLog;

/**
 * Follows the adapter's on/off state for the Bluetooth cores and logs each change.
 */
public class SnailBTStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            BLog.d(SnailBTBaseManager.TAG, "bluetooth state: "
                    + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }
}
