package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

/**
 * The body fat scale, found by its advertised name "QN-Scale".
 */
public class SnailBTBodyfatOption extends SnailBTBaseOption {

    public final SupportDeviceType type = SupportDeviceType.BODYFAT_1;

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
        return deviceName != null && deviceName.contains("QN-Scale");
    }
}
