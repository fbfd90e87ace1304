/*
 * Accepts only a device named exactly "PC-200", ignoring case, and labels it with KRK_PC203 after
 * the base setup, with fixed connect and scan durations.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

public class SnailBTKrkVitalSignsOption extends SnailBTBaseOption {

    /**
     * Source of the code, brand, model and icon applied in generateDevice.
     */
    public final SupportDeviceType type = SupportDeviceType.KRK_PC203;

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    /**
     * super first, then the type's four fields overwrite the base values.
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
        // A whole-name match: "pc-200" is accepted and "PC-200A" is rejected. A null name throws.
        return deviceName.equalsIgnoreCase("PC-200");
    }
}
