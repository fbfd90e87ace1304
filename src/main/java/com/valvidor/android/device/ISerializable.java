package com.valvidor.android.device;

import com.valvidor.android.device.exception.IllegalDataFormatException;

/**
 * A message or message part that reads itself from and writes itself to a {@link ByteBuf}.
 */
public interface ISerializable {
    void readFrom(ByteBuf buf) throws IllegalDataFormatException;

    void writeTo(ByteBuf buf) throws IllegalDataFormatException;
}
