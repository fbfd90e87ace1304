/*
 * Connects to a body-fat scale through QNBleApi by LE-scanning for a chosen MAC address. Call
 * setUserInfo before connect, because the stored user id, height, gender code and birthday go into
 * the QNUser built for the connection. The scan callback turns each advertisement into a
 * QNBleDevice. On the first device whose MAC matches, it stops scanning and asks the SDK to
 * connect. SDK connection events are then forwarded on the main thread through the BaseClient
 * dispatch methods, and data events are forwarded directly. disconnect stops the scan, disconnects
 * the device and clears every SDK listener.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.braletor.health.doctor.usecase.measure.common.BaseClient;

import com.qingniu.qnble.utils.BleUtils;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;
import com.yolanda.health.qnblesdk.out.QNBleApi;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleStoreData;
import com.yolanda.health.qnblesdk.out.QNUser;

import java.util.Date;
import java.util.List;

public class BodyfatClient extends BaseClient<QNBleDevice, Object> {


    public static final String sdkKey = "YOUR_SDK_KEY";
    /**
     * Non-null only while an LE scan started by scanAndConnect is running; stopScan uses it to
     * tell whether there is a scan to stop, then clears it.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Set when a matching device is found; disconnect uses it to tell the SDK which device to
     * drop.
     */
    private QNBleDevice connectedDevice;
    private QNBleApi bleApi;
    private String userId;
    private int height;
    private int genderCode;
    private Date birthday;

    /**
     * Shared by connectDevice and disconnectDevice. It only logs the result message, so errors
     * reported here do not reach listeners.
     */
    private QNResultCallback connectCallback = new QNResultCallback() {

        @Override
        public void onResult(int code, String msg) {
            Log.d("ConnectActivity", "连接设备返回:" + msg);
        }
    };
    /**
     * Last requested address, cleared by disconnect.
     */
    String mac;

    public BodyfatClient(Context context) {
        this.context = context;
        // getContext returns the field assigned just above, so these two lines must stay in this
        // order.
        bluetoothAdapter = BleUtils.getBluetoothAdapter(getContext());
        bleApi = QNBleApi.getInstance(context);
    }

    /**
     * The user values arrive as parameters and are captured by the scan callback, so a later
     * setUserInfo call does not change a scan already running.
     */
    private void scanAndConnect(String mac, String userId, int height, int genderCode, Date birthday) {
        if (bluetoothAdapter == null) return;

        // Stops any earlier scan first so that only one callback is active.
        stopScan();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // A null result is treated as no usable device; non-OK check codes are only
                // logged.
                QNBleDevice bleDevice = bleApi.buildDevice(device, rssi, scanRecord, new QNResultCallback() {
                    @Override
                    public void onResult(int i, String s) {
                        if(i != CheckStatus.OK.getCode())
                            Log.d("LeScanCallback", s);
                    }
                });
                // The mac given to connect must equal getMac exactly, including letter case.
                if (bleDevice != null && bleDevice.getMac().equals(mac)) {
                    stopScan();
                    connectedDevice = bleDevice;
                    bleApi.connectDevice(bleDevice, buildUser(userId, height, genderCode, birthday), connectCallback);
                }
            }
        };
        // Listeners are installed before scanning starts, so no connection event is missed.
        registerListeners();
        bluetoothAdapter.startLeScan(scanCallback);
    }

    /**
     * genderCode 1 maps to "male"; every other value, such as 0 or 2, maps to "female".
     */
    private QNUser buildUser(String userId, int height, int genderCode, Date birthday) {
        return bleApi.buildUser(userId, height, genderCode == 1 ? "male" : "female", birthday, new QNResultCallback() {

            @Override
            public void onResult(int code, String msg) {
                Log.d("ConnectActivity", "创建用户信息返回:" + msg);
            }
        });
    }

    /**
     * Each SDK listener is first set to null and then replaced, so every scan leaves one
     * connection listener and one data listener installed.
     */
    private void registerListeners() {
        // 释放连接状态改变接口（释放SDK持有的引用，防止内存泄露）
        bleApi.setBleConnectionChangeListener(null);
        // 扫描设备过程中如果不需要设备连接状态改变回调，可以将该接口置为空，这里只是示例

        // 连接状态改变监听
        bleApi.setBleConnectionChangeListener(new QNBleConnectionChangeListener() {

            @Override
            public void onConnecting(final QNBleDevice device) {
                // 切换到主线程
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // TODO: 添加连接中的操作
                        dispatchConnecting();
                    }
                });
            }

            @Override
            public void onConnected(final QNBleDevice device) {
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // TODO: 添加连接后的操作
                        dispatchConnected(device);
                    }
                });
            }

            @Override
            public void onDisconnecting(QNBleDevice device) {

            }

            @Override
            public void onDisconnected(final QNBleDevice device) {
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // TODO: 添加断开连接的操作
                        dispatchDisconnected();
                    }
                });
            }

            @Override
            public void onServiceSearchComplete(QNBleDevice device) {
                // 设备连接后，服务搜索完成的回调
            }

            // Scale state changes are only logged.
            @Override
            public void onScaleStateChange(QNBleDevice device, int state) {
                Log.d("ConnectActivity", "蓝牙状态是:" + state);
            }

            @Override
            public void onConnectError(QNBleDevice device, int errorCode) {
                // 连接错误回调
                // 切换到主线程
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // TODO: 添加连接异常的操作
                        dispatchConnectFailed();
                    }
                });
            }
        });

        bleApi.setDataListener(null);
        // 注册秤上传各种数据回调，这里可以处理智能秤上传的历史测量数据和实时测量数据。
        bleApi.setDataListener(new QNDataListener() {

            @Override
            public void onGetStoredScale(QNBleDevice qnBleDevice, List<QNScaleStoreData> list) {
                // TODO: 添加获取智能秤存储的实时数据操作
            }

            // Unsteady weights are dispatched as a boxed Double, so data consumers receive a
            // Double while weighing and a QNScaleData once the reading is stable.
            @Override
            public void onGetUnsteadyWeight(QNBleDevice qnBleDevice, double v) {
                // TODO: 添加测量时，稳定之前获得体重的操作
                dispatchData(v);
            }

            @Override
            public void onGetScaleData(QNBleDevice qnBleDevice, QNScaleData qnScaleData) {
                // TODO: 添加智能秤稳定之后测量得到的操作
                dispatchData(qnScaleData);
            }

        });
    }

    public Context getContext() {
        return context;
    }

    public void setUserInfo(String userId, int height, int genderCode, Date birthday) {
        this.userId = userId;
        this.height = height;
        this.genderCode = genderCode;
        this.birthday = birthday;
    }

    /**
     * Scanning starts only through connect, so this override does nothing.
     */
    @Override
    public void startScan() {
    }

    @Override
    public void stopScan() {
        // Without a stored callback nothing is stopped, including any classic discovery.
        if (bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            scanCallback = null;
        }
    }

    @Override
    public void disconnect() {
        stopScan();
        if (connectedDevice != null)
            bleApi.disconnectDevice(connectedDevice, connectCallback);
        // Listeners are cleared right after the disconnect request, so later SDK events are no
        // longer dispatched.
        bleApi.setBleDeviceDiscoveryListener(null);
        bleApi.setBleConnectionChangeListener(null);
        bleApi.setDataListener(null);
        mac = null;
    }

    /**
     * Stores the address and starts scanning at once with the user info last set by setUserInfo;
     * extra path values are ignored.
     */
    @Override
    public void connect(String mac, String... path) {
        this.mac = mac;
        scanAndConnect(mac, userId, height, genderCode, birthday);
    }

    /**
     * Writing is not used for the scale, and the argument is ignored.
     */
    @Override
    public void write(Object o, String... path) {

    }
}
