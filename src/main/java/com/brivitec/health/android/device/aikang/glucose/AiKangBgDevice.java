/*
 * Talks to a glucose meter over BLE by exchanging DataPacket frames. The constructor builds an
 * inner Client and installs a parser that decodes each notification as one DataPacket and turns it
 * into a Msg. It also registers one UUID pair for notifications and under type 0. Outgoing packets
 * go through send, which wraps them under type byte 0. When the client sees a 0x5a packet it calls
 * back into the owning device's sendQuery, so the inner client and the outer device share one send
 * path.
 */
package com.brivitec.health.android.device.aikang.glucose;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.SerializableUtil;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AiKangBgDevice extends BluetoothMeasureDevice<AiKangBgDevice.Client> {

    /**
     * Packet type used for outgoing count requests in sendNumber and for incoming glucose records;
     * the value matches the check in Client.dispatchMsg.
     */
    public static final int dataType = 0x5a;

    private final BleUuids uuids = new BleUuids(
        "11223344-5566-7788-99AA-BBCCDDEEFF00",
        "00004a5b-0000-1000-8000-00805f9b34fb"
    );

    public AiKangBgDevice(Context context, BluetoothDevice device) {
        super(context, device);

        client = new Client(context, device);
        // Each notification is fully decoded as a DataPacket, checksum included, and passed on as
        // a Msg carrying the packet type and its payload. The payload is null for types other than
        // 0x5a.
        client.setDataParser((type, buffer) -> {
            DataPacket packet = new DataPacket();
            packet.readFrom(buffer);
            return new Msg(packet.getType(),packet.getPayload());
        });
        client.addPendingNotification(uuids, 0);
        client.registerType(uuids, (byte) 0);
    }

    @Override
    public void send(ISerializable data) {
        try {
            // Serialization errors are only logged, so a caller gets no sign that a packet was not
            // sent.
            super.send(SerializableUtil.wrap((byte) 0, data));
        } catch (IOException e) {
            Timber.error(e, null);
        } catch (IllegalDataFormatException e) {
            Timber.error(e, null);
        }
    }

    /**
     * 请求上传数据
     */
    private void sendQuery(){
        // A type 0x31 packet whose payload is the single byte 0x31 asks the meter to upload
        // records.
        send(new DataPacket(0x31, SerializableUtil.ofBytes((byte)0x31)));
    }

    /**
     * 发送参数，请求设备上传指定条数的数据。
     * @param amount 数据条数
     */
    public void sendNumber(int amount){
        // The count goes out as ASCII decimal digits, so 25 becomes the two bytes '2' and '5'.
        String num = String.valueOf(amount);
        send(new DataPacket(dataType, SerializableUtil.ofBytes(num.getBytes())));
    }

    /**
     * Not supported on this device: this method and both measuring methods below throw
     * UnsupportedOperationException.
     */
    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }

    public class Client extends BleClient {
        public Client(Context context, BluetoothDevice device) {
            super(context, device);
        }

        @Override
        public void dispatchMsg(Msg msg) {
            // The query goes out before the base class dispatches the message; as an inner class,
            // Client reaches sendQuery of the device that created it.
            if (msg.getWhat()==0x5a){
                //只要设备主动上传数据就请求一次数据，然后就是设备上传什么数据就一发接收。
                sendQuery();
            }
            super.dispatchMsg(msg);
        }

        public Client(Context context, BluetoothDevice device, int mode) {
            super(context, device, mode);
        }
    }
 }
