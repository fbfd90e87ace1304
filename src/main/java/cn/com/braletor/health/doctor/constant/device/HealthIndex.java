/*
 * Describes each kind of health measurement the app handles as an enum constant. Each constant
 * carries a bit flag, a short code, icon, title and unit resource IDs, the greenDAO bean and DAO
 * classes, and per-field value ranges. A single index is stored as its flag by the greenDAO
 * converter and the single-value JSON serializers. A set of indices is stored as the OR of their
 * flags in one long, which splitFlags expands back into constants. Each constant body fills
 * valueRanges during construction and may supply sample value strings and a separate-report
 * override. Lookups by flag, code or bean class scan constants in declaration order and return
 * null when nothing matches.
 */
package cn.com.braletor.health.doctor.constant.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Cholesterol;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.Pacs;
import cn.com.braletor.health.doctor.storage.bean.StepCount;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.dao.BiochemicalDao;
import cn.com.braletor.health.doctor.storage.dao.BloodFatDao;
import cn.com.braletor.health.doctor.storage.dao.BloodGlucoseDao;
import cn.com.braletor.health.doctor.storage.dao.BloodOxygenDao;
import cn.com.braletor.health.doctor.storage.dao.BloodPressureDao;
import cn.com.braletor.health.doctor.storage.dao.BmiDao;
import cn.com.braletor.health.doctor.storage.dao.BodyTempDao;
import cn.com.braletor.health.doctor.storage.dao.EcgDao;
import cn.com.braletor.health.doctor.storage.dao.HeartRateDao;
import cn.com.braletor.health.doctor.storage.dao.PacsDao;
import cn.com.braletor.health.doctor.storage.dao.UrineDao;
import cn.com.braletor.health.doctor.util.valuesrange.ValuesRange;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum HealthIndex {

    /**
     * Constructor arguments in order: bit flag, exclusive, code, small icon, large icon, title
     * string, unit string (0 means none), bean class, DAO class.
     */
    BLOOD_PRESSURE(0x1, false, "bp",
            R.drawable.ic_blood_pressure, R.drawable.ic_blood_pressure_big, R.string.blood_pressure, R.string.unit_blood_pressure, BloodPressure.class, BloodPressureDao.class) {
        @Override
        public void initValueRanges() {
            // Keys are string resource IDs; findValueRange matches their resolved text against the
            // caller's key, so both pressures are bounded to 0 to 300.
            valueRanges.put(R.string.systolic_pressure, new ValuesRange.Interval<Float>(0f, 300f));
            valueRanges.put(R.string.diastolic_pressure, new ValuesRange.Interval<Float>(0f, 300f));
        }

        @Override
        public String sampleValues() {
            // Builds two nine-element arrays, systolic then diastolic, each with its peak in the
            // middle slot, rendered as "[[5, 5, 5, 5, 120, 5, 5, 5, 5], [5, 5, 5, 5, 75, 5, 5, 5,
            // 5]]".
            return Arrays.toString(new String[]{Arrays.toString(new Short[]{5, 5, 5, 5, 120/*收缩压*/, 5, 5, 5, 5})
                    , Arrays.toString(new Short[]{5, 5, 5, 5, 75/*舒张压*/, 5, 5, 5, 5})});
        }

    },

    BLOOD_GLUCOSE(0x4, false, "bg", R.drawable.ic_blood_glucose, R.drawable.ic_blood_glucose_big, R.string.blood_glucose, R.string.unit_blood_glucose, BloodGlucose.class, BloodGlucoseDao.class) {
        @Override
        public void initValueRanges() {
            // All three meal-state keys share the same 0 to 33.3 bound.
            valueRanges.put(R.string.empty_stomach, new ValuesRange.Interval<Float>(0f, 33.3f));
            valueRanges.put(R.string.not_empty_stomach, new ValuesRange.Interval<Float>(0f, 33.3f));
            valueRanges.put(R.string.random, new ValuesRange.Interval<Float>(0f, 33.3f));
        }

        @Override
        public String sampleValues() {
            // Renders a single flat array, giving "[0.5, 0.5, 0.5, 1.0, 5.0, 1.0, 1.5, 1.5, 1.5]".
            return Arrays.toString(new Double[]{0.5, 0.5, 0.5, 1.0, 5.0/*血糖值*/, 1.0, 1.5, 1.5, 1.5});
        }

    },

    BLOOD_FAT(0x200, false, "bfat",
            R.drawable.ic_pacs, R.drawable.ic_blood_fat_big, R.string.blood_fat, R.string.unit_blood_fat, BloodFat.class, BloodFatDao.class) {
        // With no ranges added, getMinValue and getMaxValue return null for every key.
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },

    URINE(0x2000, false, "urine",
            R.drawable.ic_pacs, R.drawable.ic_urine_big, R.string.urine, R.string.unit_blood_fat, Urine.class, UrineDao.class) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },

    BIOCHEMICAL(0x4000, false, "biochemical",
            R.drawable.ic_pacs, R.drawable.ic_biochemical_big, R.string.biochemical, R.string.unit_blood_fat, Biochemical.class, BiochemicalDao.class) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },

    /**
     * Declaration order differs from flag order (0x2 comes after 0x4000), and splitFlags and every
     * lookup follow declaration order.
     */
    HEART_RATE(0x2, false, "hr", R.drawable.ic_ecg, R.drawable.ic_ecg_big, R.string.heart_rate, R.string.unit_heart_rate, HeartRate.class, HeartRateDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.heart_rate, new ValuesRange.Interval<Float>(0f, 300f));
        }

        @Override
        public String sampleValues() {
            return Arrays.toString(new Short[]{5, 5, 5, 5, 75/*心率*/, 5, 5, 5, 5});
        }

    },
    BLOOD_OXYGEN(0x8, true, "bo", R.drawable.ic_blood_oxygen, R.drawable.ic_blood_oxygen_large, R.string.blood_oxygen, R.string.unit_blood_oxygen, BloodOxygen.class, BloodOxygenDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.blood_oxygen, new ValuesRange.Interval<Float>(0f, 100f));
        }

        @Override
        public String sampleValues() {
            return Arrays.toString(new Double[]{1.0, 1.0, 1.0, 6.0, 100.0/*血氧值*/, 1.0, 1.0, 1.0, 1.0});
        }

    },
    THERMOMETER(0x10, false, "bt", R.drawable.ic_body_temperature, R.drawable.ic_body_temperature_large, R.string.thermometer, R.string.unit_thermometer, BodyTemp.class, BodyTempDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.thermometer, new ValuesRange.Interval<Float>(0f, 50f));
        }

        @Override
        public String sampleValues() {
            return Arrays.toString(new Double[]{0.5, 0.5, 0.5, 0.5, 36.5/*体温值*/, 0.5, 0.5, 0.5, 0.5});
        }

    },
    /**
     * A unitRes of 0 makes getUnit return an empty string.
     */
    ECG(0x20, true, "ecg", R.drawable.ic_ecg, R.drawable.icon_ecg_big2, R.string.ecg, 0, Ecg.class, EcgDao.class) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }

        @Override
        public boolean isSeparateReport() {
            return true;
        }
    },
    /**
     * BMI bounds three separate keys: height, weight and the BMI value itself.
     */
    BMI(0x40, false, "bmi", R.drawable.ic_bmi, R.drawable.ic_bmi_big, R.string.bmi, 0, Bmi.class, BmiDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.body_height, new ValuesRange.Interval<Float>(0f, 300f));
            valueRanges.put(R.string.body_weight, new ValuesRange.Interval<Float>(0f, 300f));
            valueRanges.put(R.string.bmi, new ValuesRange.Interval<Float>(0f, 50f));
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    PACS(0x80, false, "pac", R.drawable.ic_pacs, R.drawable.ic_pacs_big, R.string.radiology_tomography, 0, Pacs.class, PacsDao.class) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    /**
     * The bean class is null, and this is the first such constant, so fromBeanClass(null) returns
     * BODY_FAT.
     */
    BODY_FAT(0x100, false, "fat", R.drawable.bodyfat, R.drawable.bodyfat, R.string.body_fat, R.string.unit_body_fat, null, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public boolean isSeparateReport() {
            return true;
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    SOS(0x400, false, "sos", R.drawable.ic_pacs, R.drawable.ic_pacs_big, R.string.sos, R.string.unit_sos, null, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    FALL_DOWN(0x800, false, "fall", R.drawable.ic_pacs, R.drawable.ic_pacs_big, R.string.fall_down, R.string.unit_fall_down, null, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    /**
     * Has a bean class but no DAO, so getDaoClass returns null.
     */
    STEP_COUNT(0x1000, true, "step", R.drawable.ic_pacs, R.drawable.ic_pacs_big, R.string.step_count, R.string.unit_step_count, StepCount.class, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    ID_CARD_READER(0x800000, true, "idcarReader", R.drawable.ic_pacs, R.drawable.ic_pacs_big, R.string.id_card_reader, 0, null, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    HEMOGLOBIN(0x8000, true, "hemoglobin", R.drawable.ic_hemoglobin, R.drawable.ic_hemoglobin, R.string.hemoglobin, R.string.hemoglobin_unit, Hemoglobin.class, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    VITAL_SIGNS(0x10000, true, "vitalSigns", R.drawable.ic_vital_signs, R.drawable.ic_vital_signs, R.string.vital_signs, 0, VitalSigns.class, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    /**
     * Shares BodyTemp and BodyTempDao with THERMOMETER, which is declared first, so
     * fromBeanClass(BodyTemp.class) returns THERMOMETER and never BSCAN.
     */
    BSCAN(0x20000, false, "bscan", R.drawable.ic_bmi, R.drawable.ultrasonic, R.string.bscan, R.string.unit_bscan, BodyTemp.class, BodyTempDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.thermometer, new ValuesRange.Interval<Float>(0f, 50f));
        }

        @Override
        public String sampleValues() {
            return Arrays.toString(new Double[]{0.5, 0.5, 0.5, 0.5, 36.5/*体温值*/, 0.5, 0.5, 0.5, 0.5});
        }

        @Override
        public boolean isSeparateReport() {
            return true;
        }
    },
    BREATHE(0x40000, false, "breathe", R.drawable.ic_breath2, R.drawable.ic_breath2, R.string.vital_capacity, R.string.unit_bscan, Breath.class, null) {
        @Override
        public void initValueRanges() {
        }

        @Override
        public String sampleValues() {
            return null;
        }

        @Override
        public boolean isSeparateReport() {
            return true;
        }
    },
    URIC_ACID(0x80000, false, "ua", R.drawable.ic_uric_acid, R.drawable.ic_uric_acid, R.string.uric_acid, R.string.uric_acid_unit, UricAcid.class, null) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }

        @Override
        public boolean isSeparateReport() {
            return true;
        }
    },
    CHOLESTEROL(0x100000, false, "chol", R.drawable.ic_cholesterol, R.drawable.ic_cholesterol, R.string.cholesterol, R.string.cholesterol_unit, Cholesterol.class, null) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }

        @Override
        public boolean isSeparateReport() {
            return false;
        }
    },
    /**
     * Shares HeartRate with HEART_RATE, so fromBeanClass(HeartRate.class) yields HEART_RATE.
     */
    FETAL_HEART_RATE(0x200000, false, "fhr", R.drawable.ic_fetal_heart_rate, R.drawable.ic_fetal_heart_rate, R.string.fetal_heart_rate, R.string.unit_heart_rate, HeartRate.class, HeartRateDao.class) {
        @Override
        public void initValueRanges() {
            valueRanges.put(R.string.fetal_heart_rate, new ValuesRange.Interval<Float>(0f, 300f));
        }

        @Override
        public String sampleValues() {
            return Arrays.toString(new Short[]{5, 5, 5, 5, 75/*心率*/, 5, 5, 5, 5});
        }

    },
    /**
     * The flag 0x300000 sets two bits, 0x100000 and 0x200000; fromFlag still needs an exact match,
     * so 0x300000 resolves to HEIGHT alone.
     */
    HEIGHT(0x300000, false, "height", R.drawable.ic_body_height, R.drawable.ic_body_height, R.string.str_height, R.string.height_unit, null, null) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
    BODY_WEIGHT(0x400000, false, "body_weight", R.drawable.ic_body_weight, R.drawable.ic_body_weight, R.string.str_body_weight, R.string.body_weight_unit, null, null) {
        @Override
        public void initValueRanges() {

        }

        @Override
        public String sampleValues() {
            return null;
        }
    },
        ;

    /**
     * Each constant has a distinct flag, and the flag is what the database and JSON hold, so
     * changing one makes stored values resolve to another constant or to null.
     */
    private long flag;
    /**
     * Only stored and returned by isExclusive; nothing in this enum reads it.
     */
    private boolean exclusive;
    /**
     * Matched by fromCode using String.equals.
     */
    private String code;
    /**
     * Package-private so constant bodies can fill it in initValueRanges; keyed by string resource
     * ID, not by text.
     */
    Map<Integer, ValuesRange.Interval<Float>> valueRanges = new HashMap<>();
    private int iconRes;
    private int largeIconRes;
    private int titleRes;
    private int unitRes;

    /**
     * May be null; several constants have no bean or no DAO.
     */
    private Class<? extends HMRBase> beanClass;
    private Class<? extends AbstractDao> daoClass;

    HealthIndex(long flag, boolean exclusive, String code, int iconRes, int largeIconRes, int titleRes, int unitRes, Class<? extends HMRBase> beanClass, Class<? extends AbstractDao> daoClass) {
        this.flag = flag;
        this.exclusive = exclusive;
        this.code = code;
        this.iconRes = iconRes;
        this.largeIconRes = largeIconRes;
        this.titleRes = titleRes;
        this.unitRes = unitRes;
        this.beanClass = beanClass;
        this.daoClass = daoClass;
        // The valueRanges field initializer has already run when this line executes, so overrides
        // can put into the map; they must not rely on fields of their own constant body.
        initValueRanges();
    }

    /**
     * Called once per constant from the constructor to populate valueRanges; an empty body leaves
     * the index without bounds.
     */
    public abstract void initValueRanges();

    /**
     * Returns the text form of sample arrays, or null when the index has none.
     */
    public abstract String sampleValues();

    /**
     * Overridden to return true by ECG, BODY_FAT, BSCAN, BREATHE and URIC_ACID.
     */
    public boolean isSeparateReport() {
        return false;
    }

    public static HealthIndex fromBeanClass(Class beanClass) {

        // Compares by reference, so the first constant in declaration order whose bean class is
        // the same Class object wins.
        for (HealthIndex hf : HealthIndex.class.getEnumConstants()) {
            if (hf.getBeanClass() == beanClass) {
                return hf;
            }
        }
        return null;
    }

    public static HealthIndex fromFlag(Long flag) {
        // Guards against unboxing a null Long in the comparison below.
        if (flag == null) return null;

        for (HealthIndex hf : HealthIndex.class.getEnumConstants()) {
            // Unboxes and compares the exact value, so a combined mask such as 0x3 matches no
            // constant and yields null.
            if (flag == hf.getFlag()) {
                return hf;
            }
        }

        return null;
    }

    public static HealthIndex fromCode(String code) {
        for (HealthIndex hf : HealthIndex.class.getEnumConstants()) {
            // A null code matches only a constant whose code is also null; otherwise the match is
            // case-sensitive equality.
            if ((code == null && hf.getCode() == null) || (code != null && code.equals(hf.getCode()))) {
                return hf;
            }
        }
        return null;
    }

    /**
     * ORs the flags together; an empty list gives 0, a null list gives null, and every element
     * must be non-null. For example, [BLOOD_PRESSURE, HEART_RATE] gives 0x1 | 0x2 = 0x3.
     */
    public static Long combineFlags(List<HealthIndex> list) {

        if (list == null) {
            return null;
        }

        long flags = 0;
        for (HealthIndex bean : list) {
            flags |= bean.getFlag();
        }

        return flags;
    }

    /**
     * Varargs twin of combineFlags with the same rules; with no arguments it returns 0.
     */
    public static Long combineFlagsArray(HealthIndex... beans) {

        if (beans == null) {
            return null;
        }

        long flags = 0;
        for (HealthIndex bean : beans) {
            flags |= bean.getFlag();
        }

        return flags;
    }

    /**
     * Returns every constant whose flag bits are all set in flags, in declaration order. The
     * result can hold more than was combined. For example, 0x300000 yields CHOLESTEROL,
     * FETAL_HEART_RATE and HEIGHT. An input of 0 yields an empty list, and null yields null.
     */
    public static List<HealthIndex> splitFlags(Long flags) {

        if (flags == null) {
            return null;
        }

        List<HealthIndex> beans = new ArrayList<>();

        for (HealthIndex hb : HealthIndex.class.getEnumConstants()) {
            // A constant is kept only when all of its bits are present, which for HEIGHT means
            // both 0x100000 and 0x200000.
            long flag1 = (hb.getFlag() & flags);
            long flag2 = hb.getFlag();
            if (flag1 == flag2) {
                beans.add(hb);
            }
        }

        return beans;
    }

    public String getCode() {
        return code;
    }

    public Class<? extends HMRBase> getBeanClass() {
        return beanClass;
    }

    public long getFlag() {
        return flag;
    }

    public Class<? extends AbstractDao> getDaoClass() {
        return daoClass;
    }

    /**
     * A resource ID of 0 or less is treated as having no icon, and the method returns null.
     */
    public Drawable getIcon(Context context) {
        return iconRes > 0 ? context.getResources().getDrawable(iconRes) : null;
    }

    public Drawable getLargeIcon(Context context) {
        return largeIconRes > 0 ? context.getResources().getDrawable(largeIconRes) : null;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Uses the upper bound of the matched interval. For example, BLOOD_PRESSURE with the systolic
     * title text as key gives 300f; an unmatched key gives null.
     */
    public Float getMaxValue(Context context, String key) {
        ValuesRange.Interval<Float> interval = findValueRange(context, key);
        return interval != null ? interval.to : null;
    }

    /**
     * Uses the lower bound; every range defined above starts at 0f.
     */
    public Float getMinValue(Context context, String key) {
        ValuesRange.Interval<Float> interval = findValueRange(context, key);
        return interval != null ? interval.from : null;
    }

    /**
     * Returns an empty string rather than null when titleRes is 0.
     */
    public String getTitle(Context context) {
        return titleRes > 0 ? context.getString(titleRes) : "";
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns an empty string for the constants built with unitRes 0 (ECG, BMI, PACS,
     * ID_CARD_READER, VITAL_SIGNS).
     */
    public String getUnit(Context context) {
        return unitRes > 0 ? context.getString(unitRes) : "";
    }

    public int getUnitRes() {
        return unitRes;
    }

    /**
     * The key is display text in the current locale, not a resource ID; a null context or an empty
     * key returns null at once.
     */
    public ValuesRange.Interval<Float> findValueRange(Context context, String key) {

        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        // Resolves each stored ID to a string and compares it with the key; HashMap iteration
        // order decides which entry wins if two IDs resolve to the same text.
        for (Integer titleId : valueRanges.keySet()) {
            if (key.equals(context.getString(titleId))) {
                return valueRanges.get(titleId);
            }
        }

        return null;
    }

    /**
     * Reports the flag passed as the second constructor argument.
     */
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * 自定义properties converter
     */
    public static class HealthIndexConverter implements PropertyConverter<HealthIndex, Long> {

        /**
         * Turns the stored flag column back into a constant; a flag with no exact match also
         * becomes null.
         */
        @Override
        public HealthIndex convertToEntityProperty(Long databaseValue) {
            return databaseValue == null ? null : HealthIndex.fromFlag(databaseValue);
        }

        /**
         * Stores only the flag, so the database column depends on flag values and not on ordinals
         * or names.
         */
        @Override
        public Long convertToDatabaseValue(HealthIndex entityProperty) {
            return entityProperty == null ? null : entityProperty.getFlag();
        }
    }

    public static class HealthIndexJsonSerializer extends JsonSerializer<HealthIndex> {
        @Override
        public void serialize(HealthIndex value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
            // Writes the bare flag number, for example 8 for BLOOD_OXYGEN.
            if (value != null) jgen.writeNumber(value.getFlag());
        }
    }

    public static class HealthIndexListJsonSerializer extends JsonSerializer<List<HealthIndex>> {
        @Override
        public void serialize(List<HealthIndex> value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
            if (value != null) {
                // Collapses the whole list into one OR'ed number, so order and duplicates are
                // lost.
                jgen.writeNumber(combineFlags(value));
            }
        }
    }

    public static class HealthIndexJsonDeserializer extends JsonDeserializer<HealthIndex> {
        @Override
        public HealthIndex deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

            // Reads the current token as a long; a value matching no flag deserializes to null.
            return HealthIndex.fromFlag(jp.getLongValue());
        }
    }

    public static class HealthIndexListJsonDeserializer extends JsonDeserializer<List<HealthIndex>> {
        @Override
        public List<HealthIndex> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

            // Expands the number back in declaration order, so [HEART_RATE, BLOOD_PRESSURE]
            // written as 0x3 reads back as [BLOOD_PRESSURE, HEART_RATE].
            return HealthIndex.splitFlags(jp.getLongValue());
        }
    }
}
