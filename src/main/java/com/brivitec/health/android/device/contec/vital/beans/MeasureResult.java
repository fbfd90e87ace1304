/*
 * Decodes one measurement record from a device buffer into public fields. A status byte and a
 * MeatureType code are always read. Only when the status is not one of three listed values do the
 * index, a timestamp, profile values, a Standard and thirteen scaled readings follow. The scaling
 * fixes decimal places: most readings are hundredths, fev1_fvc is tenths, and peft and evol stay
 * raw.
 */
package com.brivitec.health.android.device.contec.vital.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.contec.vital.DataParser;

import java.util.Calendar;
import java.util.Date;

public class MeasureResult implements ISerializable {
    public MeatureType type;
    public int index;
    public Date time;
    public int gender;
    public int age;
    public int height;
    public Standard standard;
    public boolean useMedicine;
    public float fvc;
    public float fev05;
    public float fev1;
    public float fev1_fvc;
    public float fev3;
    public float fev6;
    public float pef;
    public float fef25;
    public float fef50;
    public float fef75;
    public float fef2575;
    public int peft;
    public int evol;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Both header bytes are read before the status is tested, so a short record still sets
        // type.
        byte status = buf.readByte();
        // fromCode returns null for an unknown code, so type may be null.
        type = MeatureType.fromCode(buf.readByte());
        // For the three listed status values nothing more is read, and every other field keeps
        // whatever it held before, which is its default on a fresh instance.
        if (status != 0x7d && status != 0x7e && status != 0x7f) {
            index = DataParser.readWord(buf);
            Calendar cal = Calendar.getInstance();
            // Arguments are evaluated left to right, so the six bytes are year offset, month, day,
            // hour, minute, second; 2000 is added to the year and 1 taken from the month because
            // Calendar months start at 0, so bytes 24, 3, 15 give 15 March 2024.
            cal.set(buf.readByte() + 2000, buf.readByte() - 1, buf.readByte(), buf.readByte(), buf.readByte(), buf.readByte());
            time = cal.getTime();
            gender = buf.readByte();
            age = buf.readByte();
            height = DataParser.readWord(buf);
            // The code is mapped by position in values(), so 1 to 3 are valid; 0 or anything above
            // 3 leaves standard null.
            int standardCode = buf.readByte();
            standard = standardCode >= 1 && standardCode <= Standard.values().length ? Standard.values()[standardCode - 1] : null;
            useMedicine = buf.readByte() != 0;
            // Dividing by 100.0f turns a raw word into a value with two decimals, so raw 345
            // becomes 3.45.
            fvc = DataParser.readWord(buf) / 100.0f;
            fev05 = DataParser.readWord(buf) / 100.0f;
            fev1 = DataParser.readWord(buf) / 100.0f;
            // This one is divided by 10, so raw 823 becomes 82.3.
            fev1_fvc = DataParser.readWord(buf) / 10.0f;
            fev3 = DataParser.readWord(buf) / 100.0f;
            fev6 = DataParser.readWord(buf) / 100.0f;
            pef = DataParser.readWord(buf) / 100.0f;
            fef25 = DataParser.readWord(buf) / 100.0f;
            fef50 = DataParser.readWord(buf) / 100.0f;
            fef75 = DataParser.readWord(buf) / 100.0f;
            fef2575 = DataParser.readWord(buf) / 100.0f;
            // peft and evol are kept as the raw words, with no scaling.
            peft = DataParser.readWord(buf);
            evol = DataParser.readWord(buf);
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        // time is printed quoted in locale format, or as the bare word null when unset; standard
        // and type print their enum names or null.
        return "MeasureResult{" +
                "\"type\":" + type +
                ", \"index\":" + index +
                ", \"time\":" + (time == null ? null : ("\"" + time.toLocaleString() + "\"")) +
                ", \"gender\":" + gender +
                ", \"age\":" + age +
                ", \"height\":" + height +
                ", \"standard\":" + standard +
                ", \"useMedicine\":" + useMedicine +
                ", \"fvc\":" + fvc +
                ", \"fev05\":" + fev05 +
                ", \"fev1\":" + fev1 +
                ", \"fev1_fvc\":" + fev1_fvc +
                ", \"fev3\":" + fev3 +
                ", \"fev6\":" + fev6 +
                ", \"pef\":" + pef +
                ", \"fef25\":" + fef25 +
                ", \"fef50\":" + fef50 +
                ", \"fef75\":" + fef75 +
                ", \"fef2575\":" + fef2575 +
                ", \"peft\":" + peft +
                ", \"evol\":" + evol +
                '}';
    }
}
