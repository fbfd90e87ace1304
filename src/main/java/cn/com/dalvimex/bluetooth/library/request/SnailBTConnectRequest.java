/*
 * Carries connect, disconnect, send and measure requests for Bluetooth devices to SnailBTService,
 * and turns the handler's messages back into calls on registered SnailBTConnCallback objects. Each
 * request goes out as an intent: if FrameUtil reports the service not running, the service is
 * started with an "actionType" extra; otherwise a broadcast limited to this app's package carries
 * the MAC address and any payload. All shared state lives in the SnailBTBaseManager singleton: the
 * device pool, the connected list, the callbacks and a per-MAC Options map whose option type
 * decides how connection and result messages are treated. For blood-pressure monitors,
 * handleMessage runs a handshake, battery-query and start-measure exchange by posting follow-up
 * messages back to its own handler.
 */
package cn.com.dalvimex.bluetooth.library.request;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.dalvimex.bluetooth.library.R;
import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTBloodPressureDeviceType;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTHTD8808eOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTMBBBloodPressureOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTHemoglobinOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTUrineOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTULTVitalSignsOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTWNXBiochemicalOption;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import cn.com.dalvimex.bluetooth.library.proxy.SnailBTFactory;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.FrameUtil;
import cn.com.dalvimex.bluetooth.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具体的命令执行类，如连接、断开、测量等
 */
@Implement(SnailBTConnectRequest.class)
public class SnailBTConnectRequest<T extends SnailBTDevice> implements IMessage {

    /**
     * Used to start the service, send broadcasts, show toasts and load the ringtone; the no-arg
     * constructor points it at the manager.
     */
    private Context mContext;
    /**
     * Shared handler whose callback is this request; postBloodPressureBTMsg and case 8003 post
     * follow-up messages to it, and those return through handleMessage.
     */
    private SnailBTHandler mHandler;

    /**
     * Stores only the context; the handler and the manager are assigned only by the no-arg
     * constructor.
     */
    protected SnailBTConnectRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Registers this instance as the handler's callback, so messages that handler dispatches
     * arrive in handleMessage. The manager is fetched with a null context and then also serves as
     * the Context.
     */
    protected SnailBTConnectRequest() {
        this.mHandler = SnailBTHandler.getHandler();
        this.mHandler.setHandlerCallback(this);
        this.snailBtBaseManager = SnailBTBaseManager.getInstance(null);
        this.mContext = this.snailBtBaseManager;
    }

    /**
     * Singleton that owns the device pool, connected list, callbacks and option map that every
     * method here reads and changes.
     */
    private SnailBTBaseManager snailBtBaseManager;
    /**
     * 将设备加入设备池
     */
    private boolean addBleDevice(T device) {
        // The duplicate test uses the device's equals. Returns true only when the device was
        // actually appended; null or already pooled devices leave the pool unchanged.
        List<T> devices = snailBtBaseManager.getmDevices();
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            BLog.d(SnailBTBaseManager.TAG, "addBleDeviceAdded a device to the device pool");
            return true;
        }

        BLog.d(SnailBTBaseManager.TAG, "addBleDeviceAlready contains the device");
        return false;
    }

    /**
     * 根据蓝牙对象获取本地对用的BleDevice对象
     */
    public T getBleDevice(BluetoothDevice bluetoothDevice) {
        // Null input yields null without touching the pool.
        if (bluetoothDevice == null) {
            BLog.d(SnailBTBaseManager.TAG, "By BluetoothDevice to get BleDevice but BluetoothDevice is null");
            return null;
        }
        List<T> devices = snailBtBaseManager.getmDevices();
        // Locks the pool list itself while scanning it; the match is a case-sensitive
        // String.equals of the stored MAC against BluetoothDevice.getAddress, so both must use the
        // same letter case.
        synchronized (devices) {
            if (snailBtBaseManager.getmDevices().size() > 0) {
                for (T device : devices) {
                    if (device.getmMacAddress().equals(bluetoothDevice.getAddress())) {
                        BLog.d(SnailBTBaseManager.TAG, "By BluetoothDevice to get BleDevice and device is exist");
                        return device;
                    }
                }
            }
            BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest : By BluetoothDevice to get BleDevice and isn't exist : " + devices.size());
            return null;
        }
    }

    /**
     * 根据本地索引值获取本地对用的BleDevice对象
     */
    public T getBleDevice(int index) {
        // No bounds check: an index outside the pool makes List.get throw
        // IndexOutOfBoundsException.
        List<T> devices = snailBtBaseManager.getmDevices();
        return devices.get(index);
    }

    /**
     * 根据蓝牙MAC地址获取本地对用的BleDevice对象
     */
    public T getBleDevice(String address) {
        // Same linear, case-sensitive MAC search as the BluetoothDevice overload, returning null
        // for a null address, an empty pool or no match.
        if (address == null) {
            BLog.d(SnailBTBaseManager.TAG, "By address to get BleDevice but address is null");
            return null;
        }
        List<T> devices = snailBtBaseManager.getmDevices();
        synchronized (devices) {
            if (devices.size() > 0) {
                for (T device : devices) {
                    if (device.getmMacAddress().equals(address)) {
                        BLog.d(SnailBTBaseManager.TAG, "By address to get BleDevice and BleDevice is exist");
                        return device;
                    }
                }
            } else {
                BLog.d(SnailBTBaseManager.TAG, "By address to get BleDevice and BleDevice isn't exist");
                return null;
            }
        }
        BLog.d(SnailBTBaseManager.TAG, "By address to get BleDevice and BleDevice isn't exist");
        return null;
    }

    /**
     * Steps run in this order: pool the device, register the callback once (contains skips
     * duplicates), store the options under the MAC, then ask the service to connect. The options
     * must be stored first because handleMessage reads them when the connected message arrives.
     * The device must be non-null, since its MAC is read for the options and the intent.
     */
    public void connect(T device, SnailBTBaseManager.Options options, SnailBTConnCallback<T> callback) {
        addBleDevice(device);
        List<SnailBTConnCallback> mConnectCallbacks = snailBtBaseManager.getmConnectCallbacks();
        if (callback != null && !mConnectCallbacks.contains(callback)) {
            mConnectCallbacks.add(callback);
        }

        if (options != null) {
            Map<String, SnailBTBaseManager.Options> optionMap = snailBtBaseManager.getOptionMap();
            // A later connect or measure call with non-null options replaces this entry for the
            // same MAC.
            optionMap.put(device.getmMacAddress(), options);
        }

        BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest:开始调用Service中的连接方法。。。。");

        /**
         * 后台service未启动时直接启动service，已启动则发送连接广播
         */
        if (!FrameUtil.isServiceRunning("cn.com.dalvimex.bluetooth.library.manager.SnailBTService", mContext)) {
            // A freshly started service learns what to do from the "actionType" extra; a running
            // one gets the broadcast below instead.
            Intent intent = new Intent(mContext, SnailBTService.class);
            intent.putExtra("actionType", "com.action.ACTION_BT_CONNECT");
            intent.putExtra("macAddress", device.getmMacAddress());
            mContext.startService(intent);
            BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest:后台service没有启动开始了启动");
        } else {
            Intent intent = new Intent("com.action.ACTION_BT_CONNECT");
            // setPackage restricts delivery of the broadcast to receivers in this app.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("macAddress", device.getmMacAddress());
            mContext.sendBroadcast(intent);
            BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest:后台service早已启动发送了广播");
        }
    }

    public void connect(String macAddress, SnailBTBaseManager.Options options, SnailBTConnCallback<T> callback) {
        // BluetoothAdapter.checkBluetoothAddress accepts only the uppercase, colon-separated form
        // such as "00:11:22:AA:BB:CC", so lowercase input returns here without any callback.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            BLog.d(SnailBTBaseManager.TAG, "the device address is invalid");
            return;
        }
        // Options are stored here and stored again under the same key by the delegated connect.
        if (options != null) {
            Map<String, SnailBTBaseManager.Options> optionMap = snailBtBaseManager.getOptionMap();
            optionMap.put(macAddress, options);
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // On hardware without a Bluetooth adapter the call returns silently and no callback is
        // registered.
        if (mBluetoothAdapter == null)
            return;
        BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(macAddress);
        // Wraps the remote device in a SnailBTDevice built by SnailBTFactory and casts it
        // unchecked to T before delegating.
        connect((T) SnailBTFactory.create(SnailBTDevice.class, SnailBTBaseManager.getInstance(mContext), remoteDevice), options, callback);
    }

    /**
     * Disconnect is only ever broadcast; unlike connect and sendData it never starts the service.
     */
    public void disconnect(String address) {
        Intent intent = new Intent("com.action.ACTION_BT_DISCONNECT");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("macAddress", address);
        mContext.sendBroadcast(intent);
    }

    /**
     * Sends the same package-scoped disconnect broadcast as disconnect(String), keyed by the
     * device's MAC.
     */
    public void disconnect(SnailBTDevice device, SnailBTConnCallback<T> callback) {
        Intent intent = new Intent("com.action.ACTION_BT_DISCONNECT");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("macAddress", device.getmMacAddress());
        mContext.sendBroadcast(intent);
    }

    /**
     * Identical broadcast to the other overloads, taking the MAC from the given device.
     */
    public void disconnect(SnailBTDevice ble) {
        Intent intent = new Intent("com.action.ACTION_BT_DISCONNECT");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("macAddress", ble.getmMacAddress());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        // A device is resolved only when msg.obj is a BluetoothDevice; messages carrying a Bundle
        // (codes 2, 5005, 3003) resolve their device from the bundle or not at all.
        SnailBTDevice device = null;
        Object obj = msg.obj;
        if (obj instanceof BluetoothDevice) {
            device = getBleDevice((BluetoothDevice) obj);
        }

        List<SnailBTConnCallback> callbacks = snailBtBaseManager.getmConnectCallbacks();
        Map<String, SnailBTBaseManager.Options> optionMap = snailBtBaseManager.getOptionMap();

        switch (msg.what) {
            // Logged as a disconnect: the state is set and callbacks run before the device leaves
            // both lists, so callbacks still find it pooled.
            case 3002:
                if (device == null) return;
                device.setmConnectionState(3002);
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                snailBtBaseManager.getmConnetedDevices().remove(device);
                snailBtBaseManager.getmDevices().remove(device);
                BLog.e(SnailBTBaseManager.TAG, "handleMessage:++++DISCONNECT ");
                break;
            case 3001:
                if (device == null) return;
                String deviceName = device.getmDeviceName();
                // A connected message for an unknown or unnamed device is dropped; the name is
                // needed for the "BP0542" prefix test below.
                if (TextUtils.isEmpty(deviceName)) return;

                // The connected list is not checked for duplicates before adding.
                snailBtBaseManager.getmConnetedDevices().add(device);
                BLog.e(SnailBTBaseManager.TAG, "handleMessage:++++CONNECTED ");

                // Without an Options entry under this MAC, which only a connect or measure call
                // given non-null options puts there, the device is reported connected at once.
                if (optionMap.get(device.getmMacAddress()) != null && optionMap.get(device.getmMacAddress()).option instanceof SnailBTMBBBloodPressureOption) {
                    BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest 收到连接成功的消息");
                    // Names starting "BP0542" select TYPE_9000 and are reported connected at once.
                    // Any other name selects TYPE_88A and only sends the handshake; the connected
                    // report then comes from the 3005 message that postBloodPressureBTMsg posts
                    // when the reply arrives.
                    if (deviceName.length() >= 6 && deviceName.substring(0, 6).equals("BP0542")) {
                        // connectedDeviceType is one field for the whole instance, so the most
                        // recently connected blood-pressure monitor decides how every later frame
                        // is parsed.
                        connectedDeviceType = SnailBTBloodPressureDeviceType.TYPE_9000;
                        device.setmConnectionState(3001);
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onConnectionChanged(device);
                        }
                    } else {
                        BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest 第一次握手成功发送第二次握手的消息");
                        connectedDeviceType = SnailBTBloodPressureDeviceType.TYPE_88A;
                        //cc80020301010001——发送握手指令
                        String handshakeCommand = "cc80020301010001";
                        sendData(handshakeCommand, device.getmMacAddress());
                        Log.v(SnailBTBaseManager.TAG, "发送连接血压计指令：" + handshakeCommand);
                    }
                } else {
                    // Devices with no stored option or with a non-MBB option are reported
                    // connected with the notification sound.
                    if (optionMap.get(device.getmMacAddress()) == null
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTAKBloodSugarOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTWNXBiochemicalOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTULTBloodSugarOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTULTUrineOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTULTHemoglobinOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTULTVitalSignsOption
                            || optionMap.get(device.getmMacAddress()).option instanceof SnailBTBloodOxygenOption
                            ) {
                        playVoice();
                        device.setmConnectionState(3001);
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onConnectionChanged(device);
                        }
                    } else {
                        playVoice();
                        device.setmConnectionState(3001);
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onConnectionChanged(device);
                        }
                    }
                }
                break;
            case 8003:
                if (device == null) return;
                // arg1 carries the exception code handed to onConnectException.
                int connStateExecption = msg.arg1;
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectException(device, connStateExecption);
                }
                // Posts 3003 with arg1 0; case 3003 acts only when arg1 is 4, so this message
                // changes nothing there.
                mHandler.obtainMessage(3003, 0, 0, msg.obj).sendToTarget();
                snailBtBaseManager.getmConnetedDevices().remove(device);
                snailBtBaseManager.getmDevices().remove(device);
                break;
            // Posted from the TYPE_88A handshake reply: arg1 1 with arg2 1 marks the device
            // connected with a sound, arg2 -1 sets state 8002. Callbacks run even when the
            // arguments leave the state unchanged.
            case 3005:
                if (device == null) return;
                if (1 == msg.arg1) {
                    if (1 == msg.arg2) {
                        playVoice();
                        device.setmConnectionState(3001);
                    } else if (-1 == msg.arg2) {
                        device.setmConnectionState(8002);
                    }
                }
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                break;
            // Raw blood-pressure frame: command in arg1, subcommand in arg2, payload and sender in
            // the Bundle under "dataBuff" and "remoteDevice".
            case 2:
                int command = msg.arg1;
                int subCommand = msg.arg2;
                Bundle bundle = (Bundle) msg.obj;
                byte[] dataBuff = bundle.getByteArray("dataBuff");
                BluetoothDevice remoteDevice = bundle.getParcelable("remoteDevice");
                postBloodPressureBTMsg(command, subCommand, dataBuff, remoteDevice);
                break;
            // Result delivery: the stored option type decides whether resultData is passed on as a
            // String (WNX biochemical, AK blood sugar, the ULT options) or as a byte[] (blood
            // oxygen, HTD8808e and everything else). If no option is stored for the address, or
            // resultData is not the type its branch casts to, the exception is printed and no
            // callback runs.
            case 5005:
                try {
                    Bundle bundle1 = (Bundle) msg.obj;
                    BluetoothDevice remoteDevice1 = bundle1.getParcelable("remoteDevice");
                    device = getBleDevice(remoteDevice1);
                    Object resultData = bundle1.get("resultData");
                    if (optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTWNXBiochemicalOption) {
                        // Tokenises and logs the biochemical text before callbacks receive the
                        // unchanged string.
                        postBiochemicalBtResult((String) resultData, remoteDevice1);
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (String) resultData);
                        }
                    } else if (optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTAKBloodSugarOption) {
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (String) resultData);
                        }
                    } else if (optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTULTBloodSugarOption
                            || optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTULTUrineOption
                            || optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTULTHemoglobinOption
                            || optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTULTVitalSignsOption) {
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (String) resultData);
                        }
                    } else if (optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTBloodOxygenOption) {
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (byte[]) resultData);
                        }
                    } else if (optionMap.get(remoteDevice1.getAddress()).option instanceof SnailBTHTD8808eOption) {
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (byte[]) resultData);
                        }
                    } else {
                        for (SnailBTConnCallback callback : callbacks) {
                            callback.onResultReceived(device, (byte[]) resultData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same pattern as the disconnect case: set state 8000, notify callbacks, then drop the
            // device from both lists.
            case 8000:
                if (device == null) return;
                device.setmConnectionState(8000);
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                snailBtBaseManager.getmConnetedDevices().remove(device);
                snailBtBaseManager.getmDevices().remove(device);
                break;
            // As with 8000, but the state recorded is 8001.
            case 8001:
                if (device == null) return;
                device.setmConnectionState(8001);
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                snailBtBaseManager.getmConnetedDevices().remove(device);
                snailBtBaseManager.getmDevices().remove(device);
                break;
            // As with 8000, but the state recorded is 2004.
            case 2004:
                if (device == null) return;
                device.setmConnectionState(2004);
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                snailBtBaseManager.getmConnetedDevices().remove(device);
                snailBtBaseManager.getmDevices().remove(device);
                break;
            // Only updates the state and notifies; the device stays in both lists.
            case 3000:
                if (device == null) return;
                device.setmConnectionState(3000);
                for (SnailBTConnCallback callback : callbacks) {
                    callback.onConnectionChanged(device);
                }
                break;
            case 3003:
                // Battery reading posted by the command 4 / subcommand 4 branch of
                // postBloodPressureBTMsg. Callbacks always get the value; the start-measure
                // command goes to the bundled address only when it exceeds 3600, otherwise
                // measurement never starts.
                if (4 == msg.arg1) {
                    Bundle data = (Bundle) msg.obj;
                    int power = data.getInt("power");
                    BluetoothDevice blem = data.getParcelable("remoteDevice");
                    for (SnailBTConnCallback callback : callbacks) {
                        callback.onGetPower(power);
                    }
                    if (power > 3600) {
                        String action = "cc80020301020002";
                        sendData(action, blem.getAddress());
                        BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest:发送启动测量指令：" + action);
                    }
                }
                break;
        }
    }

    /**
     * Frames are parsed according to connectedDeviceType; while it is still null, or for other
     * commands, the frame is ignored.
     */
    private void postBloodPressureBTMsg(int command, int subCommand, byte[] dataBuff, BluetoothDevice remoteDevice) {
        List<SnailBTConnCallback> callbacks = snailBtBaseManager.getmConnectCallbacks();
        if (connectedDeviceType == SnailBTBloodPressureDeviceType.TYPE_9000) {
            //命令、命令的子项
            if (command == 1) {
                if (subCommand == 5) {
                    // Big-endian reading from bytes 0 and 1: 0x00, 0x78 gives 120, passed to
                    // onRunning as progress.
                    int pressure = ((dataBuff[0] & 0xFF) << 8) + (dataBuff[1] & 0xFF);
                    for (SnailBTConnCallback callback : callbacks) {
                        callback.onRunning(pressure);
                    }
                } else if (subCommand == 6) {
                    BLog.d(SnailBTBaseManager.TAG, "测量完成");
                    // Subcommand 6 ends the measurement and hands the raw frame to
                    // getBloodPressureResult.
                    getBloodPressureResult(remoteDevice, dataBuff);
                }
            }
        } else if (connectedDeviceType == SnailBTBloodPressureDeviceType.TYPE_88A) {
            if (command == 1) {
                if (subCommand == 6) {
                    BLog.d(SnailBTBaseManager.TAG, "测量完成");
                    getBloodPressureResult(remoteDevice, dataBuff);
                } else if (subCommand == 5) {
                    // Progress frames shorter than six bytes are ignored, so index 4 below is
                    // always in range.
                    if (dataBuff.length < 6) {
                        return;
                    }
                    //获取血压数值
                    int pressure = ((dataBuff[1] & 0xFF) << 8) + ((dataBuff[1] & 0xFF) ^ (dataBuff[4] & 0xFF));
                    for (SnailBTConnCallback callback : callbacks) {
                        callback.onRunning(pressure);
                    }
                } else if (subCommand == 7) {
                    for (SnailBTConnCallback callback : callbacks) {
                        callback.onRunningError();
                    }
                } else if (subCommand == 1) {
                    // Handshake reply: a zero status byte posts 3005 with arg2 1, any other value
                    // arg2 -1; case 3005 turns these into connected or 8002.
                    int state = dataBuff[0] & 0xFF;
                    if (state == 0) {
                        mHandler.obtainMessage(3005, 1, 1, remoteDevice).sendToTarget();
                    } else {
                        mHandler.obtainMessage(3005, 1, -1, remoteDevice).sendToTarget();
                    }
                } else if (subCommand == 4) {
                    BLog.d(SnailBTBaseManager.TAG, "关机应答" + (dataBuff[0] & 0xFF));
                }
            } else if (command == 4) {
                if (subCommand == 4) {
                    //查询电量
                    int power = ((dataBuff[0] & 0xFF) << 8) + (dataBuff[1] & 0xFF);
                    Bundle data3 = new Bundle();
                    data3.putParcelable("remoteDevice", remoteDevice);
                    data3.putInt("power", power);
                    // Posted instead of handled inline so the threshold check and the start
                    // command stay in case 3003 of handleMessage.
                    mHandler.obtainMessage(3003, 4, 0, data3).sendToTarget();
                }
            }

        }
    }

    /**
     * Sends the battery query, not a start command; measuring begins only after the reply passes
     * through command 4 / subcommand 4 and case 3003. Returns true as soon as the query is sent,
     * and false with a toast for a null or empty address.
     */
    public boolean startMeasure(String address, SnailBTBaseManager.Options options) {
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(mContext, "未连接蓝牙设备！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (options != null) {
            Map<String, SnailBTBaseManager.Options> optionMap = snailBtBaseManager.getOptionMap();
            optionMap.put(address, options);
        }
        String action = "cc80020304040001";
        sendData(action, address);
        BLog.d(SnailBTBaseManager.TAG, "发送查询电量指令并开始测量：" + action);
        return true;
    }

    /**
     * Callbacks get onRunningStoped right after the stop command is sent, without waiting for any
     * reply; an empty address shows a toast and sends nothing.
     */
    public void stopMeasure(String address, SnailBTBaseManager.Options options) {
        List<SnailBTConnCallback> callbacks = snailBtBaseManager.getmConnectCallbacks();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(mContext, mContext.getString(R.string.not_connect_bluetooth), Toast.LENGTH_SHORT).show();
            return;
        }
        if (options != null) {
            Map<String, SnailBTBaseManager.Options> optionMap = snailBtBaseManager.getOptionMap();
            optionMap.put(address, options);
        }
        String action = "cc80020301030003";//停止
        sendData(action, address);
        BLog.d(SnailBTBaseManager.TAG, "发送停止测量指令：" + action);
        for (SnailBTConnCallback callback : callbacks) {
            callback.onRunningStoped();
        }
    }


    /**
     * Plays the default notification sound; called when a device is reported connected.
     */
    private void playVoice() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(mContext, notification);
        r.play();
    }

    private String bytes2String(byte[] b) {
        long s = 0;
        for (int i = 0; i < b.length; i++) {
            long temp = b[i] & 0xFF;
            for (int j = 0; j < i; j++) {
                temp = temp << 4;
                temp = temp << 4;
            }
            s += temp;
        }
        return s + "";
    }

    /**
     * Marks the device with state 4002 and passes the raw frame unchanged to every callback's
     * onResultReceived.
     */
    private void getBloodPressureResult(BluetoothDevice remoteDevice, byte[] dataBuff) {
        List<SnailBTConnCallback> callbacks = snailBtBaseManager.getmConnectCallbacks();
        SnailBTDevice device = getBleDevice(remoteDevice);
        device.setmConnectionState(4002);
        for (SnailBTConnCallback callback : callbacks) {
            callback.onResultReceived(device, dataBuff);
        }
    }

    /**
     * Set in case 3001 for devices with the MBB blood-pressure option and read by
     * postBloodPressureBTMsg; null until such a device connects.
     */
    private SnailBTBloodPressureDeviceType connectedDeviceType;

    private void sendData(String action, final String address) {
        // Util.hex2byte receives the ASCII bytes of the hex string, so the command text must hold
        // only hex digits.
        byte[] sendBody = Util.hex2byte(action.getBytes());
        // Same start-or-broadcast choice as connect: a stopped service is started with the send
        // action and payload as extras, a running one receives the package-scoped broadcast.
        if (!FrameUtil.isServiceRunning("cn.com.dalvimex.bluetooth.library.manager.SnailBTService", mContext)) {
            Intent sIntent = new Intent(mContext, SnailBTService.class);
            sIntent.putExtra("actionType", "com.action.ACTION_BT_SENDDATA");
            sIntent.putExtra("macAddress", address);
            sIntent.putExtra("sendData", sendBody);
            mContext.startService(sIntent);
            BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest 第二次握手时service没连接先连接再发送消息");
        } else {
            Intent sendIntent = new Intent("com.action.ACTION_BT_SENDDATA");
            sendIntent.setPackage(mContext.getPackageName());
            sendIntent.putExtra("macAddress", address);
            sendIntent.putExtra("sendData", sendBody);
            mContext.sendBroadcast(sendIntent);
            BLog.d(SnailBTBaseManager.TAG, "SnailBTConnectRequest service已连接发送第二次握手的消息");
        }
    }

    /**
     * Replaces '|' with spaces, splits on single spaces and drops empty tokens, so "a|b  c" yields
     * [a, b, c]; the list is only logged and nothing is returned.
     */
    private void postBiochemicalBtResult(String resultData, BluetoothDevice remoteDevice) {
        String text = resultData;
        text = text.replace("|", " ");
        String[] tokens = text.split(" ");
        List<String> data = new ArrayList();
        for (int i = 0; i < tokens.length; i++) {
            if (!TextUtils.isEmpty(tokens[i])) {
                data.add(tokens[i]);
            }
        }
        Log.d("List", data.toString());
    }
}
