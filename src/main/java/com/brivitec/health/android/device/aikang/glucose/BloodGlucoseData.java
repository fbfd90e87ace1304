/*
 * Decodes the record list carried by a 0x5a DataPacket. The list is an ASCII count followed by
 * fixed-layout records, each holding a date, a value in mg/dL and a flag byte. readFrom fills
 * dataList, which stays null when there are no records, and writeTo emits nothing. Data holds one
 * record and converts its value to mmol/L.
 */
package com.brivitec.health.android.device.aikang.glucose;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodGlucoseData implements ISerializable {
    @Nullable public List<Data> dataList = null;

    /**
     * Reads exactly length bytes as decimal text; any non-numeric text becomes
     * IllegalDataFormatException.
     */
    private int readAsciiInt(ByteBuf buffer, int length) throws IllegalDataFormatException {
        try {
            return Integer.parseInt(new String(buffer.readBytes(length)));
        } catch (NumberFormatException e) {
            throw new IllegalDataFormatException(e);
        }
    }

    @Override
    public void readFrom(ByteBuf buffer) throws IllegalDataFormatException {
        // The count runs up to the first space, which readUntil consumes; a zero or negative count
        // also leaves dataList null.
        String countString = DataPacket.readUntil(buffer, (byte)0x20);
        if ("y".equalsIgnoreCase(countString)) {
            // 该设备尚未收到血糖测试数据
            return;
        }

        int count;
        try {
            count = Integer.parseInt(countString);
        } catch (NumberFormatException e) {
            throw new IllegalDataFormatException(e);
        }

        if (count > 0) {
            // Skips the one byte between the count and the first record.
            buffer.readByte();

            dataList = new ArrayList<>();
            // One Calendar is reused for every record; each set call overwrites everything from
            // year to second.
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < count; i++) {
                Data data = new Data();

                int month = readAsciiInt(buffer, 2);
                int day = readAsciiInt(buffer, 2);
                int year = readAsciiInt(buffer, 2);
                int hour = readAsciiInt(buffer, 2);
                int minute = readAsciiInt(buffer, 2);
                // Fields arrive as MMDDYYhhmm. The two-digit year is offset by 2000 and the month
                // is shifted to Calendar's zero-based index, so month 03 becomes 2.
                calendar.set(year + 2000, month - 1, day, hour, minute, 0);
                data.date = calendar.getTime();
                //后面阅读资料时再看看有没有用到吧，先屏蔽掉分割符，以取后面的血糖号
                buffer.readByte();
                data.value = DataPacket.readIntField(buffer, (byte)0x20);

                // Bit 5 of the flag, as ByteUtil.getBits numbers bits, gives qcResult. Bit 7 means
                // before a meal; failing that, bit 1 means after; with neither set, beforeMeal
                // stays null.
                byte flag = buffer.readByte();
                data.qcResult = ByteUtil.getBits(flag, 5, 1) == 1;
                if (ByteUtil.getBits(flag, 7, 1) == 1) {
                    data.beforeMeal = true;
                } else if (ByteUtil.getBits(flag, 1, 1) == 1) {
                    data.beforeMeal = false;
                }
                // Two trailing bytes close each record and are skipped unread.
                buffer.readByte();

                buffer.readByte();

                dataList.add(data);
            }
        }
    }

    @Override
    public void writeTo(ByteBuf buffer) throws IllegalDataFormatException {

    }

    public static class Data {
        public Date date;
        public int value; // mg/dL
        //质控结果
        public boolean qcResult;
        //是否是餐前
        @Nullable public Boolean beforeMeal;

        /**
         * Divides mg/dL by 18 and rounds to one decimal by adding 0.05 and flooring tenths. For
         * example, 100 gives 5.5556 + 0.05 = 5.6056, times 10 is 56.056, floored to 56, giving
         * 5.6.
         */
        public float getMmolValue() {
            return (float)Math.floor((value / 18d + 0.05) * 10) / 10;
        }

        /**
         * Both thresholds apply to the mg/dL value: below 10 is low, above 600 is high.
         */
        public boolean isLow() {
            // 提示“偏低”
            return value < 10;
        }

        public boolean isHigh() {
            return value > 600;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "\"date\":" + (date == null ? null : "\"" + date.toLocaleString() + "\"") +
                    ", \"value\":" + value +
                    ", \"isQcResult\":" + qcResult +
                    ", \"isBeforeMeal\":" + beforeMeal +
                   '}';
        }
    }

    @Override
    public String toString() {
        return "BloodGlucoseData{" +
                "\"dataList\":" + dataList +
               '}';
    }
}
