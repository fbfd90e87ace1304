/*
 * Serializes one protocol segment into little-endian tag-length-value records by reflecting over
 * the concrete subclass's declared fields. convertToBytes sizes a fresh buffer according to the
 * subclass and hands each field to parseFieldToBytes. That method skips nulls, looks up the
 * field's tag by its name and dispatches on the field's type to one of the typed writers.
 * convertToBytes then copies out just the bytes written. The buffer is the only state these
 * methods share, and it exists only during one convertToBytes call. Subclasses supply the fields
 * and a fixed segment name.
 */
package ixdenia.com.ecg.file.protocol;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import ixdenia.com.ecg.file.protocol.analyzeProtocol.StaticAnalyzeResultProtocol;
import ixdenia.com.ecg.file.protocol.tag.ProtocolTagManager;
import ixdenia.com.ecg.util.StringUtil;

/**
 * 协议父类
 */
public abstract class BaseProtocol {

    /**
     * Working buffer shared by convertToBytes and the writers; it is null outside a call and is
     * swapped for a larger one when a short array does not fit.
     */
    private ByteBuffer byteBuffer = null;


    /**
     * 计算协议段的byte数组
     */
    public byte[] convertToBytes(int ecgTime) {
        // 分配空间
        if (this instanceof EcgDataProtocol) {
            // Size rule: below 10 the wave section gets a fixed 512 KiB. Otherwise it gets
            // ecgTime/10 MiB, e.g. ecgTime 60 gives 6,291,456 bytes. Every other record must fit
            // in it; a larger waveform makes it grow.
            if (ecgTime < 10) {
                byteBuffer = ByteBuffer.allocate(1024 * 512);
            } else {
                byteBuffer = ByteBuffer.allocate((int) ((1024L * 1024 * ecgTime) / 10));
            }
        } else if(this instanceof StaticAnalyzeResultProtocol){
            // Analysis-result segments get ecgTime/20 MiB, e.g. ecgTime 60 gives 3,145,728 bytes,
            // while ecgTime 0 leaves no room at all.
            byteBuffer = ByteBuffer.allocate((int) ((1024L * 1024 * ecgTime) / 20));
        } else{
            // All other segments get a fixed 1,048,576 bytes whatever ecgTime is.
            byteBuffer = ByteBuffer.allocate(1024 * 1024);
        }
        // A newly allocated ByteBuffer starts big-endian, so this must follow the allocation; it
        // makes the tag and length ints little-endian as well as the values.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        Class<?> clazz = this.getClass();
        // Only fields declared directly on the runtime class are seen, so BaseProtocol's own
        // buffer is never serialized; record order follows the order reflection returns.
        Field[] fields = clazz.getDeclaredFields();
        try {
            // 先解析其他字段，最后解析心电数据，使其位于末尾
            Field ecgField = null;
            for (Field field : fields) {
                // The waveform is matched by this exact name; a short[] field under any other name
                // is written in place among the rest.
                if (field.getName().equals("EcgWaveData")) {
                    ecgField = field;
                } else {
                    // 排除编译器生成的属性
                    if (!field.isSynthetic()){
                        parseFieldToBytes(field);
                    }
                }
            }
            if (ecgField != null) {
                parseFieldToBytes(ecgField);
            }
        } catch (IllegalAccessException e) {
            // A failing field.get aborts the loop, but the records written before it are still
            // returned below.
            e.printStackTrace();
        }
        int valid = byteBuffer.position();
        // Null, not an empty array, is returned when nothing was written, for example when every
        // field is null.
        byte[] result = null;
        if (valid != 0) {
            result = new byte[valid];
            ((Buffer) byteBuffer).flip();
            byteBuffer.get(result);
        }
        ((Buffer) byteBuffer).clear();
        // The next call allocates afresh, so no bytes carry over between calls.
        byteBuffer = null;

        return result;
    }

    /**
     * 将成员变量信息转为byte数组
     */
    private void parseFieldToBytes(Field field) throws IllegalAccessException {
        // Needed because the subclasses declare their fields private or package-private.
        field.setAccessible(true);
        String fieldName = field.getName();
        Object fieldValue = field.get(this);
        Class<?> fieldType = field.getType();
        String fieldTypeName = fieldType.getSimpleName();
        if (fieldValue != null) {
            try {
                    // The tag is keyed by the Java field name, so renaming a field changes the key
                    // it is looked up under; if the lookup yields null, the resulting exception is
                    // caught below and only this field is left out.
                    int tag = ProtocolTagManager.fileTagNameMap.get(fieldName).getTagValue();
                if (String.class.getSimpleName().equals(fieldTypeName)) {
                    StringToBytes(tag, fieldValue.toString());
                } else if ("int".equals(fieldTypeName) || Integer.class.getSimpleName().equals(fieldTypeName)) {
                    // Numeric values go through their string form and back, e.g. Integer 42
                    // becomes "42" and then int 42.
                    intToBytes(tag, Integer.parseInt(fieldValue.toString()));
                } else if ("short".equals(fieldTypeName) || Short.class.getSimpleName().equals(fieldTypeName)) {
                    shortToBytes(tag, Short.parseShort(fieldValue.toString()));
                } else if ("long".equals(fieldTypeName) || Long.class.getSimpleName().equals(fieldTypeName)) {
                    longToBytes(tag, Long.valueOf(fieldValue.toString()));
                } else if ("float".equals(fieldTypeName) || Float.class.getSimpleName().equals(fieldTypeName)) {
                    floatToBytes(tag, Float.valueOf(fieldValue.toString()));
                } else if ("double".equals(fieldTypeName) || Double.class.getSimpleName().equals(fieldTypeName)) {
                    doubleToBytes(tag, Double.valueOf(fieldValue.toString()));
                } else if (boolean.class.getSimpleName().equals(fieldTypeName)) {
                    // boolean 类型不写入
                } else if ("short[]".equals(fieldTypeName) || "Short[]".equals(fieldTypeName)) {
                    // A boxed Short[] is unboxed first so both array kinds share one writer.
                    shortArrayToBytes(tag, fieldValue instanceof Short[] ? toPrimitiveShorts((Short[]) fieldValue) : (short[]) fieldValue);
                } else if (Date.class.getSimpleName().equals(fieldTypeName)) {
                    // Date 类型不写入
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * String转为byte数组,并且以小端字节序写入byteBuffer
     */
    private void StringToBytes(int tag, String str) {

        // Strings that StringUtil.isEmpty accepts produce no record.
        if (StringUtil.isEmpty(str))
            return;
        byte[] tempByteArray = null;
        try {
            // The length written is the UTF-8 byte count, not str.length(); "EOF" gives a 3-byte
            // payload and an 11-byte record.
            tempByteArray = str.getBytes("UTF-8");
            byteBuffer.putInt(tag);
            byteBuffer.putInt(tempByteArray.length);
            byteBuffer.put(tempByteArray);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void doubleToBytes(int tag, double value) {
        try {
            byteBuffer.putInt(tag);
            byteBuffer.putInt(8);
            byteBuffer.putDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void floatToBytes(int tag, float value) {
        try {
            byteBuffer.putInt(tag);
            byteBuffer.putInt(4);
            byteBuffer.putFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void longToBytes(int tag, long value) {
        try {
            byteBuffer.putInt(tag);
            byteBuffer.putInt(8);
            byteBuffer.putLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each scalar writer emits tag, payload size, then value: 12 bytes for int and float, 10 for
     * short, 16 for long and double.
     */
    private void intToBytes(int tag, int value) {
        try {
            byteBuffer.putInt(tag);
            byteBuffer.putInt(4);
            byteBuffer.putInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shortToBytes(int tag, short value) {
        try {
            byteBuffer.putInt(tag);
            byteBuffer.putInt(2);
            byteBuffer.putShort(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * short[] 转为byte数组，并且以小端字节序写入byteBuffer
     */
    private void shortArrayToBytes(int tag, short[] shortValues) {

        try {
            if (shortValues == null || shortValues.length == 0)
                return;

            // Payload length is in bytes, twice the sample count; 5,000 samples need 8 + 10,000 =
            // 10,008 bytes.
            int needed = 8 + shortValues.length * 2;
            if (byteBuffer.remaining() < needed) {
                // Grows to exactly the bytes already written plus this record, leaving no spare
                // room after it.
                ByteBuffer larger = ByteBuffer.allocate(byteBuffer.position() + needed);
                // The new buffer starts big-endian, so the order must be set again before any
                // record is written into it.
                larger.order(ByteOrder.LITTLE_ENDIAN);
                ((Buffer) byteBuffer).flip();
                // After flip bounds the old contents at their position, put copies them and leaves
                // larger positioned right after them, ready for this record.
                larger.put(byteBuffer);
                byteBuffer = larger;
            }

            byteBuffer.putInt(tag);
            byteBuffer.putInt(shortValues.length * 2);
            for (short temp :
                    shortValues) {
                byteBuffer.putShort(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unboxes element by element; a null element throws, which parseFieldToBytes catches, dropping
     * the whole array.
     */
    private short[] toPrimitiveShorts(Short[] values) {
        short[] result = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * 获取协议段名称
     */
    public abstract String getName();
}
