/*
 * Holds the latest BMI and waistline values with their times, filled either by Jackson or from an
 * ApiBmiAndWaistline response.
 */
package cn.com.braletor.health.doctor.web.data;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class WioBmiAndWaistLine {
    public Float bmi;
    /**
     * Shape NUMBER makes Jackson write the Date as a numeric timestamp rather than a formatted
     * string.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    public Date bmiDate;

    public Float waistline;
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    public Date waistlineDate;

    public WioBmiAndWaistLine() {
        super();
    }

    @Override
    public String toString() {
        return "WioBmiAndWaistLine{" +
                "\"bmi\":" + bmi +
                ", \"bmiDate\":" + (null == bmiDate ? null : '\"' + bmiDate.toLocaleString() + '\"') +
                ", \"waistline\":" + waistline +
                ", \"waistlineDate\":" + (null == waistlineDate ? null : '\"' + waistlineDate.toLocaleString() + '\"') +
                '}';
    }

    /**
     * Copies each value and its time only when that measure is present, so a missing measure
     * leaves both of its fields null.
     */
    public WioBmiAndWaistLine(ApiBmiAndWaistline apiBmiAndWaistline) {

        if (null != apiBmiAndWaistline.bmi) {
            this.bmi = apiBmiAndWaistline.bmi.value;
            this.bmiDate = apiBmiAndWaistline.bmi.time;
        }

        if (null != apiBmiAndWaistline.waistline) {
            this.waistline = apiBmiAndWaistline.waistline.value;
            this.waistlineDate = apiBmiAndWaistline.waistline.time;
        }

    }
}
