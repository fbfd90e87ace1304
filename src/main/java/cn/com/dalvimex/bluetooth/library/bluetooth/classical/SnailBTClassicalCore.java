/*
 * Puts the classical-Bluetooth calls behind ISnailBTBaseCore: it reads and changes the default
 * adapter's enabled state and registers a SnailBTStateReceiver for adapter events. The registered
 * flag and the stored context keep the receiver registered at most once and let it be unregistered
 * from the same context it was registered with.
 */
package cn.com.dalvimex.bluetooth.library.bluetooth.classical;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import cn.com.dalvimex.bluetooth.library.bluetooth.ble.ISnailBTBaseCore;
import cn.com.dalvimex.bluetooth.library.receiver.SnailBTStateReceiver;

public class SnailBTClassicalCore implements ISnailBTBaseCore
{
    private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private SnailBTStateReceiver receiver = new SnailBTStateReceiver();
    private boolean registered = false;
    private Context mContext = null;
    
    @Override
    public void listenBluetoothMessage(Context context)
    {
        if (registered)
        {
            // Registering again with a new context first unregisters from the previous one.
            ignoreBluetoothMessage();
        }
        mContext = context;
        receiver.registerReceiver(context);
        registered = true;
        
    }

    @Override
    public void ignoreBluetoothMessage()
    {
        if (!registered)
        {
            return;
        }
        receiver.unregisterReceiver(mContext);
        mContext = null;
        registered = false;        
    }

    @Override
    public void cleanup()
    {
        ignoreBluetoothMessage();
        // After cleanup the adapter reference is gone, so the adapter methods are not meant to be
        // called again.
        mAdapter = null;
    }

    @Override
    public boolean bluetoothEnabled()
    {
        return mAdapter.isEnabled();
    }

    @Override
    public boolean enableBluetooth(Activity activity)
    {
        if (mAdapter.isEnabled())
        {
            return true;
        }
        else
        {
            if (activity == null)
            {
                // Without an activity the adapter is switched on directly, and the result only
                // says whether switching on began.
                return mAdapter.enable();
            }
            else
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // With an activity the user is asked through the system dialog, whose answer
                // reaches that activity's onActivityResult with request code 200; true here means
                // only that the request was sent.
                activity.startActivityForResult(enableBtIntent, 200);
                return true;
            }
        }
    }
    
    @Override
    public boolean disableBluetooth()
    {
        if (mAdapter.isEnabled())
        {
            return mAdapter.disable();
        }
        else
        {
            // An adapter that is already off counts as a successful disable.
            return true;
        }
    }

    @Override
    public BluetoothAdapter getBluetoothAdapter()
    {
        return mAdapter;
    }

}
