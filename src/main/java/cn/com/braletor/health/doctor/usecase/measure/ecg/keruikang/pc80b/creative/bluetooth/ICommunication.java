/*
 * Declares a device link you can connect, disconnect, query for state and send bytes over;
 * ConnectListener receives its events.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface ICommunication {

    /**
     * 实现通信断开
     */
    void disconnect();

    /**
     * 实现通信连接
     */
    void connect();

    /**
     * 是否正在断开
     */
    boolean isDisconnecting();

    /**
     * 是否通信连接建立
     */
    boolean isConnected();

    /**
     * 是否正在通信连接建立
     */
    boolean isConnecting();

    void send(byte[] data);

    /**
     * 连接监听
     */
    interface ConnectListener {

        void onError(String error);

        /**
         * In the SPP wrapper, true follows disconnect(), and false follows an unexpected read
         * failure.
         */
        void onDisconnected(boolean isManual);

        void onReceive(byte[] buffer);

        void onMessage(Object message);

        void onConnecting();

        void onConnected(BluetoothSocket bluetoothSocket);

        void onDisconnecting();
    }

}
