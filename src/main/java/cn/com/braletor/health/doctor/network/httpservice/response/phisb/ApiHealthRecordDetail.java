/*
 * Holds the JSON response for a person's chronic-disease records: an array of CmData entries, each
 * carrying dates, IDs, doctor, user and status fields that Jackson fills by matching the
 * capitalised public field names. DiagnosisDate, RecordDate and StatusDate are parsed from
 * "yyyy-MM-dd" strings in the GMT+8 zone, so "2020-03-05" becomes midnight of that day in that
 * zone, not in the device's zone. getDiseaseName turns one entry's disease-kind ID into a display
 * name. Both toString methods build JSON-like text for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.Date;

public class ApiHealthRecordDetail {

    /**
     * Stays null if the response has no CmData key; Arrays.toString then prints "null" in
     * toString, but any loop over it must check first.
     */
    public CmData[] CmData;

    @Override
    public String toString() {
        return "ApiHealthRecordDetail{" +
                "\"CmData\":" + Arrays.toString(CmData)
                + '}';
    }

    /**
     * One chronic-disease record; the public field names are the JSON keys, so renaming a field
     * changes which key it reads.
     */
    public static class CmData {
        /**
         * 诊断日期
         */
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date DiagnosisDate;

        /**
         * 慢病种类
         * - 52a03287-4091-4bce-86ed-10a4d2521816	原发性高血压
         * - 7aa0aff1-dda0-40f1-8510-513de3753547	2型糖尿病
         * - 708de718-84c6-45d0-aef8-02e06c6b4b12	冠心病
         * - c2b2cb08-03ec-46a6-84a0-0ae350a34251	慢性阻塞性肺疾病
         * - e63f8cf3-00d4-4fec-bd6f-f96b9fcaf39c	恶性肿瘤
         * - 37a51584-e2ef-43d0-9cef-1ce8d69bdeb8	脑卒中
         * - fc6ff7e2-7f06-4d9c-98dc-d5c83e70f119	严重精神障碍
         * - 52a03287-4091-4bce-86ed-10a4d2521814	结核病
         * - ab9e834e-dc1b-4fe6-8cd4-1c94767afd9a	肝炎
         * - de414310-bbca-4729-9208-fd524d3b617a	其他法定传染病
         * - 930faeaf-1da3-4246-a2cb-dda86ee480cd	职业病
         */
        public String DiseaseKindID;

        /**
         * 医生id
         */
        public String DoctorID;

        /**
         * 医生名称
         */
        public String DoctorName;

        public String ID;

        /**
         * 医疗机构代码
         */
        public String OrgID;

        /**
         * 用户id
         */
        public String PersonID;

        /**
         * 录入日期
         */
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date RecordDate;

        /**
         * 备注
         */
        public String Remark;

        /**
         * 目前状态
         */
        public String Status;

        /**
         * 状态日期
         */
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date StatusDate;

        /**
         * 用户id
         */
        public String UserID;

        /**
         * 用户名
         */
        public String UserName;

        /**
         * Finds the name by exact, case-sensitive string match against eleven fixed IDs, the same
         * list given in the DiseaseKindID comment. A null, empty or unlisted ID yields "" rather
         * than null, so the result can be shown without a null check.
         */
        public String getDiseaseName() {

            // TextUtils.isEmpty covers both null and "", and it must run before the switch because
            // switching on a null String throws NullPointerException.
            if (TextUtils.isEmpty(DiseaseKindID)) {
                return "";
            }

            // Two IDs differ only in their last digit ("...2521816" and "...2521814"), so a
            // one-character change moves a record to another disease.
            switch (DiseaseKindID) {
                case "52a03287-4091-4bce-86ed-10a4d2521816": {
                    return "原发性高血压";
                }
                case "7aa0aff1-dda0-40f1-8510-513de3753547": {
                    return "2型糖尿病";
                }
                case "708de718-84c6-45d0-aef8-02e06c6b4b12": {
                    return "冠心病";
                }
                case "c2b2cb08-03ec-46a6-84a0-0ae350a34251": {
                    return "慢性阻塞性肺疾病";
                }
                case "e63f8cf3-00d4-4fec-bd6f-f96b9fcaf39c": {
                    return "恶性肿瘤";
                }
                case "37a51584-e2ef-43d0-9cef-1ce8d69bdeb8": {
                    return "脑卒中";
                }
                case "fc6ff7e2-7f06-4d9c-98dc-d5c83e70f119": {
                    return "严重精神障碍";
                }
                case "52a03287-4091-4bce-86ed-10a4d2521814": {
                    return "结核病";
                }
                case "ab9e834e-dc1b-4fe6-8cd4-1c94767afd9a": {
                    return "肝炎";
                }
                case "de414310-bbca-4729-9208-fd524d3b617a": {
                    return "其他法定传染病";
                }
                case "930faeaf-1da3-4246-a2cb-dda86ee480cd": {
                    return "职业病";
                }
                // Reached by any ID not listed, including a listed ID written in a different
                // letter case.
                default: {
                    return "";
                }
            }
        }

        /**
         * Quotes non-null values and writes a bare null for missing ones: a DoctorID of "12"
         * prints "DoctorID":"12", and a null one prints "DoctorID":null. DiagnosisDate and
         * StatusDate go through Date.toLocaleString, so their text depends on the device locale
         * and time zone.
         */
        @Override
        public String toString() {
            return "CmData{" +
                    "\"DiagnosisDate\":" + (DiagnosisDate == null ? null : "\"" + DiagnosisDate.toLocaleString() + "\"") +
                    ", \"DiseaseKindID\":" + (DiseaseKindID == null ? null : "\"" + DiseaseKindID + "\"") +
                    ", \"DoctorID\":" + (DoctorID == null ? null : "\"" + DoctorID + "\"") +
                    ", \"DoctorName\":" + (DoctorName == null ? null : "\"" + DoctorName + "\"") +
                    ", \"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                    ", \"OrgID\":" + (OrgID == null ? null : "\"" + OrgID + "\"") +
                    ", \"PersonID\":" + (PersonID == null ? null : "\"" + PersonID + "\"") +
                    ", \"RecordDate\":" + (RecordDate == null ? null : "\"" + RecordDate + "\"") +
                    ", \"Remark\":" + (Remark == null ? null : "\"" + Remark + "\"") +
                    ", \"Status\":" + (Status == null ? null : "\"" + Status + "\"") +
                    ", \"StatusDate\":" + (StatusDate == null ? null : "\"" + StatusDate.toLocaleString() + "\"") +
                    ", \"UserID\":" + (UserID == null ? null : "\"" + UserID + "\"") +
                    ", \"UserName\":" + (UserName == null ? null : "\"" + UserName + "\"") +
                    '}';
        }
    }
}
