/*
 * Pairs two readings of a resident, waistline and BMI, each held as a value with a time in the
 * nested Data; toString prints null for a missing reading.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * destination:表示某一居民的BMI和腰围数值
 */
public class ApiBmiAndWaistline
{
    public Data waistline;//	腰围
    public Data bmi;//BMI

    public static class Data
    {
        /**
         * Jackson writes this Float as a JSON string, e.g. "23.5" rather than 23.5.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING)
        public Float value;
        public Date time;

        @Override
        public String toString()
        {
            // time is formatted by the deprecated toLocaleString, so the text depends on the
            // default locale.
            return "Data{" + "\"value\":" + (value == null ? null:"\"" + value + "\"") + ", \"time\":" + (time == null ? null:"\"" + time.toLocaleString() + "\"") + '}';
        }
    }

    @Override
    public String toString()
    {
        return "ApiBmiAndWaistline{" + "\"waistline\":" + waistline + ", \"bmi\":" + bmi + '}';
    }
}
