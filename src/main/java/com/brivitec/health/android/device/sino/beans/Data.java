/*
 * Holds one reading (type, timestamp, raw value, temperature and unit mode) and turns the device's
 * integers into floats according to type and mode. Callers must set type and unit before calling
 * readFrom, because convertRawValue switches on both. MeasureResult first maps a device unit byte
 * through updateUnit, while HistoryData writes its unit byte straight into unit. getValue and
 * getTemperatureValue rescale the stored value for display and pass it to MyMathUtil.round with 1.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.utils.MyMathUtil;

import java.util.Calendar;
import java.util.Date;

public class Data {
    /**
     * The type codes 1, 2, 5 and 6 are the same values that clear and history requests write, and
     * that replies read back, as their two-byte type field.
     */
    public static final int UNIT_A = 1;
    /**
     * 血糖
     */
    public static final int UNIT_B = 2;
    /**
     * 血尿酸
     */
    public static final int UNIT_C = 5;
    /**
     * 血尿酸
     */
    public static final int UNIT_D = 6;

    /**
     * mmol/L
     */
    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    public static final int MODE_C = 3;

    public int type;
    public Date time;
    /**
     * @see #unit
     */
    public float value;
    public float temperature;
    /**
     * @see #MODE_A
     * @see #MODE_C
     */
    public int unit;

    /**
     * MODE_A returns value unchanged, and MODE_B divides by 1000 (5230 gives 5.23 before
     * rounding). MODE_C divides by 18 for types 1 and 2 (90 gives 5.0) and by 16.81 for other
     * types. Any other unit returns value unrounded.
     */
    public Float getValue() {
        switch (unit) {
            case MODE_A:
                return value;
            case MODE_B:
                return MyMathUtil.round((value / 1000f), 1);
            case MODE_C:
                // 类型 1、2 与其他类型的换算系数不同
                if (type == UNIT_A || type == UNIT_B) {
                    return MyMathUtil.round((value / 18f), 1);
                }
                return MyMathUtil.round((value / 16.81f), 1);

            default:
                break;
        }
        return value;
    }

    /**
     * Computed from the value field: MODE_A multiplies by 1000 and MODE_B returns it unchanged.
     * MODE_C multiplies by 1000 and then divides by 18 for types 1 and 2, or by 16.81 otherwise;
     * an unknown unit returns value as is.
     */
    public Float getTemperatureValue() {
        switch (unit) {
            case MODE_A:
                return MyMathUtil.round((value * 1000f), 1);
            case MODE_B:
                return value;
            case MODE_C:
                // 类型 1、2 与其他类型的换算系数不同
                if (type == UNIT_A || type == UNIT_B) {
                    return MyMathUtil.round((value * 1000f / 18f), 1);
                }
                return MyMathUtil.round((value * 1000f / 16.81f), 1);

            default:
                break;
        }
        return value;
    }

    /**
     * For types 1 and 2, device byte 0 gives MODE_A; for types 5 and 6 it gives MODE_B. Byte 0x55
     * gives MODE_C for all four types. Any other byte, or any other type, leaves unit as it was.
     */
    void updateUnit(int data) {
        switch (type) {
            case UNIT_A:
            case UNIT_B:
                if (data == 0) {
                    unit = MODE_A;
                } else if (data == 0x55) {
                    unit = MODE_C;
                }
                break;
            case UNIT_C:
            case UNIT_D:
                if (data == 0) {
                    unit = MODE_B;
                } else if (data == 0x55) {
                    unit = MODE_C;
                }
                break;
            default:
                break;
        }
    }

    /**
     * For types 1 and 2 the raw value is tenths in MODE_A (56 becomes 5.6) and whole in MODE_C.
     * For types 5 and 6 it is whole in MODE_B and tenths in MODE_C. Any other type and unit pair
     * leaves this.value untouched, which is 0 on a new object.
     */
    void convertRawValue(int value) {
        switch (type) {
            case UNIT_A:
            case UNIT_B:
                if (unit == MODE_A) {
                    this.value = value / 10f;
                } else if (unit == MODE_C) {
                    this.value = value;
                }
                break;
            case UNIT_C:
            case UNIT_D:
                if (unit == MODE_B) {
                    this.value = value;
                } else if (unit == MODE_C) {
                    this.value = value / 10f;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each record is nine bytes: five time bytes (year offset, month, day, hour, minute, with no
     * seconds, which keep the current clock value), a two-byte raw value, and a two-byte
     * temperature in tenths (365 gives 36.5).
     */
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000 + buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(),
                buf.readUnsignedByte(), buf.readUnsignedByte());
        time = calendar.getTime();
        int value = buf.readUnsignedShort();
        temperature = buf.readUnsignedShort() / 10f;

        convertRawValue(value);
    }

    @Override
    public String toString() {
        return "Data{" +
                "\"type\":" + type +
                ", \"time\":" + (time == null ? null : '"' + time.toLocaleString() + '"') +
                ", \"value\":" + value +
                ", \"temperature\":" + temperature +
                ", \"unit\":" + unit +
                '}';
    }
}
