package com.valvidor.android.device.bluetooth;

import android.support.annotation.Nullable;

import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.engine.ICleanup;

/**
 * 蓝牙扫描器接口，提供蓝牙扫描和停止功能
 */
public interface IBluetoothScanner extends ICleanup, IDeviceLogger {
    /**
     * 扫描开始
     */
    int MSG_SCAN_START = 2001;
    /**
     * 扫描停止
     */
    int MSG_SCAN_STOP = 2002;
    /**
     * 扫描到设备
     */
    int MSG_SCAN_RESULT = 2003;
    /**
     * 扫描过程发生异常
     */
    int MSG_SCAN_ERROR = 2004;

    /**
     * 默认的扫描超时时间是20秒
     */
    int DEFAULT_SCAN_TIMEOUT = 20 * 1000;
    /**
     * 开始蓝牙搜索
     * @see #setScanTimeout(long)
     */
    void startScan();

    /**
     * 结束蓝牙搜索
     */
    void stopScan();

    /**
     * 为此对象设置消息分发器
     * @see IMsgDispatcher
     * @param msgDispatcher 消息分发器;
     */
    void setMsgDispatcher(@Nullable IMsgDispatcher msgDispatcher);

    /**
     * 使用过滤接口搜索蓝牙设备
     * @param filter 过滤接口
     */
    void scanWithFilter(@Nullable IFilter filter);

    /**
     * 返回蓝牙扫描的超时时间，单位毫秒
     * @return 扫描超时时间;
     * @see #setScanTimeout(long)
     */
    long getScanTimeout();

    /**
     * @return 是否正在扫描
     */
    boolean isScanning();

    /**
     * 设置蓝牙扫描的超时时间
     * @see #getScanTimeout()
     * @param timeout 扫描超时时间;
     */
    void setScanTimeout(long timeout);

    /**
     * Decides per scan result. scanWithFilter also accepts null.
     */
    interface IFilter {
        /**
         * Called for each ScanResultCompat the scan produces.
         */
        boolean accept(ScanResultCompat result);
    }
}
