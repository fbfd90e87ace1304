/*
 * Carries the index code, period and callback name for a health-data request; toString prints them
 * in a JSON-like form with the callback quoted.
 */
package cn.com.braletor.health.doctor.web.data;

public class WioArgGetHealthData {
    public long indexCode;
    public int period;
    public String callback;

    @Override
    public String toString() {
        return "WioArgGetHealthData{" +
                "\"indexCode\":" + indexCode +
                ", \"period\":" + period +
                ", \"callback\":" + (null == callback ? null : '\"' + callback + '\"') +
                '}';
    }
}
