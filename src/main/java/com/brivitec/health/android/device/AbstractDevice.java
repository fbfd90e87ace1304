/*
 * Base for devices that carry a DeviceType and implement ICommunication and ICleanup, leaving the
 * rest of those contracts to subclasses.
 */
package com.brivitec.health.android.device;

import com.valvidor.android.device.ICommunication;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.MessageSender;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.engine.ICleanup;

import java.io.IOException;

public abstract class AbstractDevice implements ICommunication, ICleanup {

    protected DeviceType deviceType;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public AbstractDevice() {

    }

    public AbstractDevice(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void send(ISerializable msg) throws IOException, IllegalDataFormatException {
        // Passes this device along with the message to MessageSender; BluetoothMeasureDevice
        // overrides send to go through its client instead.
        MessageSender.send(this, msg);
    }


}
