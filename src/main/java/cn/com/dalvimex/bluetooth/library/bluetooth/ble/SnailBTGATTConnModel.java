/*
 * Manages Bluetooth Low Energy client connections to several measuring devices, keyed by MAC
 * address, and reports their events to the caller's Handler as numbered messages. connectTo opens
 * a connection and stores it per address. The callback then starts service discovery, picks the
 * write, read and notifying characteristics named by the device's option type, and enables
 * notifications one descriptor write at a time until message 6000 is sent. Incoming notifications
 * are collected per address and handled by option type, and writeCharacteristic sends data through
 * the stored write characteristic. The per-address maps are shared by the callbacks and the public
 * methods, and several of them take mLocker; connectTo must run first because it creates the
 * connected-address list.
 */
package cn.com.dalvimex.bluetooth.library.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTAKBloodSugarOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTBloodOxygenOption;
import cn.com.dalvimex.bluetooth.library.device.options.SnailBTHTD8808eOption;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import cn.com.dalvimex.bluetooth.library.result.SnailBTResultFromTurg;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.FrameUtil;
import cn.com.dalvimex.bluetooth.library.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("NewApi")
public class SnailBTGATTConnModel {
    private static final String TAG = "SnailBTGATTConnModel";
    /**
     * Standard Bluetooth Client Characteristic Configuration descriptor (0x2902). Writing an
     * enable value to it is what makes the remote device start sending notifications or
     * indications for a characteristic.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Handles only message 1000, which logs and resets blueData. It is built without a Looper
     * argument, so it binds to the Looper of the thread that runs the constructor.
     */
    private Handler myHandler;

    /**
     * Fixed 10 KB byte buffer that the handler above flips, logs and clears.
     */
    private ByteBuffer blueData = ByteBuffer.allocate(1024 * 10);

    private BluetoothGatt bluetoothGatt;
    private Map<String, BluetoothGatt> mBluetoothGattMap;

    /**
     * Static, so one flag is shared by every instance and every device: whichever device's connect
     * or disconnect callback ran last decides its value.
     */
    private static boolean isConnected;
    private Handler mHandler;
    /**
     * Monitor shared by the notification, descriptor-write and discovery callbacks and by the
     * characteristic getters. Java monitors are reentrant, so a write started while holding it can
     * still enter getWriteCharacteristic on the same thread.
     */
    private final Object mLocker = new Object();
    /**
     * Addresses with a live connection. The list is created lazily in connectTo, so the connection
     * callbacks and close(mac) expect connectTo to have run first.
     */
    private List<String> mConnectedAddressList;

    private int mIndex = 0;
    //下一个要使能Notify的特征索引
    private int mNotifyIndex = 0;
    private Map<String, BluetoothGattCharacteristic> mWriteCharacteristicMap = new HashMap<String, BluetoothGattCharacteristic>();
    private Map<String, BluetoothGattCharacteristic> mReadCharacteristicMap = new HashMap<String, BluetoothGattCharacteristic>();
    private List<BluetoothGattCharacteristic> mNotifyCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
    /**
     * Per-address list of notifying characteristics, filled during discovery. Together with the
     * index map below it forms the queue that onDescriptorWrite walks.
     */
    private Map<String, List<BluetoothGattCharacteristic>> mNotifyCharacteristicsMap = new HashMap<String, List<BluetoothGattCharacteristic>>();
    /**
     * Position of the next characteristic to enable in that address's list; reset to 0 on each
     * successful discovery.
     */
    private Map<String, Integer> mNotifyIndexMap = new HashMap<String, Integer>();
    private SnailBTBaseManager<SnailBTDevice> mSnailBTBaseManager;
    private SnailBTStateMachineGatt btStateMachineGatt;

    /**
     * Hex text of all bytes received per address. The blood sugar branch runs its CRC check on it
     * and empties it after each reading.
     */
    private Map<String, StringBuilder> sbMap = new HashMap<String, StringBuilder>();
    /**
     * The same bytes decoded as UTF-8 text per address; a blood sugar reading that passes the CRC
     * check is reported from here as resultData.
     */
    private Map<String, StringBuilder> receivedDataSbMap = new HashMap<String, StringBuilder>();

    private Context mContext;
    private BluetoothDevice mRemoteDevice;

    /**
     * The service is kept both as the Context for connectGatt and as the SnailBTService that
     * disconnect stops. The constructor also builds the state machine, whose results are forwarded
     * to the caller's handler.
     */
    public SnailBTGATTConnModel(SnailBTService context, Handler handler) {
        mHandler = handler;
        mContext = context;
        snailBTService = context;

        if (mBluetoothGattMap == null) {
            mBluetoothGattMap = new HashMap<>();
        }
        mSnailBTBaseManager = SnailBTBaseManager.getInstance(context);
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    // flip sets the limit to the written length and the position to zero. The log
                    // then decodes the whole backing array as GBK, and clear makes the buffer
                    // ready for the next fill.
                    blueData.flip();
                    try {
                        Log.d("receivedData", new String(blueData.array(), "gbk"));
                        blueData.clear();
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (btStateMachineGatt == null) {
            btStateMachineGatt = new SnailBTStateMachineGatt(this,
                    new SnailBTStateMachineGatt.ResolveResultCallback() {
                        @Override
                        public void onResolveResult(SnailBTResultFromTurg result) {
                            // A state machine result goes out as message 2, with flag as arg1 and
                            // sflag as arg2. The device in the bundle is mRemoteDevice, the last
                            // device passed to connectTo, not one taken from the result.
                            Bundle mBundle = new Bundle();// results is the turg result data.
                            mBundle.putParcelable("remoteDevice", mRemoteDevice);
                            mBundle.putByteArray("dataBuff", result.getDataBuff());
                            mHandler.obtainMessage(2, result.getFlag(), result.getSflag(), mBundle).sendToTarget();
                        }
                    });
        }
    }

    /* 实现GATT客户端的回调 */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {// 接收数据
            // Holding mLocker keeps notification handling from overlapping the other locked
            // callbacks, so the per-address buffers and the notify queue are never changed by two
            // of them at once.
            synchronized (mLocker) {

                try {

                    final BluetoothDevice remoteDevice = gatt.getDevice();
                    if (remoteDevice != null) {


                        // Assumes the manager holds an option entry for this address, and that
                        // onConnectionStateChange created this address's entries in sbMap and
                        // receivedDataSbMap. The branch taken below depends on the option's type.
                        SnailBTBaseOption snailBTBaseOption = mSnailBTBaseManager.getOptionMap().get(gatt.getDevice().getAddress()).option;
                        SnailBTDevice bleDevice = mSnailBTBaseManager.getBleDevice(remoteDevice);

                        byte[] data = characteristic.getValue();
                        // Each packet is appended both as hex, for the CRC check, and as UTF-8
                        // text, for the reported result, so a reading split over several
                        // notifications is rebuilt in arrival order.
                        final StringBuilder stringBuilder = Util.byte2hex(data);
                        sbMap.get(remoteDevice.getAddress()).append(stringBuilder.toString());
                        String receivedData = new String(data, "utf-8");
                        receivedDataSbMap.get(remoteDevice.getAddress()).append(receivedData);


                        BLog.d(SnailBTBaseManager.TAG, "receivedData  :" + receivedData);
                        //判断血糖仪
                        if (snailBTBaseOption instanceof SnailBTAKBloodSugarOption) {
                            // A blood sugar reading spans several notifications, and a packet
                            // whose hex ends in "0D" closes it. The reply is written before the
                            // CRC check, and the check runs on all hex accumulated for this
                            // address since the previous reading.
                            if (stringBuilder.toString().endsWith("0D")) {
                                BLog.d(SnailBTBaseManager.TAG, "stringBuilder  :" + sbMap.get(remoteDevice.getAddress()).toString());
                                // The reply is built from a fixed option constant and a fixed hex
                                // string, so it is the same for every reading. writeCharacteristic
                                // issues it on this thread while mLocker is still held.
                                byte[] byteData = Util.getGenerateData(SnailBTAKBloodSugarOption.BLOOD_GLUCOSE_REPLY_RECEIVED_CRC_DATA, "26443120312006");
                                writeCharacteristic(remoteDevice.getAddress(), byteData);//返回给设备的crc校验码

                                BLog.d(SnailBTBaseManager.TAG, "接收到的数据: " + receivedDataSbMap.get(remoteDevice.getAddress()).toString());

                                //验证接收到的血糖值是否valid
                                if (Util.isCRCValid(sbMap.get(remoteDevice.getAddress()).toString())) {

                                    // Only a device the manager knows gets message 5005, and its
                                    // bundle carries the full UTF-8 text of the reading.
                                    if (bleDevice != null) {
                                        bleDevice.setNotifyCharacteristic(characteristic);//保存血糖测量
                                        Bundle mBundle = new Bundle();
                                        mBundle.putParcelable("remoteDevice", gatt.getDevice());
                                        mBundle.putString("resultData", receivedDataSbMap.get(remoteDevice.getAddress()).toString());
                                        mHandler.obtainMessage(5005, mBundle).sendToTarget();
                                    }
                                }
                                // Both buffers are emptied whether or not the CRC check passed, so
                                // a corrupt reading is dropped and the next reading starts from
                                // empty buffers.
                                sbMap.get(remoteDevice.getAddress()).setLength(0);
                                receivedDataSbMap.get(remoteDevice.getAddress()).setLength(0);

                            }
                        } else if (snailBTBaseOption instanceof SnailBTHTD8808eOption) {
                            // Each packet is forwarded on its own as raw bytes in message 5005;
                            // nothing is collected or checked for this device type.
                            bleDevice.setNotifyCharacteristic(characteristic);
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("remoteDevice", gatt.getDevice());
                            mBundle.putByteArray("resultData", data);
                            mHandler.obtainMessage(5005, mBundle).sendToTarget();
                        } else if (snailBTBaseOption instanceof SnailBTBloodOxygenOption) {


                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("remoteDevice", gatt.getDevice());
                            // The bundle gets its own copy of the bytes, separate from the array
                            // the characteristic returned.
                            byte[] clone = data.clone();
                            mBundle.putByteArray("resultData", clone);
                            mHandler.obtainMessage(5005, mBundle).sendToTarget();

                        }
                    }


                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Only a successful read is reported, as message 5000 carrying the characteristic; a
            // failed read is only logged.
            Log.d(TAG, "onCharacteristicRead:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.obtainMessage(5000, characteristic).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {//写数据


            // The outcome of a write is only logged and no message reaches the caller. Statuses
            // other than success and failure are ignored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                Log.v(TAG, "写入成功：" + FrameUtil.byte2hex(characteristic.getValue()));
                for (byte b : data) {
                    BLog.d(TAG, "写入成功byte[] ：" + b);
                }
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                Log.v(TAG, "写入失败：" + FrameUtil.byte2hex(characteristic.getValue()));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // There are three paths: success with a state change, plain GATT_FAILURE, and any
            // other status, which is handled as an abnormal drop and closes the connection.
            final BluetoothDevice bluetoothDevice = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS) { // 连接成功
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // On connect, pending message 8000 is withdrawn and 3001 is sent. Discovery
                    // then starts on the connection stored for this address, and new hex and text
                    // buffers replace any left from an earlier session.
                    mIndex++;
                    isConnected = true;
                    mConnectedAddressList.add(bluetoothDevice.getAddress());
                    mHandler.removeMessages(8000);
                    mHandler.obtainMessage(3001, bluetoothDevice).sendToTarget();
                    BLog.i(TAG, "Connected to GATT server.");
                    BLog.i(TAG, "Attempting to start service discovery:"
                            + mBluetoothGattMap.get(bluetoothDevice.getAddress()).discoverServices());
                    sbMap.put(bluetoothDevice.getAddress(), new StringBuilder());
                    receivedDataSbMap.put(bluetoothDevice.getAddress(), new StringBuilder());

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // On a clean disconnect the static flag is cleared, 3002 is sent, and close
                    // drops the address and releases its connection.
                    isConnected = false;
                    //防止有延时消息 将其清除
                    mHandler.removeMessages(8003);
                    BLog.i(TAG, "Disconnected from GATT server.");
                    mHandler.obtainMessage(3002, bluetoothDevice).sendToTarget();
                    close(bluetoothDevice.getAddress());
                }
            } else if (status == BluetoothGatt.GATT_FAILURE) { // 连接失败
                // A plain failure only reports 8001 and does not close the connection here.
                mHandler.obtainMessage(8001, bluetoothDevice).sendToTarget();
            } else {
                // 防止有延时消息 将其清除
                mHandler.removeMessages(8003);
                BLog.e(TAG, "onConnectionStateChange+++: Connection status is abnormal:" + status);
                // 根据设备的连接状态决定上报的状态码
                int state = 8001;

                // The code is chosen from the device's flags: connected gives 8003, neither
                // connected nor connecting gives 8002, and a device still connecting keeps 8001.
                // For example, a device that was still connecting when the link failed is reported
                // as message 8003 with arg1 8001.
                SnailBTDevice bleDevice = mSnailBTBaseManager.getBleDevice(bluetoothDevice);
                if (bleDevice.isConnected()) {
                    state = 8003;
                } else if (!bleDevice.isConnectting()) {
                    state = 8002;
                }
                // Assumes the manager returns a device for this address. The connection is closed
                // before the message is sent, so a handler reacting to 8003 finds the address
                // already gone from the map and the list.
                close(bleDevice.getmMacAddress());
                mHandler.obtainMessage(8003, state, 0, bluetoothDevice).sendToTarget();
            }
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            // Every descriptor read is reported as 5004 with the connection, whatever its status.
            super.onDescriptorRead(gatt, descriptor, status);
            UUID uuid = descriptor.getCharacteristic().getUuid();
            BLog.w(TAG, "onDescriptorRead");
            BLog.e(TAG, "descriptor_uuid:" + uuid);
            mHandler.obtainMessage(5004, gatt).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

            UUID uuid = descriptor.getCharacteristic().getUuid();
            BLog.w(TAG, "onDescriptorWrite");
            BLog.e(TAG, "descriptor_uuid:" + uuid);

            synchronized (mLocker) {
                BLog.e(TAG, " -- onDescriptorWrite: " + status);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Notifications are turned on one characteristic at a time: each successful
                    // descriptor write starts the next one from this address's list, because
                    // Android's GATT client handles only one outstanding request per connection.
                    // When the list is used up, 6000 reports that the device is ready for data.
                    String address = gatt.getDevice().getAddress();
                    List<BluetoothGattCharacteristic> notifyList = mNotifyCharacteristicsMap.get(address);
                    Integer notifyIndex = mNotifyIndexMap.get(address);
                    // For a list of two characteristics A and B, the index goes from 0 to 1 while
                    // A is enabled and from 1 to 2 for B. The next success finds that 2 is not
                    // below 2 and sends 6000. The index is stored before the call, so the next
                    // callback reads the advanced value.
                    if (notifyList != null && notifyList.size() > 0 && notifyIndex != null && notifyIndex < notifyList.size()) {
                        mNotifyIndexMap.put(address, notifyIndex + 1);
                        setCharacteristicNotification(address, notifyList.get(notifyIndex), true);
                    } else {
                        BLog.e(TAG, "====setCharacteristicNotification is true,ready to sendData===");
                        mHandler.obtainMessage(6000, gatt).sendToTarget();
                    }
                }
                // 5003 is sent for every descriptor write, after any chain step above. A failed
                // write does not advance the chain.
                mHandler.obtainMessage(5003, gatt).sendToTarget();


            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                     int status) {
            // RSSI is forwarded as 5002 without checking the status.
            System.out.println("rssi = " + rssi);
            mHandler.obtainMessage(5002, rssi).sendToTarget();


        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Resetting this address's list and index here makes every discovery restart its
                // enable chain from the first notifying characteristic.
                synchronized (mLocker) {
                    mNotifyCharacteristicsMap.put(gatt.getDevice().getAddress(), new ArrayList<BluetoothGattCharacteristic>());
                    mNotifyIndexMap.put(gatt.getDevice().getAddress(), 0);
                    // Services are read through the connection stored for this address.
                    // getSupportedGattServices returns null when no connection is stored, and
                    // displayGattServices then does nothing.
                    displayGattServices(gatt, getSupportedGattServices(gatt.getDevice().getAddress())); //发现服务，使能通知
                }
            } else if (status == BluetoothGatt.GATT_FAILURE) {
                // A discovery failure is reported like a connection failure, as 8001, and no
                // notifications are enabled.
                mHandler.obtainMessage(8001,
                        gatt.getDevice()).sendToTarget();
                BLog.w(TAG, "onServicesDiscovered received: " + status);
            }
        }
    };

    private SnailBTService snailBTService;


    /**
     * Picks this device's write and read characteristics and its notifying characteristics from
     * the service named by its option, then starts the notification chain.
     */
    private void displayGattServices(BluetoothGatt gatt,
                                     List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        // Without an option for the address nothing is recorded and no chain starts, so the caller
        // never receives 6000 for this device.
        if (mSnailBTBaseManager == null || mSnailBTBaseManager.getOptionMap() == null || mSnailBTBaseManager.getOptionMap().get(gatt.getDevice().getAddress()) == null || mSnailBTBaseManager.getOptionMap().get(gatt.getDevice().getAddress()).option == null) {
            return;
        }
        SnailBTBaseOption snailBTBaseOption = mSnailBTBaseManager.getOptionMap().get(gatt.getDevice().getAddress()).option;
        UUID uuid_notify_service;
        UUID uuid_write_cha;
        UUID uuid_read_cha;
        // Each supported option type supplies its own service, write and read UUIDs. The matching
        // below compares their string forms.
        if (snailBTBaseOption instanceof SnailBTAKBloodSugarOption) {
            uuid_notify_service = SnailBTAKBloodSugarOption.uuid_service;
            uuid_write_cha = SnailBTAKBloodSugarOption.uuid_write_cha;
            uuid_read_cha = SnailBTAKBloodSugarOption.uuid_read_cha;

        } else if (snailBTBaseOption instanceof SnailBTHTD8808eOption) {
            uuid_notify_service = SnailBTHTD8808eOption.uuid_service;
            uuid_write_cha = SnailBTHTD8808eOption.uuid_write_cha;
            uuid_read_cha = SnailBTHTD8808eOption.uuid_read_cha;

        } else if (snailBTBaseOption instanceof SnailBTBloodOxygenOption) {
            uuid_notify_service = SnailBTBloodOxygenOption.uuid_service;
            uuid_write_cha = SnailBTBloodOxygenOption.uuid_write_cha;
            uuid_read_cha = SnailBTBloodOxygenOption.uuid_read_cha;
        } else {
            uuid_notify_service = null;
            uuid_write_cha = null;
            uuid_read_cha = null;
        }

        BluetoothGattCharacteristic writePreCharacteristic = null;
        // Only the service whose UUID matches is scanned. One characteristic can be recorded as
        // write, read and notify at once, and if several match the write UUID, the last one wins
        // in both the map and the local variable.
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            // 循环相关service下的characteristic
            if (uuid.equals(uuid_notify_service.toString())) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String uuid_c = gattCharacteristic.getUuid().toString();
                    if (uuid_c.equals(uuid_write_cha.toString())) {
                        this.mWriteCharacteristicMap.put(gatt.getDevice().getAddress(), gattCharacteristic);
                        writePreCharacteristic = gattCharacteristic;
                    }
                    if (uuid_c.equals(uuid_read_cha.toString())) {
                        this.mReadCharacteristicMap.put(gatt.getDevice().getAddress(), gattCharacteristic);
                    }
                    // 判断characteristic是否支持通知，如果支持，则记录下来以便依次使能通知
                    if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        mNotifyCharacteristicsMap.get(gatt.getDevice().getAddress()).add(gattCharacteristic);
                    }
                }
            }
        }
        // Enabling the write characteristic first starts the chain. Its descriptor write completes
        // in onDescriptorWrite, which then walks this address's notify list. If no write
        // characteristic was found, the overload returns at once, so no descriptor write and no
        // 6000 follow.
        setCharacteristicNotification(gatt, writePreCharacteristic, true);
    }

    /**
     * 获取可读特征
     */
    public BluetoothGattCharacteristic getReadCharacteristic(String mac) {

        // The lookup runs under mLocker so it does not interleave with discovery, which fills this
        // map while holding the same lock.
        synchronized (mLocker) {

            if (mReadCharacteristicMap != null)
                return mReadCharacteristicMap.get(mac);
            else
                return null;

        }
    }

    /**
     * 获取所有支持的Gatt服务
     */
    public List<BluetoothGattService> getSupportedGattServices(String macAddress) {

        // Returns null when no connection is stored for the address; otherwise it returns the
        // services the stored connection currently holds.
        if (mBluetoothGattMap.get(macAddress) == null) {
            return null;
        }
        return mBluetoothGattMap.get(macAddress).getServices();
    }


    /**
     * 获取可写特征
     */
    public BluetoothGattCharacteristic getWriteCharacteristic(String macAddress) {
        synchronized (mLocker) {

            if (mWriteCharacteristicMap != null) {
                return mWriteCharacteristicMap.get(macAddress);
            } else {
                return null;
            }
        }

    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // Reads the static flag, so it answers for the last device whose connection state changed,
        // not for any particular device.
        return isConnected;
    }

    /**
     * 关闭
     */
    public void close(String mac) {
        // Callers must have run connectTo, which creates the address list. Closing releases the
        // connection and removes it from the map, so later writes or notification setup for this
        // address find no stored connection.
        mConnectedAddressList.remove(mac);
        if (mBluetoothGattMap.get(mac) != null) {
            mBluetoothGattMap.get(mac).close();
            mBluetoothGattMap.remove(mac);
        }
    }

    /**
     * 关闭
     */
    public void close() {
        // Every stored connection is closed; both collections are then emptied.
        if (mConnectedAddressList == null) return;
        for (BluetoothGatt gatt : mBluetoothGattMap.values()) {
            if (gatt != null) {
                gatt.close();
            }
        }
        mBluetoothGattMap.clear();
        mConnectedAddressList.clear();
    }

    public boolean connectTo(BluetoothDevice device) {
        if (device == null) return false;
        if (mConnectedAddressList == null) {
            mConnectedAddressList = new ArrayList<String>();
        }
        // A repeat call for the last device, while it is still in the connected list, opens
        // nothing new: it resends 3001 with arg1 set to 1 and reports success.
        if (mRemoteDevice != null && mRemoteDevice.equals(device) && mConnectedAddressList.contains(device.getAddress())) {
            mHandler.obtainMessage(3001, 1, 0, device).sendToTarget();
            return true;
        }
        // autoConnect false makes a direct connection attempt. The field keeps only the newest
        // connection, which disconnect uses, while the map keeps one per
        // address.
        bluetoothGatt = device.connectGatt(mContext, false, bluetoothGattCallback);
        mRemoteDevice = device;
        if (bluetoothGatt != null) {
            // The new connection replaces any earlier one for the same address. The replaced
            // connection is closed so that two connections to one device are not kept open.
            BluetoothGatt oldGatt = mBluetoothGattMap.put(device.getAddress(),bluetoothGatt);
            if (oldGatt != null && oldGatt != bluetoothGatt) {
                oldGatt.close();
            }
            BLog.d(TAG, "Trying to create a new connection.");
            return true;
        }
        return false;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Only the newest connection from connectTo is disconnected; the owning service is stopped
        // afterwards.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        //tells the running service to kill itself
        snailBTService.stopSelf();
    }

    /**
     * 通过反射调用隐藏的refresh方法刷新设备的Gatt缓存
     */
    public boolean refreshDeviceCache(String macAddress) {
        // refresh is a hidden BluetoothGatt method reached through reflection. getMethod throws
        // when the method is absent, which lands in the catch and yields false, as does having no
        // stored connection for the address.
        BluetoothGatt bluetoothGatt = mBluetoothGattMap.get(macAddress);
        if (bluetoothGatt != null) {
            try {
                Method localMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    return ((Boolean) localMethod.invoke(bluetoothGatt));
                }
            } catch (Exception e) {
                BLog.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    /**
     * 设置特征的通知
     *
     * @param c      特征
     * @param enable 是否使能
     */
    public void setCharacteristicNotification(String macAddress, BluetoothGattCharacteristic c,
                                              boolean enable) {
        // This variant works on the connection stored for the address. onDescriptorWrite uses it
        // to enable each queued characteristic in turn.
        if (mBluetoothGattMap.get(macAddress) == null) {
            BLog.d(TAG, "BluetoothAdapter is null");
            return;
        }
        mBluetoothGattMap.get(macAddress).setCharacteristicNotification(c, enable);
        if (c.getDescriptors().size() > 0) {
//    描述符是用来描述特征值的组成部分。可以用来描述特征值的范围，描述特征值的单位，也可以用来配置特征值（启动/关闭通知特征值）。
            for (BluetoothGattDescriptor dp : c.getDescriptors()) {
                // Only the Client Characteristic Configuration descriptor is written, and
                // notification is chosen over indication when a characteristic supports both. Each
                // write completes in onDescriptorWrite, which is what moves the chain on to the
                // next characteristic.
                if (dp != null && CLIENT_CHARACTERISTIC_CONFIG.equals(dp.getUuid())) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        //This descriptor allows a client to set the local notification status flag to enabled (0x01), in which case the server will send notifications of the value of the characteristic to the client without the
//                        need for the client to acknowledge them, or disabled (0x00)
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);//开启notification

                    } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        //开启indication，与通知类似，但需要客户端确认
                        dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }
                    mBluetoothGattMap.get(macAddress).writeDescriptor(dp);
                }
            }
        }
    }

    /**
     * 写数据到characteristic
     *
     * @param dataByteArray 字节数组
     */
    public void writeCharacteristic(final String macAddress, final byte[] dataByteArray) {
        // run() executes the body on the calling thread, so the request is issued before this
        // method returns. When it is called from onCharacteristicChanged it runs while mLocker is
        // held, and the reentrant lock lets getWriteCharacteristic take it again.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final BluetoothGattCharacteristic writePreCharacteristic = getWriteCharacteristic(macAddress);
                    // Nothing is written when discovery stored no write characteristic for the
                    // address or when the data is null. Any exception raised during the write is
                    // only printed.
                    if (writePreCharacteristic != null && dataByteArray != null) {
                        Log.v(TAG, "写入数据：" + FrameUtil.byte2hex(dataByteArray));
                        //将数据通过specify的characteristic对象写入BLE串口
                        writePreCharacteristic.setValue(dataByteArray);
                        writePreCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        // Writes through the connection stored for the address, like the
                        // characteristic from the per-address map. The default write type expects a response,
                        // whose outcome arrives in onCharacteristicWrite; 5001 only means the
                        // request was accepted.
                        boolean isSuccess = mBluetoothGattMap.get(macAddress).writeCharacteristic(writePreCharacteristic);
                        BLog.d(SnailBTBaseManager.TAG, "写入数据 : " + isSuccess);
                        if (isSuccess) {
                            mHandler.obtainMessage(5001, writePreCharacteristic).sendToTarget();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.run();


    }

    /**
     * 使能特征的通知或指示
     *
     * @param gatt ble链接对象
     */
    public void setCharacteristicNotification(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic, boolean enabled) {
        // This variant takes the connection directly and is used by displayGattServices to start
        // the chain. It returns early when the connection or the characteristic is null.
        if (gatt == null || characteristic == null) {
            Log.d(TAG, "BluetoothAdapter is null");
            return;
        }

        gatt.setCharacteristicNotification(characteristic, enabled);

        if (characteristic.getDescriptors().size() > 0) {
            for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
                // The descriptor is handled as in the address-based variant. The completion of
                // writeDescriptor arrives in onDescriptorWrite, which then starts walking this
                // address's notify list.
                if (dp != null && CLIENT_CHARACTERISTIC_CONFIG.equals(dp.getUuid())) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // 开启notification
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        // 开启indication
                        dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }
                    gatt.writeDescriptor(dp);

                }
            }
        }
    }

}
