/*
 * Carries a referral (transfer-out) sheet in flat public fields with lower-case names, and can be
 * filled from a ReferralSheet use-case object. The converting constructor copies the target
 * organisation, department and doctor, the issuing doctor and phone, impression, reasons, history,
 * treatment and both dates. id, nodesId and personid stay null for the caller to set.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralSheet;

import java.util.Date;

public class Request_ReferralSheet implements IServerProtocol.SpkgItem {
    public String id;    //id
    public Long nodesId; //子节点id
    public String personid;  //居民身份证号
    public String targetorgname; //转入机构名称
    public String targetdeptname;    //转入科室名称
    public String targetdoctorname;  //转入医生姓名
    public String doctorname;    //开单医生姓名
    public String initialimpression; //初步印象
    public String tranoutreasons;    //转出原因
    public String diseasehistory;    //病史摘要
    public String treatement;    //诊疗经过
    public String doctortel;     //医生电话
    public Date tranoutdate; //转出日期
    public Date tranoutfilldate; //填写日期

    /**
     * Leaves every field null for the caller or a deserializer to fill.
     */
    public Request_ReferralSheet() {
    }

    @Override
    public String toString() {
        // Quotes each string field and formats both dates in the local format, printing a bare
        // null for unset fields; nodesId prints as a plain number.
        return "Request_ReferralSheet{" +
                "\"id\":" + (id == null ? null : ("\"" + id + "\"")) +
                ", \"nodesId\":" + nodesId +
                ", \"personid\":" + (personid == null ? null : ("\"" + personid + "\"")) +
                ", \"targetorgname\":" + (targetorgname == null ? null : ("\"" + targetorgname + "\"")) +
                ", \"targetdeptname\":" + (targetdeptname == null ? null : ("\"" + targetdeptname + "\"")) +
                ", \"targetdoctorname\":" + (targetdoctorname == null ? null : ("\"" + targetdoctorname + "\"")) +
                ", \"doctorname\":" + (doctorname == null ? null : ("\"" + doctorname + "\"")) +
                ", \"initialimpression\":" + (initialimpression == null ? null : ("\"" + initialimpression + "\"")) +
                ", \"tranoutreasons\":" + (tranoutreasons == null ? null : ("\"" + tranoutreasons + "\"")) +
                ", \"diseasehistory\":" + (diseasehistory == null ? null : ("\"" + diseasehistory + "\"")) +
                ", \"treatement\":" + (treatement == null ? null : ("\"" + treatement + "\"")) +
                ", \"doctortel\":" + (doctortel == null ? null : ("\"" + doctortel + "\"")) +
                ", \"tranoutdate\":" + (tranoutdate == null ? null : ("\"" + tranoutdate.toLocaleString() + "\"")) +
                ", \"tranoutfilldate\":" + (tranoutfilldate == null ? null : ("\"" + tranoutfilldate.toLocaleString() + "\"")) +
                '}';
    }

    /**
     * A null sheet throws NullPointerException on the first field read. The two Date fields are
     * shared with the source object, so editing them in place affects both.
     */
    public Request_ReferralSheet(ReferralSheet sheet) {
        this.targetorgname = sheet.targetOrgName;
        this.targetdeptname = sheet.targetDeptName;
        this.targetdoctorname = sheet.targetDoctorName;
        this.doctorname = sheet.doctorName;
        this.initialimpression = sheet.initialImpression;
        this.tranoutreasons = sheet.tranoutReasons;
        this.diseasehistory = sheet.diseaseHistory;
        this.treatement = sheet.treatment;
        this.doctortel = sheet.doctorTel;
        this.tranoutdate = sheet.tranoutDate;
        this.tranoutfilldate = sheet.tranoutFillDate;
    }

}
