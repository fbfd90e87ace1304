package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class Response implements ISerializable {

    public boolean ok;

    @Override
    public void a(ByteBuf buf) throws IllegalDataFormatException {
        // Zero means success and any non-zero byte means failure. b writes 0 for ok and 1
        // otherwise.
        ok = buf.p() == 0;
    }

    @Override
    public void b(ByteBuf buf) throws IllegalDataFormatException {
        buf.g0((byte) (ok ? 0 : 1));
    }

    @Override
    public String toString() {
        return "Response{" +
                "\"ok\":" + ok +
                '}';
    }
}
