package ixdenia.com.ecg.device;

import android.app.Activity;
import android.content.Context;

/**
 * 设备和服务交互类
 */
public interface IDeviceService {
    /**
     * 添加底层设备事件回调方法
     *
     * @param activity 当前activity
     * @param callback 底层设备事件回调实例
     * @see DeviceCallback
     */
    void register(Activity activity, DeviceCallback callback);

    /**
     * 删除底层设备事件回调方法
     *
     * @param context 上下文
     */
    void unregister(Context context);

    /**
     * 设备连接
     *
     * @param device 串口或usb设备
     * @return 返回连接成功与否
     */
    boolean connect(Object device);

    /**
     * 关闭设备连接
     */
    void stopDevice();

    /**
     * Replaces the listener that receives config, query, start, stop, loss, lead-off and
     * check-failure results; implementations decide whether a null listener is accepted.
     */
    void setDeviceStateListener(DeviceStateListener deviceStateListener);

    /**
     * 端口配置
     */
    void portConfig();

    /**
     * 开启输入流和输出流
     *
     * @param channelNum 通道数
     * @param resolution 分辨率
     * @param idChannel 主板id值
     */
    void startIoManager(int channelNum, float resolution, int idChannel);

    /**
     * 关闭输入流和输出流
     */
    void stopIoManager();

    /**
     * 向设备发送数据
     *
     * @param sendData 字节数据
     */
    void sendCommand(byte[] sendData);

    /**
     * 开启定时器执行
     */
    void executeTimeout();

    /**
     * 取消定时器
     */
    void cancelTimer();


}
