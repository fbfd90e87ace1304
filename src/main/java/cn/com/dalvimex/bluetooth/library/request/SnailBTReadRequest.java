/*
 * Holds the callback for a characteristic read and delivers read results that arrive as handler
 * messages. The registry creates it through the no-argument constructor, which registers it with
 * SnailBTHandler. read only stores the callback, so that a later code 5000 message can reach it.
 */
package cn.com.dalvimex.bluetooth.library.request;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;

/**
 * Function:读取控制
 * <p>
 */
@Implement(SnailBTReadRequest.class)
public class SnailBTReadRequest<T extends SnailBTDevice> implements IMessage {
    private SnailBTReadCallback<T> mBleLisenter;
    private Context context;

    protected SnailBTReadRequest(Context context) {
        this.context = context;
    }

    /**
     * Protected access is enough for the registry's reflective newInstance because SnailBTRproxy
     * is in the same package.
     */
    protected SnailBTReadRequest() {
        SnailBTHandler.getHandler().setHandlerCallback(this);
    }

    public boolean read(T device, SnailBTReadCallback<T> callback) {
        mBleLisenter = callback;

        return false;


    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // read data result
            case 5000:
                // The type check drops payloads of other types; read must have stored a callback
                // before a matching message arrives.
                if (msg.obj instanceof BluetoothGattCharacteristic) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) msg.obj;
                    mBleLisenter.onReadSuccess(characteristic);
                }
                break;
        }
    }


}
