/*
 * Connects the app to a USB serial ECG device: it scans and probes attached devices, asks for
 * permission where needed, opens the port, and runs a serial reader and a wave processor on a
 * two-thread pool. Incoming bytes go from the reader's listener into DeviceDataManager. Commands
 * built by UsbCommand go out through sendCommand, which starts a TimerManager timeout for each
 * command other than stop. register must come first because it sets mUsbManager and the callback;
 * portConfig follows once a driver is found, then startIoManager, and finally stopIoManager or
 * unregister. sDriver is shared by both broadcast receivers, findDevice and the I/O methods.
 */
package ixdenia.com.ecg.device.usb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixdenia.com.ecg.device.DeviceCallback;
import ixdenia.com.ecg.device.DeviceDataManager;
import ixdenia.com.ecg.device.DeviceStateListener;
import ixdenia.com.ecg.device.IDeviceService;
import ixdenia.com.ecg.device.process.TimerManager;
import ixdenia.com.ecg.device.process.WaveDataProcess;
import ixdenia.com.ecg.device.usb.driver.UsbSerialDriver;
import ixdenia.com.ecg.device.usb.driver.UsbSerialProber;
import ixdenia.com.ecg.device.usb.util.SerialInputOutputManager;
import ixdenia.com.ecg.util.RKHYLog;

/**
 * description: usb
 */
public class UsbDeviceService implements IDeviceService {

    private static final String TAG = "UsbDeviceService";

    private UsbManager mUsbManager;
    private DeviceCallback mDeviceCallback;
    private DeviceStateListener mDeviceStateListener;
    private UsbSerialDriver sDriver;
    /**
     * Two threads, because startIoManager submits two tasks: the serial reader and the wave
     * processor.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private SerialInputOutputManager mSerialIoManager;

    private boolean isRegister = false;
    /**
     * 记录上次下发的命令
     */
    private byte mCommandType = -1;

    private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            Log.d(TAG, "Runner stopped.");
        }

        @Override
        public void onNewData(final byte[] data) {
            try {
                // Raw chunks are handed on as received; if the put is interrupted, the trace is
                // printed and that chunk is dropped.
                DeviceDataManager.getInstance().put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private WaveDataProcess mWaveDataProcess;

    private BroadcastReceiver usBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Attaching a device runs a full re-scan. Detaching reports UNCONNECT and, when the
            // detached device is the one in sDriver, closes its port.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                //连接
                findDevice(context, mDeviceCallback);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                //断开
                if (sDriver != null && sDriver.getDevice().equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                    closeDriver();
                }
                mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.UNCONNECT);
            }
        }
    };

    /**
     * An empty device list reports CONNECTING. Each permitted device is probed, and when a driver
     * is found it becomes sDriver and CONNECTED is reported, so with several matching devices the
     * last one scanned wins. A device lacking permission gets a permission request instead and is
     * handled later by mUsbPermissionActionReceiver.
     */
    private void findDevice(Context context, DeviceCallback callback) {

        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (deviceList.size() == 0) {
            //无设备
            callback.onEvent(DeviceCallback.DeviceEvent.CONNECTING);
        } else {
            for (UsbDevice device : deviceList.values()) {
                //查看设备权限
                if (mUsbManager.hasPermission(device)) {
                    List<UsbSerialDriver> list = UsbSerialProber.probeSingleDevice(mUsbManager, device);
                    Log.d(TAG, "Found usb device: " + device);
                    if (list != null && list.size() > 0) {
                        sDriver = list.get(0);
                        callback.onEvent(DeviceCallback.DeviceEvent.CONNECTED);
                        continue;
                    } else {
                        //无设备
                        callback.onEvent(DeviceCallback.DeviceEvent.CONNECTING);
                        continue;
                    }
                }
                // Reached only when hasPermission is false, since both probe branches above
                // continue.
                requestUsbPermission(context, device);
            }
        }

    }


    /**
     * 初始化定时器监听
     */
    private void initTimerListener() {
        TimerManager.getInstance().setTimerOutListener(new TimerManager.ITimerListener() {
            @Override
            public void isTime(int what) {
                // 2000 is the timer type that sendCommand sets; 3500 only logs.
                if (what == 3500) {
                    //测试
                    RKHYLog.print(TAG, "re-connect");
                } else if (what == 2000) {
                    //下发配置信息超时
                    if (mCommandType == 0x11) {
                        if (mDeviceStateListener != null)
                            mDeviceStateListener.configCallback(false);
                        //开始信息超时
                    } else if (mCommandType == 0x12) {
                        if (mDeviceStateListener != null)
                            mDeviceStateListener.startCallback(false);
                    }
                }
            }
        });
    }

    private BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Must equal the action string used in requestUsbPermission, or the grant result never
            // matches here.
            String ACTION_USB_PERMISSION = "com.rkhy.ecg.USB_PERMISSION";
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) { //user choose YES for your previously popup window asking for grant
                    if (device != null) {
                        // Same probing as findDevice. A grant for a device with no matching driver
                        // leaves sDriver unchanged and sends no event.
                        List<UsbSerialDriver> list = UsbSerialProber.probeSingleDevice(mUsbManager, device);
                        if (list != null && list.size() > 0) {
                            sDriver = list.get(0);
                            mDeviceCallback.onEvent(DeviceCallback.DeviceEvent.CONNECTED);
                        }
                    }
                } else { //user choose NO for your previously popup window asking for grant permission for this usb device
                    RKHYLog.print(TAG, "permission deny!!!!");
                }
            }
        }
    };

    //请求USB权限
    private void requestUsbPermission(Context context, UsbDevice device) {
        String ACTION_USB_PERMISSION = "com.rkhy.ecg.USB_PERMISSION";
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The receiver is registered on every request, and the grant or denial arrives there
        // asynchronously after this method returns.
        context.registerReceiver(mUsbPermissionActionReceiver, filter);

        Intent intent = new Intent(ACTION_USB_PERMISSION);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        mUsbManager.requestPermission(device, pi);
    }

    @Override
    public void cancelTimer() {
        TimerManager.getInstance().stopTimerTask();
    }

    @Override
    public void executeTimeout() {
        TimerManager.getInstance().executeTimeout();
    }

    @Override
    public boolean connect(Object object) {
        return false;
    }

    @Override
    public void portConfig() {
        if (sDriver != null) {
            try {
                // Needs sDriver from findDevice or the permission receiver; otherwise nothing
                // happens. An IOException is only printed, so the caller cannot tell that the port
                // failed to open.
                sDriver.open();
                // 波特率 460800，8 位数据位，1 位停止位，无校验
                sDriver.setParameters(460800, 8, 1, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void register(Activity activity, DeviceCallback mDeviceCallback) {
        this.mDeviceCallback = mDeviceCallback;

        // mUsbManager is first set here, and findDevice and both receivers rely on it.
        mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        activity.registerReceiver(usBroadcastReceiver, intentFilter);
        isRegister = true;

        // The timer listener is installed before the scan, so timeouts from later commands reach
        // this service.
        initTimerListener();
        findDevice(activity, this.mDeviceCallback);

    }

    @Override
    public void sendCommand(byte[] message) {
        // Writes are queued only after startIoManager has created the I/O manager; earlier calls
        // are ignored. message must hold at least two bytes.
        if (mSerialIoManager != null) {
            mSerialIoManager.writeAsync(message);

            // 停止命令不计超时
            if (message[1] != 0x13) {
                mCommandType = message[1];
                TimerManager.getInstance().setTimerType(2000);
                TimerManager.getInstance().startTimerTask(-1);
            }
        }

    }

    @Override
    public void setDeviceStateListener(DeviceStateListener stateListener) {
        this.mDeviceStateListener = stateListener;
    }

    @Override
    public void startIoManager(int lineFrequency, float impedance, int uploadFrequency) {

        if (sDriver != null) {
            // Both workers are created lazily and reused; stopIoManager sets them to null so the
            // next start builds fresh ones.
            if (mSerialIoManager == null) {
                mSerialIoManager = new SerialInputOutputManager(sDriver, mListener);
            }

            if (mWaveDataProcess == null) {
                mWaveDataProcess = new WaveDataProcess(32);
            }
            // Each call submits both tasks to the executor again.
            mExecutor.execute(mSerialIoManager);
            mExecutor.execute(mWaveDataProcess);

            //发送配置命令
            byte[] flag = UsbCommand.getConfigCommand(lineFrequency, impedance, uploadFrequency);
            // This works only because mSerialIoManager was set just above; sendCommand also arms
            // the configure timeout.
            sendCommand(flag);
        }
    }

    @Override
    public void stopDevice() {
        if (mSerialIoManager != null) {
            // Sends stop but keeps the reader and wave processor running, unlike stopIoManager.
            byte[] signal = UsbCommand.getStopCommand();
            sendCommand(signal);
        }
    }

    @Override
    public void stopIoManager() {
        if (mSerialIoManager != null) {
            //停止发送
            byte[] flag = UsbCommand.getStopCommand();
            // The stop frame is queued while the manager still exists; once it is stopped and set
            // to null, sendCommand would ignore the frame.
            sendCommand(flag);
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }

        if (mWaveDataProcess != null) {
            mWaveDataProcess.stop();
            mWaveDataProcess = null;
        }

    }

    @Override
    public void unregister(Context context) {
        if (isRegister) {
            context.unregisterReceiver(usBroadcastReceiver);
            isRegister = false;
        }
        // I/O is stopped and the port closed even when the receiver was never registered.
        stopIoManager();
        closeDriver();
    }

    /**
     * Closes the port that the prober opened for sDriver and clears it; findDevice opens a new one.
     */
    private void closeDriver() {
        if (sDriver != null) {
            try {
                sDriver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // With sDriver null, portConfig and startIoManager do nothing until a scan or a
            // permission grant sets a new driver.
            sDriver = null;
        }
    }

}
