/*
 * Carries the resident, assessment date, institution, doctor, operator and record time for a
 * roster classification request, all as plain public strings. It is filled either field by field
 * after the no-arg constructor or all at once through the nine-argument constructor.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

public class Request_ClassifyRosterType {
    /**
     * 居民ID
     */
    public String personid;

    /**
     * 评估日期
     */
    public String diagnosisdate;


    /**
     * 机构ID
     */
    public String orgid;

    /**
     * 接诊的医生ID
     */
    public String doctorid;

    /**
     * 接诊的医生名字
     */
    public String doctorname;

    /**
     * 操作人的id
     */
    public String userid;

    /**
     * 操作时间
     */
    public String recorddate;

    public String id_card;

    public String buildType;


    /**
     * Leaves all nine fields null.
     */
    public Request_ClassifyRosterType() {
        super();
    }

    /**
     * Writes each field in declaration order as JSON-like text. A non-null value is wrapped in
     * double quotes exactly as stored, with no escaping, and a null value prints as a bare null.
     */
    @Override
    public String toString() {
        return "Request_ClassifyRosterType{" +
                "\"personid\":" + (personid == null ? null : "\"" + personid + "\"") +
                ", \"diagnosisdate\":" + (diagnosisdate == null ? null : "\"" + diagnosisdate + "\"") +
                ", \"orgid\":" + (orgid == null ? null : "\"" + orgid + "\"") +
                ", \"doctorid\":" + (doctorid == null ? null : "\"" + doctorid + "\"") +
                ", \"doctorname\":" + (doctorname == null ? null : "\"" + doctorname + "\"") +
                ", \"userid\":" + (userid == null ? null : "\"" + userid + "\"") +
                ", \"recorddate\":" + (recorddate == null ? null : "\"" + recorddate + "\"") +
                ", \"id_card\":" + (id_card == null ? null : "\"" + id_card + "\"") +
                ", \"buildType\":" + (buildType == null ? null : "\"" + buildType + "\"") +
                '}';
    }

    /**
     * Takes arguments in the same order as the fields are declared and stores each one unchanged,
     * so any of them may be null.
     */
    public Request_ClassifyRosterType(String personid, String diagnosisdate, String orgid, String doctorid, String doctorname, String userid, String recorddate, String id_card, String buildType) {
        this.personid = personid;
        this.diagnosisdate = diagnosisdate;
        this.orgid = orgid;
        this.doctorid = doctorid;
        this.doctorname = doctorname;
        this.userid = userid;
        this.recorddate = recorddate;
        this.id_card = id_card;
        this.buildType = buildType;
    }
}
