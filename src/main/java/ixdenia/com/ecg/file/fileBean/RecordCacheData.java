/*
 * Holds one ECG examination record in memory: patient identity and demographics, request and
 * scheduling details, measured intervals and axes, and a set of workflow status strings. Most
 * fields have a plain getter and setter. Many string fields start as empty strings or as codes
 * taken from the dictionary enums, so a new instance already has units, currency, priority, sex,
 * patient source and result status filled in. setData fills an instance from another object by
 * matching field names through reflection, which makes the exact field names part of the contract
 * with whatever class is copied from. toString renders most fields into one line for logging.
 */
package ixdenia.com.ecg.file.fileBean;

import java.lang.reflect.Field;
import java.util.Date;

import ixdenia.com.ecg.file.dic.EAgeUnit;
import ixdenia.com.ecg.file.dic.ECurrencyUnit;
import ixdenia.com.ecg.file.dic.EExamPriority;
import ixdenia.com.ecg.file.dic.EExamStatus;
import ixdenia.com.ecg.file.dic.EGender;
import ixdenia.com.ecg.file.dic.EHeightUnit;
import ixdenia.com.ecg.file.dic.EPatSource;
import ixdenia.com.ecg.file.dic.EPressUnit;
import ixdenia.com.ecg.file.dic.ERecordType;
import ixdenia.com.ecg.file.dic.EWeightUnit;

/**
 * A mutable holder with no synchronization. Instances are filled either one setter at a time or in
 * a single pass through setData, which writes the private fields directly and bypasses these
 * setters.
 */
public class RecordCacheData {
    /**
     * Starts at 0 and is read together with age_unit. No setter checks a range, so any int,
     * including a negative one, is kept as given.
     */
    private int age;
    /**
     * Height and weight are whole numbers whose units live in bodyheight_unit and body_weightunit.
     * Both start at 0 until set.
     */
    private int body_height;
    private int body_weight;

    /**
     * These status strings have no initializer and stay null until set, unlike the many fields
     * below that start as empty strings. toString prints a null one as the text null.
     */
    private String call_status;
    private String change_status;
    private String clin_diag;
    private String clin_symp;
    private String consultation_purpose;
    private String consultation_status;
    private String consultationDoctor;
    /**
     * Starts as the code of the RMB constant, so a record carries a currency even when fee is
     * still empty.
     */
    private String currency_unit = ECurrencyUnit.RMB.getCode();
    /**
     * Both custom slots start empty rather than null, so callers can append to or compare them
     * without a null check.
     */
    private String custom_1 = "";
    private String custom_2 = "";
    /**
     * Every new record starts with device id "1" until a setter or setData replaces it.
     */
    private String device_id = "1";
    private String diag_result;
    private String diagsync_status;
    private String digital_signature;
    private String disease_history;
    /**
     * Paired with systolic_pressure and interpreted through pressure_unit. Both pressures start at
     * 0.
     */
    private int diastolic_pressure;
    /**
     * Like the other Date fields except req_dateTime, this is null until set.
     */
    private Date exam_dateTime;
    private String exam_id;
    private String exam_reason;
    private String examdept;

    /**
     * Unlike the unit and status defaults, which take getCode(), this default takes the name of
     * the RECORD_TYPE_STATIC_12 constant. Any comparison against exam_item must therefore use
     * names, not codes.
     */
    private String exam_item = ERecordType.RECORD_TYPE_STATIC_12.getName();

    private String exam_class = "";

    private String fee = "";
    private String race = "";
    private String last_name = "";
    private int p_duration;
    /**
     * Identity strings such as patient_id and patient_name start empty, not null. An unset record
     * can be recognised by an empty string here.
     */
    private String patient_id = "";

    private String patient_name = "";

    /**
     * The field name keeps the is prefix while the accessors are isExamed and setExamed. setData
     * matches raw field names, so a source object must declare a field literally named isExamed
     * for this flag to be copied.
     */
    private boolean isExamed;

    /**
     * Same naming pattern as isExamed. Both flags start false.
     */
    private boolean isOnServer;
    /**
     * ECG measurements are ints that default to 0. An unset measurement therefore reads the same
     * as a measured value of 0, and callers must track which values were actually filled in.
     */
    private int p_axis;
    private int pr_interval;
    private int qt_interval;
    private int t_axis;


    /**
     * Defaults to the codes of EAgeUnit.Y and EHeightUnit.CM, so age and body_height are read in
     * those units unless a unit is set explicitly.
     */
    private String age_unit = EAgeUnit.Y.getCode();
    private String bodyheight_unit = EHeightUnit.CM.getCode();

    private String export_status;
    private String filedelivery_status;
    private int heart_rate;


    private String mailing_address = "";
    private String match_style;

    private String medicine_history;

    /**
     * Defaults to the code of EWeightUnit.KG and is the unit for body_weight.
     */
    private String body_weightunit = EWeightUnit.KG.getCode();
    private String operater = "";

    private String pacemake = "";
    private String phys_sign;
    private String phonenumber = "";
    /**
     * Defaults to the code of EPressUnit.MMHG and applies to both systolic_pressure and
     * diastolic_pressure.
     */
    private String pressure_unit = EPressUnit.MMHG.getCode();

    /**
     * Every new record starts with the code of the R priority constant.
     */
    private String priority = EExamPriority.R.getCode();

    /**
     * Kept as a plain string. This class neither reads nor checks the key, and the same holds for
     * digital_signature.
     */
    private String public_key;

    private String queue_serial_Nor;

    private String reason_statements;

    private String registerUserId;
    private String relevant_Result;

    private String reporter;

    private String patient_statement;
    private String print_status;
    /**
     * Starts as the code of EGender.O until the real value is set.
     */
    private String sex = EGender.O.getCode();

    private String sickbed_no = "";

    private int systolic_pressure;

    private String upload_status;

    private String visit_id = "";
    private Date match_upload_datetime;

    private String ward_no = "";

    private Date regist_dateTime;

    /**
     * No identifier is generated here. record_guid stays null until a caller or setData supplies
     * it.
     */
    private String record_guid;
    private String severity = "";

    private int qrs_axis;

    private String appoint_id = "";
    private String zip_code = "";

    private int qrs_duration;
    private int qtc_interval;

    private String doctor_advice;
    private String filename;
    private Date order_dateTime;
    private String relevant_diag;
    private Date report_dateTime;
    private Date req_consultation_date_time;
    private String req_consultation_physician;
    private String req_memo;
    private String result_status_old;
    private String technician;
    private Date update_date_time;
    /**
     * Held as a string rather than a Date, unlike the other time fields. No format is checked
     * anywhere in this class.
     */
    private String birthDate = "";
    private String unit = "";
    /**
     * Defaults to the code of the P_SRC_IN constant.
     */
    private String patient_source = EPatSource.P_SRC_IN.getCode();
    /**
     * Captures the moment the object is constructed. setData or setReq_dateTime later replaces it,
     * and either can replace it with null.
     */
    private Date req_dateTime = new Date();
    private String req_dept = "";
    private String req_physician = "";
    /**
     * Initialized through getCodeStr() rather than getCode(), matching the string form the other
     * status fields use. Each new record starts in the EXAM_STATUS_EXAM state.
     */
    private String result_status = EExamStatus.EXAM_STATUS_EXAM.getCodeStr();


    public int getBody_weight() {
        return body_weight;
    }

    public void setBody_weight(int body_weight) {
        this.body_weight = body_weight;
    }

    public String getCall_status() {
        return call_status;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    public String getClin_diag() {
        return clin_diag;
    }

    public void setClin_diag(String clin_diag) {
        this.clin_diag = clin_diag;
    }

    public String getClin_symp() {
        return clin_symp;
    }

    public void setClin_symp(String clin_symp) {
        this.clin_symp = clin_symp;
    }

    public String getConsultation_purpose() {
        return consultation_purpose;
    }

    public void setConsultation_purpose(String consultation_purpose) {
        this.consultation_purpose = consultation_purpose;
    }

    public String getConsultation_status() {
        return consultation_status;
    }

    public void setConsultation_status(String consultation_status) {
        this.consultation_status = consultation_status;
    }

    public String getConsultationDoctor() {
        return consultationDoctor;
    }

    public void setConsultationDoctor(String consultationDoctor) {
        this.consultationDoctor = consultationDoctor;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public void setCurrency_unit(String currency_unit) {
        this.currency_unit = currency_unit;
    }

    public String getCustom_1() {
        return custom_1;
    }

    public void setCustom_1(String custom_1) {
        this.custom_1 = custom_1;
    }

    public String getCustom_2() {
        return custom_2;
    }

    public void setCustom_2(String custom_2) {
        this.custom_2 = custom_2;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDiag_result() {
        return diag_result;
    }

    public void setDiag_result(String diag_result) {
        this.diag_result = diag_result;
    }

    public String getDiagsync_status() {
        return diagsync_status;
    }

    public void setDiagsync_status(String diagsync_status) {
        this.diagsync_status = diagsync_status;
    }

    public int getDiastolic_pressure() {
        return diastolic_pressure;
    }

    public void setDiastolic_pressure(int diastolic_pressure) {
        this.diastolic_pressure = diastolic_pressure;
    }

    public String getDigital_signature() {
        return digital_signature;
    }

    public void setDigital_signature(String digital_signature) {
        this.digital_signature = digital_signature;
    }

    public String getDisease_history() {
        return disease_history;
    }

    public void setDisease_history(String disease_history) {
        this.disease_history = disease_history;
    }

    /**
     * Returns the stored Date reference itself. A caller that mutates it changes this record's
     * value too, and the same holds for every other Date getter here.
     */
    public Date getExam_dateTime() {
        return exam_dateTime;
    }

    public void setExam_dateTime(Date exam_dateTime) {
        this.exam_dateTime = exam_dateTime;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getExam_reason() {
        return exam_reason;
    }

    public void setExam_reason(String exam_reason) {
        this.exam_reason = exam_reason;
    }

    public String getExamdept() {
        return examdept;
    }

    public void setExamdept(String examdept) {
        this.examdept = examdept;
    }

    public String getExam_item() {
        return exam_item;
    }

    public void setExam_item(String exam_item) {
        this.exam_item = exam_item;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public int getP_duration() {
        return p_duration;
    }

    public void setP_duration(int p_duration) {
        this.p_duration = p_duration;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    /**
     * Reads the isExamed field. This accessor pair exposes it as the bean property examed.
     */
    public boolean isExamed() {
        return isExamed;
    }

    /**
     * The parameter name drops the is prefix, while the field it writes keeps it.
     */
    public void setExamed(boolean examed) {
        isExamed = examed;
    }

    /**
     * Reads the isOnServer field, exposed as the bean property onServer. It starts false.
     */
    public boolean isOnServer() {
        return isOnServer;
    }

    public void setOnServer(boolean onServer) {
        isOnServer = onServer;
    }

    public int getP_axis() {
        return p_axis;
    }

    public void setP_axis(int p_axis) {
        this.p_axis = p_axis;
    }

    public int getPr_interval() {
        return pr_interval;
    }

    public void setPr_interval(int pr_interval) {
        this.pr_interval = pr_interval;
    }

    public int getQt_interval() {
        return qt_interval;
    }

    public void setQt_interval(int qt_interval) {
        this.qt_interval = qt_interval;
    }

    public int getT_axis() {
        return t_axis;
    }

    public void setT_axis(int t_axis) {
        this.t_axis = t_axis;
    }

    public String getAge_unit() {
        return age_unit;
    }

    public void setAge_unit(String age_unit) {
        this.age_unit = age_unit;
    }

    public String getBodyheight_unit() {
        return bodyheight_unit;
    }

    public void setBodyheight_unit(String bodyheight_unit) {
        this.bodyheight_unit = bodyheight_unit;
    }

    public String getExport_status() {
        return export_status;
    }

    public void setExport_status(String export_status) {
        this.export_status = export_status;
    }

    public String getFiledelivery_status() {
        return filedelivery_status;
    }

    public void setFiledelivery_status(String filedelivery_status) {
        this.filedelivery_status = filedelivery_status;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getMailing_address() {
        return mailing_address;
    }

    public void setMailing_address(String mailing_address) {
        this.mailing_address = mailing_address;
    }

    public String getMatch_style() {
        return match_style;
    }

    public void setMatch_style(String match_style) {
        this.match_style = match_style;
    }

    public String getMedicine_history() {
        return medicine_history;
    }

    public void setMedicine_history(String medicine_history) {
        this.medicine_history = medicine_history;
    }

    public String getBody_weightunit() {
        return body_weightunit;
    }

    public void setBody_weightunit(String body_weightunit) {
        this.body_weightunit = body_weightunit;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public String getPacemake() {
        return pacemake;
    }

    public void setPacemake(String pacemake) {
        this.pacemake = pacemake;
    }

    public String getPhys_sign() {
        return phys_sign;
    }

    public void setPhys_sign(String phys_sign) {
        this.phys_sign = phys_sign;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPressure_unit() {
        return pressure_unit;
    }

    public void setPressure_unit(String pressure_unit) {
        this.pressure_unit = pressure_unit;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public String getQueue_serial_Nor() {
        return queue_serial_Nor;
    }

    public void setQueue_serial_Nor(String queue_serial_Nor) {
        this.queue_serial_Nor = queue_serial_Nor;
    }

    public String getReason_statements() {
        return reason_statements;
    }

    public void setReason_statements(String reason_statements) {
        this.reason_statements = reason_statements;
    }

    public String getRegisterUserId() {
        return registerUserId;
    }

    public void setRegisterUserId(String registerUserId) {
        this.registerUserId = registerUserId;
    }

    public String getRelevant_Result() {
        return relevant_Result;
    }

    public void setRelevant_Result(String relevant_Result) {
        this.relevant_Result = relevant_Result;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getPatient_statement() {
        return patient_statement;
    }

    public void setPatient_statement(String patient_statement) {
        this.patient_statement = patient_statement;
    }

    public String getPrint_status() {
        return print_status;
    }

    public void setPrint_status(String print_status) {
        this.print_status = print_status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSickbed_no() {
        return sickbed_no;
    }

    public void setSickbed_no(String sickbed_no) {
        this.sickbed_no = sickbed_no;
    }

    public int getSystolic_pressure() {
        return systolic_pressure;
    }

    public void setSystolic_pressure(int systolic_pressure) {
        this.systolic_pressure = systolic_pressure;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public Date getMatch_upload_datetime() {
        return match_upload_datetime;
    }

    public void setMatch_upload_datetime(Date match_upload_datetime) {
        this.match_upload_datetime = match_upload_datetime;
    }

    public String getWard_no() {
        return ward_no;
    }

    public void setWard_no(String ward_no) {
        this.ward_no = ward_no;
    }

    public Date getRegist_dateTime() {
        return regist_dateTime;
    }

    public void setRegist_dateTime(Date regist_dateTime) {
        this.regist_dateTime = regist_dateTime;
    }

    public String getRecord_guid() {
        return record_guid;
    }

    public void setRecord_guid(String record_guid) {
        this.record_guid = record_guid;
    }

    public int getQrs_axis() {
        return qrs_axis;
    }

    public void setQrs_axis(int qrs_axis) {
        this.qrs_axis = qrs_axis;
    }

    public String getAppoint_id() {
        return appoint_id;
    }

    public void setAppoint_id(String appoint_id) {
        this.appoint_id = appoint_id;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public int getBody_height() {
        return body_height;
    }

    public void setBody_height(int body_height) {
        this.body_height = body_height;
    }

    public int getQrs_duration() {
        return qrs_duration;
    }

    public void setQrs_duration(int qrs_duration) {
        this.qrs_duration = qrs_duration;
    }

    public int getQtc_interval() {
        return qtc_interval;
    }

    public void setQtc_interval(int qtc_interval) {
        this.qtc_interval = qtc_interval;
    }

    public int getAge() {
        return age;
    }

    /**
     * Stores the value without checks. Its unit is whatever age_unit currently holds.
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Copies every field of the given object into the same-named field of this one, skipping "id".
     */
    public void setData(Object object) {
        // getDeclaredFields returns the fields declared by the source object's runtime class,
        // including private and static ones, but not inherited ones. A null argument throws
        // NullPointerException here, outside the try block, so it reaches the caller.
        Field[] fields = object.getClass().getDeclaredFields();

        for (Field field : fields) {
            // Needed because the source fields are usually private. Without it, field.get would
            // throw IllegalAccessException, the catch below would swallow it, and the field would
            // be skipped.
            field.setAccessible(true);
            String name = field.getName();
            try {
                // Primitive source values come back boxed. For example, an int age of 40 is read
                // as an Integer.
                Object value = field.get(object);
                // The lookup uses this object's runtime class, so only fields declared directly on
                // that class are found. A source field with no same-named field here throws
                // NoSuchFieldException, which is caught, so extra source fields are skipped after
                // a printed stack trace.
                Field targetField = this.getClass().getDeclaredField(name);
                // Excluding the name id keeps a source's id field from overwriting a same-named
                // field on the target. Every other matching name is copied, even when the source
                // value is null.
                if (targetField != null && !name.equals("id")) {
                    targetField.setAccessible(true);
                    // Field.set unboxes into primitive targets. A null or mismatched value, such
                    // as a String into an int, throws IllegalArgumentException and leaves that
                    // field unchanged. For example, a source with patient_id "P1" and age 40
                    // copies both, while a source whose age is a null Integer keeps this record's
                    // age.
                    targetField.set(this, value);
                }
            } catch (Exception e) {
                // Each failing field is reported only on standard error and the loop moves on.
                // setData never signals failure, so the record can end up partly copied.
                e.printStackTrace();
            }
        }
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getExam_class() {
        return exam_class;
    }

    public void setExam_class(String exam_class) {
        this.exam_class = exam_class;
    }

    public String getDoctor_advice() {
        return doctor_advice;
    }

    public void setDoctor_advice(String doctor_advice) {
        this.doctor_advice = doctor_advice;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Date getOrder_dateTime() {
        return order_dateTime;
    }

    public void setOrder_dateTime(Date order_dateTime) {
        this.order_dateTime = order_dateTime;
    }

    public String getRelevant_diag() {
        return relevant_diag;
    }

    public void setRelevant_diag(String relevant_diag) {
        this.relevant_diag = relevant_diag;
    }

    public Date getReport_dateTime() {
        return report_dateTime;
    }

    public void setReport_dateTime(Date report_dateTime) {
        this.report_dateTime = report_dateTime;
    }

    public Date getReq_consultation_date_time() {
        return req_consultation_date_time;
    }

    public void setReq_consultation_date_time(Date req_consultation_date_time) {
        this.req_consultation_date_time = req_consultation_date_time;
    }

    public String getReq_consultation_physician() {
        return req_consultation_physician;
    }

    public void setReq_consultation_physician(String req_consultation_physician) {
        this.req_consultation_physician = req_consultation_physician;
    }

    public String getReq_memo() {
        return req_memo;
    }

    public void setReq_memo(String req_memo) {
        this.req_memo = req_memo;
    }

    public String getResult_status_old() {
        return result_status_old;
    }

    public void setResult_status_old(String result_status_old) {
        this.result_status_old = result_status_old;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }

    public Date getUpdate_date_time() {
        return update_date_time;
    }

    public void setUpdate_date_time(Date update_date_time) {
        this.update_date_time = update_date_time;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPatient_source() {
        return patient_source;
    }

    public void setPatient_source(String patient_source) {
        this.patient_source = patient_source;
    }

    public Date getReq_dateTime() {
        return req_dateTime;
    }

    /**
     * Accepts null, which drops the construction-time value set by the field initializer.
     */
    public void setReq_dateTime(Date req_dateTime) {
        this.req_dateTime = req_dateTime;
    }

    public String getReq_dept() {
        return req_dept;
    }

    public void setReq_dept(String req_dept) {
        this.req_dept = req_dept;
    }

    public String getReq_physician() {
        return req_physician;
    }

    public void setReq_physician(String req_physician) {
        this.req_physician = req_physician;
    }

    public String getResult_status() {
        return result_status;
    }

    /**
     * No check ties the value to the EExamStatus codes. Any string is stored.
     */
    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: phonenumber appears as phoneNumber and
        // registerUserId as regist_user_id. The int height and weight are printed inside quotes,
        // and Dates use Date.toString. examdept, operater, filename and the two boolean flags are
        // not included. The output contains patient identity details, so it goes wherever the
        // string is logged.
        return "RecordCacheData{" +
                "patient_id='" + patient_id + '\'' +
                ", patient_name='" + patient_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", race='" + race + '\'' +
                ", unit='" + unit + '\'' +
                ", mailing_address='" + mailing_address + '\'' +
                ", zip_code='" + zip_code + '\'' +
                ", phoneNumber='" + phonenumber + '\'' +
                ", age=" + age +
                ", age_unit='" + age_unit + '\'' +
                ", body_height='" + body_height + '\'' +
                ", bodyHeight_unit='" + bodyheight_unit + '\'' +
                ", body_weight='" + body_weight + '\'' +
                ", body_weightUnit='" + body_weightunit + '\'' +
                ", systolic_pressure=" + systolic_pressure +
                ", diastolic_pressure=" + diastolic_pressure +
                ", pressure_unit='" + pressure_unit + '\'' +
                ", appoint_id='" + appoint_id + '\'' +
                ", exam_id='" + exam_id + '\'' +
                ", exam_class='" + exam_class + '\'' +
                ", exam_item='" + exam_item + '\'' +
                ", exam_reason='" + exam_reason + '\'' +
                ", doctor_advice='" + doctor_advice + '\'' +
                ", clin_symp='" + clin_symp + '\'' +
                ", phys_sign='" + phys_sign + '\'' +
                ", relevant_Result='" + relevant_Result + '\'' +
                ", relevant_diag='" + relevant_diag + '\'' +
                ", patient_source='" + patient_source + '\'' +
                ", visit_id='" + visit_id + '\'' +
                ", ward_no='" + ward_no + '\'' +
                ", sickbed_no='" + sickbed_no + '\'' +
                ", req_dateTime=" + req_dateTime +
                ", req_dept='" + req_dept + '\'' +
                ", req_physician='" + req_physician + '\'' +
                ", req_memo='" + req_memo + '\'' +
                ", device_id='" + device_id + '\'' +
                ", exam_dateTime=" + exam_dateTime +
                ", technician='" + technician + '\'' +
                ", report_dateTime=" + report_dateTime +
                ", reporter='" + reporter + '\'' +
                ", clin_diag='" + clin_diag + '\'' +
                ", result_status='" + result_status + '\'' +
                ", custom_1='" + custom_1 + '\'' +
                ", custom_2='" + custom_2 + '\'' +
                ", medicine_history='" + medicine_history + '\'' +
                ", patient_statement='" + patient_statement + '\'' +
                ", disease_history='" + disease_history + '\'' +
                ", regist_user_id='" + registerUserId + '\'' +
                ", regist_dateTime=" + regist_dateTime +
                ", order_dateTime=" + order_dateTime +
                ", severity='" + severity + '\'' +
                ", pacemake='" + pacemake + '\'' +
                ", print_status='" + print_status + '\'' +
                ", reason_statements='" + reason_statements + '\'' +
                ", diag_result='" + diag_result + '\'' +
                ", queue_serial_Nor='" + queue_serial_Nor + '\'' +
                ", call_status='" + call_status + '\'' +
                ", consultation_status='" + consultation_status + '\'' +
                ", upload_status='" + upload_status + '\'' +
                ", export_status='" + export_status + '\'' +
                ", change_status='" + change_status + '\'' +
                ", diagsync_status='" + diagsync_status + '\'' +
                ", filedelivery_status='" + filedelivery_status + '\'' +
                ", heart_rate=" + heart_rate +
                ", p_duration=" + p_duration +
                ", pr_interval=" + pr_interval +
                ", qrs_duration=" + qrs_duration +
                ", qt_interval=" + qt_interval +
                ", qtc_interval=" + qtc_interval +
                ", p_axis=" + p_axis +
                ", qrs_axis=" + qrs_axis +
                ", t_axis=" + t_axis +
                ", record_guid='" + record_guid + '\'' +
                ", priority='" + priority + '\'' +
                ", fee='" + fee + '\'' +
                ", currency_unit='" + currency_unit + '\'' +
                ", consultation_purpose='" + consultation_purpose + '\'' +
                ", req_consultation_physician='" + req_consultation_physician + '\'' +
                ", req_consultation_date_time=" + req_consultation_date_time +
                ", public_key='" + public_key + '\'' +
                ", digital_signature='" + digital_signature + '\'' +
                ", match_style='" + match_style + '\'' +
                ", match_upload_datetime=" + match_upload_datetime +
                ", update_date_time=" + update_date_time +
                ", result_status_old='" + result_status_old + '\'' +
                ", consultationDoctor='" + consultationDoctor + '\'' +
                '}';
    }
}
