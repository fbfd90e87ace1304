/*
 * Represents one referral sheet, the form filled in when a patient is transferred out to a target
 * institution, department and doctor. It carries the receiving doctor's name and phone, the first
 * impression, the reasons, the history and treatment, and the application and fill-in dates. The
 * public field names follow the server's all-lowercase keys character for character, so they must
 * not be renamed to camel case. toString gives a JSON-like dump for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;

import java.util.Date;

/**
 * Implements IServerProtocol.SpkgItem and overrides nothing beyond toString, so it can be passed
 * wherever that item type is expected.
 */
public class ApiReferralSheet implements IServerProtocol.SpkgItem {

    /**
     * 唯一id
     */
    public String id;

    /**
     * 就诊人档案id
     */
    public String personid;

    /**
     * 目标就诊机构名称
     */
    public String targetorgname;

    /**
     * 目标科室名称
     */
    public String targetdeptname;

    /**
     * 目标医生名称
     */
    public String targetdoctorname;

    /**
     * 接诊医生
     */
    public String doctorname;

    /**
     * 初步印象
     */
    public String initialimpression;

    /**
     * 转出原因
     */
    public String tranoutreasons;

    /**
     * 发病史
     */
    public String diseasehistory;

    /**
     * 诊断、治疗经过
     */
    public String treatement;

    /**
     * 电话
     */
    public String doctortel;

    /**
     * 申请日期
     */
    public Date tranoutdate;

    /**
     * 填写日期
     */
    public Date tranoutfilldate;

    /**
     * Null fields print as a bare null, and non-null strings are quoted. Both dates go through
     * toLocaleString, so the output depends on the device locale and time zone.
     */
    @Override
    public String toString() {
        return "ApiReferralSheet{" +
                "\"id\":" + (id == null ? null : "\"" + id + "\"") +
                ", \"personid\":" + (personid == null ? null : "\"" + personid + "\"") +
                ", \"targetorgname\":" + (targetorgname == null ? null : "\"" + targetorgname + "\"") +
                ", \"targetdeptname\":" + (targetdeptname == null ? null : "\"" + targetdeptname + "\"") +
                ", \"targetdoctorname\":" + (targetdoctorname == null ? null : "\"" + targetdoctorname + "\"") +
                ", \"doctorname\":" + (doctorname == null ? null : "\"" + doctorname + "\"") +
                ", \"initialimpression\":" + (initialimpression == null ? null : "\"" + initialimpression + "\"") +
                ", \"tranoutreasons\":" + (tranoutreasons == null ? null : "\"" + tranoutreasons + "\"") +
                ", \"diseasehistory\":" + (diseasehistory == null ? null : "\"" + diseasehistory + "\"") +
                ", \"treatement\":" + (treatement == null ? null : "\"" + treatement + "\"") +
                ", \"doctortel\":" + (doctortel == null ? null : "\"" + doctortel + "\"") +
                ", \"tranoutdate\":" + (tranoutdate == null ? null : "\"" + tranoutdate.toLocaleString() + "\"") +
                ", \"tranoutfilldate\":" + (tranoutfilldate == null ? null : "\"" + tranoutfilldate.toLocaleString() + "\"") +
                '}';
    }
}
