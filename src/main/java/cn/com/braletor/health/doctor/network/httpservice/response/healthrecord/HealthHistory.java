package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord;

import java.io.Serializable;

/** A past event of the resident (an operation, injury or transfusion, by recordType): its name and date. */
public class HealthHistory implements Serializable {

    private String name;
    private String recordType;
    private String occurrenceDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getOccurrenceDate() {
        return occurrenceDate;
    }

    public void setOccurrenceDate(String occurrenceDate) {
        this.occurrenceDate = occurrenceDate;
    }
}
