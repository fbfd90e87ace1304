/*
 * Decodes one text report from the urine analyser into a date, the tested person's name and id,
 * and one Item per recognised test. The report is a series of lines ended by CR LF, with fields
 * separated by spaces, and the whole report ends with byte 0x03. readFields turns each line into
 * an array of fields. readFrom runs the parse steps in the fixed order date, name, id, items, and
 * each step consumes lines from the shared buffer. Bad fields inside a line are logged and
 * skipped, but a report that ends before its date, name or id line raises
 * IllegalDataFormatException.
 */
package com.brivitec.health.android.device.aikang.urine;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;

import java.nio.BufferUnderflowException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UrineData implements ISerializable {
    private final byte etxByte = 0x03;
    private final byte spaceByte = 0x20;
    /**
     * A single space, used to split each cleaned line into fields.
     */
    private final String separator =  new String(new byte[]{spaceByte});

    /**
     * One test result: optional level text, value text, and whether the analyser flagged it with a
     * leading asterisk.
     */
    public static class Item {
        public String level;
        public String value;
        public boolean outOfRange;

        @Override
        public String toString() {
            return "Item{" +
                    "\"level\":" + (level == null ? null : "\"" + level + "\"") +
                    ", \"value\":" + (value == null ? null : "\"" + value + "\"") +
                    ", \"isOutOfRange\":" + outOfRange +
                    '}';
        }
    }

    public Date date;//有年月日
    public String name;//被测者姓名
    public String patientId;//被测者id
    public Item leukocytes;//LEU
    public Item urobilinogen;//URO
    public Item albumin;//ALB
    public Item protein;//PRO
    public Item bilirubin;//BIL
    public Item glucose;//GLU
    public Item ascorbicAcid;//ASC
    public Item specificGravity;//SG
    public Item ketone;//KET
    public Item nitrite;//NIT
    public Item creatinine;//CRE
    public Item ph;//PH
    public Item blood;//BLO
    public Item calcium;//CA
    public Item albuminCreatinineRatio;//AC
    public Item proteinCreatinineRatio;//PC

    /**
     * Maps an exact upper-case three-letter month name to Calendar's zero-based index; any other
     * text falls back to 0, which is January.
     */
    private int monthIndex(String monthStr){
        String[] months = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
        for (int i = 0; i<12; i++){
            if (months[i].equals(monthStr)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects one line into a buffer allocated with 100 bytes and returns its trimmed text split
     * on single spaces, or null if byte 0x03 arrives first. Each byte is held back one step in
     * prePrefixByte, so a CR followed by LF ends the line without either byte being stored, and a
     * space after a space is dropped so runs collapse to one. For example, LEU, two spaces, NEG,
     * CR, LF gives the fields LEU and NEG.
     */
    private String[] readFields(ByteBuf buffer){
        ByteBuf field = ByteBuf.allocate(100);
        Byte prePrefixByte = null;
        while (true){
            Byte b = buffer.readByte();
            // An ETX throws away any partial line already collected.
            if (b == etxByte) return null;
            if (prePrefixByte == null){
                prePrefixByte = b;
                continue;
            }
            if (prePrefixByte == spaceByte && b == spaceByte) continue;
            if (prePrefixByte == 0x0D && b == 0x0A){
                field.flip();
                return field.readString(field.remaining()).trim().split(separator);
            }
            field.writeByte(prePrefixByte);
            prePrefixByte = b;
        }
    }

    /**
     * The first line holds year, month name, day and hh:mm:ss. A bad number or a missing field is
     * logged and leaves date null, but an ETX here fails the whole report.
     */
    private void parseDate(ByteBuf buffer) throws IllegalDataFormatException {
        String[] fields = readFields(buffer);
        if (fields == null){
            throw new IllegalDataFormatException();
        }
        try {
            int year = Integer.valueOf(fields[0]);
            int month = monthIndex(fields[1]);
            int day = Integer.valueOf(fields[2]);
            String[] time = fields[3].split(":");
            int hour = Integer.valueOf(time[0]);
            int min = Integer.valueOf(time[1]);
            int sec = Integer.valueOf(time[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(year,month,day,hour,min,sec);
            date = calendar.getTime();
        }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
            Timber.error(e, null);
        }
    }
    /**
     * Only the second field is kept, so a name that contains a space keeps just its first word.
     */
    private void parseName(ByteBuf buffer) throws IllegalDataFormatException {
        String[] fields = readFields(buffer);
        if (fields == null){
            throw new IllegalDataFormatException();
        }
        try {
            name = fields[1];
        }catch (ArrayIndexOutOfBoundsException e){
            Timber.error(e, null);
        }
    }
    /**
     * The id is the second and third fields joined with no separator.
     */
    private void parseId(ByteBuf buffer) throws IllegalDataFormatException {
        String[] fields = readFields(buffer);
        if (fields == null){
            throw new IllegalDataFormatException();
        }
        try {
            patientId = fields[1]+fields[2];
        }catch (ArrayIndexOutOfBoundsException e){
            Timber.error(e, null);
        }
    }
    //解析尿检指标数据
    private void parseItems(ByteBuf buffer) throws IllegalDataFormatException {
        // Reads item lines until the 0x03 terminator. A line with only one field throws inside the
        // try, is logged and is dropped.
        while (true) {
            String[] fields = readFields(buffer);
            if (fields == null) break;
            Item item = new Item();
            try {
                //前缀有*时这个指标为异常
                String key = fields[0];
                if (key.startsWith("*")){
                    item.outOfRange = true;
                    key = key.substring(1);
                }
                //字段长度大于2才有level(阴性、阳性)
                if (fields.length>2){
                    // For the A:C and P:C ratio lines, both remaining fields form the value,
                    // joined by a space, and level stays null. For other keys, *PRO 1+ 30 gives
                    // outOfRange true, level 1+ and value 30.
                    if (!"P:C".equalsIgnoreCase(key) && ! "A:C".equalsIgnoreCase(key)){
                        item.level = fields[1];
                        item.value = fields[2];
                    }else {
                        item.value = fields[1] + " " + fields[2];
                    }
                }else {
                    item.value = fields[1];
                }
                // Unrecognised keys are ignored, and a repeated key replaces the earlier item;
                // matching upper-cases the key with the default locale.
                switch (key.toUpperCase(Locale.getDefault())){
                    case "LEU":
                        leukocytes = item;
                        break;
                    case "URO":
                        urobilinogen = item;
                        break;
                    case "ALB":
                        albumin = item;
                        break;
                    case "PRO":
                        protein = item;
                        break;
                    case "BIL":
                        bilirubin = item;
                        break;
                    case "GLU":
                        glucose = item;
                        break;
                    case "ASC":
                        ascorbicAcid = item;
                        break;
                    case "SG":
                        specificGravity = item;
                        break;
                    case "KET":
                        ketone = item;
                        break;
                    case "NIT":
                        nitrite = item;
                        break;
                    case "CRE":
                        creatinine = item;
                        break;
                    case "PH":
                        ph = item;
                        break;
                    case "BLO":
                        blood = item;
                        break;
                    case "CA":
                        calcium = item;
                        break;
                    case "A:C":
                        albuminCreatinineRatio = item;
                        break;
                    case "P:C":
                        proteinCreatinineRatio = item;
                        break;
                }
            }catch (ArrayIndexOutOfBoundsException e){
                Timber.error(e, null);
            }
        }
    }

    @Override
    public void readFrom(ByteBuf buffer) throws IllegalDataFormatException {
        // An ArrayIndexOutOfBoundsException escaping the parse steps is rethrown as
        // BufferUnderflowException, which DataParser.parse declares.
        try {
            parseDate(buffer);
            parseName(buffer);
            parseId(buffer);
            parseItems(buffer);
        }catch (ArrayIndexOutOfBoundsException e){
            throw new BufferUnderflowException();
        }
    }

    @Override
    public void writeTo(ByteBuf buffer) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "UrineData{" +
                "\"date\":" + (date == null ? null : "\"" + date.toLocaleString() + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"id\":" + (patientId == null ? null : "\"" + patientId + "\"") +
                ", \"LEU\":" + leukocytes +
                ", \"URO\":" + urobilinogen +
                ", \"ALB\":" + albumin +
                ", \"PRO\":" + protein +
                ", \"BIL\":" + bilirubin +
                ", \"GLU\":" + glucose +
                ", \"ASC\":" + ascorbicAcid +
                ", \"SG\":" + specificGravity +
                ", \"KET\":" + ketone +
                ", \"NIT\":" + nitrite +
                ", \"CRE\":" + creatinine +
                ", \"PH\":" + ph +
                ", \"BLO\":" + blood +
                ", \"CA\":" + calcium +
                ", \"AC\":" + albuminCreatinineRatio +
                ", \"PC\":" + proteinCreatinineRatio +
               '}';
    }
}
