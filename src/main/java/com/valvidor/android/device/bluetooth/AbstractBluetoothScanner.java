/*
 * Base for a Bluetooth scanner; subclasses do the actual scan in onScanStart and onScanStop.
 * startScan checks for adapter support and, from Android M on, for location permission, and
 * reports any problem as MSG_SCAN_ERROR. If the adapter is off, it requests enabling and lets
 * stateReceiver start the scan on STATE_ON. stopScan unregisters the receiver before calling
 * onScanStop. scheduleTimeout, if called, posts a task on a lazily created Handler that stops the
 * scan after scanTimeout ms.
 */
package com.valvidor.android.device.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothTurnOffException;
import com.valvidor.android.device.bluetooth.exception.PermissionException;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.permission.PermissionUtil;

public abstract class AbstractBluetoothScanner implements IBluetoothScanner {
    /**
     * Created on first scheduleTimeout and set back to null by removeTimeout, which stops all of
     * its queued work.
     */
    private @Nullable Handler timeoutHandler;
    private long scanTimeout;
    private @Nullable IMsgDispatcher msgDispatcher;
    /**
     * startScan returns early while this is true. This class never sets it to true; it only sets
     * it to false in the constructor.
     */
    protected volatile boolean scanning;
    /**
     * Stops scheduleTimeout from re-arming while a timeout is pending. It is cleared when the
     * timeout fires or in removeTimeout.
     */
    private volatile boolean timeoutScheduled;
    protected Context context;
    protected IFilter filter;
    private boolean receiverRegistered;
    /**
     * True only while an enable request from startScan is pending. It decides whether STATE_ON
     * starts a scan and whether STATE_OFF is an error.
     */
    private boolean enableRequested;
    private Runnable scanTimeoutTask = () -> {
        stopScan();
        timeoutScheduled = false;
    };

    public AbstractBluetoothScanner(Context context) {
        this.context = context.getApplicationContext();
        msgDispatcher = null;
        timeoutHandler = null;
        scanTimeout = DEFAULT_SCAN_TIMEOUT;
        scanning = false;
        timeoutScheduled = false;
        filter = null;
        receiverRegistered = false;
        enableRequested = false;
    }

    protected static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private void registerStateReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterStateReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void scanWithFilter(@Nullable IFilter filter) {
        // The filter is replaced even when a scan is already running, because startScan then
        // returns early with the new filter stored.
        this.filter = filter;
        startScan();
    }

    public final void dispatchMsg(Msg msg) {
        // Reads the field once, so a concurrent setMsgDispatcher(null) cannot clear it between the
        // check and the call.
        IMsgDispatcher dispatcher = msgDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatchMsg(msg);
        }
    }

    @Override
    public final void stopScan() {
        // Does not cancel a pending scan timeout; removeTimeout does that.
        unregisterStateReceiver();
        onScanStop();
    }

    @Override
    @CallSuper
    public void cleanup() {
        stopScan();
        // Unlike the client, this scanner calls cleanup on its dispatcher and then drops it.
        if (msgDispatcher != null) {
            msgDispatcher.cleanup();
            msgDispatcher = null;
        }
        filter = null;
    }

    @Override
    public void setMsgDispatcher(@Nullable IMsgDispatcher msgDispatcher) {
        this.msgDispatcher = msgDispatcher;
    }

    protected void removeTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
            timeoutScheduled = false;
        }
    }

    @Override
    public final void startScan() {
        if (scanning) {
            return;
        }
        if ((getAdapter() != null) && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            // Reports an error only when neither coarse nor fine location is granted; having
            // either one is enough.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                    !PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    !PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    ) {
                dispatchMsg(new Msg(MSG_SCAN_ERROR, new PermissionException(Manifest.permission.ACCESS_COARSE_LOCATION)));
                return;
            }
            if (!getAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (enableBtIntent.resolveActivity(context.getPackageManager()) != null) {
                    enableRequested = true;
                    registerStateReceiver();
                    context.startActivity(enableBtIntent);
                } else {
                    if (getAdapter().enable()) {
                        enableRequested = true;
                        registerStateReceiver();
                    } else {
                        dispatchMsg(new Msg(MSG_SCAN_ERROR, new BluetoothTurnOffException()));
                    }
                }
                // Returns without scanning, because either the enable is pending or the error has
                // already been sent.
                return;
            }
            enableRequested = false;
            // Registering here also lets a later STATE_OFF stop an active scan through
            // stateReceiver.
            registerStateReceiver();
            onScanStart();
        } else {
            dispatchMsg(new Msg(MSG_SCAN_ERROR, new BluetoothNotSupportException()));
        }
    }

    protected boolean isTimeoutScheduled() {
        return timeoutScheduled;
    }

    @Override
    public long getScanTimeout() {
        return scanTimeout;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    protected void scheduleTimeout() {
        if (timeoutScheduled) {
            return;
        }
        // Zero or a negative value, which setScanTimeout accepts as given, means no timeout is
        // armed.
        if (scanTimeout <= 0) return;
        if (timeoutHandler == null) {
            if (Looper.myLooper() != null) {
                timeoutHandler = new Handler(Looper.myLooper());
            } else {
                timeoutHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Removes any earlier post of the same task before posting again, so only one stop is ever
        // queued.
        timeoutHandler.removeCallbacks(scanTimeoutTask);
        timeoutHandler.postDelayed(scanTimeoutTask, scanTimeout);
        timeoutScheduled = true;
    }

    @Override
    public void setScanTimeout(long timeout) {
        this.scanTimeout = timeout;
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
                int nowState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                logValues("pre bluetooth state", new Object[] {BluetoothAdapter.class, "STATE_", preState}, "now bluetooth tate", new Object[] {BluetoothAdapter.class, "STATE_", nowState});
                switch (nowState) {
                    case BluetoothAdapter.STATE_ON :
                        if (enableRequested) {
                            onScanStart();
                            enableRequested = false;
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF :
                        // STATE_OFF while an enable is pending is reported as an error. Otherwise
                        // the adapter went off during a scan, so the scan stops.
                        if (enableRequested) {
                            dispatchMsg(new Msg(MSG_SCAN_ERROR, new BluetoothTurnOffException()));
                            enableRequested = false;
                        } else {
                            stopScan();
                        }
                        break;
                        default :
                            break;
                }
            }
        }
    };

    @Override
    public void logError(@Nullable Throwable throwable, String var, Object...values) {
        BluetoothLogUtil.error(this, throwable, var, values);
    }

    @Override
    public void logInfo(String var, Object...values) {
        BluetoothLogUtil.debug(this, var, values);
    }

    @Override
    public BluetoothDevice getDevice() {
        // The device comes from BluetoothLogUtil rather than from any field of the scanner.
        return BluetoothLogUtil.getDevice(this);
    }

    /**
     * 开始蓝牙扫描
     */
    protected abstract void onScanStart();

    /**
     * 停止蓝牙扫描
     */
    protected abstract void onScanStop();

    @Override
    public void logValues(Object...values) {
        BluetoothLogUtil.trace(this, values);
    }

    @Override
    public void logLevel(int level, Object...values) {
        BluetoothLogUtil.print(this, level, values);
    }
}
