/*
 * Holds one newborn's base record as public fields bound by name. Every field except R__N is a
 * String, so GENDER keeps the label exactly as received, without the numeric mapping that
 * ApiChildBaseArchive applies. toString is the only behaviour the class adds.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

@SuppressWarnings("unused")
public class ApiNewBornBaseArchive {

    public String ID;
    /**
     * R__N is the only numeric field, and it stays null unless something sets it.
     */
    public Integer R__N;
    public String PERSONNAME;
    public String GENDER;
    public String PERSONID;
    public String PERSONNUMBER;
    public String PERSONAGE;
    public String GBPERSONNUMBER;
    public String FATHERNAME;
    public String MOTHERNAME;
    public String NOWADDRESS;
    public String TELPHONE;
    public String DOCTORID;
    public String DOCTORNAME;
    public String DOCTORORG;
    public String CARDID;

    /**
     * The empty no-argument constructor lets a binder create the object first and then fill its
     * public fields.
     */
    public ApiNewBornBaseArchive() {
    }

    @Override
    public String toString() {
        // Builds a JSON-like line for logs: non-null strings are quoted, nulls print bare and R__N
        // comes last. The class prefix and the unescaped values mean the text is not parseable
        // JSON. The print order also differs from the declaration order.
        return "ApiNewBornBaseArchive{" +
                "\"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"PERSONNAME\":" + (PERSONNAME == null ? null : "\"" + PERSONNAME + "\"") +
                ", \"PERSONNUMBER\":" + (PERSONNUMBER == null ? null : "\"" + PERSONNUMBER + "\"") +
                ", \"GBPERSONNUMBER\":" + (GBPERSONNUMBER == null ? null : "\"" + GBPERSONNUMBER + "\"") +
                ", \"PERSONID\":" + (PERSONID == null ? null : "\"" + PERSONID + "\"") +
                ", \"GENDER\":" + (GENDER == null ? null : "\"" + GENDER + "\"") +
                ", \"PERSONAGE\":" + (PERSONAGE == null ? null : "\"" + PERSONAGE + "\"") +
                ", \"FATHERNAME\":" + (FATHERNAME == null ? null : "\"" + FATHERNAME + "\"") +
                ", \"MOTHERNAME\":" + (MOTHERNAME == null ? null : "\"" + MOTHERNAME + "\"") +
                ", \"TELPHONE\":" + (TELPHONE == null ? null : "\"" + TELPHONE + "\"") +
                ", \"NOWADDRESS\":" + (NOWADDRESS == null ? null : "\"" + NOWADDRESS + "\"") +
                ", \"DOCTORID\":" + (DOCTORID == null ? null : "\"" + DOCTORID + "\"") +
                ", \"DOCTORNAME\":" + (DOCTORNAME == null ? null : "\"" + DOCTORNAME + "\"") +
                ", \"DOCTORORG\":" + (DOCTORORG == null ? null : "\"" + DOCTORORG + "\"") +
                ", \"CARDID\":" + (CARDID == null ? null : "\"" + CARDID + "\"") +
                ", \"R__N\":" + R__N +
                '}';
    }

}
