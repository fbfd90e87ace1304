package cn.com.dalvimex.bluetooth.library.callback;

import java.util.List;

/**
 * 封装蓝牙操作后对蓝牙扫描的回调接口
 */
public abstract class SnailBTScanCallback<T> {

    /**
     * 每搜索到一台设备后调用
     *
     * @param bleDevice        蓝牙设备
     * @param rssi          信号强度
     * @param scanRecord    广播数据
     */

    public abstract void onBTScan(T bleDevice, int rssi, byte[] scanRecord);

    /**
     * 扫描开始时被调用
     */
    public void onStart() {
    }

    /**
     * 扫描结束后被调用
     */
    public void onStop() {
    }

    /**
     * 扫描结束后被调用,扫描列表返回
     */
    public void onScanFinish(List<T> scanResutList) {

    }
}
