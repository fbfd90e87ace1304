/*
 * Connects to an ECG device over a Bluetooth RFCOMM socket and runs the read/write and
 * wave-processing workers on a shared thread pool. With scanning enabled, register checks
 * permission, registers mBluetoothReceiver and turns the adapter on. Bonded devices are tried
 * first, then the code falls back to discovery, bonding and connecting, with each step started by
 * a broadcast. Without scanning, register only fetches the adapter, so the caller must call
 * connect itself. A successful connect must come before startIoManager. The TimerManager singleton
 * carries two kinds of timeout that initTimerListener tells apart: type 2000 for command replies
 * and type 3500 for reconnect attempts.
 */
package ixdenia.com.ecg.device.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.device.DeviceCallback;
import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.device.DeviceStateListener;
import ixdenia.com.ecg.device.IDeviceService;
import ixdenia.com.ecg.device.process.TimerManager;
import ixdenia.com.ecg.device.process.WaveDataProcess;
import ixdenia.com.ecg.device.usb.UsbCommand;
import ixdenia.com.ecg.dialog.DialogHelper;
import ixdenia.com.ecg.util.RKHYLog;
import ixdenia.com.ecg.util.StringUtil;

public class BluetoothService implements IDeviceService {
    private static final String TAG = BluetoothService.class.getSimpleName();

    //蓝牙SPP串口UUID
    private final static UUID DEVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by a successful connect and closed and nulled by stopIoManager; startIoManager needs the
     * output stream to be non-null.
     */
    private InputStream mSocketInputStream;
    private OutputStream mSocketOutputSteam;
    private BluetoothSocket mBluetoothSocket;
    private BluetoothDevice mDeviceToConnect;

    /**
     * Runs the IO manager, the wave processor and the blocking connect calls, which must stay off
     * the broadcast thread.
     */
    private final ExecutorService mExecutor = Executors.newScheduledThreadPool(4);
    private BluetoothInputOutputManager mBluetoothIOManager;
    private WaveDataProcess mWaveDataProcess;

    /**
     * True while a bond is in progress; it stops the end of discovery from starting another bond
     * or opening the device picker.
     */
    private boolean isBinding;
    /**
     * Set true only as the last step of stopIoManager; while true, read errors start no reconnect
     * and the end of discovery bonds nothing.
     */
    private boolean isStop;
    /**
     * Set by connect on success and cleared by initConnectBoundParam; the receiver reports
     * connection broadcasts only while it is true.
     */
    private boolean isConnected;
    private boolean isScanEnabled;
    /**
     * connectBoundDevice tries bonded devices only while this is true; initConnectBoundParam sets
     * it and initScanParam clears it.
     */
    private boolean isConnectBoundDevice;
    private boolean isBroadcastRegistered;
    /**
     * Keeps to one pending 3500 reconnect timer; it also stops a failed timer-driven reconnect
     * from removing bonds and rescanning.
     */
    private boolean isReconnectStart;
    /**
     * Counts the rounds of bonded-device attempts in connectBoundDevice, which stops after 5.
     */
    private int mBoundDeviceConnectNum;
    private List<BluetoothDevice> mBoundDeviceList;
    private List<BluetoothDevice> mSearchedDeviceList;
    private BluetoothAdapter mBluetoothAdapter;
    private DeviceStateListener mDeviceStateListener;
    /**
     * Second byte of the last command sent with a reply timeout, or -1 when none is pending.
     */
    private byte mCommandType = -1;


    private AlertDialog mToConnectListDialog;
    private DeviceCallback mDeviceCallback;
    private Activity mContext;

    public BluetoothService(boolean isScanEnabled) {
        this.isScanEnabled = isScanEnabled;
    }

    @Override
    public void setDeviceStateListener(DeviceStateListener deviceStateListener) {
        mDeviceStateListener = deviceStateListener;
    }

    /**
     * The timer listener is installed before anything can start a timer, and CONNECTING is
     * reported at once on both paths.
     */
    @Override
    public void register(Activity context, DeviceCallback callback) {
        mDeviceCallback = callback;
        mContext = context;
        initTimerListener();
        if (isScanEnabled) {
            // May return without registering the receiver or fetching an adapter, which leaves
            // mBluetoothAdapter null so connect returns false.
            bluetoothPermission();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            initConnectBoundParam();
        }
        mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTING);
    }

    /**
     * The receiver is unregistered only when the flag says it is registered, because Android
     * throws on unregistering a receiver that is not registered.
     */
    @Override
    public void unregister(Context context) {
        if (isBroadcastRegistered) {
            context.unregisterReceiver(mBluetoothReceiver);
        }
        stopScan();
        stopIoManager();
        isBroadcastRegistered = false;
    }

    @Override
    public void executeTimeout() {
        TimerManager.getInstance().executeTimeout();
    }

    /**
     * Does nothing beyond clearing isStop unless connect has succeeded; the config command goes
     * last, after both workers are queued, and its sendCommand arms a 2000 reply timeout.
     */
    @Override
    public void startIoManager(int gain, float channel, int rate) {
        isStop = false;
        if (null != mDeviceToConnect && mSocketOutputSteam != null) {
            if (mWaveDataProcess == null) {
                mWaveDataProcess = new WaveDataProcess(20);
            }
            mExecutor.execute(mBluetoothIOManager);
            mExecutor.execute(mWaveDataProcess);
            sendCommand(UsbCommand.getConfigCommand(gain, channel, rate));
        }
    }

    /**
     * The stop command is sent before the IO manager is nulled, because sendCommand does nothing
     * once mBluetoothIOManager is null.
     */
    @Override
    public void stopIoManager() {
        if (null != mBluetoothIOManager) {
            sendCommand(UsbCommand.getStopCommand());
            mBluetoothIOManager.stop();
            mBluetoothIOManager = null;
        }

        if (mWaveDataProcess != null) {
            mWaveDataProcess.stop();
            mWaveDataProcess = null;
        }

        try {
            if (mSocketInputStream != null) {
                mSocketInputStream.close();
            }
            mSocketInputStream = null;
            if (mSocketOutputSteam != null) {
                mSocketOutputSteam.close();
            }
            mSocketOutputSteam = null;
            // The socket is closed whenever it exists, and the field is cleared.
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
            mBluetoothSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both resets set isStop to false, so isStop is set to true only after them and keeps that
        // value.
        initScanParam();
        initConnectBoundParam();
        isStop = true;
        isReconnectStart = false;
    }

    @Override
    public void portConfig() {

    }

    /**
     * Blocks in BluetoothSocket.connect, so callers run it on the executor. mDeviceToConnect is
     * recorded before the null checks, so a null argument clears it.
     */
    @Override
    public boolean connect(Object device) {
        BluetoothDevice toConnectDevice = (BluetoothDevice) device;
        mDeviceToConnect = toConnectDevice;
        if (null == toConnectDevice || null == mBluetoothAdapter) {
            return false;
        }

        try {
            // Any earlier socket is closed first so that one device never holds two RFCOMM
            // sockets.
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
            mBluetoothSocket = null;
            mBluetoothSocket = toConnectDevice.createRfcommSocketToServiceRecord(DEVICE_UUID);
            if (mBluetoothSocket == null) {
                return false;
            }
            mBluetoothSocket.connect();
            // True is returned only when the socket reports connected and both streams exist; an
            // IOException from the create, connect or stream calls returns false.
            if (mBluetoothSocket.isConnected()) {
                mSocketInputStream = mBluetoothSocket.getInputStream();
                mSocketOutputSteam = mBluetoothSocket.getOutputStream();

                if (mSocketOutputSteam == null || mSocketInputStream == null) {
                    return false;
                }
                mBluetoothIOManager = new BluetoothInputOutputManager(mSocketInputStream, mSocketOutputSteam, mListener);

                // After a connect succeeds, every other bond is removed, so the next run of
                // connectBoundDevice tries only this device.
                BluetoothUtil.cancelOtherBond(mBluetoothAdapter, toConnectDevice);
                initScanParam();
                isConnected = true;
                mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTED);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void stopDevice() {
        if (mBluetoothIOManager != null) {
            sendCommand(UsbCommand.getStopCommand());
        }
    }

    /**
     * The command must have at least two bytes. A command whose second byte is 19 goes out without
     * a reply timeout. Any other type is stored in mCommandType and arms a 2000 timer. When that
     * timer fires, initTimerListener checks the stored type against 16, 17 and 18.
     */
    @Override
    public void sendCommand(byte[] command) {
        if (mBluetoothIOManager != null) {
            mBluetoothIOManager.writeAsync(command);
            if (command[1] != 19) {
                mCommandType = command[1];
                TimerManager.getInstance().setTimerType(2000);
                TimerManager.getInstance().startTimerTask(-1);
            }
        }
    }

    @Override
    public void cancelTimer() {
        TimerManager.getInstance().stopTimerTask();
    }

    /**
     * Receives the IO manager's callbacks, which forward each incoming chunk to the
     * DeviceDataManager singleton and turn read errors into UNCONNECT.
     */
    private final BluetoothInputOutputManager.Listener mListener = new BluetoothInputOutputManager.Listener() {
        @Override
        public void onNewData(byte[] data) {
            try {
                // put can throw InterruptedException, and that only prints, so the chunk is
                // dropped.
                DeviceDataManager.getInstance().put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRunError(Exception e) {
            // Errors after stopIoManager, or while a reconnect is already pending, are ignored, so
            // UNCONNECT is reported once per loss of the link.
            if (!isStop) {
                if (!isReconnectStart) {
                    mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.UNCONNECT);
                    if (isScanEnabled) {
                        isReconnectStart = true;
                        // Reconnection is scheduled only in scan mode; after 3500 the timer
                        // listener resets the bond state and runs connectBoundDevice.
                        TimerManager.getInstance().setTimerType(3500);
                        TimerManager.getInstance().startTimerTask(-1);
                    }
                    RKHYLog.print(TAG, e.getMessage());
                }
            }
        }
    };

    /**
     * Runs the chain from discovery to bonding to connecting. Android calls onReceive on the main
     * thread, so blocking connects are handed to mExecutor.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RKHYLog.print("bluetooth_receiver", action);
            BluetoothDevice device;
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (!StringUtil.isEmpty(device.getName())) {
                        RKHYLog.print("bluetooth_device", device.getName());
                    } else {
                        RKHYLog.print("bluetooth_device", "empty name");
                    }
                    // Every found device is appended, so a device reported twice shows up twice in
                    // the picker; the list exists because startScan runs initScanParam before
                    // discovery.
                    mSearchedDeviceList.add(device);
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            // A missing reason arrives as Integer.MIN_VALUE and, like any reason
                            // other than 0 or 9, bonds the same device again. Reasons 0 and 9 give
                            // up and restart discovery, unless this service is already connected.
                            int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", Integer.MIN_VALUE);
                            RKHYLog.print("bluetooth_device", "***********bound error***********" + reason);
                            if (reason != 0 && reason != 9) {
                                BluetoothUtil.createBond(device.getClass(), device);
                            } else if (!isConnected) {
                                isBinding = false;
                                startScan();
                            }
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            isBinding = true;
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            isBinding = false;
                            final BluetoothDevice bondedDevice = device;
                            // connect blocks on the socket, so it runs on the pool rather than on
                            // the broadcast thread.
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    connect(bondedDevice);
                                }
                            });
                            break;
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    RKHYLog.print("bluetooth_device", "***********scan start***********");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:

                    RKHYLog.print("bluetooth_device", "***********stop start***********");
                    // Bonding starts only when discovery ends, so the picker lists everything
                    // found in that scan.
                    if (!isStop && !isBinding) {
                        bindingDevices();
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Also fires for intermediate states; isEnabled is true once the adapter is
                    // on, for example after the enable call in enableBluetooth.
                    if (mBluetoothAdapter.isEnabled()) {
                        initConnectBoundParam();
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                connectBoundDevice();
                            }
                        });
                    } else {
                        stopScan();
                    }
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    // 2 and 0 are BluetoothAdapter.STATE_CONNECTED and STATE_DISCONNECTED. A
                    // connect is reported only for the device this service has connected, and a
                    // disconnect only after this service has connected.
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int connected = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                    if (2 == connected) {
                        if (isConnected && device != null && device.equals(mDeviceToConnect)) {
                            mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTED);
                        }
                    } else {
                        if (connected == 0 && isConnected) {
                            mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.UNCONNECT);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Bond the single searched device, or let the user pick one when several were found.
     */
    private void bindingDevices() {
        // With no device found nothing happens here, so no new scan starts on its own.
        if (mSearchedDeviceList.size() == 1) {
            isBinding = true;
            BluetoothUtil.createBond(mSearchedDeviceList.get(0).getClass(), mSearchedDeviceList.get(0));
        } else if (mSearchedDeviceList.size() > 1) {
            // An open picker is kept as it is rather than stacked with a second one.
            if (mToConnectListDialog != null && mToConnectListDialog.isShowing()) {
                return;
            }
            List<String> deviceList = new ArrayList<>();
            for (BluetoothDevice mDevice : mSearchedDeviceList) {
                // Each row is name, CRLF, address, in the order of mSearchedDeviceList, so the
                // clicked index maps straight back to that list.
                deviceList.add(mDevice.getName() + "\r\n" + mDevice.getAddress());
            }
            mToConnectListDialog = DialogHelper.listDialog(mContext, "", "cancel", deviceList,
                    new DialogHelper.ListItemOnClickListener() {
                        @Override
                        public void onItemClick(int item) {
                            isBinding = true;
                            BluetoothUtil.createBond(mSearchedDeviceList.get(item).getClass(), mSearchedDeviceList.get(item));
                        }

                        @Override
                        public void cancel() {
                            // Cancelling the picker falls back to the bonded devices, on the pool
                            // because connectBoundDevice sleeps.
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    connectBoundDevice();
                                }
                            });
                        }
                    });
            mToConnectListDialog.show();
        }
    }

    /**
     * Bluetooth permission authorization.
     */
    private void bluetoothPermission() {
        // From API 23, discovery results need location permission; without it a toast is shown and
        // nothing else starts.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, mContext.getString(R.string.rkhy_ecg_permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Runs on a new thread because enableBluetooth can go into connectBoundDevice, which
        // blocks for several seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerBTReceiver(mContext);
                enableBluetooth();
            }
        }).start();
    }

    /**
     * Register the broadcast of the Bluetooth status.
     */
    private void registerBTReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // Any earlier registration is dropped first so that each broadcast is delivered only once.
        if (isBroadcastRegistered) {
            context.unregisterReceiver(mBluetoothReceiver);
            isBroadcastRegistered = false;
        }
        context.registerReceiver(mBluetoothReceiver, filter);
        isBroadcastRegistered = true;
    }

    /**
     * Enable Bluetooth.
     */
    private void enableBluetooth() {
        // enable() is asynchronous; when it is called, connecting resumes in the receiver on
        // ACTION_STATE_CHANGED rather than here.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != mBluetoothAdapter) {
            if (mBluetoothAdapter.isEnabled()) {
                initConnectBoundParam();
                connectBoundDevice();
            } else {
                mBluetoothAdapter.enable();
            }
        } else {
            // This runs on a worker thread, so the toast is posted to the UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "本地设备驱动异常!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Start bluetooth scanning.
     */
    private void startScan() {
        // initScanParam clears the found-device list and closes an open picker before a new
        // discovery; CONNECTING is reported even when the adapter is null.
        initScanParam();
        if (null != mBluetoothAdapter && !mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }
        mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTING);
    }

    /**
     * Stop Bluetooth scanning.
     */
    private void stopScan() {
        if (null != mBluetoothAdapter && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Establish a connection.
     */
    private void connectBoundDevice() {
        // Returns at once when the receiver is not registered, which is always the case without
        // scan mode.
        isStop = false;
        if (!isBroadcastRegistered) {
            return;
        }
        Set<BluetoothDevice> deviceSet = mBluetoothAdapter.getBondedDevices();
        // Bonded devices are tried only when at least one exists and the bonded step has not been
        // turned off by initScanParam; otherwise discovery starts.
        if (deviceSet.size() > 0 && isConnectBoundDevice) {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBoundDeviceList.addAll(deviceSet);
            // Each round tries every bonded device and then sleeps 3500 ms when all of them fail.
            // For example, two bonded devices that both fail give 5 rounds of 2 connects and 5
            // sleeps, about 17.5 s plus connect time, before the fallback below.
            while (!isConnected && mBoundDeviceConnectNum < 5) {
                mBoundDeviceConnectNum += 1;
                for (BluetoothDevice device : mBoundDeviceList) {
                    if (!connect(device)) {
                        mDeviceToConnect = null;
                    } else {
                        BluetoothUtil.cancelOtherBond(mBluetoothAdapter, mDeviceToConnect);
                        mBoundDeviceConnectNum = 0;
                        isConnectBoundDevice = false;
                        mBoundDeviceList.clear();
                        break;
                    }
                }
                if (isConnected) {
                    break;
                } else {
                    RKHYLog.print(TAG, "连接失败次数" + mBoundDeviceConnectNum);
                    SystemClock.sleep(3500);
                }
            }

            // When the attempt came from the 3500 timer, isReconnectStart is still true here, so a
            // failed reconnect keeps the bonds and starts no scan.
            if (!isConnected && !isReconnectStart) {
                RKHYLog.print(TAG, "取消配对：已配对" + mBoundDeviceList.size() + "个，连接" + mBoundDeviceConnectNum + "次");
                // Every bond is removed so that the next discovery and bond start from scratch.
                BluetoothUtil.cancelAllBond(mBluetoothAdapter);
                mBoundDeviceConnectNum = 0;
                mBoundDeviceList.clear();
                startScan();
            }
        } else {
            startScan();
        }
    }

    /**
     * Reset the parameters for connecting to already bonded devices.
     */
    private void initConnectBoundParam() {
        mBoundDeviceConnectNum = 0;
        isBinding = false;
        isStop = false;
        isConnected = false;
        isConnectBoundDevice = true;
        if (mBoundDeviceList == null) {
            mBoundDeviceList = new ArrayList<>();
        } else {
            mBoundDeviceList.clear();
        }
    }

    /**
     * Parameters required to initialize scanning.
     */
    private void initScanParam() {
        isBinding = false;
        isStop = false;
        mBoundDeviceConnectNum = 0;
        isConnectBoundDevice = false;
        if (mSearchedDeviceList == null) {
            mSearchedDeviceList = new ArrayList<>();
        } else {
            mSearchedDeviceList.clear();
        }
        if (mToConnectListDialog != null && mToConnectListDialog.isShowing()) {
            mToConnectListDialog.dismiss();
            mToConnectListDialog = null;
        }
    }

    /**
     * Set the scheduler callback listener.
     */
    private void initTimerListener() {
        TimerManager.getInstance().setTimerOutListener(new TimerManager.ITimerListener() {
            @Override
            public void isTime(int timerType) {
                RKHYLog.print(TAG, "超时：mCommandType = " + mCommandType);
                if (timerType == 3500) {
                    // Nothing happens if stopIoManager ran in the meantime. isReconnectStart is
                    // cleared only after the blocking connectBoundDevice returns.
                    if (isReconnectStart && !isStop) {
                        initConnectBoundParam();
                        connectBoundDevice();
                        isReconnectStart = false;
                    }
                } else if (timerType == 2000) {
                    // Resetting mCommandType to -1 means a timeout is reported at most once for
                    // each send; the listener's callbacks are skipped when none is set.
                    if (mCommandType == 17) {
                        mCommandType = -1;
                        if (mDeviceStateListener != null) {
                            mDeviceStateListener.configCallback(false);
                        }
                    } else if (mCommandType == 18) {
                        mCommandType = -1;
                        if (mDeviceStateListener != null) {
                            mDeviceStateListener.startCallback(false);
                        }
                    } else if (mCommandType == 16) {
                        mCommandType = -1;
                        if (mDeviceStateListener != null) {
                            mDeviceStateListener.queryCallback(null);
                        }
                    }
                }
            }
        });
    }
}
