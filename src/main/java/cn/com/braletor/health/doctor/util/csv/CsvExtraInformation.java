package cn.com.braletor.health.doctor.util.csv;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;

/**
 * What CsvUtil.importRecordData needs about the record being filled in: its service type (1
 * health check, 5 TCM), the service (page) id, the resident's latest BMI and waistline, and the
 * flag that adds the type-one defaults.
 */
public class CsvExtraInformation {

    private final long type;
    private final long serviceId;
    private final ApiBmiAndWaistline bmiAndWaistline;
    private final boolean male;

    public CsvExtraInformation(long type, long serviceId, ApiBmiAndWaistline bmiAndWaistline, boolean male) {
        this.type = type;
        this.serviceId = serviceId;
        this.bmiAndWaistline = bmiAndWaistline;
        this.male = male;
    }

    public long getType() {
        return type;
    }

    public long getServiceId() {
        return serviceId;
    }

    public ApiBmiAndWaistline getBmiAndWaistline() {
        return bmiAndWaistline;
    }

    public boolean isMale() {
        return male;
    }
}
