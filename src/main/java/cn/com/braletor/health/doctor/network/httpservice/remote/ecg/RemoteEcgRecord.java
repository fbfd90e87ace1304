/*
 * Holds one remote ECG examination record as plain fields with getters and setters. Several values
 * exist twice under different spellings, such as patientName and patient_name, orderDateTime and
 * order_datetime, and phoneNumber and phonenumber. Each field in a pair is stored on its own. Only
 * getTime and getUserName merge a pair, by falling back from one spelling to the other. custom1
 * and custom2 are also exposed as getIdCard and getAddress.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import android.text.TextUtils;

public class RemoteEcgRecord {
    private String patient_source;
    private String report_datetime;//remark_datetime
    private String custom1;//idcard
    private String custom2;//address
    /**
     * patientId and patientName have their own setters and getters; getUserName reads patientName
     * only as a fallback.
     */
    private String patientId;//patient_id
    private String patientName;//patient_name
    private String registUserId;//user_id
    private String phoneNumber;//phonenumber
    /**
     * Separate from phoneNumber: getPhonenumber and getPhoneNumber each return only their own
     * field.
     */
    private String phonenumber;
    /**
     * Preferred over order_datetime by getTime when not empty.
     */
    private String orderDateTime;//order_datetime
    /**
     * Separate from patientId; nothing in this class falls back between the two ids.
     */
    private String patient_id;
    /**
     * Preferred over patientName by getUserName when not empty.
     */
    private String patient_name;
    /**
     * Kept as a string, so no range or number check is applied.
     */
    private String age;
    /**
     * Kept as text exactly as set, unlike CaCheMessage, which stores a numeric code.
     */
    private String sex;
    private String dateOfBirth;//birthday
    private String exam_item;
    private String examItem;//exc_item
    private String reqdoctor;//送检医生
    private String req_dept;//送检科室
    private String exam_id;//检查id
    private String filename;//编号
    private String sickbed_no;//床号
    private String order_datetime;//检查时间
    private String file_guid;
    /**
     * deptname and examdeptcode are independent fields, and neither getter falls back to the
     * other.
     */
    private String examdeptcode;//检查科室
    private String reqDateTime;//送检时间
    /**
     * Not consulted by getTime, which looks only at the two order date fields.
     */
    private String exam_datetime;//检查时间
    /**
     * reqPhysician and reqdoctor are stored and read independently, each with its own setter and
     * getter.
     */
    private String reqPhysician;//送检医生
    private String examdoc;//检查医生
    private String deptname;//检查科室
    private String diagdoc;//诊断医生
    private String diag_result;//诊断
    /**
     * An int, so it is 0 when never set.
     */
    private int result_status;
    /**
     * Read through isUpload and written through setUpload; false by default.
     */
    private boolean isUpload;

    /**
     * Same value as getCustom2. There is no setter named for address, so it is set through
     * setCustom2.
     */
    public String getAddress() {
        return custom2;
    }

    public String getAge() {
        return age;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getDiag_result() {
        return diag_result;
    }

    public String getDiagdoc() {
        return diagdoc;
    }

    public String getExamItem() {
        return examItem;
    }

    public String getExam_datetime() {
        return exam_datetime;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getExam_item() {
        return exam_item;
    }

    public String getExamdeptcode() {
        return examdeptcode;
    }

    public String getExamdoc() {
        return examdoc;
    }

    public String getFile_guid() {
        return file_guid;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Same value as getCustom1, and set through setCustom1.
     */
    public String getIdCard() {
        return custom1;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public String getOrder_datetime() {
        return order_datetime;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getPatient_source() {
        return patient_source;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRegistUserId() {
        return registUserId;
    }

    public String getReport_datetime() {
        return report_datetime;
    }

    public String getReqDateTime() {
        return reqDateTime;
    }

    public String getReqPhysician() {
        return reqPhysician;
    }

    public String getReq_dept() {
        return req_dept;
    }

    public String getReqdoctor() {
        return reqdoctor;
    }

    public int getResult_status() {
        return result_status;
    }

    public String getSex() {
        return sex;
    }

    public String getSickbed_no() {
        return sickbed_no;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. With orderDateTime "" and order_datetime "X",
     * the result is "X", and if both are empty the result is order_datetime's value, possibly
     * null. A non-empty orderDateTime wins whatever order_datetime holds.
     */
    public String getTime() {
        return TextUtils.isEmpty(orderDateTime) ? order_datetime : orderDateTime;
    }

    /**
     * The preference is the opposite of getTime: the underscore spelling wins when non-empty,
     * otherwise patientName is returned, possibly null. With patient_name null and patientName
     * "A", the result is "A".
     */
    public String getUserName() {
        return TextUtils.isEmpty(patient_name) ? patientName : patient_name;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setDiag_result(String diag_result) {
        this.diag_result = diag_result;
    }

    public void setDiagdoc(String diagdoc) {
        this.diagdoc = diagdoc;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setExam_datetime(String exam_datetime) {
        this.exam_datetime = exam_datetime;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setExam_item(String exam_item) {
        this.exam_item = exam_item;
    }

    public void setExamdeptcode(String examdeptcode) {
        this.examdeptcode = examdeptcode;
    }

    public void setExamdoc(String examdoc) {
        this.examdoc = examdoc;
    }

    public void setFile_guid(String file_guid) {
        this.file_guid = file_guid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public void setOrder_datetime(String order_datetime) {
        this.order_datetime = order_datetime;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setPatient_source(String patient_source) {
        this.patient_source = patient_source;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRegistUserId(String registUserId) {
        this.registUserId = registUserId;
    }

    public void setReport_datetime(String report_datetime) {
        this.report_datetime = report_datetime;
    }

    public void setReqDateTime(String reqDateTime) {
        this.reqDateTime = reqDateTime;
    }

    public void setReqPhysician(String reqPhysician) {
        this.reqPhysician = reqPhysician;
    }

    public void setReq_dept(String req_dept) {
        this.req_dept = req_dept;
    }

    public void setReqdoctor(String reqdoctor) {
        this.reqdoctor = reqdoctor;
    }

    public void setResult_status(int result_status) {
        this.result_status = result_status;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSickbed_no(String sickbed_no) {
        this.sickbed_no = sickbed_no;
    }

    /**
     * Named setUpload rather than setIsUpload, and paired with the isUpload getter.
     */
    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
