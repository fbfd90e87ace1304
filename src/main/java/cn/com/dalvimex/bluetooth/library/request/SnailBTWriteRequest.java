/*
 * Sends a byte payload to the device with a given MAC by handing it to SnailBTService. If the
 * service is not running, write starts it with the MAC and data as intent extras; otherwise it
 * broadcasts the same extras under the send-data action, limited to this app's package. The
 * callback passed to write receives onWriteSuccess when the handler delivers message 5001 carrying
 * a characteristic. Only the no-arg constructor registers this object as the handler's callback.
 */
package cn.com.dalvimex.bluetooth.library.request;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.com.dalvimex.bluetooth.library.annotation.Implement;
import cn.com.dalvimex.bluetooth.library.callback.SnailBTWriteCallback;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.handler.IMessage;
import cn.com.dalvimex.bluetooth.library.handler.SnailBTHandler;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.manager.SnailBTService;
import cn.com.dalvimex.bluetooth.library.util.FrameUtil;

/**
 * 写入数据的
 *
 **/
@Implement(value = SnailBTWriteRequest.class)
public class SnailBTWriteRequest<T extends SnailBTDevice> implements IMessage {


    /**
     * 监听回调实现类
     */
    private SnailBTWriteCallback<T> mBleLisenter;
    private Context mContext;
    /**
     * Set only by the no-arg constructor, which also uses it as the Context.
     */
    private SnailBTBaseManager snailBtBaseManager;

    /**
     * This constructor does not register with SnailBTHandler.
     */
    protected SnailBTWriteRequest(Context context) {
        this.mContext = context;
    }

    protected SnailBTWriteRequest() {
        // Registration is what routes handler messages, and with them write results, into
        // handleMessage.
        SnailBTHandler.getHandler().setHandlerCallback(this);
        snailBtBaseManager = SnailBTBaseManager.getInstance(null);
        this.mContext = snailBtBaseManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each write replaces the listener, so a success for an earlier write is delivered to the
        // most recent listener.
        SnailBTWriteCallback<T> lisenter = mBleLisenter;
        if (lisenter == null) return;

        switch (msg.what) {
            case 5001:
                // Messages whose obj is not a characteristic are ignored.
                if (msg.obj instanceof BluetoothGattCharacteristic) {
                    lisenter.onWriteSuccess((BluetoothGattCharacteristic) msg.obj);
                }
                break;
        }
    }


    /**
     * 写入数据到指定特征中
     *
     * @param mac       要写入的设备对应的mac地址
     * @param data      待发送的数据
     * @param lisenter  写结果回调
     * @return 始终返回false
     */
    public boolean write(String mac, byte[] data, SnailBTWriteCallback<T> lisenter) {
        //数据写前初始化回调监听
        this.mBleLisenter = lisenter;

        // The service is looked up by its class name string.
        if (!FrameUtil.isServiceRunning("cn.com.dalvimex.bluetooth.library.manager.SnailBTService", mContext)) {
            //没有开启写入服务，开启服务
            Intent intent = new Intent(mContext, SnailBTService.class);
            intent.putExtra("actionType", "com.action.ACTION_BT_SENDDATA");
            intent.putExtra("macAddress", mac);
            intent.putExtra("sendData", data);
            mContext.startService(intent);


        } else {    //已有服务
            Intent mIntent = new Intent("com.action.ACTION_BT_SENDDATA");
            // Setting the package keeps the broadcast inside this application.
            mIntent.setPackage(mContext.getPackageName());
            mIntent.putExtra("macAddress", mac);
            mIntent.putExtra("sendData", data);
            mContext.sendBroadcast(mIntent);
        }
        return false;
    }

}
