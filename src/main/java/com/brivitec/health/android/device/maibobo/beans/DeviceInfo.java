/*
 * Decodes the device-info reply: three code bytes (OEM, device type, model) turned into readable
 * labels, two skipped bytes, then a five-byte serial number handled by SeriesNo.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;

public class DeviceInfo implements ISerializable {

    public String oem;
    public String deviceType;
    public String model;
    public SeriesNo seriesNo;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // The read order must match the reply layout: OEM, then device type, then model. A code
        // with no entry in its enum leaves that label null.
        IBluetoothProtocol.Data.Oem oemCode = IBluetoothProtocol.Data.Oem.fromCode(buf.readByte());
        oem = oemCode == null ? null : oemCode.label;
        IBluetoothProtocol.Data.DeviceType typeCode = IBluetoothProtocol.Data.DeviceType.fromCode(buf.readByte());
        deviceType = typeCode == null ? null : typeCode.label;
        IBluetoothProtocol.Data.Model modelCode = IBluetoothProtocol.Data.Model.fromCode(buf.readByte());
        model = modelCode == null ? null : modelCode.label;
        // Skips two bytes between the model code and the serial number.
        buf.readUnsignedShort();
        seriesNo = new SeriesNo();
        seriesNo.readFrom(buf);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "\"OEM\":" + (oem == null ? null : ("\"" + oem + "\"")) +
                ", \"model\":" + (model == null ? null : ("\"" + model + "\"")) +
                ", \"deviceType\":" + (deviceType == null ? null :  ("\"" + deviceType + "\"")) +
                ", \"seriesNo\":" + seriesNo +
                '}';
    }
}
