/*
 * Drives a vital-signs device over classic Bluetooth using short message codes. The constructor
 * builds the BluetoothClient, installs a parser that turns each incoming buffer into a DataPacket
 * and then a Msg carrying its type and data, and sets a fixed pairing PIN. Every outgoing request
 * is a DataPacket with one of the codes and a null payload, passed through send, which logs
 * failures through Timber and does not rethrow them. startMeasuring sends the ack code and
 * stopMeasuring sends the stop code.
 */
package com.brivitec.health.android.device.keruikang;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.classic.BluetoothClient;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.keruikang.beans.DataPacket;

import java.io.IOException;

public class KrkVitalSignsDevice extends BluetoothMeasureDevice<BluetoothClient> {
    /**
     * (byte) 0 widens to a short of 0.
     */
    public final static short nullCode = (byte) 0;

    /**
     * Message type codes for DataPacket, used for outgoing requests and compared against incoming
     * packet types.
     */
    public final static short startCode = 0x4001;

    public final static short pollCode = 0x4004;

    public final static short ackCode = 0x4002;

    /**
     * The cast is needed because 0xff01 is above Short.MAX_VALUE, so the stored short is negative;
     * the same holds for readInfoCode and resetCode.
     */
    public final static short stopCode = (short) 0xff01;

    public final static short queryCode = 0x4101;

    public final static short readInfoCode = (short) 0xff04;

    public final static short settingsCode = 0x4201;

    public final static short modeCode = 0x5001;

    public final static short confirmCode = 0x5002;

    public final static short measureStartCode = 0x5401;

    public final static short dataCode = 0x5201;

    public final static short dataAckCode = 0x5301;

    public final static short resultCode = 0x7001;

    public final static short finishCode = 0x7002;

    public final static short versionCode = 0x7201;

    public final static short predictCode = 0x7101;

    public final static short resetCode = (short) 0xd001;

    public final static short statusCode = 0x4301;

    public final static short statusAckCode = 0x4302;

    public KrkVitalSignsDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BluetoothClient(context, device);
        // Each incoming buffer is decoded in full as a DataPacket; an IllegalDataFormatException
        // from readFrom leaves the lambda, because it has no catch.
        client.setDataParser((type, buf) -> {
            DataPacket wrapper = new DataPacket();
            wrapper.readFrom(buf);
            Msg msg = new Msg(wrapper.getType(), wrapper.getData());
            return msg;
        });
        client.setPin("6666");
    }

    @Override
    public void send(ISerializable msg) {
        try {
            super.send(msg);
        } catch (IOException e) {
            Timber.error(e, null);
        } catch (IllegalDataFormatException e) {
            Timber.error(e, null);
        }
    }

    /**
     * 发送MeasureStart消息
     */
    public void sendMeasureStart() {
        // Each helper below builds a new DataPacket with its code and no payload.
        send(new DataPacket(measureStartCode, null));
    }

    /**
     * 发送Query消息
     */
    public void sendQuery() {
        send(new DataPacket(queryCode, null));
    }

    /**
     * 发送ReadInfo消息
     */
    public void sendReadInfo() {
        send(new DataPacket(readInfoCode, null));
    }

    /**
     * 发送VersionRequest消息
     */
    public void sendVersionRequest() {
        send(new DataPacket(versionCode, null));
    }

    /**
     * 发送PredictRequest消息
     */
    public void sendPredictRequest() {
        send(new DataPacket(predictCode, null));
    }

    /**
     * 发送nullCode消息
     */
    public void sendNull() {
        send(new DataPacket(nullCode, null));
    }

    /**
     * 发送stopCode消息
     */
    public void sendStop() {
        send(new DataPacket(stopCode, null));
    }

    /**
     * 发送pollCode消息
     */
    public void sendPoll() {
        send(new DataPacket(pollCode, null));
    }

    /**
     * 发送modeCode消息
     */
    public void sendMode() {
        send(new DataPacket(modeCode, null));
    }

    /**
     * 发送startCode消息
     */
    public void sendStart() {
        send(new DataPacket(startCode, null));
    }

    /**
     * 发送resultCode消息
     */
    public void sendResultRequest() {
        send(new DataPacket(resultCode, null));
    }

    /**
     * 发送confirmCode消息
     */
    public void sendConfirm() {
        send(new DataPacket(confirmCode, null));
    }

    /**
     * 发送ackCode消息
     */
    public void sendAck() {
        send(new DataPacket(ackCode, null));
    }

    /**
     * 发送finishCode消息
     */
    public void sendFinish() {
        send(new DataPacket(finishCode, null));
    }

    /**
     * 发送resetCode消息
     */
    public void sendReset() {
        send(new DataPacket(resetCode, null));
    }

    @Override
    public void startMeasuring() {
        sendAck();
    }

    @Override
    public void stopMeasuring() {
        sendStop();
    }
}
