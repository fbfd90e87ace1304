package ixdenia.com.ecg.device;

/**
 * 设备状态监听
 * <li>{@link #configCallback(boolean)} 配置状态回调监听</li>
 * <li>{@link #queryCallback(DeviceBean)} 查询状态回调监听</li>
 * <li>{@link #startCallback(boolean)} 设备启动状态回调监听</li>
 * <li>{@link #stopCallback(boolean)} 设备关闭回调监听</li>
 * <li>{@link #dataLoseCallback(String)} 设备丢包监听</li>
 * <li>{@link #leadOffCallback(String)} 脱落监听</li>
 * <li>{@link #checkFail()} 校验失败监听</li>
 */
public interface DeviceStateListener {
    /**
     * Boolean arguments carry the outcome of the matching config, start or stop request.
     */
    void configCallback(boolean result);

    void queryCallback(DeviceBean deviceBean);

    void startCallback(boolean result);

    void stopCallback(boolean result);

    /**
     * Loss and lead-off details arrive as a String rather than a typed value.
     */
    void dataLoseCallback(String data);

    void leadOffCallback(String data);

    void checkFail();
}
