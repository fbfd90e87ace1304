/*
 * Abstract base for the measured body-composition items. It holds the subject's gender, age,
 * height and weight, set once through the constructor, and subclasses read these protected fields
 * to choose the standard values for one item. Each subclass maps a measured value to a small
 * integer code in classify and reports its standard range as text in getRange; each subclass sets
 * the meaning of its own codes. Static item codes and getItemName turn a numeric item id into its
 * Chinese display name, and two helpers give inclusive comparisons for age brackets.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 检测结果数据信息抽象类
 */
public abstract class Data {

    /**
     * 体重
     */
    public static final int ITEM_WEIGHT = 1;
    /**
     * BMI
     */
    public static final int ITEM_BMI = 2;

    /**
     * 体脂率
     */
    public static final int ITEM_BODY_FAT_RATE = 3;

    /**
     * 皮下脂肪率
     */
    public static final int ITEM_SUBCUTANEOUS_FAT_RATE = 4;

    /**
     * 内脏脂肪等级
     */
    public static final int ITEM_VISCERAL_FAT_LEVEL = 5;

    /**
     * 体水分
     */
    public static final int ITEM_BODY_WATER = 6;

    /**
     * 骨骼肌率
     */
    public static final int ITEM_SKELETAL_MUSCLE_RATE = 7;

    /**
     * 骨量
     */
    public static final int ITEM_BONE_MASS = 8;

    /**
     * 基础代谢率
     */
    public static final int ITEM_BASAL_METABOLISM = 9;

    /**
     * 体型
     */
    public static final int ITEM_BODY_SHAPE = 10;

    /**
     * 蛋白质
     */
    public static final int ITEM_PROTEIN = 11;

    /**
     * 去脂体重
     */
    public static final int ITEM_FAT_FREE_WEIGHT = 12;

    /**
     * 肌肉量
     */
    public static final int ITEM_MUSCLE_MASS = 13;

    /**
     * 体年龄
     */
    public static final int ITEM_BODY_AGE = 14;

    /**
     * 分数
     */
    public static final int ITEM_SCORE = 15;

    /**
     * 心率
     */
    public static final int ITEM_HEART_RATE = 16;

    /**
     * 心脏指数
     */
    public static final int ITEM_HEART_INDEX = 17;


    /**
     * 男性
     */
    public static final int GENDER_MALE = 1;

    /**
     * 女性
     */
    public static final int GENDER_FEMALE = 0;


    /**
     * 性别
     */
    protected float gender;

    /**
     * 年龄
     */
    protected float age;

    /**
     * 身高
     */
    protected float height;

    /**
     * 体重
     */
    protected float weight;


    /**
     * Stores the four subject values as given, without range checks; gender is a float, and
     * subclasses compare it with GENDER_MALE, so any value other than 1 takes their female
     * branches.
     */
    public Data(float gender, float age, float height, float weight) {
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    /**
     * 根据item code获取测量值的中文名
     */
    public static String getItemName(int item) {
        // Codes 1 to 17 each map to one name; any other code falls through the switch and yields
        // null, so callers must handle a null name.
        switch (item) {
            case ITEM_WEIGHT:
                return "体重";

            case ITEM_BMI:
                return "BMI";

            case ITEM_BODY_FAT_RATE:
                return "体脂率";

            case ITEM_SUBCUTANEOUS_FAT_RATE:
                return "皮下脂肪率";

            case ITEM_VISCERAL_FAT_LEVEL:
                return "内脏脂肪等级";

            case ITEM_BODY_WATER:
                return "体水分";

            case ITEM_SKELETAL_MUSCLE_RATE:
                return "骨骼肌率";

            case ITEM_BONE_MASS:
                return "骨量";

            case ITEM_BASAL_METABOLISM:
                return "基础代谢率";

            case ITEM_BODY_SHAPE:
                return "体型";

            case ITEM_PROTEIN:
                return "蛋白质";

            case ITEM_FAT_FREE_WEIGHT:
                return "去脂体重";

            case ITEM_MUSCLE_MASS:
                return "肌肉量";

            case ITEM_BODY_AGE:
                return "体年龄";

            case ITEM_SCORE:
                return "分数";

            case ITEM_HEART_RATE:
                return "心率";

            case ITEM_HEART_INDEX:
                return "心脏指数";
        }

        return null;
    }

    /**
     * 对该体检项数值大小进行分类
     *
     * @param value 该体检项的具体数值
     *
     * @return 分类编码
     */
    public abstract int classify(float value);

    /**
     * 获取体检项数值的标准区间
     *
     * @return 标准区间的字符串
     */
    public abstract String getRange();

    /**
     * 根据该体检项数值大小分类情况，获取相应的提示信息
     *
     * @param state 分类编码
     */
    public abstract String getHint(int state);

    /**
     * 根据该体检项数值大小分类情况，获取相应的建议值
     *
     * @param state 分类编码
     */
    public abstract String getAdvice(int state);

    /**
     * 判断value是否大于或等于minValue
     */
    protected boolean isAtLeast(float minValue, float value) {
        // The lower bound is inclusive: isAtLeast(70, 70) is true.
        return value >= minValue;
    }

    /**
     * 判断value是否在[minValue, maxValue]
     */
    protected boolean isInRange(float minValue, float maxValue, float value) {
        // Both ends are inclusive, so isInRange(18, 29, 29) is true, while 29.5 fails this bracket
        // and also one that starts at 30.
        return value >= minValue && value <= maxValue;
    }
}
