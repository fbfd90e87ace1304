/*
 * Stores the callback for a signal strength read and passes the value from a code 5002 handler
 * message to it. Like the read request, it registers itself with SnailBTHandler in its no-argument
 * constructor, which the registry uses.
 */
package cn.com.dalvimex.bluetooth.library.request;

import android.content.Context;
import android.os.Message;

import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTReadRssiCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;

/**
 * Function:信号强读取控制
 * <p>
 */
@Implement(SnailBTReadRssiRequest.class)
public class SnailBTReadRssiRequest<T extends SnailBTDevice> implements IMessage {
    private SnailBTReadRssiCallback<T> mBleLisenter;

    protected SnailBTReadRssiRequest() {
        SnailBTHandler.getHandler().setHandlerCallback(this);
    }


    public boolean readRssi(Context context, T device, SnailBTReadRssiCallback<T> callback) {
        mBleLisenter = callback;


        return false;


    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // read rssi result
            case 5002:
                // The payload arrives boxed as an Integer and is unboxed here; other payload types
                // are ignored, and readRssi must have stored a callback first.
                if (msg.obj instanceof Integer) {
                    int rssi = (int) msg.obj;
                    mBleLisenter.onReadRssiSuccess(rssi);
                }
                break;
        }
    }

}
