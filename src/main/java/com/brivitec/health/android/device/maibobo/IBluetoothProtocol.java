/*
 * Defines the constants and code tables shared by the blood-pressure device's Bluetooth protocol.
 * The frame bytes, command codes and status values here are used by MaiboboBpDevice to build and
 * route messages, and by the beans package to encode and decode payloads. The nested Data enums
 * turn single code bytes from the device-info reply into readable labels.
 */
package com.brivitec.health.android.device.maibobo;

/**
 * Classes that implement this interface can use its constants without qualifying them, as
 * MaiboboBpDevice, DataPacket and DeviceState do.
 */
public interface IBluetoothProtocol {
    /**
     * 数据包头第一个字节
     */
    byte HEADER_BYTE = (byte) 0xAA;
    /**
     * 数据包头第二个字节
     */
    byte HEAD_SECOND_BYTE = (byte) 0x80;
    /**
     * 数据帧类型
     */
    byte FRAME_TYPE_BYTE = 0x02;
    byte FRAME_VERSION_BYTE = 0x07;
    int TIMEOUT_SECONDS = 20;
    int BAUD_RATE = 115200;
    int DELAY_MILLIS = 500;

    /**
     * Battery thresholds, exposed by MaiboboBpDevice.getLowVoltage and getFullVoltage.
     */
    float VOLTAGE_LOW = 3800;
    float VOLTAGE_FULL = 4000;

    byte TAIL_BYTE = (byte) 0xCC;

    /**
     * Command codes carried in the two-byte type field of every frame. Each acknowledgement is its
     * request plus 0x100 (CONNECT 0x101 gets CONNECT_ACK 0x201). Settings use 0x3xx and queries
     * use 0x4xx.
     */
    interface Api {
        int CONNECT = 0x101;//连接设备
        int CONNECT_ACK = 0x201;
        int MEASURE_START = 0x102;
        int MEASURE_START_ACK = 0x202;
        int MEASURE_STOP = 0x103;
        int MEASURE_STOP_ACK = 0x203;
        int END_SESSION = 0x104;
        int END_SESSION_ACK = 0x204;
        int MEASURING_DATA = 0x105;
        int MEASURE_RESULT = 0x106;
        int ERROR = 0x107;
        int SET_DEVICE_STATE = 0x301;
        int SET_DATE = 0x302;
        int SET_ACK = 0x303;
        int GET_DEVICE_STATE = 0x401;
        int GET_DATE = 0x402;
        int GET_DEVICE_INFO = 0x403;
        int GET_POWER = 0x404;
    }

    /**
     * Payload values. The STATE_* bytes are inverted against FLAG_* and MODE_*: in a device-state
     * byte, 0 means on and 1 means off.
     */
    interface Data {
        byte FLAG_ON = 1;
        byte FLAG_OFF = 0;
        byte STATE_ON = 0;
        byte STATE_OFF = 1;
        /**
         * Sent in a device-state byte when the device lacks that feature. DeviceState shows it as
         * the unsupported text.
         */
        byte STATE_UNSUPPORTED = (byte) 0x99;
        byte MODE_ON = 1;
        byte MODE_OFF = 0;
        byte UNIT_KPA_FLAG_ON = 1;
        byte UNIT_KPA_FLAG_OFF = 0;

        enum DeviceType {
            SANGAO_DEVICE((byte) 0x01, "三高仪"),
            BLOOD_PRESSURE_DEVICE((byte) 0x02, "血压计"),
            BLOOD_GLUCOSE_DEVICE((byte) 0x03, "血糖仪");

            public byte code;
            public String label;

            DeviceType(byte code, String label) {
                this.code = code;
                this.label = label;
            }

            /**
             * Linear scan over the constants. Returns null for an unknown code, and DeviceInfo
             * turns that into a null label.
             */
            public static DeviceType fromCode(byte code) {
                for (DeviceType e : values()) {
                    if (e.code == code) {
                        return e;
                    }
                }
                return null;
            }
        }

        enum Model {
            RGBPII5800((byte) 0x50, "RG-BPII5800"),
            RBP8801((byte) 0x51, "RBP-8801"),
            SHANGBISHI((byte) 0x52, "上臂式"),
            XUEYAMOKUAI((byte) 0x53, "血压模块");

            public byte code;
            public String label;

            Model(byte code, String label) {
                this.code = code;
                this.label = label;
            }

            /**
             * Returns null when no model has this code byte.
             */
            public static Model fromCode(byte code) {
                for (Model e : values()) {
                    if (e.code == code) {
                        return e;
                    }
                }
                return null;
            }
        }

        enum Oem {
            RUI_GUANG_KANG_TAI((byte) 0x01, "瑞光康泰"),
            BEIJING_ZHENG_AN((byte) 0x02, "北京正安");

            public byte code;
            public String label;

            Oem(byte code, String label) {
                this.code = code;
                this.label = label;
            }

            /**
             * Returns null when no OEM entry matches.
             */
            public static Oem fromCode(byte code) {
                for (Oem e : values()) {
                    if (e.code == code) {
                        return e;
                    }
                }
                return null;
            }
        }
    }
}
