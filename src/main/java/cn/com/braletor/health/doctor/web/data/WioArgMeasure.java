/*
 * Carries the arguments of a measurement request: index code, callback name, height text and blood
 * glucose type.
 */
package cn.com.braletor.health.doctor.web.data;

public class WioArgMeasure {
    public long indexCode;
    public String callback;
    public String height;
    public int bloodGlucoseType;

    public WioArgMeasure() {
        super();
    }

    /**
     * Prints only indexCode and callback; height and bloodGlucoseType are left out.
     */
    @Override
    public String toString() {
        return "WioArgMeasure{" +
                "\"indexCode\":" + indexCode +
                ", \"callback\":" + (null == callback ? null : '\"' + callback + '\"') +
                '}';
    }

    /**
     * Leaves bloodGlucoseType at its default of 0.
     */
    public WioArgMeasure(long indexCode, String callback, String height) {
        this.indexCode = indexCode;
        this.callback = callback;
        this.height = height;
    }

    public WioArgMeasure(long indexCode, String callback, String height, int bloodGlucoseType) {
        this.indexCode = indexCode;
        this.callback = callback;
        this.height = height;
        this.bloodGlucoseType = bloodGlucoseType;
    }
}
