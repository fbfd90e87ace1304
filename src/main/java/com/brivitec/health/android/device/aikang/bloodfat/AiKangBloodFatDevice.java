/*
 * Connects to a BLE blood-fat meter through a BleClient and turns each received buffer into a Msg:
 * the buffer is parsed by DataPacket into a BloodFatData, and the Msg carries DATA_TYPE. Outgoing
 * bodies are wrapped with the tag byte 0 before being sent, the same byte registered for these
 * UUIDs in the constructor.
 */
package com.brivitec.health.android.device.aikang.bloodfat;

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
public class AiKangBloodFatDevice extends BluetoothMeasureDevice<BleClient> {
    /**
     * Message type given to every parsed packet; DataPacket.readFrom assigns it and
     * DataPacket.toString looks it up by this field name.
     */
    public static final int DATA_TYPE = 0x5A;
    private final BleUuids uuids = new BleUuids("c14d2c0a-401f-b7a9-841f-e2e93b80f631", "81eb77bd-89b8-4494-8a09-7f83d986ddc7");

    public AiKangBloodFatDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BleClient(context, device);
        // The parser ignores its type argument, so every notification on this client goes through
        // the same DataPacket parsing and yields a DATA_TYPE message.
        client.setDataParser((type, buf) -> {
            DataPacket packet = new DataPacket();
            packet.readFrom(buf);
            return new Msg(packet.getType(), packet.getData());
        });
        client.addPendingNotification(uuids, 0);
        client.registerType(uuids, (byte) 0);
    }

    @Override
    public boolean isActive() {
        // isActive, startMeasuring and stopMeasuring all throw, so this device can only be used
        // through send and the parsed incoming messages.
        throw new UnsupportedOperationException();
    }

    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void send(ISerializable body) {
        // Wrapping and sending failures are logged and not rethrown, so the caller gets no signal
        // that the body was not sent.
        try {
            super.send(SerializableUtil.wrap((byte) 0, body));
        } catch (IOException e) {
            Timber.error(e, null);
        } catch (IllegalDataFormatException e) {
            Timber.error(e, null);
        }
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }
}
