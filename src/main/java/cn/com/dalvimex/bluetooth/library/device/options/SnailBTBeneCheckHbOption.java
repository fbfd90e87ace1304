/*
 * Matches one device by name during scanning and fills a discovered device's display fields from
 * the BENECHECK_PDG017 entry of SupportDeviceType. The scanner asks onAcceptDevice whether a name
 * belongs to this option, then generateDevice labels the match.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

public class SnailBTBeneCheckHbOption extends SnailBTBaseOption {

    /**
     * Single source for the health index code, brand, model and icon written in generateDevice.
     */
    public final SupportDeviceType type = SupportDeviceType.BENECHECK_PDG017;

    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    @Override
    public void generateDevice(SnailBTDevice device) {
        // Runs the base setup first, so the four setters below override any of these fields the
        // base may set.
        super.generateDevice(device);
        device.setHealthIndexCode(type.getHealthIndexCode());
        device.setBrand(type.getName());
        device.setModel(type.getModel());
        device.setIconResId(type.getIconResId());
    }

    @Override
    public boolean onAcceptDevice(String deviceName) {
        // Both sides are lowercased, so this is a case-insensitive prefix test. "BENECHECK TC-B01"
        // is accepted, and "BeneCheck-X" is not.
        return deviceName.toLowerCase().startsWith("BeneCheck TC-B".toLowerCase());
    }
}
