/*
 * Drives a Bluetooth LE breath-measurement device through the imported BluetoothController and
 * MessageManager and reports progress to one OnBreathHomeStatusListener. The constructor fills
 * default subject and device-version data, wires the controller and message manager, and registers
 * a broadcast receiver whose callbacks handle scan results, disconnects and incoming text.
 * startSearch scans until a device whose name matches targetDeviceName appears and then connects
 * to it, while connectDevice connects straight to a stored device. Incoming text is buffered until
 * a line break and then handed to MessageManager, whose callbacks update status and notify the
 * listener. disconnect can be called repeatedly; destroy releases the receiver, service, tasks and
 * handler.
 */
package cn.com.braletor.health.doctor.usecase.measure.breath;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;

import com.jalrevik.asynctask.AsyncResponse;
import com.jalrevik.asynctask.GetBleCurrentVersionTask;
import com.jalrevik.asynctask.SearchBleDeviceTask;
import com.jalrevik.bean.BleVersionMsgBean;
import com.jalrevik.bean.BluetoothDeviceBean;
import com.jalrevik.bean.HolderBean;
import com.jalrevik.bean.PefDataFromBleBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.broadreceiver.BleStateBroadcast;
import com.jalrevik.broadreceiver.BroadcastResponse;
import com.jalrevik.controller.BluetoothController;
import com.jalrevik.service.BLEService;
import com.jalrevik.message.MessageManager;
import com.jalrevik.utils.BreathHomeLog;

public class BreathHome {

    private Activity activity;

    private BleStateBroadcast stateReceiver;

    /**
     * Subject data handed to MessageManager; it starts with fixed defaults and setHolder replaces
     * it.
     */
    private HolderBean holder;

    private MessageManager messageManager;

    private BleVersionMsgBean versionMsg;

    private BluetoothController bluetoothController;

    private GetBleCurrentVersionTask versionTask;

    private SearchBleDeviceTask searchTask;

    /**
     * Collects text fragments from the receiver until one contains a line break; it is emptied
     * after each hand-off.
     */
    private StringBuffer receiveBuffer;

    /**
     * Starts as PENDING, becomes CONNECTING once MessageManager matches a command, and becomes
     * DISCONNECT on disconnect or on a disconnect broadcast.
     */
    private Status status;

    private Intent serviceIntent;

    /**
     * Given to the controller as its service handler; the callback returns false, so each message
     * falls through to Handler.handleMessage, which a plain Handler leaves empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private OnBreathHomeStatusListener statusListener;

    /**
     * Only a scan result whose name equals this exactly triggers a connect; connectDevice never
     * consults it.
     */
    private String targetDeviceName = "B843005757";


    public BreathHome(Activity activity) {
        status = Status.PENDING;
        this.activity = activity;
        // This order matters: initBluetooth logs holder.toString() and passes versionMsg on, so
        // both must exist first, and the receiver callbacks use receiveBuffer and messageManager.
        initDefaultHolderAndVersion();
        initBluetooth();
        registerStateReceiver();
    }

    private void requestBleVersion() {
        // The task starts before its response is attached, and the success callbacks are empty, so
        // the defaults set below stay in versionMsg whatever the device reports.
        versionTask = (GetBleCurrentVersionTask) new GetBleCurrentVersionTask(activity).execute();
        versionTask.setAsyncResponse(new AsyncResponse<ReturnBean<BleVersionMsgBean>>() {
            @Override
            public void onDataReceivedSuccess(ReturnBean<BleVersionMsgBean> returnBean) {
            }

            @Override
            public void onDataReceivedAndDefaultData(ReturnBean<BleVersionMsgBean> returnBean) {
            }

            @Override
            public void onDataReceivedFailed() {
                BreathHomeLog.e("Error");
            }
        });
    }

    private void registerStateReceiver() {
        // The receiver is registered only once per instance; destroy unregisters it.
        if (stateReceiver == null) {
            stateReceiver = new BleStateBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.update.device.list");
            intentFilter.addAction("action.connected.one.device");
            intentFilter.addAction("action.receive.message");
            intentFilter.addAction("action.stop.connect");
            activity.registerReceiver(stateReceiver, intentFilter);
        }
        stateReceiver.setMyBroadcastResponse(new BroadcastResponse() {
            @Override
            public void onBleConnect() {
            }

            @Override
            public void onBleDisconnect() {
                status = Status.DISCONNECT;
                if (BreathHome.this.searchTask != null){
                    BreathHome.this.searchTask.cancel(true);
                    // A cancelled AsyncTask cannot run again, so a fresh task is prepared for the
                    // next startSearch.
                    BreathHome.this.searchTask = new SearchBleDeviceTask(bluetoothController);
                }


                if (statusListener != null) statusListener.onDisconnected();
            }

            @Override
            public void onReceiveBleMsg(String bleString) {
                // Fragments accumulate until the buffer holds a CRLF anywhere. For example "AB"
                // then "C\r\nD" gives "ABC\r\nD", lastIndexOf returns 3, and the whole buffer,
                // including the "D" after the break, is passed on and then cleared.
                receiveBuffer.append(bleString);
                int indexReceive = receiveBuffer.lastIndexOf("\r\n");
                if (-1 != indexReceive) {
                    StringBuffer receivedCommand = new StringBuffer(receiveBuffer.toString());
                    messageManager.matchCommandCode(receivedCommand);
                    receiveBuffer.setLength(0);
                }
            }

            @Override
            public void onSearchBleSuccess(BluetoothDeviceBean info) {
                // Scanning stops before connecting, so later results with the same name do not
                // start a second connect.
                if (info.getName().equals(targetDeviceName)) {
                    bluetoothController.stopScanBLE();
                    bluetoothController.connect(info);
                    if (statusListener != null) statusListener.onDeviceFound(info);
                }
            }
        });
    }

    private void initDefaultHolderAndVersion() {
        versionMsg = new BleVersionMsgBean();
        versionMsg.setDeviceCversionB1("B8.00");
        versionMsg.setFev1Calibration("0.02");
        versionMsg.setFvcCalibration("0.09");
        versionMsg.setPefCalibration("0.0");
        // The version request runs before receiveBuffer and holder are created; its callbacks do
        // not touch either.
        requestBleVersion();

        receiveBuffer = new StringBuffer();

        holder = new HolderBean();
        holder.setDetectedNo(33);
        holder.setSaleChannel(7200000);
        holder.setBirthdate("1988-3-15");
        holder.setPef(659);
        holder.setFev1(3.56f);
        holder.setFvc(4.56f);
        holder.setGender(1);
        holder.setHeight(183);
        holder.setWeight(78);
        holder.setDevieceNo("B843005757");
    }

    private void initBluetooth() {
        messageManager = MessageManager.getInstance(activity);

        bluetoothController = BluetoothController.getInstance(PiPiApplicationProxy.getInstance().getApplication());

        // destroy later swaps this handler for a main-looper one so the controller never holds a
        // null handler.
        bluetoothController.setServiceHandler(handler);

        bluetoothController.setOnGattNoneListener(new BluetoothController.onGattNoneListener() {
            @Override
            public void onGattNone() {
            }
        });
        messageManager.setmBluetoothController(bluetoothController);

        // holder is already set here because the constructor runs initDefaultHolderAndVersion
        // first, so toString cannot hit null.
        BreathHomeLog.i("bleDetectBean", holder.toString());
        messageManager.setHolder(holder);
        // versionMsg is always set by the time the constructor reaches this line, so the else
        // branch is the one taken.
        if (versionMsg == null) {
            BreathHomeLog.e("Error Code:40006");
        } else {
            BreathHomeLog.i("bleVersionMsg", versionMsg.getDeviceCversionB1());
            messageManager.setBleVersionmsg(versionMsg);
        }
        messageManager.setForceUpdate(false);
        messageManager.setmListener(new MessageManager.ReceiveCommandCodeListener() {
            @Override
            public void matchSuccess() {
                if (statusListener != null) statusListener.onConnected();
                // The listener hears onConnected before status changes, so a getStatus call inside
                // that callback still sees the earlier value.
                status = Status.CONNECTING;
            }

            @Override
            public void sendDataFromBleDevice(PefDataFromBleBean data) {
                if (statusListener != null) statusListener.onDataReceived(data);
            }

            @Override
            public void needUpdateBleProgram(Boolean listener) {
                listener.booleanValue();
            }
        });
        // This is the first search task; each AsyncTask runs at most once, so the code below
        // replaces it after a cancel or a repeated execute.
        searchTask = new SearchBleDeviceTask(bluetoothController);
    }

    public Status getStatus() {
        return status;
    }

    public void connectDevice(SnailBTMeasureDevice device) {
        serviceIntent = new Intent(activity, BLEService.class);
        activity.startService(serviceIntent);
        // If BLE is unsupported or switched off, a toast is shown and the method returns without
        // any listener callback.
        boolean initBleResp = bluetoothController.initBLE();
        if (!initBleResp) {
            Toast.makeText(activity, "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isOpen = BluetoothController.getInstance().isBleOpen();
        if (!isOpen) {
            Toast.makeText(activity, "手机蓝牙没有打开", Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothDeviceBean bluetoothDeviceBean = new BluetoothDeviceBean();
        bluetoothDeviceBean.setAddress(device.getmMacAddress());
        bluetoothDeviceBean.setName(device.getmDeviceName());
        // The connect uses the stored MAC address without scanning, and onDeviceFound fires right
        // after the request, before the connection is confirmed.
        bluetoothController.connect(bluetoothDeviceBean);
        if (statusListener != null) statusListener.onDeviceFound(bluetoothDeviceBean);
    }

    /**
     * 释放所有资源，只有当不再需要使用SDK时才使用
     */
    public void destroy() {
        // disconnect also notifies the listener with onDisconnected, so a listener sees that
        // callback during destroy.
        disconnect();//断开连接
        // Unregistering a receiver that is already unregistered throws IllegalArgumentException,
        // so destroy must run at most once per instance.
        activity.unregisterReceiver(stateReceiver);//注销广播
        if (serviceIntent != null) {
            activity.stopService(serviceIntent);//停止服务
        }
        // Only tasks that have not finished are cancelled.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(true);
        }
        if (versionTask != null && versionTask.getStatus() != AsyncTask.Status.FINISHED) {
            versionTask.cancel(true);
        }
        if (messageManager != null) messageManager.destroyMessageManager();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (bluetoothController != null) {
            // onConnectionStateChange sends to the handler without a null check, so a plain
            // main-thread handler takes the place of this one.
            bluetoothController.setServiceHandler(new Handler(Looper.getMainLooper()));
            bluetoothController.setOnGattNoneListener(null);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Status is set and the listener notified even when nothing was connected, so calling this
        // twice gives two onDisconnected callbacks.
        status = Status.DISCONNECT;
        if (bluetoothController != null) bluetoothController.stopConnectBLe();
        if (searchTask != null) {
            searchTask.cancel(true);
            // A fresh task replaces the cancelled one so that a later startSearch can execute it.
            searchTask = new SearchBleDeviceTask(bluetoothController);
        }
        if (statusListener != null) statusListener.onDisconnected();
    }

    public void setHolder(HolderBean holder) {
        // A null holder is ignored, which keeps both this field and MessageManager holding the
        // last non-null value.
        if (holder != null) {
            this.holder = holder;
            messageManager.setHolder(holder);
        }
    }

    public void setTargetDeviceName(String targetDeviceName) {
        // The new name only affects scan results that arrive after this call.
        this.targetDeviceName = targetDeviceName;
    }


    public void setStatusListener(OnBreathHomeStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void startSearch() {
        serviceIntent = new Intent(activity, BLEService.class);
        activity.startService(serviceIntent);
        boolean initBleResp = bluetoothController.initBLE();
        if (!initBleResp) {
            return;
        }
        boolean isOpen = BluetoothController.getInstance().isBleOpen();
        if (!isOpen) {
            return;
        }
        try {
            // Running an AsyncTask a second time throws IllegalStateException, which the catch
            // below handles.
            searchTask.execute();
        } catch (Exception e) {
            // the task was already executed once; start a fresh one
            searchTask = new SearchBleDeviceTask(bluetoothController);
            searchTask.execute();
            if (statusListener != null) statusListener.onSearchFailed();
        }
    }


    /**
     * Callbacks arrive on whichever thread the controller, receiver or message manager uses for
     * the matching event.
     */
    public interface OnBreathHomeStatusListener {
        void onDeviceFound(BluetoothDeviceBean device);

        void onConnected();

        void onDataReceived(PefDataFromBleBean data);

        void onDisconnected();

        void onSearchFailed();
    }

    public class SystemBleBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * CONNECTING is set only after a command match, that is after onConnected, not while a connect
     * is still pending.
     */
    public enum Status {
        PENDING, CONNECTING, DISCONNECT;
    }
}
