package com.valvidor.android.device;

import com.valvidor.android.device.bluetooth.IBluetoothClient;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.io.IOException;

/**
 * Serializes a message into bytes and writes them to a link.
 */
public final class MessageSender {
    /** Buffer size for links that don't tell their own. */
    private static final int DEFAULT_SIZE = 1024;

    private MessageSender() {
    }

    public static byte[] toBytes(ISerializable data, int capacity) throws IllegalDataFormatException {
        ByteBuf buf = ByteBuf.allocate(capacity);
        data.writeTo(buf);
        buf.flip();
        return buf.readBytes(buf.remaining());
    }

    public static void send(ICommunication communication, ISerializable data)
            throws IOException, IllegalDataFormatException {
        communication.write(toBytes(data, capacityOf(communication)));
    }

    public static void send(IBluetoothClient client, ISerializable data, long timeout, int token)
            throws IOException, IllegalDataFormatException {
        client.write(toBytes(data, capacityOf(client)), timeout, token);
    }

    private static int capacityOf(ICommunication communication) {
        return communication instanceof IBluetoothClient
                ? ((IBluetoothClient) communication).getWriteBufferSize() : DEFAULT_SIZE;
    }
}
