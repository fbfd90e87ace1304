/*
 * Singleton facade over the Bluetooth LE library, generic in its device type. init must run first,
 * because it builds the request listener from ISnailBTRequestImpl through SnailBTRequestProxy.
 * Most connect, read, write, notify, scan and measure calls delegate to that listener. Device
 * lookups and the scanning state go instead through requests registered with SnailBTRproxy, and
 * adapter state comes from the default BluetoothAdapter. The connect and measure calls serialize
 * on one lock object, which getLocker also hands out.
 */
package cn.com.dalvimex.bluetooth.library.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.callback.SnailBTConnCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadRssiCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTScanCallback;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTWriteCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.proxy.ISnailBTRequestImpl;
import cn.com.dalvimex.bluetooth.library.proxy.ISnailBTRequestLisenter;
import cn.com.dalvimex.bluetooth.library.proxy.SnailBTRequestProxy;
import cn.com.dalvimex.bluetooth.library.request.SnailBTConnectRequest;
import cn.com.dalvimex.bluetooth.library.request.SnailBTRproxy;
import cn.com.dalvimex.bluetooth.library.request.SnailBTScanRequest;
import cn.com.dalvimex.bluetooth.library.util.BLog;
import cn.com.dalvimex.bluetooth.library.util.FrameUtil;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnailBTBaseManager<T extends SnailBTDevice> extends ContextWrapper {
    public static final int REQUEST_ENABLE_BT = 1;
    public static final String TAG = SnailBTBaseManager.class.getSimpleName();

    /**
     * Shared singleton; volatile so the double-checked creation in getInstance publishes a fully
     * built object.
     */
    private static volatile SnailBTBaseManager instance = null;
    /**
     * Scanned-device list that check searches by MAC address.
     */
    public final ArrayList<T> deviceList = new ArrayList<>();
    public BluetoothAdapter mBluetoothAdapter;

    private final Object mLocker = new Object();
    private List<T> mDevices = new ArrayList<>();
    private List<T> mConnetedDevices = new ArrayList<>();
    private List<SnailBTConnCallback<T>> mConnectCallbacks = new ArrayList<>();
    private Map<String, Options> optionMap = new HashMap<>();
    private SnailBTService mBluetoothLeService;
    private Context mContext;
    private Options mOptions;
    /**
     * Null until init runs; of the delegating methods, only disconnect, disconnnect and stopScan
     * test it for null first.
     */
    private ISnailBTRequestLisenter<T> mRequest;
    private static int bluetoothStatus;

    /**
     * Protected; callers get the shared instance through getInstance. The default adapter is null
     * on hardware without Bluetooth, which is what isSupportBle reports.
     */
    protected SnailBTBaseManager(Context context) {
        super(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Resolves a Type to a raw Class. A parameterized type yields its i-th type argument, a type
     * variable recurses into its first bound, and anything else is cast directly.
     */
    private static Class getClass(Type type, int i) {
        if (type instanceof ParameterizedType) {
            return getGenericClass((ParameterizedType) type, i);
        } else if (type instanceof TypeVariable) {
            return (Class) getClass(((TypeVariable) type).getBounds()[0], 0);
        } else {
            return (Class) type;
        }
    }

    /**
     * Returns the class of the i-th actual type argument: the raw type for a nested generic
     * (List<String> gives List), the component type for a generic array, and the first bound for a
     * type variable.
     */
    private static Class getGenericClass(ParameterizedType parameterizedType, int i) {
        Object genericClass = parameterizedType.getActualTypeArguments()[i];
        if (genericClass instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) genericClass).getRawType();
        } else if (genericClass instanceof GenericArrayType) {
            return (Class) ((GenericArrayType) genericClass).getGenericComponentType();
        } else if (genericClass instanceof TypeVariable) {
            return (Class) getClass(((TypeVariable) genericClass).getBounds()[0], 0);
        } else {
            return (Class) genericClass;
        }
    }

    /**
     * Decodes ASCII hex text at two characters per byte; for example, the bytes of "1aFF" become
     * 0x1A and 0xFF, which is 26 and -1 as signed bytes. Odd-length input logs a message and
     * returns null, and a non-hex pair throws NumberFormatException from parseInt.
     */
    public static byte[] hex2byte(byte[] bytes) {
        if ((bytes.length % 2) != 0) {
            System.out.println("ERROR: 转化失败  le= " + bytes.length + " b:" + bytes.toString());
            return null;
        }

        String item;
        byte[] arrayBytes = new byte[bytes.length / 2];
        for (int n = 0; n < bytes.length; n = n + 2) {
            item = new String(bytes, n, 2);
            arrayBytes[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return arrayBytes;
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * locked re-check stops two racing threads from building two instances. Only the first
     * caller's context is kept; later contexts are ignored.
     */
    public static <T extends SnailBTDevice> SnailBTBaseManager<T> getInstance(Context context) {
        if (instance == null)
            synchronized (SnailBTBaseManager.class) {
                if (instance == null) {
                    instance = new SnailBTBaseManager<T>(context);
                }
            }
        return instance;
    }

    public void cancelNotify(SnailBTNotifyCallback<T> callback) {
        mRequest.unNotify(callback);
    }

    /**
     * Returns false on the first device in deviceList whose MAC equals the argument and true
     * otherwise, so true means the address is new. Each listed device needs a non-null MAC,
     * because equals is called on it.
     */
    public boolean check(String mac) {
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            T ble = deviceList.get(i);
            if (ble.getmMacAddress().equals(mac)) {
                return false;
            }
        }
        return true;
    }

    public void connect(T bleDevice, SnailBTConnCallback<T> callBack) {
        // Holds mLocker so this connect cannot interleave with the MAC-based connect or with
        // startMeasure and stopMeasure.
        synchronized (mLocker) {
            mRequest.connect(bleDevice, callBack);
        }
    }

    public void disconnect(T ble) {
        if (mRequest != null) {
            mRequest.disconnect(ble);
        }
    }

    public void disconnnect(String mac) {
        if (mRequest != null) {
            mRequest.disconnect(mac);
        }
    }

    /**
     * Looks up the device by id in the connect request registered with SnailBTRproxy; returns null
     * when no such request is registered.
     */
    public T getBleDevice(int deviceId) {
        SnailBTConnectRequest connectRequest = (SnailBTConnectRequest) SnailBTRproxy.getInstance().getRequest(SnailBTConnectRequest.class);
        if (connectRequest != null) {
            return (T) connectRequest.getBleDevice(deviceId);
        }
        return null;
    }

    /**
     * 获取当前的泛型格式的class
     */
    public Class<T> getClassType() {
        // For a subclass declared as extends SnailBTBaseManager<MyDevice>, the superclass is
        // parameterized and MyDevice is returned. For a plain instance, such as the one
        // getInstance builds, the superclass is ContextWrapper, so the code falls back to T's
        // bound, SnailBTDevice.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return (Class<T>) getGenericClass((ParameterizedType) superType, 0);
        }
        return (Class<T>) getClass(SnailBTBaseManager.class.getTypeParameters()[0], 0);
    }

    /**
     * Exposes the same lock that connect and the measure methods hold, so outside code can
     * serialize with them.
     */
    public Object getLocker() {
        return mLocker;
    }

    public Map<String, Options> getOptionMap() {
        return optionMap;
    }

    public List<SnailBTConnCallback<T>> getmConnectCallbacks() {
        return mConnectCallbacks;
    }

    /**
     * Returns the live list rather than a copy; isConnectBT reads this same list.
     */
    public List<T> getmConnetedDevices() {
        return mConnetedDevices;
    }

    public List<T> getmDevices() {
        return mDevices;
    }

    /**
     * A null options argument is replaced by a default Options. BLog is configured before the
     * request listener is built, and the application context is passed on instead of the given
     * one. Always returns true.
     */
    public boolean init(Context context, Options options) {
        if (options == null) {
            options = new Options();
        }

        mOptions = options;

        BLog.init(options);
        mRequest = (ISnailBTRequestLisenter) SnailBTRequestProxy.getInstance().bindProxy(ISnailBTRequestImpl.getInstance(context.getApplicationContext(), options));
        return true;
    }

    public boolean isBleEnable() {
        return mBluetoothAdapter.isEnabled();
    }


    /**
     * Linear scan of the connected list. TextUtils.equals accepts null on either side, so a null
     * MAC matches a device whose address is null.
     */
    public boolean isConnectBT(String macAddress) {
        List<T> bles = getmConnetedDevices();
        for (T bluetoothPair : bles) {
            if (TextUtils.equals(bluetoothPair.getmMacAddress(), macAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the scanning state from the scan request registered with SnailBTRproxy, not from
     * mRequest.
     */
    public boolean isScanning() {
        return ((SnailBTScanRequest) SnailBTRproxy.getInstance().getRequest(SnailBTScanRequest.class)).isScanning();
    }

    /**
     * Support is judged only by whether the default adapter exists; the context argument is not
     * used.
     */
    public boolean isSupportBle(Context context) {
        return mBluetoothAdapter != null;
    }

    public boolean read(T ble, SnailBTReadCallback<T> callback) {
        return mRequest.read(ble, callback);
    }

    public void readRssi(T ble, SnailBTReadRssiCallback<T> callback) {
        mRequest.readRssi(ble, callback);
    }

    /**
     * Goes through the locked connect with a null callback.
     */
    public void reconnect(T ble) {
        connect(ble, null);
    }

    /**
     * Returns false when no service reference is held.
     */
    public boolean refreshDeviceCache(String mac) {
        return mBluetoothLeService != null ? mBluetoothLeService.refreshDeviceCache(mac) : false;
    }

    public void sendBroadcastToBTService(String action, String tag, String content, Object extra) {
        // Checks the service by its fully qualified class name; when it is not running, starts it
        // with content stored as a string extra under the key tag.
        boolean isServiceRunning = FrameUtil.isServiceRunning("cn.com.dalvimex.bluetooth.library.manager.SnailBTService", this);
        if (!isServiceRunning) {
            Intent intent = new Intent(this, SnailBTService.class);
            intent.putExtra(tag, content);
            startService(intent);
        } else {
            Intent intent = new Intent();
        }
    }

    public void setMeasureState(int status) {
        // Stored in a static field, so the value is shared by every manager instance.
        bluetoothStatus = status;
    }

    public void startMeasure(String mac) {
        synchronized (mLocker) {
            mRequest.startMeasure(mac);
        }
    }

    public void startNotify(T ble, SnailBTNotifyCallback<T> callback) {
        mRequest.notify(ble, callback);
    }

    public void startScan(SnailBTScanCallback<T> callback) {
        mRequest.startScan(callback);
    }

    /**
     * Starts SnailBTService only when FrameUtil reports it is not running, and issues the start
     * through this manager's own wrapped context rather than the argument. The argument is kept in
     * mContext. Returns false only for a null context.
     */
    public boolean startService(Context context) {
        if (context != null) {
            Intent gattServiceIntent = new Intent(context, SnailBTService.class);
            boolean isServiceRunning = FrameUtil.isServiceRunning("cn.com.dalvimex.bluetooth.library.manager.SnailBTService", context);
            if (!isServiceRunning) {
                this.startService(gattServiceIntent);
            }
            mContext = context;
            return true;
        }
        return false;
    }

    public void stopMeasure(String mac) {
        synchronized (mLocker) {
            mRequest.stopMeasure(mac);
        }
    }

    public void stopScan() {
        // Does nothing before init; otherwise passes true to stopScan.
        if (mRequest == null) return;
        mRequest.stopScan(true);
    }

    public boolean turnOffBlueTooth() {
        // Returns true at once when the adapter is already off; otherwise returns the result of
        // disable(), which reports only whether the shutdown request began.
        return !mBluetoothAdapter.isEnabled() || mBluetoothAdapter.disable();
    }

    public void turnOnBlueTooth(Activity activity) {
        // Shows the system enable dialog; the result reaches the activity's onActivityResult with
        // request code REQUEST_ENABLE_BT (1).
        if (!isBleEnable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    public void turnOnBlueToothNo() {
        // Turns the adapter on directly without asking the user; does nothing when it is already
        // on.
        if (!isBleEnable()) mBluetoothAdapter.enable();
    }

    public boolean write(String mac, byte[] data, SnailBTWriteCallback<T> callback) {
        return mRequest.write(mac, data, callback);
    }

    public void disconnect(T ble, SnailBTConnCallback<T> connCallback) {
        mRequest.disconnect(ble, connCallback);
    }

    /**
     * 根据蓝牙设备的MAC地址，获取蓝牙设备
     */
    public T getBleDevice(String mac) {
        SnailBTRproxy requestProxy = SnailBTRproxy.getInstance();
        SnailBTConnectRequest request = (SnailBTConnectRequest) requestProxy.getRequest(SnailBTConnectRequest.class);
        // Null when no connect request is registered with SnailBTRproxy.
        if (request != null) {
            return (T) request.getBleDevice(mac);
        }
        return null;
    }

    /**
     * 连接到蓝牙设备
     */
    public void connect(String mac, SnailBTConnCallback<T> connCallback) {
        // Same lock as the device-based connect, so the two overloads never run their connect
        // calls at the same time.
        synchronized (mLocker) {
            mRequest.connect(mac, connCallback);
        }
    }

    /**
     * 根据系统的蓝牙设备，获取SnailBTDevice
     */
    public T getBleDevice(BluetoothDevice device) {
        SnailBTRproxy requestProxy = SnailBTRproxy.getInstance();
        SnailBTConnectRequest request = (SnailBTConnectRequest) requestProxy.getRequest(SnailBTConnectRequest.class);
        // Null when no connect request is registered with SnailBTRproxy.
        if (request != null) {
            return (T) request.getBleDevice(device);
        }
        return null;
    }

    /**
     * Adds the library flags to the service options; init passes this object to BLog and to the
     * request implementation.
     */
    public static class Options extends SnailBTService.Options implements Serializable {

        /**
         * 是否显示异常。默认true
         */
        public boolean logBleExceptions = true;

        /**
         * 是否抛出异常。默认true
         */
        public boolean throwBleException = true;

        /**
         * 是否自动重连。默认false
         */
        public boolean autoConnect = false;

        /**
         * 没有完全绑定对象，允许重试次数
         */
        public int serviceBindFailedRetryCount = 3;
        /**
         * 蓝牙连接失败的重连次数
         */
        public int connectFailedRetryCount = 3;

    }
}
