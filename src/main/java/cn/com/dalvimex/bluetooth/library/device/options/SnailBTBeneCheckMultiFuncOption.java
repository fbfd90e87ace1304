/*
 * Matches a device name for the BENECHECK_BK620MD type and copies that type's health index code,
 * brand, model and icon onto a discovered device after the base setup. It also overrides the
 * connect timeout and scan period.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

public class SnailBTBeneCheckMultiFuncOption extends SnailBTBaseOption {

    public final SupportDeviceType type = SupportDeviceType.BENECHECK_BK620MD;

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    /**
     * super runs first, so the values from type replace anything the base class set for these
     * fields.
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
        // Case-insensitive prefix test on "benecheck-". A "BeneCheck TC-B..." name has a space
        // rather than a hyphen after the brand, so it does not match here.
        return deviceName.toLowerCase().startsWith("BeneCheck-".toLowerCase());
    }
}
