/*
 * Reply body for command 8: a single reading that extends Data with a result check code and a
 * serial string. The read order is type, check code, five time bytes, raw value, temperature in
 * tenths, unit byte and a 20-byte serial. The device's unit byte is mapped through updateUnit
 * before the raw value is scaled. writeTo writes nothing, so this class only decodes.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;

/**
 * 测量结果
 */
public class MeasureResult extends Data implements ISerializable {
    public static final int CHECK_CODE_MIN = 0x37;
    public static final int CHECK_CODE_MAX = 0x28f;

    /**
     * 结果认证码
     */
    public int checkCode;
    public String sn;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        type = buf.readUnsignedShort();
        checkCode = buf.readUnsignedShort();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000 + buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(),
                buf.readUnsignedByte(), buf.readUnsignedByte());
        time = calendar.getTime();
        int value = buf.readUnsignedShort();
        temperature = buf.readUnsignedShort() / 10f;
        short unitInt = buf.readUnsignedByte();
        // String.trim strips leading and trailing characters at or below a space, which includes
        // NUL padding in the 20 bytes.
        sn = new String(buf.readBytes(20)).trim();

        // updateUnit has to run first because convertRawValue switches on the unit it sets; the
        // other way round the value would be scaled with the default unit 0 and stay 0.
        updateUnit(unitInt);
        convertRawValue(value);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "MeasureResult{" +
                "\"checkCode\":" + checkCode +
                ", \"sn\":" + (sn == null ? null : '"' + sn + '"') +
                "} \t——>\t" + super.toString();
    }
}
