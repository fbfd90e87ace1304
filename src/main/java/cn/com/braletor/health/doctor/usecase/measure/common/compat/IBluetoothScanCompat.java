/*
 * Common scan contract that lets measurement code start and stop a Bluetooth device scan, get a
 * shared lock object and initialise, whichever scanning backend sits behind it.
 */
package cn.com.braletor.health.doctor.usecase.measure.common.compat;

import android.content.Context;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;

public interface IBluetoothScanCompat {

    void startScan(SnailBTScanCallback<SnailBTDevice> scanCallback);

    void stopScan();

    Object getLocker();

    boolean init(Context context, SnailBTBaseManager.Options options);

}
