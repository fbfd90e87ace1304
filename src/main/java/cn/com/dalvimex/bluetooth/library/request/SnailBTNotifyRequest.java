package cn.com.dalvimex.bluetooth.library.request;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTNotifyCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;

/**
 * Function:通知控制. Holds the notify callback; a finished descriptor write (5003) is reported to
 * it as onNotifySuccess.
 */
@Implement(SnailBTNotifyRequest.class)
public class SnailBTNotifyRequest<T extends SnailBTDevice> implements IMessage {
    private SnailBTNotifyCallback<T> mBleLisenter;

    protected SnailBTNotifyRequest() {
        SnailBTHandler.getHandler().setHandlerCallback(this);
    }

    public void notify(T device, SnailBTNotifyCallback<T> callback) {
        mBleLisenter = callback;
    }

    public void unNotify(SnailBTNotifyCallback<T> callback) {
        if (mBleLisenter == callback) {
            mBleLisenter = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5003 && mBleLisenter != null && msg.obj instanceof BluetoothGatt) {
            mBleLisenter.onNotifySuccess((BluetoothGatt) msg.obj);
        }
    }
}
