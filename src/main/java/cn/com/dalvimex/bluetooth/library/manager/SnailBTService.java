/*
 * Runs in the background to connect medical measuring devices over Bluetooth, using the GATT model
 * for low-energy-only devices and bonding with a fixed PIN then a classic connection for dual-mode
 * ones. Requests arrive as local broadcasts or start intents that carry a MAC address. Each
 * device's settings come from the option map of SnailBTBaseManager, keyed by that address, and
 * progress is reported as messages on the shared SnailBTHandler. onCreate must run first, since it
 * obtains the adapter and registers the receiver that drives bonding; onDestroy releases every
 * connection model and handler.
 */
package cn.com.dalvimex.bluetooth.library.manager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.bluetooth.ble.SnailBTGATTConnModel;
import cn.com.dalvimex.bluetooth.library.bluetooth.classical.SnailBTConnModel;
import cn.com.dalvimex.bluetooth.library.bluetooth.classical.SnailBTConnetHandler;
import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTMBBBloodPressureOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.ClsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("NewApi")
public class SnailBTService extends Service {
    /**
     * Static flag that is cleared when a call goes off hook; nothing in this service sets it back
     * to true.
     */
    public  static boolean enable = true;
    private static final String MBBPinStr = "0000";// 脉博波血压计设备的配对码
    private static final String ULTPinStr = "1234";// 其他双模设备的配对码
    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_BLUETOOTH_RUNNING = "com.action.ACTION_BLUETOOTH_RUNNING";
    public static final String ACTION_BLUETOOTH_CONNECT = "com.action.ACTION_BLUETOOTH_CONNECT";
    public static final String ACTION_BLUETOOTH_CONNECT2 = "com.action.ACTION_BLUETOOTH_CONNECT2";
    public static final String ACTION_BLUETOOTH_POWER = "com.action.ACTION_BLUETOOTH_POWER";
    public static final String ACTION_BLUETOOTH_DATA_WRITE = "com.action.ACTION_BLUETOOTH_DATA_WRITE";
    public static final String ACTION_BLUETOOTH_CONNECT_EXTRA_BOOLEAN = "com.action.ACTION_BLUETOOTH_CONNECT_EXTRA_BOOLEAN";
    public static final String EXTRA_SEND_DATA = "sendData";                                    //传送的数据
    public static final String TOAST = "toast";
    public static final String EXTRA_SNAIL_BT_MANAGER = "snailBTManager";                      //intent 传参 key
    public static final String EXTRA_DEVICE_ADDRESS = "macAddress";                                  //连接设备地址
    public static final String ACTION_BT_CONNECT = "com.action.ACTION_BT_CONNECT";
    public static final String ACTION_BT_SENDDATA = "com.action.ACTION_BT_SENDDATA";
    public static final String ACTION_ERROR_MEASURE = "com.action.ACTION_ERROR_MEASURE";              //数据测量异常action
    public static final String ACTION_BT_DISCONNECT = "com.action.ACTION_BT_DISCONNECT";

    ///设备连接处理
    public Map<String, SnailBTConnetHandler> connetHandlerMap = new HashMap<>();
    /**
     * Holds the same handlers as connetHandlerMap, which is keyed by MAC address. connectTo and
     * disconnectTo update both together, and onDestroy walks this list to close every socket
     * before clearing both.
     */
    public List<SnailBTConnetHandler> connetHandlerList = new ArrayList<>();
    public static final int MESSAGE_READ = 2;   //读取信息Handler what
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ALERT_DIALOG = 6;
    public static final int MESSAGE_CONNECT_FAILED = 8;
    /**
     * Cached by initialize and never reset, so later calls only fetch the adapter again.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * One GATT model created lazily and shared by every low-energy device, so disconnectTo on any
     * LE address disconnects through this single instance.
     */
    private SnailBTGATTConnModel snailBTGATTConnModel;
    /**
     * Shared classic model, created only for the pulse-wave blood pressure option; writes in
     * postDataWrite go to all of its sockets.
     */
    private SnailBTConnModel mSnailBTConnModel = null;
    private SnailBTHandler mHandler;
    private MessageReceiver mBtMsgReceiver;
    private MyPhoneStateListener mPhoneStateListener;


    /**
     * Registered once in onCreate and switched to LISTEN_NONE in onDestroy, so call-state
     * callbacks stop with the service.
     */
    private void initPhoneStateListener() {
        TelephonyManager tpm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new MyPhoneStateListener();
        tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Ringing only broadcasts PHONE_IS_COMING, off-hook clears the static enable flag, and any
     * other state (such as idle) is ignored.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * 这里面我们可以根据来电的状态，从而做出各种相应的操作
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    Intent intenta = new Intent("com.action.PHONE_IS_COMING");
                    sendBroadcast(intenta);   //通知来电
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
                    enable = false;
                    break;
            }
        }
    }

    // 蓝牙配对逻辑
    private void pairTo(BluetoothDevice device) {
        // An unbonded device is only asked to bond here. The connection resumes from the
        // BOND_STATE_CHANGED branch of MessageReceiver, which calls connect again once the state
        // reaches BOND_BONDED. A bonding exception is only printed.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                ClsUtils.createBond(device.getClass(), device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connectTo(device);
        }
    }


    /**
     * Validates the adapter and address, then sends low-energy devices straight to connectTo and
     * dual-mode ones through pairTo. checkBluetoothAddress accepts only six colon-separated
     * upper-case hex pairs, so a lower-case address is rejected and only logged.
     */
    public void connect(String address) {

        if (mBluetoothAdapter == null) {
            BLog.d(SnailBTBaseManager.TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            BLog.d(SnailBTBaseManager.TAG, "the device address is invalid");
            return;
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            BLog.d(SnailBTBaseManager.TAG, "no device");
            return;
        }

        if (isSingleMode(device)) {
            connectTo(device);
        } else {
            pairTo(device);
        }
    }

    /**
     * Picks the transport for an already checked device. LE devices go to the shared GATT model,
     * and dual-mode devices are routed by the type of their registered option. mHandler is fetched
     * again if null, because connect can arrive from the receiver.
     */
    public void connectTo(BluetoothDevice device) {
        if (mHandler == null) {
            mHandler = SnailBTHandler.getHandler();
        }
        Map<String, SnailBTBaseManager.Options> optionMap = SnailBTBaseManager.getInstance(this).getOptionMap();
        ///设置连接超时处理事件
        Message msg = Message.obtain();
        // Message 8000 with the device is scheduled only when an option is registered for this
        // address, delayed by that option's connectTimeout(). With an empty map, no delayed
        // message is posted.
        msg.what = 8000;
        msg.obj = device;
        if (device != null && optionMap.size() > 0 && optionMap.get(device.getAddress()) != null
                && optionMap.get(device.getAddress()).option != null) {
            mHandler.sendMessageDelayed(msg, optionMap.get(device.getAddress()).option.connectTimeout());
        }
        // Posted at once on every call, before the transport is chosen, even for a dual-mode
        // device whose option is missing and that returns just below.
        mHandler.obtainMessage(3000, device).sendToTarget();
        if (isSingleMode(device)) {
            if (snailBTGATTConnModel == null) {
                snailBTGATTConnModel = new SnailBTGATTConnModel(this, mHandler);
            }
            snailBTGATTConnModel.connectTo(device);
        } else {
            if (optionMap.get(device.getAddress()) == null) {
                return;
            }
            SnailBTBaseOption option = optionMap.get(device.getAddress()).option;
            // The pulse-wave blood pressure meter shares one SnailBTConnModel. Each listed ULT,
            // WNX or blood oxygen option gets its own SnailBTConnetHandler. Any other option type
            // posts message 3000 but opens no connection.
            if (option instanceof SnailBTMBBBloodPressureOption) {
                if (mSnailBTConnModel == null) {
                    mSnailBTConnModel = new SnailBTConnModel(this, mHandler);
                }
                BLog.d(SnailBTBaseManager.TAG, "脉博波血压计要开始连接啦");
                mSnailBTConnModel.connectTo(device);
                BLog.d(SnailBTBaseManager.TAG, "后台service 里面调用了血压的connectTo方法：" + device.getAddress());
            } else if (option instanceof SnailBTULTBloodSugarOption || option instanceof SnailBTULTUrineOption ||
                    option instanceof SnailBTULTHemoglobinOption || option instanceof SnailBTULTVitalSignsOption ||
                    option instanceof SnailBTWNXBiochemicalOption || option instanceof SnailBTBloodOxygenOption) {
                // Fixed service UUID passed to every per-device SnailBTConnetHandler below.
                String uuid = "00001101-0000-1000-8000-00805F9B34FB";
                // A repeat connect for the same address first disconnects the earlier handler and
                // drops it from the list. The map put below then replaces it, so each address
                // keeps at most one handler.
                SnailBTConnetHandler oldHandler = connetHandlerMap.get(device.getAddress());
                if (oldHandler != null) {
                    oldHandler.disconnect();
                    connetHandlerList.remove(oldHandler);
                }
                SnailBTConnetHandler connetHandler = new SnailBTConnetHandler(this, mHandler, device.getAddress(), uuid);
                // Message 17 is sent to the new handler as soon as it is built, before it is
                // stored in the map and list.
                connetHandler.sendEmptyMessage(17);
                connetHandlerMap.put(device.getAddress(), connetHandler);
                connetHandlerList.add(connetHandler);

            }
        }
    }


    //关闭某一个设备的所连接出去的连接
    public void disconnectTo(String address) {
        // Returns silently if the adapter was never obtained; getRemoteDevice builds the device
        // from the address alone.
        BluetoothDevice device = null;
        if (mBluetoothAdapter != null) {
            device = mBluetoothAdapter.getRemoteDevice(address);

        }
        if (device == null) {
            return;
        }
        // For LE, the shared GATT model is disconnected whatever the address, and it is created
        // first if absent.
        if (isSingleMode(device)) {
            if (snailBTGATTConnModel == null) {
                snailBTGATTConnModel = new SnailBTGATTConnModel(this, mHandler);
            }
            snailBTGATTConnModel.disconnect();
        } else {
            // For dual-mode, this closes the socket for this address in the shared model and
            // removes the per-address handler from both the map and the list, so connectTo starts
            // afresh next time.
            if (mSnailBTConnModel != null) {
                mSnailBTConnModel.disconnectSocketFromAddress(device.getAddress());
            }
            if (connetHandlerMap.get(address) != null) {
                connetHandlerMap.get(address).disconnect();
                connetHandlerList.remove(connetHandlerMap.get(address));
                connetHandlerMap.remove(address);
            }
        }


    }

    // 初始化蓝牙管理器和适配器
    public boolean initialize() {
        // Returns false when either the manager or the adapter cannot be obtained.
        // mBluetoothAdapter then stays null, and connect, disconnectTo and postDataWrite return
        // early.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                BLog.d(SnailBTBaseManager.TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            BLog.d(SnailBTBaseManager.TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    // 判断是否为单模蓝牙连接
    public boolean isSingleMode(BluetoothDevice device) {
        // Below API 19 every device counts as dual-mode. Otherwise only getType() == 2, the
        // Android constant DEVICE_TYPE_LE, counts as single-mode, so DUAL and UNKNOWN devices take
        // the pairing path.
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        } else {
            if (device.getType() == 2) {
                BLog.d(SnailBTBaseManager.TAG, "单模蓝牙");
                return true;
            } else {
                BLog.d(SnailBTBaseManager.TAG, "双模蓝牙");
                return false;
            }
        }
    }

    /**
     * Returns the same LocalBinder on every bind; bound clients call getService() to reach this
     * instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Handles system Bluetooth events and the app's ACTION_BT_* requests on the main thread. Each
     * branch ends in connect, disconnectTo or postDataWrite.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BLog.d(SnailBTBaseManager.TAG, "后台service  MessageReceiver 里面接收到的action ： " + action);
            // A dropped low-level link tears down this address's connection state through
            // disconnectTo.
            if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                Bundle extras = intent.getExtras();
                BluetoothDevice device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                disconnectTo(device.getAddress());
            } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || TextUtils.isEmpty(device.getAddress()))
                    return;
                Map<String, SnailBTBaseManager.Options> optionMap = SnailBTBaseManager.getInstance(SnailBTService.this).getOptionMap();
                // Bond changes for devices with no registered option are ignored, so bonding
                // started by other apps does not trigger connects.
                if (optionMap == null || optionMap.size() <= 0 || optionMap.get(device.getAddress()) == null || optionMap.get(device.getAddress()).option == null) {
                    return;
                }
                SnailBTBaseOption option = optionMap.get(device.getAddress()).option;
                // BOND_BONDED calls connect again, which now passes pairTo straight to connectTo.
                // BOND_BONDING supplies the PIN for dual-mode devices. BOND_NONE reports message
                // 2004 with the device to the shared handler.
                int devicestate = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (devicestate == BluetoothDevice.BOND_BONDED) {
                    BLog.d(SnailBTBaseManager.TAG, device.getName() + "-绑定成功");
                    connect(device.getAddress());
                } else if (devicestate == BluetoothDevice.BOND_BONDING) {
                    BLog.d(SnailBTBaseManager.TAG, device.getName() + "-正在绑定..");
                    // An LE device that is still bonding is connected right away, without waiting
                    // for BOND_BONDED.
                    if (isSingleMode(device)) {// 如果是单模蓝牙,直接连接
                        connect(device.getAddress());
                    } else {// 双模蓝牙
                        if (option instanceof SnailBTMBBBloodPressureOption) {
                            device.setPin(MBBPinStr.getBytes());
                        } else {
                            device.setPin(ULTPinStr.getBytes());
                        }
                    }
                } else if (devicestate == BluetoothDevice.BOND_NONE) {
                    ///通知外围配对失败
                    mHandler.obtainMessage(2004, device).sendToTarget();
                    BLog.d(SnailBTBaseManager.TAG, device.getName() + "-绑定失败");
                }
            } else if (action.equals(ACTION_BT_CONNECT)) {
                // The app's own connect request carries the MAC in EXTRA_DEVICE_ADDRESS, as in
                // onStartCommand.
                String deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                connect(deviceAddress);
                BLog.d(SnailBTBaseManager.TAG, "后台service  MessageReceiver 里面调用了connect连接方法 ： " + deviceAddress);
            } else if (action.equals(ACTION_BT_SENDDATA)) {                              //发送二次握手
                // The payload travels in EXTRA_SEND_DATA; postDataWrite drops null or empty
                // arrays.
                String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                byte[] sendData = intent.getByteArrayExtra(EXTRA_SEND_DATA);
                postDataWrite(sendData, address);
                BLog.d(SnailBTBaseManager.TAG, "后台service  MessageReceiver 收到发送二次握手的消息");
            } else if (action.equals(ACTION_BT_DISCONNECT)) {
                // Only the broadcast path handles disconnect requests; onStartCommand has no
                // disconnect branch.
                String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                disconnectTo(address);

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any request, since connect and postDataWrite need mBluetoothAdapter.
        initialize();
        initPhoneStateListener();
        mHandler = SnailBTHandler.getHandler();
        mBtMsgReceiver = new MessageReceiver();
        // ACTION_BLUETOOTH_DATA_WRITE and ACTION_STATE_CHANGED are registered, but the receiver
        // has no branch for them, so they are only logged.
        IntentFilter intentFilter = new IntentFilter(ACTION_BLUETOOTH_DATA_WRITE);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(ACTION_BT_CONNECT);
        intentFilter.addAction(ACTION_BT_DISCONNECT);
        intentFilter.addAction(ACTION_BT_SENDDATA);
        // From API 33, the receiver is registered as not exported, so the ACTION_BT_* broadcasts
        // reach it only from within the app, while system Bluetooth broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBtMsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBtMsgReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no bond or disconnect event can start new work
        // while the models are closed.
        unregisterReceiver(mBtMsgReceiver);
        if (mPhoneStateListener != null) {
            TelephonyManager tpm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tpm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        if (snailBTGATTConnModel != null) {
            snailBTGATTConnModel.close();
        }
        if (mSnailBTConnModel != null) {
            mSnailBTConnModel.terminated();
        }
        // Each classic handler closes its server socket, then both collections are cleared so
        // nothing refers to the closed handlers.
        if (connetHandlerList.size() > 0) {
            for (SnailBTConnetHandler handler : connetHandlerList) {
                handler.disconnectServerSocket();
            }
            connetHandlerList.clear();
            connetHandlerMap.clear();
        }
        mSnailBTConnModel = null;
    }

    /**
     * Lets clients in the same process call the public methods of this service directly.
     */
    public class LocalBinder extends Binder {
        public SnailBTService getService() {
            return SnailBTService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Created once per service instance and handed out by onBind.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        // A null intent, such as a system restart with nothing to deliver, stops the service.
        if (intent == null) {
            this.stopSelf();
            return ret;
        }
        // The request type is read from the ACTION_TYPE extra, not from the intent's action.
        String action = intent.getStringExtra(ACTION_TYPE);
        BLog.d(SnailBTBaseManager.TAG, "后台service  onStartCommand 里面接收到的action ： " + action);
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_BT_CONNECT)) {
                String deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                connect(deviceAddress);
            } else if (action.equals(ACTION_BT_SENDDATA)) {                              //发送二次握手
                String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
                byte[] sendData = intent.getByteArrayExtra(EXTRA_SEND_DATA);
                postDataWrite(sendData, address);
                BLog.d(SnailBTBaseManager.TAG, "后台service  onStartCommand 收到发送二次握手的消息");
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so that connect or send runs again.
        return START_REDELIVER_INTENT;
    }

    //发送数据
    public void postDataWrite(final byte[] data, final String address) {
        // Checks data and device before choosing a transport.
        BluetoothDevice device = null;
        if (mBluetoothAdapter != null) {
            device = mBluetoothAdapter.getRemoteDevice(address);
        }
        // A null or zero-length payload, or an unknown device, is dropped without any message.
        if (data == null || data.length < 1 || device == null) return;
        if (isSingleMode(device)) {
            if (snailBTGATTConnModel == null) return;
            // The write runs 500 ms later on a Handler for the calling thread's looper, here the
            // main thread when called from the receiver. The GATT model is read when the write
            // runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The GATT write targets the given address.
                    snailBTGATTConnModel.writeCharacteristic(address, data);
                }
            }, 500);

        } else {
            if (mSnailBTConnModel == null) return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The classic write goes to every socket in the shared model; the address is
                    // used only in the log. Handlers in connetHandlerMap get nothing from this
                    // path.
                    mSnailBTConnModel.writeToAllSockets(data);
                    BLog.d(SnailBTBaseManager.TAG, "后台service  mSnailBTConnModel 调用writeToAllSockets ：" + address);

                }
            }, 500);

        }
    }

    //刷新设备缓存
    public boolean refreshDeviceCache(String address) {
        // Delegates to the GATT model and returns false when no LE device has been connected in
        // this service.
        if (snailBTGATTConnModel != null) {
            return snailBTGATTConnModel.refreshDeviceCache(address);
        }
        return false;
    }


    /**
     * Serializable bundle of one device option and the GATT service and characteristic UUIDs, each
     * with a fixed default that callers can overwrite per device.
     */
    public static class Options implements Serializable {
        public SnailBTBaseOption option;
        /**
         * Empty by default, so no extra services are listed unless a caller fills it.
         */
        public UUID [] uuid_services_extra = new UUID[0];
        public UUID uuid_service = UUID.fromString("11223344-5566-7788-99AA-BBCCDDEEFF00");     // 服务 uuid
        public UUID uuid_write_cha = UUID.fromString("00004a5b-0000-1000-8000-00805f9b34fb");   //写数据的特征
        public UUID uuid_read_cha = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");     // 读取特征
        public UUID uuid_notify = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");      // 读
        public UUID uuid_notify_desc = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 读
        public UUID uuid_ota_service = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb"); // ota服务uuid
        public UUID uuid_ota_notify_cha = UUID.fromString("003784cf-f7e3-55b4-6c4c-9fd140100a16"); // ota notify
        public UUID uuid_ota_write_cha = UUID.fromString("00004a5b-0000-1000-8000-00805f9b34fb"); // ota write
    }

}
