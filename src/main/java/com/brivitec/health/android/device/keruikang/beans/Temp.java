/*
 * Decodes a three-byte temperature payload. A flag byte holds manual mode, a two-bit status and
 * the probe state, and a 16-bit value follows that is scaled to degrees. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

public class Temp implements ISerializable {
    public final static int STATUS_0 = 0;
    public final static int STATUS_1 = 1;
    public final static int STATUS_2 = 2;
    public final static int STATUS_3 = 3;

    // 是否是手动测量
    public boolean manual;
    // 状态
    // STATUS_0,STATUS_1,STATUS_2,STATUS_3
    public int status;
    // Temperature probe status
    public boolean probeOk;
    // Temperature, value / 100 + 30
    public float temperature;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        byte value = buf.readByte();

        // Both booleans are inverted: manual and probeOk are true when their bit is 0.
        manual = ByteUtil.byteHighBits(value, 1) == 0;

        status = ByteUtil.byteBits(value, 1, 2);
        probeOk = ByteUtil.byteBits(value, 3, 1) == 0;

        // The unsigned read allows raw values from 0 to 65535. A raw 700 gives 37.0, and the full
        // range is 30 to 685.35.
        temperature = (buf.readUnsignedShort()) / 100f + 30;
    }

    @Override
    public String toString() {
        // The status prints as the name of the matching STATUS_ constant, found through
        // findConstantName.
        return "Temp{" +
                "\"isManual\":" + manual +
                ", \"status\":" + BluetoothLogUtil.findConstantName(Temp.class, "STATUS_", status) +
                ", \"isProbeOk\":" + probeOk +
                ", \"temp\":" + temperature +
                '}';
    }
}
