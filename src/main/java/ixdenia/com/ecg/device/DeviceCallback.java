package ixdenia.com.ecg.device;

/**
 * 设备事件回调，如连接状态等
 */
public interface DeviceCallback {
    /**
     * Receives one of the three DeviceEvent connection states.
     */
    void onEvent(DeviceEvent event);

    /**
     * 设备事件
     * <li>{@link #CONNECTING}正在连接</li>
     * <li>{@link #CONNECTED}连接成功</li>
     * <li>{@link #UNCONNECT}断开连接</li>
     */
    enum DeviceEvent {
        CONNECTING, CONNECTED, UNCONNECT
    }
}
