package com.valvidor.android.device;

/**
 * Small ready-made messages: raw bytes, and a message behind a leading data-type byte (the byte
 * that {@link com.valvidor.android.device.bluetooth.ble.BleClient#write(byte[])} takes off to pick
 * the characteristic).
 */
public final class SerializableUtil {
    private SerializableUtil() {
    }

    public static ISerializable ofBytes(final byte... bytes) {
        return new ISerializable() {
            @Override
            public void readFrom(ByteBuf buf) {
                buf.readBytes(bytes);
            }

            @Override
            public void writeTo(ByteBuf buf) {
                buf.writeBytes(bytes);
            }
        };
    }

    public static ISerializable wrap(final byte type, final ISerializable body) {
        return new ISerializable() {
            @Override
            public void readFrom(ByteBuf buf) throws com.valvidor.android.device.exception.IllegalDataFormatException {
                if (buf.readByte() != type) {
                    throw new com.valvidor.android.device.exception.IllegalDataFormatException();
                }
                body.readFrom(buf);
            }

            @Override
            public void writeTo(ByteBuf buf) throws com.valvidor.android.device.exception.IllegalDataFormatException {
                buf.writeByte(type);
                body.writeTo(buf);
            }
        };
    }
}
