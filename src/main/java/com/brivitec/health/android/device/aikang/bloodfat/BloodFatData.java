/*
 * Parses the text report a blood-fat meter streams over Bluetooth into a list of records, each
 * built from seven CRLF-terminated lines: a date-time line, an id line and five analyte lines.
 * readFrom drives the loop, readFields turns one line into space-separated tokens, and parseDate,
 * parseId and parseItem fill the fields of a Data record. Data.Item keeps the raw value and unit
 * text and converts between mmol/L and mg/dL on demand, first replacing out-of-range markers with
 * fixed numbers. writeTo writes nothing, so this type is only filled from a buffer.
 */
package com.brivitec.health.android.device.aikang.bloodfat;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.utils.MyMathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BloodFatData implements ISerializable {
    private final byte ackByte = 0x06;
    private final byte space = 0x20;
    /**
     * Used as the regex for String.split; readFields collapses runs of spaces and trims, so tokens
     * are separated by exactly one space.
     */
    private final String separator = new String(new byte[]{space});
    /**
     * Stays null until the first full seven-line record is read, so a report with no complete
     * record leaves it null rather than empty.
     */
    @Nullable
    public List<Data> dataList = null;

    public static class Data {
        @Nullable
        public Date date;
        @Nullable
        public String id;
        @Nullable
        public Item cholesterol, hdl, triglycerides, cholHdl, ldl;

        public static class Item {
            public String name;
            @Nullable
            public String value;
            @Nullable
            public String unit;

            /**
             * @return mmol/L与mg/dL的换算系数
             */
            private float getConversionFactor() {
                // Factors multiply mmol/L into mg/dL: 5.00 mmol/L CHOL × 38.66 = 193.3, and 1.50
                // mmol/L TRIG × 88.6 = 132.9; any other name, including CHOL/HDL, gets 1, so its
                // number passes through unchanged.
                switch (name) {
                    case "CHOL":
                    case "HDL":
                    case "LDL":
                        return 38.66f;
                    case "TRIG":
                        return 88.6f;
                    default:
                        return 1.0f;
                }
            }

            public boolean isMmolL() {
                return "mmol/L".equals(unit);
            }

            public boolean isMgDl() {
                return "mg/dL".equals(unit);
            }

            /**
             * Maps the meter's out-of-range text to a fixed number just past the limit so it can
             * be parsed, e.g. CHOL "<2.59" becomes "2.50" and ">12.93" becomes "13.00"; "NA" for
             * LDL or CHOL/HDL becomes "0". Matching uses contains, and any other text is returned
             * as it is.
             */
            public String getValue() {
                if (value == null) {
                    return null;
                }

                switch (name) {
                    case "CHOL":
                        if (value.contains("<2.59")) {
                            return "2.50";
                        }
                        if (value.contains(">12.93")) {
                            return "13.00";
                        }
                        break;
                    case "HDL":
                        if (value.contains("<0.39")) {
                            return "0.30";
                        }
                        if (value.contains(">2.59")) {
                            return "2.70";
                        }
                        break;
                    case "LDL":
                        if (value.contains("NA")) {
                            return "0";
                        }
                        if (value.contains("<1.29")) {
                            return "1.20";
                        }
                        if (value.contains(">5.18")) {
                            return "5.25";
                        }
                        break;
                    case "TRIG":
                        if (value.contains("<0.51")) {
                            return "0.40";
                        }
                        if (value.contains(">7.34")) {
                            return "7.45";
                        }
                        break;
                    case "CHOL/HDL":
                        if (value.contains("NA")) {
                            return "0";
                        }
                        break;
                }

                return value;
            }

            /**
             * Converts only when the unit is mmol/L; any other unit or a null unit returns the
             * getValue text untouched, and a number that fails to parse is logged and returned as
             * is.
             */
            public String toMgDl() {
                String value = getValue();
                if (isMmolL()) {
                    try {
                        return String.valueOf(MyMathUtil.round(Float.parseFloat(value) * getConversionFactor(), 2));
                    } catch (NumberFormatException e) {
                        Timber.error(e, null);
                        return value;
                    }
                } else {
                    return value;
                }
            }

            /**
             * Mirror of toMgDl that divides only for mg/dL input, e.g. 193.3 / 38.66 = 5.0 for
             * CHOL.
             */
            public String toMmolL() {
                String value = getValue();
                if (isMgDl()) {
                    try {
                        return String.valueOf(MyMathUtil.round(Float.parseFloat(value) / getConversionFactor(), 2));
                    } catch (NumberFormatException e) {
                        Timber.error(e, null);
                        return value;
                    }
                } else {
                    return value;
                }
            }

            @Override
            public String toString() {
                return "Item{" +
                        "\"name\":" + (name == null ? null : "\"" + name + "\"") +
                        ", \"value\":" + (value == null ? null : "\"" + value + "\"") +
                        ", \"unit\":" + (unit == null ? null : "\"" + unit + "\"") +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "\"date\":" + (date == null ? null : "\"" + date.toLocaleString() + "\"") +
                    ", \"id\":" + (id == null ? null : "\"" + id + "\"") +
                    ", \"CHOL\":" + cholesterol +
                    ", \"HDL\":" + hdl +
                    ", \"TRIG\":" + triglycerides +
                    ", \"CHOL_HDL\":" + cholHdl +
                    ", \"LDL\":" + ldl +
                    '}';
        }
    }

    @Nullable
    private Date parseDate(String[] fields) {
        // Expects tokens as readFields leaves them: the first token is a fixed-width
        // year-month-day with one-character separators (year at 0–4, month at 5–7, day at 8–10),
        // and because ':' became a space, hour and minute arrive as the second and third tokens.
        // Seconds are set to 0 in the default time zone; a short or non-numeric token gives null.
        try {
            int year = Integer.valueOf(fields[0].substring(0, 4));
            int month = Integer.valueOf(fields[0].substring(5, 7));
            int day = Integer.valueOf(fields[0].substring(8, 10));
            int hour = Integer.valueOf(fields[1]);
            int minute = Integer.valueOf(fields[2]);
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based
            calendar.set(year, month - 1, day, hour, minute, 0);
            return calendar.getTime();
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Timber.error(e, null);
        }
        return null;
    }

    @Nullable
    private String parseId(String[] fields) {
        // The id is the second token of its line; a line with fewer than two tokens is logged and
        // leaves the id null.
        if (fields.length < 2) {
            Timber.log("error format line: " + Arrays.toString(fields));
            return null;
        }
        return fields[1];
    }

    @Nullable
    private Data.Item parseItem(String[] fields) {
        Data.Item item = new Data.Item();
        try {
            item.name = fields[0];

            // The first 'm' splits number from unit, since both supported units begin with it:
            // "5.00mmol/L" gives value "5.00" and unit "mmol/L". A value with no 'm', such as
            // "NA", keeps a null unit, so neither conversion applies.
            int index = fields[1].indexOf('m');
            if (index < 0) {
                item.value = fields[1];
            } else {
                item.value = fields[1].substring(0, index);
                item.unit = fields[1].substring(index);
            }
        } catch (IndexOutOfBoundsException e) {
            // Reached when the line holds only a name token; the item is dropped.
            Timber.error(e, null);
            return null;
        }
        return item;
    }

    @Nullable
    private String[] readFields(ByteBuf buf) {
        // Holds one line; each byte is written one step late, with the previous byte kept in pre,
        // so that a CR can be dropped when the next byte is the LF that ends the line.
        ByteBuf str = ByteBuf.allocate(100);
        Byte pre = null, cur;
        while (true) {
            if ((cur = buf.readByte()) == 'y') { // 'y' ends the data: skip the two bytes after it
                buf.readByte();
                buf.readByte();
                return null;
            } else if (cur == ackByte) {
                return null;
            }

            // Turning ':' into a space lets "hh:mm" and "NAME:" split on the same separator as the
            // rest of the line.
            if (cur == ':') {
                cur = space;
            }
            if (pre != null) {
                // Of two adjacent spaces the earlier is dropped and the later stays in pre, so any
                // run of spaces shrinks to one.
                if (pre == space && cur == space) {
                    pre = cur;
                    continue;
                } else if (pre == '\r' && cur == '\n') {
                    // The CR still held in pre is never written, so the line text excludes CRLF.
                    break;
                } else {
                    str.writeByte(pre);
                }
            }
            pre = cur;
        }
        str.flip();
        String s = str.readString(str.readableBytes());

        // Trimming removes a space left at either end, so split yields no empty tokens; a blank
        // line returns an empty array, which readFrom treats as the end.
        s = s.trim();
        if (s.length() == 0) {
            return new String[0];
        }
        return s.split(separator);
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        while (true) {
            Data data = new Data();
            for (int i = 0; i < 7; i++) {
                String[] fields = readFields(buf);

                // On the 'y' or ACK terminator the record in progress is dropped, not added to
                // dataList.
                if (fields == null) {
                    return;
                } else if (fields.length == 0) {
                    // an empty line ends the data; consume what follows it
                    readFields(buf);
                    return;
                }

                switch (i) {
                    case 0: {
                        data.date = parseDate(fields);
                        break;
                    }
                    case 1: {
                        data.id = parseId(fields);
                        break;
                    }
                    default: {
                        // A line that fails to parse still counts toward the seven, leaving its
                        // field null.
                        Data.Item item = parseItem(fields);
                        if (item != null) {
                            switch (item.name) {
                                case "CHOL":
                                    data.cholesterol = item;
                                    break;
                                case "HDL":
                                    data.hdl = item;
                                    break;
                                case "TRIG":
                                    data.triglycerides = item;
                                    break;
                                case "CHOL/HDL":
                                    data.cholHdl = item;
                                    break;
                                case "LDL":
                                    data.ldl = item;
                                    break;
                            }
                        }
                        break;
                    }
                }
            }

            // A record is added once seven lines were read, even if some of them failed to parse.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.add(data);
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "BloodFatData{" +
                "\"dataList\":" + dataList +
                '}';
    }
}
