/*
 * Lists kinds of version, each with a Chinese display label returned by getLabel; none stands for
 * no version.
 */
package NorleNix.bytes;

/**
 * 版本枚举
 */
public enum VersionType {
    none("无"),
    hardware("硬件版本"),
    firmware("固件版本"),
    softdevice("蓝牙协议栈版本"),
    bootloader("引导版本"),
    software("软件版本"),;

    public final String label;

    private VersionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
