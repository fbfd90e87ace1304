/*
 * Connection and measurement callback for a device of type T. Subclasses must implement
 * onConnectionChanged. Every other hook is an empty default, so a listener overrides only the
 * events it needs, such as results, connect errors, measurement progress, stop and battery power.
 */
package cn.com.dalvimex.bluetooth.library.callback;

/**
 * 结合蓝牙协议而定制的蓝牙回调接口
 */
public abstract class SnailBTConnCallback<T> {

    /**
     * 蓝牙建立连接回调方法
     */
    public abstract void onConnectionChanged(T device);

    /**
     * 接收到数据返回时调用
     *
     * @param device
     * @param measurecmd
     */
    public void onResultReceived(T device,String measurecmd) {

    }
    /**
     * Binary form of the String result overload. Both default to doing nothing, so a subclass
     * overrides each form its caller may deliver.
     */
    public void onResultReceived(T device,byte[] measurecmd) {

    }

    /**
     * 当蓝牙连接出现异常时调用
     * @param exception
     */
    public void onConnectException(T device, int exception){

    }

    /**
     * 开始测量调用
     */
    public void onRunning(int level){

    }

    /**
     * 手动停止测量出现异常
     */
    public void onRunningError(){

    }

    /**
     * 停止测量，停止监听
     */
    public void onRunningStoped(){

    }

    /**
     * 获取到电量时调用
     * @param power
     */
    public void onGetPower(int power){

    }

}
