package cn.com.dalvimex.bluetooth.library.bluetooth.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import cn.com.dalvimex.bluetooth.library.listener.ICleanup;

/**
 * ISnailBTBaseCore.java
 * <p>
 * <p>The bluetooth basic operation provider, which includes:<br>
 * 1、Enable;<br>
 * 2、Disable;<br>
 * 3、Listener the bluetooth status;<br>
 * 4、Cancel the listen to the bluetooth status;<br>
 * </p>
 *
 */
public interface ISnailBTBaseCore extends ICleanup {

    /**
     * Request code for the bluetooth permission request. Keep it distinct from any other request
     * code the host activity uses, so the permission result can be told apart from other results.
     */
    int SNAIL_BLUETOOTH_PERMISSIONS_REQUEST_CODE = 200;

    /**
     * Execute the close bluetooth operation
     * @return execute result
     */
    boolean disableBluetooth();

    /**
     * Execute the open bluetooth operation
     * @return execute result
     */
    boolean enableBluetooth(Activity activity);

    /**
     * Check whether the bluetooth is enabled
     * @return check result
     */
    boolean bluetoothEnabled();

    /**
     * Get the bluetooth adapter
     * @return bluetooth adapter
     */
    BluetoothAdapter getBluetoothAdapter();

    /**
     * Begin listen to the bluetooth status<br>
     * 1、Listener the open and close event<br>
     * 2、Do something when open or close
     */
    void listenBluetoothMessage(Context mContext);

    /**
     * End up listen to the bluetooth status<br>
     * 1、Cancel the listen from the bluetooth open and close<br>
     * 2、Avoid do something
     */
    void ignoreBluetoothMessage();

}
