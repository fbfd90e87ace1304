/*
 * Holds one remote ECG examination record as a serializable bean. Several of its values come under
 * both a camelCase and a snake_case spelling, and a few accessors pick whichever spelling is
 * filled. Identity rests on exam_id alone: equals, hashCode and the per-record cache key all read
 * that one field, so records with the same exam_id collapse together in hash collections and in
 * the cache. Copying, validity and key joining or splitting are handed to the icacheable helper
 * utilities, each given this record. cloneTo pushes this record's values into another instance
 * through its setters.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IRemoteEcgRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.RemoteEcgRecordCacheUtil;

import java.io.Serializable;

/**
 * 实现缓存的远程心电记录类
 */
public class RemoteEcgRecord implements IRemoteEcgRecordCacheable, Serializable {
    /**
     * Set only through setHealthRecordId. Neither the long constructor nor cloneTo carries this
     * field, so a target filled by cloneTo keeps its own value.
     */
    private String healthRecordId;
    /**
     * The three path strings pafPath, atrPath and datPath are each assigned by the long
     * constructor and copied by cloneTo.
     */
    private String pafPath;
    private String atrPath;
    private String datPath;

    /**
     * Several values exist twice, once camelCase and once snake_case: examItem/exam_item,
     * patientName/patient_name, patientId/patient_id, phoneNumber/phonenumber and
     * orderDateTime/order_datetime. Nothing here keeps a pair in sync, so the setter a caller uses
     * decides which copy is filled.
     */
    private String examItem;         // 检查项目
    private String exam_item;         // 检查项目
    private String patient_name;
    private String deptname;
    private String examdeptcode;
    /**
     * Starts as TRUE for the no-arg and exam_id constructors. The long constructor overwrites it
     * with its argument, which may be null, and a null here makes isUpload() throw when it
     * unboxes.
     */
    private Boolean isUpload = Boolean.TRUE;
    private String exam_id;
    private String patientId;
    private String patientName;
    private String sex;
    private String dateOfBirth;
    private String phoneNumber;
    private String age;
    private String reqDateTime;
    private String reqPhysician;
    private String registUserId;

    private String orderDateTime;
    private String filename;
    private String custom1;
    private String custom2;
    private String patient_source;
    private String reqdoctor;
    private String req_dept;
    private String patient_id;
    private String phonenumber;
    private String examdoc;

    private String exam_datetime;
    private String diagdoc;
    private String report_datetime;
    private String diag_result;
    private String file_guid;
    private String order_datetime;
    /**
     * Boxed, so it stays null until set. isDiagnosis compares it with 3 and needs it non-null.
     */
    private Integer result_status;

    /**
     * Leaves every field null except isUpload, which keeps its TRUE default.
     */
    public RemoteEcgRecord() {
    }

    /**
     * Assigns each argument to the field of the same name. healthRecordId is the one field with no
     * parameter here. The parameters mix both naming styles in one long run of Strings, so two
     * adjacent arguments can be swapped without any compile error.
     */
    public RemoteEcgRecord(String examItem, String exam_item, String patient_name, String deptname, String examdeptcode,
                           Boolean isUpload, String exam_id, String patientId, String patientName, String sex, String dateOfBirth,
                           String phoneNumber, String age, String reqDateTime, String reqPhysician, String registUserId,
                           String orderDateTime, String filename, String custom1, String custom2, String patient_source,
                           String reqdoctor, String req_dept, String patient_id, String phonenumber, String examdoc,
                           String exam_datetime, String diagdoc, String report_datetime, String diag_result, String file_guid,
                           String order_datetime, Integer result_status, String pafPath, String atrPath, String datPath) {
        this.examItem = examItem;
        this.exam_item = exam_item;
        this.patient_name = patient_name;
        this.deptname = deptname;
        this.examdeptcode = examdeptcode;
        this.isUpload = isUpload;
        this.exam_id = exam_id;
        this.patientId = patientId;
        this.patientName = patientName;
        this.sex = sex;
        this.dateOfBirth = dateOfBirth;
        this.phoneNumber = phoneNumber;
        this.age = age;
        this.reqDateTime = reqDateTime;
        this.reqPhysician = reqPhysician;
        this.registUserId = registUserId;
        this.orderDateTime = orderDateTime;
        this.filename = filename;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.patient_source = patient_source;
        this.reqdoctor = reqdoctor;
        this.req_dept = req_dept;
        this.patient_id = patient_id;
        this.phonenumber = phonenumber;
        this.examdoc = examdoc;
        this.exam_datetime = exam_datetime;
        this.diagdoc = diagdoc;
        this.report_datetime = report_datetime;
        this.diag_result = diag_result;
        this.file_guid = file_guid;
        this.order_datetime = order_datetime;
        this.result_status = result_status;
        this.pafPath = pafPath;
        this.atrPath = atrPath;
        this.datPath = datPath;
    }

    /**
     * Fills only exam_id, which is all that equals, hashCode and getRemoteEcgRecordCacheKey read.
     * Such an instance therefore matches any full record with the same exam_id.
     */
    public RemoteEcgRecord(String exam_id) {
        this.exam_id = exam_id;
    }

    /**
     * True only when result_status is exactly 3; for example 2 gives false. The Integer is unboxed
     * for the comparison, so a null result_status throws NullPointerException.
     */
    public boolean isDiagnosis() {
        if (result_status == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies every field except healthRecordId into in_object through its setters, overwriting
     * what it held. The references are shared rather than duplicated, which is harmless for the
     * immutable String, Integer and Boolean values. in_object must not be null.
     */
    @Override
    public void cloneTo(RemoteEcgRecord in_object) {
        in_object.setExamItem(examItem);
        in_object.setExam_item(exam_item);
        in_object.setPatient_name(patient_name);
        in_object.setDeptname(deptname);
        in_object.setExamdeptcode(examdeptcode);
        in_object.setIsUpload(isUpload);
        in_object.setExam_id(exam_id);
        in_object.setPatientId(patientId);
        in_object.setPatientName(patientName);
        in_object.setSex(sex);
        in_object.setDateOfBirth(dateOfBirth);
        in_object.setPhoneNumber(phoneNumber);
        in_object.setAge(age);
        in_object.setReqDateTime(reqDateTime);
        in_object.setReqPhysician(reqPhysician);
        in_object.setRegistUserId(registUserId);
        in_object.setOrderDateTime(orderDateTime);
        in_object.setFilename(filename);
        in_object.setCustom1(custom1);
        in_object.setCustom2(custom2);
        in_object.setPatient_source(patient_source);
        in_object.setReqdoctor(reqdoctor);
        in_object.setReq_dept(req_dept);
        in_object.setPatient_id(patient_id);
        in_object.setPhonenumber(phonenumber);
        in_object.setExamdoc(examdoc);
        in_object.setExam_datetime(exam_datetime);
        in_object.setDiagdoc(diagdoc);
        in_object.setReport_datetime(report_datetime);
        in_object.setDiag_result(diag_result);
        in_object.setFile_guid(file_guid);
        in_object.setOrder_datetime(order_datetime);
        in_object.setResult_status(result_status);
        in_object.setPafPath(pafPath);
        in_object.setAtrPath(atrPath);
        in_object.setDatPath(datPath);
    }

    /**
     * Two records are equal when both are RemoteEcgRecord and TextUtils.equals finds their exam_id
     * strings equal, and that also counts two null ids as equal. Any other case falls back to
     * Object identity. For example, two records with exam_id "A1" but different patient names are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof RemoteEcgRecord && TextUtils.equals(((RemoteEcgRecord) obj).getExam_id(), exam_id)) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Hashes exam_id only, with 0 for null, so records that equals treats as the same, including
     * two with null ids, share a hash.
     */
    @Override
    public int hashCode() {
        return exam_id == null ? 0 : exam_id.hashCode();
    }

    /**
     * Delegates to RemoteEcgRecordCacheUtil.toRemoteEcgRecord with this record and returns
     * whatever it gives back.
     */
    @Override
    public RemoteEcgRecord copy() {
        return RemoteEcgRecordCacheUtil.toRemoteEcgRecord(this);
    }

    @Override
    public boolean isCacheValid() {
        return RemoteEcgRecordCacheUtil.isStale(this);
    }

    /**
     * Passes this record together with the varargs parts to CacheKeyUtil.joinKey. splitCacheKey
     * below hands a filename to the paired CacheKeyUtil.splitKey.
     */
    @Override
    public String buildCacheKey(Object... obj) {
        return CacheKeyUtil.joinKey(this, obj);
    }

    @Override
    public String[] splitCacheKey(String filename) {
        return CacheKeyUtil.splitKey(this, filename);
    }

    /**
     * Uses exam_id as the cache key, the same field equality uses, so the cache and equals agree
     * on which record is which. Returns null while exam_id is unset.
     */
    @Override
    public String getRemoteEcgRecordCacheKey() {
        return getExam_id();
    }

    public String getExamItem() {
        return examItem;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public String getExam_item() {
        return exam_item;
    }

    public void setExam_item(String exam_item) {
        this.exam_item = exam_item;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getExamdeptcode() {
        return examdeptcode;
    }

    public void setExamdeptcode(String examdeptcode) {
        this.examdeptcode = examdeptcode;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Prefers patientName and falls back to patient_name only when patientName is null. An empty
     * patientName is still returned as it is.
     */
    public String getUserName() {
        if (this.patientName == null) {
            return this.patient_name;
        } else {
            return patientName;
        }
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getReqDateTime() {
        return reqDateTime;
    }

    public void setReqDateTime(String reqDateTime) {
        this.reqDateTime = reqDateTime;
    }

    public String getReqPhysician() {
        return reqPhysician;
    }

    public void setReqPhysician(String reqPhysician) {
        this.reqPhysician = reqPhysician;
    }

    public String getRegistUserId() {
        return registUserId;
    }

    public void setRegistUserId(String registUserId) {
        this.registUserId = registUserId;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getPatient_source() {
        return patient_source;
    }

    public void setPatient_source(String patient_source) {
        this.patient_source = patient_source;
    }

    public String getReqdoctor() {
        return reqdoctor;
    }

    public void setReqdoctor(String reqdoctor) {
        this.reqdoctor = reqdoctor;
    }

    public String getReq_dept() {
        return req_dept;
    }

    public void setReq_dept(String req_dept) {
        this.req_dept = req_dept;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getExamdoc() {
        return examdoc;
    }

    public void setExamdoc(String examdoc) {
        this.examdoc = examdoc;
    }

    public String getExam_datetime() {
        return exam_datetime;
    }

    public void setExam_datetime(String exam_datetime) {
        this.exam_datetime = exam_datetime;
    }

    public String getDiagdoc() {
        return diagdoc;
    }

    public void setDiagdoc(String diagdoc) {
        this.diagdoc = diagdoc;
    }

    public String getReport_datetime() {
        return report_datetime;
    }

    public void setReport_datetime(String report_datetime) {
        this.report_datetime = report_datetime;
    }

    public String getDiag_result() {
        return diag_result;
    }

    public void setDiag_result(String diag_result) {
        this.diag_result = diag_result;
    }

    public String getFile_guid() {
        return file_guid;
    }

    public void setFile_guid(String file_guid) {
        this.file_guid = file_guid;
    }

    public String getOrder_datetime() {
        return order_datetime;
    }

    public void setOrder_datetime(String order_datetime) {
        this.order_datetime = order_datetime;
    }

    public Integer getResult_status() {
        return result_status;
    }

    public void setResult_status(Integer result_status) {
        this.result_status = result_status;
    }

    /**
     * getAddress and getIdCard both read custom1, so the two accessors always give the same value.
     */
    public String getAddress() {
        return custom1;
    }

    public String getIdCard() {
        return custom1;
    }

    /**
     * Prefers orderDateTime unless TextUtils.isEmpty finds it null or empty, and then uses
     * order_datetime. For example, orderDateTime "" with order_datetime set returns
     * order_datetime. getUserName differs here, because it checks only for null.
     */
    public String getTime() {
        if (TextUtils.isEmpty(orderDateTime)) {
            return order_datetime;
        } else {
            return orderDateTime;
        }
    }

    /**
     * Only the exact, case-sensitive string "M" selects code 1. Anything else, including null,
     * lowercase "m" or any other letter, selects code 2, and the code goes to
     * BaseUser.getGenderString together with the context.
     */
    public String getSexStr(Context context) {
        if (TextUtils.equals(this.sex, "M")) {
            return BaseUser.getGenderString(context, (byte) 1);
        } else {
            return BaseUser.getGenderString(context, (byte) 2);
        }
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    /**
     * Unboxes the Boolean field, so it throws NullPointerException if setIsUpload(null) or the
     * long constructor stored null. getIsUpload returns the boxed value without that risk.
     */
    public boolean isUpload() {
        return isUpload;
    }

    /**
     * Autoboxes the primitive argument, so unlike setIsUpload this setter can never store null.
     */
    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getPafPath() {
        return pafPath;
    }

    public void setPafPath(String pafPath) {
        this.pafPath = pafPath;
    }

    public String getAtrPath() {
        return atrPath;
    }

    public void setAtrPath(String atrPath) {
        this.atrPath = atrPath;
    }

    public String getDatPath() {
        return datPath;
    }

    public void setDatPath(String datPath) {
        this.datPath = datPath;
    }
}
