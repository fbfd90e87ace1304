/*
 * Callbacks a Bluetooth connection reports as its connection state changes.
 */
package serial.jni;

/**
 * 蓝牙连接状态回调监听
 */
public interface BluConnectionStateListener {

    void onConnected();
    void onDisconnected();

    void onConnectFailed();
    void onReconnecting();

}
