package cn.com.braletor.health.doctor.util;

import android.graphics.Color;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData;

/**
 * Grades measurements. A record stores the code of its level as its status; the level arrays are
 * indexed by that code. The limits follow the Chinese guidelines for primary care: blood pressure
 * in mmHg, glucose in mmol/L, SpO2 in %, temperature in °C, BMI in kg/m², uric acid in µmol/L,
 * haemoglobin in g/L, fetal heart rate in beats per minute.
 */
public class Analysis {

    private static final int GREEN = Color.parseColor("#4CAF50");
    private static final int BLUE = Color.parseColor("#2196F3");
    private static final int YELLOW = Color.parseColor("#FFC107");
    private static final int ORANGE = Color.parseColor("#FF9800");
    private static final int DEEP_ORANGE = Color.parseColor("#FF5722");
    private static final int RED = Color.parseColor("#F44336");

    /** One grade: its code (the stored status), its name and the colour it is shown in. */
    public static class Level {
        private final int code;
        private final String name;
        private final int color;

        public Level(int code, String name, int color) {
            this.code = code;
            this.name = name;
            this.color = color;
        }

        public int getCode() {
            return code;
        }

        public int getIndex() {
            return code;
        }

        public int getValue() {
            return code;
        }

        public int toStatus() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return name;
        }

        public String getText() {
            return name;
        }

        public String getLabel() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public boolean isNormal() {
            return color == GREEN;
        }

        public SelectorData toSelectorData() {
            return new SelectorData(String.valueOf(code), name, false);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Level[] BLOOD_PRESSURE_LEVELS = {
            new Level(0, "正常血压", GREEN),
            new Level(1, "正常高值", YELLOW),
            new Level(2, "轻度高血压", ORANGE),
            new Level(3, "中度高血压", DEEP_ORANGE),
            new Level(4, "重度高血压", RED),
            new Level(5, "单纯收缩期高血压", DEEP_ORANGE),
            new Level(6, "低血压", BLUE)};

    public static final Level[] BLOOD_GLUCOSE_LEVELS = {
            new Level(0, "血糖偏低", BLUE),
            new Level(1, "血糖正常", GREEN),
            new Level(2, "血糖偏高", ORANGE),
            new Level(3, "血糖过高", RED)};

    public static final Level[] BLOOD_OXYGEN_LEVELS = {
            new Level(0, "血氧正常", GREEN),
            new Level(1, "轻度缺氧", ORANGE),
            new Level(2, "中度缺氧", DEEP_ORANGE),
            new Level(3, "重度缺氧", RED)};

    public static final Level[] bodyTempLevels = {
            new Level(0, "体温偏低", BLUE),
            new Level(1, "体温正常", GREEN),
            new Level(2, "低热", YELLOW),
            new Level(3, "中度发热", ORANGE),
            new Level(4, "高热", DEEP_ORANGE),
            new Level(5, "超高热", RED)};

    public static final Level[] bmiLevels = {
            new Level(0, "偏瘦", BLUE),
            new Level(1, "正常", GREEN),
            new Level(2, "超重", ORANGE),
            new Level(3, "肥胖", RED)};

    /** Low, normal, high: uric acid and haemoglobin. */
    public static final Level[] LEVELS = {
            new Level(0, "偏低", BLUE),
            new Level(1, "正常", GREEN),
            new Level(2, "偏高", RED)};

    public static final Level[] HEART_RATE_LEVELS = {
            new Level(0, "心率过缓", BLUE),
            new Level(1, "心率正常", GREEN),
            new Level(2, "心率过速", RED)};

    private static double value(java.lang.Number n) {
        return n == null ? Double.NaN : n.doubleValue();
    }

    // ---- blood pressure ----

    public static Level analyzeBloodPressure(java.lang.Number systolic, java.lang.Number diastolic) {
        double s = value(systolic);
        double d = value(diastolic);
        int code;
        if (s < 90 || d < 60) {
            code = 6;
        } else if (s >= 180 || d >= 110) {
            code = 4;
        } else if (s >= 160 || d >= 100) {
            code = 3;
        } else if (s >= 140 && d < 90) {
            code = 5;
        } else if (s >= 140 || d >= 90) {
            code = 2;
        } else if (s >= 120 || d >= 80) {
            code = 1;
        } else {
            code = 0;
        }
        return BLOOD_PRESSURE_LEVELS[code];
    }

    public static Level bloodPressureLevel(java.lang.Number systolic, java.lang.Number diastolic) {
        return analyzeBloodPressure(systolic, diastolic);
    }

    public static Level getBloodPressureLevel(java.lang.Number systolic, java.lang.Number diastolic) {
        return analyzeBloodPressure(systolic, diastolic);
    }

    // ---- blood glucose: type 0 fasting, else after a meal or at random ----

    public static Level analyzeBloodGlucose(java.lang.Number type, java.lang.Number glucose) {
        double g = value(glucose);
        boolean fasting = type == null || type.intValue() == 0;
        int code;
        if (g < 3.9) {
            code = 0;
        } else if (g < (fasting ? 6.1 : 7.8)) {
            code = 1;
        } else if (g < (fasting ? 7.0 : 11.1)) {
            code = 2;
        } else {
            code = 3;
        }
        return BLOOD_GLUCOSE_LEVELS[code];
    }

    public static Level analyzeBloodSugar(java.lang.Number type, java.lang.Number glucose) {
        return analyzeBloodGlucose(type, glucose);
    }

    public static Level bloodSugarLevel(java.lang.Number type, java.lang.Number glucose) {
        return analyzeBloodGlucose(type, glucose);
    }

    // ---- blood oxygen ----

    public static Level analyzeBloodOxygen(java.lang.Number spo2) {
        double v = value(spo2);
        int code = v >= 95 ? 0 : v >= 90 ? 1 : v >= 85 ? 2 : 3;
        return BLOOD_OXYGEN_LEVELS[code];
    }

    public static Level analyzeSpo2(java.lang.Number spo2) {
        return analyzeBloodOxygen(spo2);
    }

    public static Level classify(java.lang.Number spo2) {
        return analyzeBloodOxygen(spo2);
    }

    // ---- body temperature (the place it is taken at does not change the grade) ----

    public static Level gradeBodyTemp(Object place, java.lang.Number temperature) {
        double t = value(temperature);
        int code = t < 36.0 ? 0 : t <= 37.3 ? 1 : t <= 38.0 ? 2 : t <= 39.0 ? 3 : t <= 41.0 ? 4 : 5;
        return bodyTempLevels[code];
    }

    public static Level analyzeTemperature(Object place, java.lang.Number temperature) {
        return gradeBodyTemp(place, temperature);
    }

    // ---- BMI from weight (kg) and height (cm) ----

    public static Level gradeBmi(java.lang.Number weightKg, java.lang.Number heightCm) {
        double h = value(heightCm) / 100;
        double bmi = value(weightKg) / (h * h);
        int code = bmi < 18.5 ? 0 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3;
        return bmiLevels[code];
    }

    // ---- uric acid and haemoglobin: type 0 male, else female ----

    public static Level getUricAcidLevel(java.lang.Number type, java.lang.Number uricAcid) {
        boolean male = type == null || type.intValue() == 0;
        return lowNormalHigh(value(uricAcid), male ? 208 : 155, male ? 428 : 357);
    }

    public static Level evaluate(java.lang.Number type, java.lang.Number hemoglobin) {
        boolean male = type == null || type.intValue() == 0;
        return lowNormalHigh(value(hemoglobin), male ? 120 : 110, male ? 160 : 150);
    }

    private static Level lowNormalHigh(double v, double low, double high) {
        return LEVELS[v < low ? 0 : v <= high ? 1 : 2];
    }

    // ---- fetal heart rate ----

    public static Level getHeartRateLevel(java.lang.Number heartRate) {
        double v = value(heartRate);
        return HEART_RATE_LEVELS[v < 110 ? 0 : v <= 160 ? 1 : 2];
    }

    // ---- by health index ----

    /** The level a record of the index stores as its status, or null when there is none. */
    public static Level getLevel(HealthIndex index, java.lang.Number status) {
        Level[] levels = levelsOf(index);
        if (levels == null || status == null || status.intValue() < 0 || status.intValue() >= levels.length) {
            return null;
        }
        return levels[status.intValue()];
    }

    /** Whether a status of the index is the normal one; an index without grades counts as normal. */
    public static boolean isNormal(HealthIndex index, java.lang.Number status) {
        Level level = getLevel(index, status);
        return level == null || level.isNormal();
    }

    private static Level[] levelsOf(HealthIndex index) {
        if (index == null) {
            return null;
        }
        switch (index) {
            case BLOOD_PRESSURE:
                return BLOOD_PRESSURE_LEVELS;
            case BLOOD_GLUCOSE:
                return BLOOD_GLUCOSE_LEVELS;
            case BLOOD_OXYGEN:
                return BLOOD_OXYGEN_LEVELS;
            case THERMOMETER:
                return bodyTempLevels;
            case BMI:
                return bmiLevels;
            case URIC_ACID:
            case HEMOGLOBIN:
                return LEVELS;
            case FETAL_HEART_RATE:
                return HEART_RATE_LEVELS;
            default:
                return null;
        }
    }
}
