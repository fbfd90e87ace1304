/*
 * Default device-filter and connection settings, meant to be subclassed. It supplies a value for
 * each of the seven ISnailBTConfigration settings: 40000 for scan period, 20000 for connect
 * timeout, 3 retries each for connect and service bind, no auto-reconnect, and both logging and
 * throwing of BLE exceptions on. Device acceptance goes from the BluetoothDevice overload to the
 * name overload, which rejects everything unless it is overridden. Because it is Serializable,
 * subclass fields must be serializable too.
 */
package cn.com.dalvimex.bluetooth.library.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.Serializable;

public abstract class SnailBTBaseOption implements ISnailBTConfigration, Serializable {

    /**
     * A null device, or one whose name is null or empty, is rejected without consulting the name
     * overload. Otherwise the decision is left to onAcceptDevice(String).
     */
    public  boolean onAcceptDevice(BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return false;
        }
        return onAcceptDevice(device.getName());
    }

    /**
     * By default every name is rejected, so no device is accepted until a subclass overrides this.
     */
    public boolean onAcceptDevice(String deviceName) {
        return false;
    }

    /**
     * Empty hook; a subclass may fill in the given device here.
     */
    public void generateDevice(SnailBTDevice deviceInfo) {

    }

    /**
     * 是否输出ble异常日志
     * @return
     */
    @Override
    public boolean logBleExceptions() {
        return true;
    }

    /**
     * 扫描时间
     * @return
     */
    @Override
    public int scanPeriod() {
        // 40 * 1000 = 40000.
        return 40 * 1000;
    }


    /**
     * 建立连接时间
     * @return
     */
    @Override
    public int connectTimeout() {
        // 20 * 1000 = 20000.
        return 20 * 1000;
    }

    /**
     * 建立连接失败后重试次数
     * @return
     */
    @Override
    public int connectFailedRetryCount() {
        return 3;
    }

    /**
     * 断开重连
     * @return
     */
    @Override
    public boolean autoConnect(){
        return false;
    }
    /**
     * 服务绑定失败后重试次数
     * @return
     */
    @Override
    public int serviceBindFailedRetryCount() {
        return 3;
    }

    /**
     * 是否抛出ble操作异常
     * @return
     */
    @Override
    public boolean throwBleException() {
        return true;
    }
}
