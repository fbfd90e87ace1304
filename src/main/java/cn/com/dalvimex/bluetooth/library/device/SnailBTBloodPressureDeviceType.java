/*
 * Names two blood pressure device types as plain enum constants, with no fields attached.
 */
package cn.com.dalvimex.bluetooth.library.device;

public enum SnailBTBloodPressureDeviceType {
        TYPE_88A,
        TYPE_9000,
}
