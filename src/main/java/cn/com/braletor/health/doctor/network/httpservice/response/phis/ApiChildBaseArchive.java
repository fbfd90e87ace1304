/*
 * Holds one child's base record as Jackson maps it to and from JSON, with its public fields read
 * and written directly. GENDER goes through GenderDeserializer and GenderSerializer, so a text
 * label in the JSON becomes 1, 2 or 0 in the field and turns back into a label on output. BIRTHDAY
 * uses a yyyy-MM-dd pattern fixed to GMT+8.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

@SuppressWarnings("unused")
public class ApiChildBaseArchive {

    public String ID;
    public Integer R__N;
    public String NAME;
    /**
     * A label that the deserializer does not match leaves GENDER null.
     */
    @JsonSerialize(using = GenderSerializer.class)
    @JsonDeserialize(using = GenderDeserializer.class)
    public Byte GENDER;
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date BIRTHDAY;
    public String FATHERNAME;
    public String MOTHERNAME;
    public Integer HEIGHT;

    public ApiChildBaseArchive() {
    }

    @Override
    public String toString() {
        // BIRTHDAY here uses Date.toLocaleString, so its text follows the device locale rather
        // than the JSON date pattern.
        return "ApiChildBaseArchive{" +
                "\"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"NAME\":" + (NAME == null ? null : "\"" + NAME + "\"") +
                ", \"BIRTHDAY\":" + (BIRTHDAY == null ? null : "\"" + BIRTHDAY.toLocaleString() + "\"") +
                ", \"GENDER\":" + GENDER +
                ", \"FATHERNAME\":" + (FATHERNAME == null ? null : "\"" + FATHERNAME + "\"") +
                ", \"MOTHERNAME\":" + (MOTHERNAME == null ? null : "\"" + MOTHERNAME + "\"") +
                ", \"HEIGHT\":" + HEIGHT +
                ", \"R__N\":" + R__N +
                '}';
    }

}
