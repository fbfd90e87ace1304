/*
 * Reads two version strings from six bytes, three for hardware and then three for software. Each
 * byte passes through ByteUtil.maskByte with 7 before use. Bytes arrive patch first and major
 * last, but the strings are built major.minor.patch, so the first byte of each triple becomes the
 * last component.
 */
package com.brivitec.health.android.device.contec.vital.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

public class Version implements ISerializable {
    public String hardWareVer;
    public String softWareVer;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        byte hPatch = ByteUtil.maskByte(buf.readByte(), 7);
        byte hMinor = ByteUtil.maskByte(buf.readByte(), 7);
        byte hMajor = ByteUtil.maskByte(buf.readByte(), 7);
        // The bytes are joined as decimal numbers with dots, so stored values 3, 2, 1 read in that
        // order give "1.2.3".
        hardWareVer = hMajor + "." + hMinor + "." + hPatch;
        byte sPatch = ByteUtil.maskByte(buf.readByte(), 7);
        byte sMinor = ByteUtil.maskByte(buf.readByte(), 7);
        byte sMajor = ByteUtil.maskByte(buf.readByte(), 7);
        softWareVer = sMajor + "." + sMinor + "." + sPatch;
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "Version{" +
                "\"hardWareVer\":" + (hardWareVer == null ? null : ("\"" + hardWareVer + "\"")) +
                ", \"softWareVer\":" + (softWareVer != null ? ("\"" + softWareVer + "\"") : null) +
                '}';
    }
}
