/*
 * Carries one person's archive record as a flat set of public, nullable fields that callers read
 * and write directly, with no constructor logic, validation or derived values. Only GENDER has its
 * JSON form routed through custom Jackson classes; the other fields take whatever the binding
 * layer assigns. toString renders the whole record as JSON-like text, quoting strings and leaving
 * numbers bare.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object streams, and every field type
 * declared here (String, Float, Byte, Integer) is itself serializable.
 */
public class ApiBaseArchive implements Serializable{


    /**
     * With a default Jackson mapper, public fields bind by their exact names, so renaming one here
     * changes the JSON key it reads and writes.
     */
    public String ID;
    public String AGE;
    /**
     * AGEDATA is a boxed Float next to the text AGE, so it stays null when absent and needs a null
     * check before unboxing for arithmetic.
     */
    public Float AGEDATA;
    public String REGION_NAME;
    public String FAMILY_ID;
    public String BUILDORG;
    public String PERSON_CODE;
    public String CUSTOM_NUMBER;
    public String NAME;
    public String CARD_ID;
    /**
     * GENDER alone bypasses Jackson's default Byte handling: reading goes through
     * GenderDeserializer and writing through GenderSerializer, so the JSON shape of this field is
     * whatever those two classes define.
     */
    @JsonDeserialize(using = GenderDeserializer.class)
    @JsonSerialize(using = GenderSerializer.class)
    public Byte GENDER;
    public String TELPHONE;
    public String TT;
    public String TJ;
    public String TG;
    public String TH;
    public String ADDRESS;
    public String RESADDRESS;
    public String GB_PERSON_CODE;
    public String HRSTATUS;
    public String LASTTIME;
    public String REGIONCODE;
    public String REGIONID;
    public String BUILDEMPLOYEEID;
    public String BUILDORGID;
    /**
     * These flags are boxed Integers, so a missing key leaves null rather than 0, and toString
     * prints them as null or a bare number.
     */
    public Integer IS_POOR;
    public Integer DISABILITY;
    public Integer ISSIGN;
    public String SOPHISTICATION;
    public String EXAMMID;
    public String HMPERFECT;
    public Integer R__N;

    @Override
    public String toString() {
        // Strings are quoted only when non-null; a null String takes the ternary's null branch,
        // which concatenation prints as the bare word null. Example: ID "a1", AGE null and AGEDATA
        // 3.5 start the text as ApiBaseArchive{"ID":"a1", "AGE":null, "AGEDATA":3.5, and the
        // class-name prefix means the result is not strict JSON.
        return "ApiBaseArchive{" +
                "\"ID\":" + (ID == null ? null : ("\"" + ID + "\"")) +
                ", \"AGE\":" + (AGE == null ? null : ("\"" + AGE + "\"")) +
                ", \"AGEDATA\":" + AGEDATA +
                ", \"REGION_NAME\":" + (REGION_NAME == null ? null : ("\"" + REGION_NAME + "\"")) +
                ", \"FAMILY_ID\":" + (FAMILY_ID == null ? null : ("\"" + FAMILY_ID + "\"")) +
                ", \"BUILDORG\":" + (BUILDORG == null ? null : ("\"" + BUILDORG + "\"")) +
                ", \"PERSON_CODE\":" + (PERSON_CODE == null ? null : ("\"" + PERSON_CODE + "\"")) +
                ", \"CUSTOM_NUMBER\":" + (CUSTOM_NUMBER == null ? null : ("\"" + CUSTOM_NUMBER + "\"")) +
                ", \"NAME\":" + (NAME == null ? null : ("\"" + NAME + "\"")) +
                ", \"CARD_ID\":" + (CARD_ID == null ? null : ("\"" + CARD_ID + "\"")) +
                ", \"GENDER\":" + GENDER +
                ", \"TELPHONE\":" + (TELPHONE == null ? null : ("\"" + TELPHONE + "\"")) +
                ", \"TT\":" + (TT == null ? null : ("\"" + TT + "\"")) +
                ", \"TJ\":" + (TJ == null ? null : ("\"" + TJ + "\"")) +
                ", \"TG\":" + (TG == null ? null : ("\"" + TG + "\"")) +
                ", \"TH\":" + (TH == null ? null : ("\"" + TH + "\"")) +
                ", \"ADDRESS\":" + (ADDRESS == null ? null : ("\"" + ADDRESS + "\"")) +
                ", \"RESADDRESS\":" + (RESADDRESS == null ? null : ("\"" + RESADDRESS + "\"")) +
                ", \"GB_PERSON_CODE\":" + (GB_PERSON_CODE == null ? null : ("\"" + GB_PERSON_CODE + "\"")) +
                ", \"HRSTATUS\":" + (HRSTATUS == null ? null : ("\"" + HRSTATUS + "\"")) +
                ", \"LASTTIME\":" + (LASTTIME == null ? null : ("\"" + LASTTIME + "\"")) +
                ", \"REGIONCODE\":" + (REGIONCODE == null ? null : ("\"" + REGIONCODE + "\"")) +
                ", \"REGIONID\":" + (REGIONID == null ? null : ("\"" + REGIONID + "\"")) +
                ", \"BUILDEMPLOYEEID\":" + (BUILDEMPLOYEEID == null ? null : ("\"" + BUILDEMPLOYEEID + "\"")) +
                ", \"BUILDORGID\":" + (BUILDORGID == null ? null : ("\"" + BUILDORGID + "\"")) +
                ", \"IS_POOR\":" + IS_POOR +
                ", \"DISABILITY\":" + DISABILITY +
                ", \"ISSIGN\":" + ISSIGN +
                ", \"SOPHISTICATION\":" + (SOPHISTICATION == null ? null : ("\"" + SOPHISTICATION + "\"")) +
                ", \"EXAMMID\":" + (EXAMMID == null ? null : ("\"" + EXAMMID + "\"")) +
                ", \"HMPERFECT\":" + (HMPERFECT == null ? null : ("\"" + HMPERFECT + "\"")) +
                ", \"R__N\":" + R__N +
                '}';
    }
}
