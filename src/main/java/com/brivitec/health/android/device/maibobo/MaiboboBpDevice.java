/*
 * Drives a classic-Bluetooth blood-pressure device: it sends command frames, gates them behind a
 * connect handshake, and tracks connection and measuring state from the replies. Every outgoing
 * call goes through send or write. While the device is not ready, the call is stored in one
 * pending slot and a CONNECT frame is sent in its place. Client.dispatchMsg handles each parsed
 * reply. An OK reply to CONNECT sets ready and replays the stored call. Other replies, errors and
 * disconnects update the shared ready and active flags before the message goes on to the base
 * class.
 */
package com.brivitec.health.android.device.maibobo;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.classic.BluetoothClient;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.maibobo.beans.DataPacket;
import com.brivitec.health.android.device.maibobo.beans.DeviceState;
import com.brivitec.health.android.device.maibobo.beans.MDate;
import com.brivitec.health.android.device.maibobo.beans.Response;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class MaiboboBpDevice extends BluetoothMeasureDevice<MaiboboBpDevice.Client> implements IBluetoothProtocol {

    /**
     * One-item slots filled by send or write while not ready. A second call before the handshake
     * completes replaces the first one.
     */
    private ISerializable pendingPacket;
    private byte[] pendingBytes;

    /** 标识设备准备好接收指令 */
    private volatile boolean ready = false;

    public MaiboboBpDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new Client(context, device);
        // The parser's totalLength argument is not used. DataPacket reads the frame boundaries
        // from the buffer itself.
        client.setAutoPair(true);
        // Parses each buffer into a DataPacket and wraps its type and payload in a Msg. A
        // malformed frame makes DataPacket.readFrom throw IllegalDataFormatException.
        client.setDataParser((totalLength, buf) -> {
            DataPacket packet = new DataPacket();
            packet.readFrom(buf);
            Timber.log(" 《----- " + packet);
            return new Msg(packet.getType(), packet.getData());
        });
    }

    /**
     * Calls super.send directly, which skips the ready gate. Routing through this.send would store
     * the CONNECT frame as pending and send another handshake every time.
     */
    private void sendHandshake() {
        try {
            super.send(new DataPacket(Api.CONNECT, new byte[]{0}));
        } catch (IOException e) {
            Timber.error(e, null);
        } catch (IllegalDataFormatException e) {
            Timber.error(e, null);
        }
    }

    @Override
    public void send(ISerializable message) {
        if (!ready) {
            pendingPacket = message;
            sendHandshake();
        } else {
            try {
                super.send(message);
            } catch (IOException e) {
                Timber.error(e, null);
            } catch (IllegalDataFormatException e) {
                Timber.error(e, null);
            }
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (!ready) {
            pendingBytes = bytes;
            sendHandshake();
        } else {
            try {
                super.write(bytes);
            } catch (IOException e) {
                Timber.error(e, null);
            }
        }
    }

    /**
     * Queries send a one-byte zero payload. The reply comes back as a Msg whose what is the same
     * code, with the decoded bean (here an MDate) as its object.
     */
    public void getDate() {
        send(new DataPacket(Api.GET_DATE, new byte[]{0}));
    }

    public void getDeviceInfo() {
        send(new DataPacket(Api.GET_DEVICE_INFO, new byte[]{0}));
    }

    public void getDeviceState() {
        send(new DataPacket(Api.GET_DEVICE_STATE, new byte[]{0}));
    }

    public void getPower() {
        send(new DataPacket(Api.GET_POWER, new byte[]{0}));
    }

    public void setDate(Date date) {
        // Wrapping the date in an MDate makes it serialize as six bytes: year minus 2000, month,
        // day, hour, minute, second.
        send(new DataPacket(Api.SET_DATE, new MDate(date)));
    }

    @Override
    public void stopMeasuring() {
        send(new DataPacket(Api.MEASURE_STOP, new byte[] {0}));
    }

    public void setDeviceState(DeviceState deviceState) {
        send(new DataPacket(Api.SET_DEVICE_STATE, deviceState));
    }

    public void endSession() {
        send(new DataPacket(Api.END_SESSION, new byte[]{0}));
    }

    @Override
    public void startMeasuring() {
        if (active) {
            Timber.log("the device has been measuring");
        } else {
            send(new DataPacket(Api.MEASURE_START, new byte[]{0}));
        }
    }

    /**
     * Static access to the battery thresholds for code that has no device instance.
     */
    public static float getFullVoltage() {
        return VOLTAGE_FULL;
    }

    public static float getLowVoltage() {
        return VOLTAGE_LOW;
    }


    /**
     * Declared as an inner class so that its callbacks can update the enclosing device's ready,
     * active and pending fields.
     */
    public class Client extends BluetoothClient {

        public Client(Context context, BluetoothDevice device) {
            super(context, device);
        }

        public Client(Context context, BluetoothDevice device, int bufferSize, @Nullable UUID serviceUUID) {
            super(context, device, bufferSize, serviceUUID);
        }

        /**
         * True only when the payload is a Response whose status byte was 0. A missing or
         * differently typed payload counts as not OK.
         */
        private boolean isOkResponse(Msg msg) {
            return (msg.getObj() != null && msg.getObj() instanceof Response
                    && ((Response) msg.getObj()).ok);
        }

        @Override
        public void dispatchMsg(Msg msg) {
            // Flags are updated before super.dispatchMsg is called.
            switch (msg.getWhat()) {
                // An OK handshake reply unlocks sending. Setting ready before the replay is
                // required, otherwise send would store the item again and send another handshake.
                // The packet slot is checked before the raw-bytes slot.
                case Api.CONNECT:
                    if (isOkResponse(msg)) {
                        ready = true;
                        if (pendingPacket != null) {
                            MaiboboBpDevice.this.send(pendingPacket);
                            pendingPacket = null;
                        } else if (pendingBytes != null) {
                            MaiboboBpDevice.this.write(pendingBytes);
                            pendingBytes = null;
                        }
                    }
                    break;
                case Api.MEASURE_START:
                    if (isOkResponse(msg)) {
                        active = true;
                    }
                    break;
                case Api.MEASURE_STOP:
                    if (isOkResponse(msg)) {
                        active = false;
                    }
                    break;
                case Api.END_SESSION:
                    if (isOkResponse(msg)) {
                        ready = false;
                        active = false;
                    }
                    break;
                // A device error clears both flags and starts a new handshake at once. Any later
                // command is stored until the CONNECT reply arrives.
                case Api.ERROR:
                    ready = false;
                    active = false;
                    sendHandshake();
                    break;
                // Live readings mean the link is up and a measurement is running, even if the
                // start reply was never seen.
                case Api.MEASURING_DATA:
                    ready = true;
                    active = true;
                    break;
                // A final result ends the measurement, so startMeasuring is allowed again.
                case Api.MEASURE_RESULT:
                    active = false;
                    break;
            }
            super.dispatchMsg(msg);
        }

        @Override
        protected void handleConnectFailure(Exception e) {
            ready = false;
            active = false;
            super.handleConnectFailure(e);
        }

        @Override
        protected void handleDisconnect() {
            ready = false;
            active = false;
            super.handleDisconnect();
        }

        @Override
        protected void notifyDisconnecting() {
            ready = false;
            active = false;
            super.notifyDisconnecting();
        }
    }

}
