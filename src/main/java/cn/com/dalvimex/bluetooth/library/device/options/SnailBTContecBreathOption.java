/*
 * Recognises names starting with "PULMO" and stamps the CONTEC_SP80B type data onto the device
 * after the base setup, with fixed connect and scan durations.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

public class SnailBTContecBreathOption extends SnailBTBaseOption {

    public final SupportDeviceType type = SupportDeviceType.CONTEC_SP80B;

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    /**
     * Keeps the base setup and then sets the health index code, brand, model and icon from type.
     */
    @Override
    public void generateDevice(SnailBTDevice device) {
        super.generateDevice(device);
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        device.setModel(type.getModel());
        device.setIconResId(type.getIconResId());
    }

    @Override
    public boolean onAcceptDevice(String deviceName) {
        // Exact-case prefix check: "PULMO-A" matches, "Pulmo-A" does not. The name must be
        // non-null.
        return deviceName.startsWith("PULMO");
    }
}
