package ixdenia.com.ecg.file.dic;

/**
 * 记录类型字典枚举类
 *  name: 常规心电(十二导) value: 1
    name: 常规心电(十五导) value: 2
    name: 常规心电(九导)   value: 8
    name: 常规心电(十六导) value: 9
    name: 常规心电(十八导) value: 11
    name: Holter           value: 7
 */

public enum ERecordType {

    /* 使用默认的导联序列 */
    RECORD_TYPE_STATIC_12("常规心电(十二导)", "1"),

    /* 十五导 */
    RECORD_TYPE_STATIC_15("常规心电(十五导)", "2"),

    /* 九导 */
    RECORD_TYPE_STATIC_9("常规心电(九导)", "8"),

    /* 十六导 */
    RECORD_TYPE_STATIC_16("常规心电(十六导)", "9"),

    /* 常规18导 */
    RECORD_TYPE_STATIC_18("常规心电(十八导)", "11"),

    /* 标准的 holter */
    RECORD_TYPE_HOLTER("Holter", "7");

    private String name;
    /**
     * Codes are numeric strings and do not follow declaration order (Holter is "7"), so never
     * derive them from ordinal().
     */
    private String code;
    ERecordType(String name,String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    /**
     * The 15- and 16-lead names equal the matching ELeadSequences values.
     */
    public String getName(){
        return name;
    }
}
