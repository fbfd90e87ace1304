/*
 * Helper around the default BluetoothAdapter and system services: it checks location providers,
 * turns the adapter on and off, lists bonded devices, and stores one device address in private
 * shared preferences. The instance methods use the adapter captured in the constructor, while the
 * static helpers fetch the adapter or the location service on each call. getAdress and saveAdress
 * share the same preference file and key.
 */
package cn.com.dalvimex.bluetooth.library.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SnailBTDeviceControl {
    /**
     * Null on hardware without Bluetooth; isBlueToothSupported, isBluetoothOpened, closeBlue and
     * openBluetooth test for this.
     */
    private BluetoothAdapter adapter;

    public SnailBTDeviceControl() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 检测GPS状态是否开启
     * 检查GPS或是网络定位是否开启，只要有一个开启即返回true
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * 获取蓝牙的设备
     */
    static public BluetoothDevice getDevice(String address) throws IllegalArgumentException {
        // Returns null when there is no adapter; a malformed address makes getRemoteDevice throw
        // IllegalArgumentException.
        BluetoothDevice device = null;
        BluetoothAdapter sAdapter = BluetoothAdapter.getDefaultAdapter();
        if (sAdapter != null)
            device = sAdapter.getRemoteDevice(address);
        return device;
    }

    /**
     * Builds one map per bonded device, with keys "name" and "address"; the list is empty when
     * nothing is bonded.
     */
    public ArrayList<Map<String, String>> allPartners() {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Set<BluetoothDevice> set = adapter.getBondedDevices();
        Iterator<BluetoothDevice> iterator = set.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice temp = iterator.next();
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", temp.getName());
            map.put("address", temp.getAddress());
            list.add(map);
        }
        return list;
    }

    /**
     * 关闭蓝牙
     */
    public void closeBlue() {
        if ((adapter != null) && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    /**
     * 读取保存的sharedPreference
     */
    public String getAdress(Context ctx) {
        SharedPreferences preference = ctx.getSharedPreferences("BLUE_PREF_NAME", Context.MODE_PRIVATE);
        // Falls back to a fixed default address when none has been saved.
        String adress = preference.getString("address", "E0:B9:4D:F3:2C:17");
        return adress;
    }

    /**
     * 获得已配对的设备
     */
    public String[] getPartners() {
        Set<BluetoothDevice> set = adapter.getBondedDevices();
        // The array is sized from the set first and then filled in iteration order, so its length
        // equals the bonded count.
        String[] address = new String[set.size()];
        Iterator<BluetoothDevice> iterator = set.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            BluetoothDevice temp = iterator.next();
            address[index++] = temp.getAddress();

        }
        return address;
    }

    /**
     * 判断设备是否支持蓝牙
     */
    public boolean isBlueToothSupported() {
        return (adapter != null);
    }

    public boolean isBluetoothOpened() {
        return adapter != null ? adapter.isEnabled() : false;
    }

    /**
     * 打开蓝牙
     */
    public boolean openBluetooth() {
        // Returns false both when there is no adapter and when it is already on, so false alone
        // does not mean the enable failed. Discovery is cancelled right after the enable request.
        if ((adapter != null) && !adapter.isEnabled()) {
            boolean isOpen = adapter.enable();
            adapter.cancelDiscovery();// 取消查找
            return isOpen;
        }
        return false;
    }

    /**
     * 存储adress，方便下次连接
     */
    public void saveAdress(Context ctx, String address) {
        // A null context skips saving; commit writes the value synchronously on the calling
        // thread.
        if (ctx != null) {
            SharedPreferences preferences = ctx.getSharedPreferences("BLUE_PREF_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("address", address).commit();
        }
    }

}
