/*
 * Wraps a collection of service data entries together with completion and validity flags and a tip
 * text.
 */
package cn.com.braletor.health.doctor.web.data;

import java.util.Collection;

public class WioGetServiceData {

    public boolean isCompleted;
    public boolean isValid;
    public String validTip;
    public Collection<WIO_ServiceData> data;

    /**
     * Both flags start true, while validTip and data stay null until set.
     */
    public WioGetServiceData() {
        isCompleted = true;
        isValid = true;
    }

    @Override
    public String toString() {
        return "WioGetServiceData{" +
                "\"isCompleted\":" + isCompleted +
                ", \"isValid\":" + isValid +
                ", \"validTip\":" + (null == validTip ? null : '\"' + validTip + '\"') +
                ", \"data\":" + data +
                '}';
    }
}
