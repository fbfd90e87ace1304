/*
 * Status payload for acknowledgements and set commands. A 0 byte means success, and any other byte
 * means failure.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class Response implements ISerializable {

    public boolean ok;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        ok = buf.readByte() == 0;
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // Inverse of readFrom: true is written as 0 and false as 1.
        buf.writeByte((byte) (ok ? 0 : 1));
    }

    @Override
    public String toString() {
        return "Response{" +
                "\"ok\":" + ok +
                '}';
    }
}
