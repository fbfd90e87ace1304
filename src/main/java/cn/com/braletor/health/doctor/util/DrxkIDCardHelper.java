/*
 * Reads identity-card data from a card reader that a separate sensor manager service exposes, and
 * reports it to a listener. start registers a broadcast receiver for the reader's action and binds
 * to the service. Once the service is bound, the connection calls getCount and, 100 ms later,
 * deleteData with the device key. Each matching broadcast carries a DeviceMsgData, which
 * handleDeviceData turns into an IDCardInfo or an error code and passes to the listener. release
 * needs the context that start stored, so it must follow a successful start.
 */
package cn.com.braletor.health.doctor.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;

import com.valvidor.util.Timber;
import com.cyvofen.service.aidl.DeviceMsgData;
import com.cyvofen.service.aidl.ISensorMgrService;
import com.cyvofen.service.aidl.XKData;
import com.cyvofen.service.aidl.XKDateTime;

public class DrxkIDCardHelper {

    /**
     * Result callback: onSuccess is only ever called with RESULT_OK, and onError gets the code
     * chosen in start, the connection or handleDeviceData together with a message.
     */
    public interface IDCardListener {
        /**
         * 0000 is an octal literal whose value is 0.
         */
        int RESULT_OK = 0000;

        int ERROR_INIT = 1001;
        int ERROR_OPEN = 1002;
        int ERROR_CONTEXT = 1003;
        int ERROR_DATA = 1004;
        int ERROR_DEVICE = 1005;

        void onSuccess(int result, IDCardInfo idCardInfo);

        void onError(int errorCode, String errorMsg);
    }

    private Context context;
    private IDCardListener listener;
    /**
     * Used both as the key for the service's deleteData and clearData calls and as the name of the
     * extra read from each broadcast.
     */
    private final String deviceKey = "HealthCardReader:7500";
    private final String tag = "IDCardHelper";
    /**
     * Counts every message handled and is never reset, so only a failure arriving as the very
     * first message is dropped, even across repeated start calls.
     */
    private int callCount;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on a thread that has one, and the delayed deleteData runs there.
     */
    private Handler handler = new Handler();

    public DrxkIDCardHelper() {
    }

    private ISensorMgrService sensorService = null;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Every later call goes through this proxy, which onServiceDisconnected sets back to
            // null.
            sensorService = ISensorMgrService.Stub.asInterface(service);
            Timber.log(tag, "Init is ok");
            try {
                // The count itself is discarded; a RemoteException here reports ERROR_INIT, while
                // one from the delayed deleteData reports ERROR_OPEN.
                sensorService.getCount();
                handler.postDelayed(() -> {
                    try {
                        sensorService.deleteData(deviceKey);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(IDCardListener.ERROR_OPEN, "打开设备失败");
                        }
                    }
                }, 100);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(IDCardListener.ERROR_INIT, "设备初始化失败");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sensorService = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in start admits only this action, so the check restates it.
            if (intent.getAction().equals("com.cyvofen.sensormgrservice.HealthCardReader")) {
                DeviceMsgData deviceMsgData = intent.getParcelableExtra(deviceKey);
                handleDeviceData(deviceMsgData);
            }
        }
    };

    /**
     * Sorts one reader message: null gives ERROR_DEVICE, a type other than 0x10A3 or a nonzero
     * code gives ERROR_DATA, and code 0 with data gives an IDCardInfo. For example, a 0x10A3
     * message with code 5 yields ERROR_DATA with 5 appended to the message.
     */
    private void handleDeviceData(DeviceMsgData deviceMsgData) {
        String message = "Can't discriminate the device.";
        boolean flag_data_ok = false;
        IDCardInfo idCardInfo = null;
        int errorCode;
        if (deviceMsgData != null) {
            errorCode = IDCardListener.ERROR_DATA;
            if (deviceMsgData.getMsgType() == 0x10A3) {
                int errorStatus = deviceMsgData.getMsgCode();
                if (errorStatus == 0) {
                    XKData data = deviceMsgData.getData();
                    if (data != null) {

                        Timber.log(tag, "EQUCode：" + data.getRemark());
                        // birthdate must be present, since toString is called on it without a null
                        // check.
                        XKDateTime time = (XKDateTime) data.getValue("birthdate");
                        String birth = time.toString();
                        flag_data_ok = true;
                        idCardInfo = new IDCardInfo();
                        idCardInfo.idNum = (String) data.getValue("cardId");
                        idCardInfo.name = (String) data.getValue("name");
                        idCardInfo.sex = (String) data.getValue("sex");
                        idCardInfo.nation = (String) data.getValue("nationName");
                        // Relies on toString putting the year at index 0-3, the month at 5-6 and
                        // the day at 8-9, so "1990-05-17" yields 1990, 05 and 17.
                        idCardInfo.year = birth.substring(0, 4);
                        idCardInfo.month = birth.substring(5, 7);
                        idCardInfo.day = birth.substring(8, 10);
                        idCardInfo.address = (String) data.getValue("address1");
                        idCardInfo.image = (Bitmap) data.getValue("photo");

                        Timber.log(tag, "值：" + idCardInfo.idNum + " " + idCardInfo.name + " " +
                                idCardInfo.sex + " " + idCardInfo.nation + " " + idCardInfo.year +
                                " " + idCardInfo.address);
                    }

                    // Also reached when data is null; flag_data_ok then stays false, so a reported
                    // result is onError with RESULT_OK and a null message.
                    errorCode = IDCardListener.RESULT_OK;
                    message = null;
                } else {
                    flag_data_ok = false;
                    message = "错误数据:" + errorStatus;
                    Timber.log(tag, message);
                }
            } else {
                flag_data_ok = false;
                message = "不识别的数据";
                Timber.log(tag, message);
            }
        } else {
            errorCode = IDCardListener.ERROR_DEVICE;
            Timber.log(tag, message);
        }

        // Failures are only reported from the second message on; a success is reported at once
        if (callCount++ >= 1 || flag_data_ok) {
            // callCount++ sits on the left of ||, so it is evaluated, and counts, for successes as
            // well.
            if (listener != null) {
                if (flag_data_ok) {
                    listener.onSuccess(IDCardListener.RESULT_OK, idCardInfo);
                } else {
                    listener.onError(errorCode, message);
                }
            }
        }
    }

    /**
     * Any failure of clearData is only printed; unregistering and unbinding still run, and they
     * throw if start never set the context or if release is called twice.
     */
    public void release() {
        try {
            if (sensorService != null) {
                sensorService.clearData(deviceKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.unregisterReceiver(receiver);
        context.unbindService(connection);
    }

    /**
     * A null context is reported as ERROR_CONTEXT and nothing is registered or bound. The return
     * value of bindService is ignored, so when the service cannot be found no callback follows.
     */
    public void start(Context context, IDCardListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onError(IDCardListener.ERROR_CONTEXT, "上下文错误");
            }
            return;
        }
        this.context = context;
        this.listener = listener;
        // register the receiver for the card reader data
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvofen.sensormgrservice.HealthCardReader");
        context.registerReceiver(receiver, filter);

        Intent sensorMgrServiceIntent = new Intent();
        sensorMgrServiceIntent.setAction("com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE");
        // setPackage makes the intent explicit, which Android requires for bindService.
        sensorMgrServiceIntent.setPackage("com.cyvofen.sensormgrservice");

        context.bindService(sensorMgrServiceIntent, connection, Context.BIND_AUTO_CREATE);
    }
}
