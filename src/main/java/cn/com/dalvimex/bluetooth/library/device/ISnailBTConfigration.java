package cn.com.dalvimex.bluetooth.library.device;

/**
 * 蓝牙配置参数接口
 */
public interface ISnailBTConfigration {

    /**
     * 断开重连
     * @return
     */
    public abstract boolean autoConnect();


    /**
     * 连接失败重试次数
     * @return
     */
    public abstract int connectFailedRetryCount();

    /**
     * 服务绑定失败重试次数
     * @return
     */
    public abstract int serviceBindFailedRetryCount();

    /**
     * 设置是否输入log
     * @return
     */
    public abstract boolean logBleExceptions();

    /**
     * 设置是否抛出异常
     * @return
     */
    public abstract boolean throwBleException();


    /**
     * 设置搜索时常
     * @return
     */
    public abstract int scanPeriod();

    /**
     * 设置连接超时时间
     * @return
     */
    public abstract int connectTimeout();


}
