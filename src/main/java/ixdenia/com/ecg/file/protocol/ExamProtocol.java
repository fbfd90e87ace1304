/*
 * Carries the examination segment: visit, request, device, filter and billing details, all held as
 * strings with plain accessors. BaseProtocol serializes it reflectively and writes each non-null
 * field as a UTF-8 record tagged by its field name. Its buffer is the fixed 1 MiB one, so ecgTime
 * plays no part. Several fields repeat names used in EcgDataProtocol and share tags with that
 * segment, but the two objects hold separate values and nothing here keeps them in step. Nothing
 * is validated: dates, fees and codes are stored and written exactly as given.
 */
package ixdenia.com.ecg.file.protocol;

import ixdenia.com.ecg.file.dic.ELeadSequences;

/**
 * 检查信息
 */
public class ExamProtocol extends BaseProtocol {

    /**
     *  检查日期
     */
    private String RecordDate;
	/**
	 *  检查时间
	 */
	private String RecordTime;
    /**
     *  设备ID
     */
    private String DeviceID;
	/**
	 *  记录类型
	 */
	private String RecordType;
    /**
     *  导联数
     */
    private String LeadNum;
	/**
	 *  采样率
	 */
	private String SampleRate;
	/**
	 *  采样点数
	 */
	private String SamplePoint;
	/**
	 *  模数转换分辨率
	 */
	private String ADResolution;
	/**
	 *  检查ID
	 */
	private String ExamID;
	/**
	 *  记录状态
	 */
	private String RecordStatus;
    /**
     * 低通滤波器
     */
    private String LowpassFilter;
	/**
	 *  数据来源
	 */
	private String RecordSource;
	/**
	 *  数据位数，以位为单位
	 */
	private String DataBitSize;
	/**
	 *  登记ID
	 */
	private String RegisterID;
	/**
	 *  申请医师
	 */
	private String RequestPhysician;
	/**
	 *  申请科室
	 */
	private String RequestDept;
	/**
	 *  申请时间
	 */
	private String RequestTime;
	/**
	 *  订单号UniqueRecordID
	 */
	private String OrderID;
	/**
	 *  患者来源
	 */
	private String PatientSource;
	/**
	 *  机构
	 */
	private String Institution;
	/**
	 *  检查优先级
	 */
	private String ExamPriority;
	/**
	 *  仪器型号
	 */
	private String DeviceType;
    /**
     * 基线滤波
     */
    private String BaselineFilter;
    /**
     * 工频滤波
     */
    private String NotchFilter;
	/**
	 *  检查科室
	 */
	private String ExamDepartmentID;
    /**
     * 导联顺序
     */
    private String LeadSequence;
	/**
	 *  申请科室ID
	 */
	private String RequestDeptID;
	/**
	 *  检查原因
	 */
	private String ExamReason;
	/**
	 *  临床诊断
	 */
	private String ClinDiag;
	/**
	 *  严重程度
	 */
	private String SeverityCode;
	/**
	 *  打印状态
	 */
	private String PrintStatus;
	/**
	 *  自定义1标题
	 */
	private String Custom1Title;
	/**
	 *  自定义1内容
	 */
	private String Custom1Content;
	/**
	 *  自定义2标题
	 */
	private String Custom2Title;
	/**
	 *  自定义2内容
	 */
	private String Custom2Content;
	/**
	 *  检查技师
	 */
	private String TechnicianID;
	/**
	 *  患者病史
	 */
	private String Disease_history;
	/**
	 *  费用
	 */
	private String ExamFee;
	/**
	 *  费用单位
	 */
	private String ExamFeeUnit;
    /**
     * 断导信息
     */
    private String LeadoffInfo;


    /**
     * Presets the values most recordings share: record type "1", 12 leads, resolution "0.1575",
     * and the lead order from the 12-lead sequence constant. DeviceType starts as an empty string
     * rather than null, so it passes the null check in parseFieldToBytes and StringUtil.isEmpty
     * decides whether it is written. Every other field starts null and is omitted from the output
     * until set.
     */
    public ExamProtocol() {
        RecordType = "1";
        LeadNum = "12";
		ADResolution = String.valueOf(0.1575);
        DeviceType = "";
        LeadSequence = ELeadSequences.LEAD_SEQUENCE_12.getSequence();
    }

    public String getADResolution() {
        return ADResolution;
    }

    public String getBaselineFilter() {
        return BaselineFilter;
    }

    public String getClinDiag() {
        return ClinDiag;
    }

    public String getCustom1Content() {
        return Custom1Content;
    }

    public String getCustom1Title() {
        return Custom1Title;
    }

    public String getCustom2Content() {
        return Custom2Content;
    }

    public String getCustom2Title() {
        return Custom2Title;
    }

    public String getDataBitSize() {
        return DataBitSize;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDisease_history() {
        return Disease_history;
    }

    public String getExamDepartmentID() {
        return ExamDepartmentID;
    }

    public String getExamFee() {
        return ExamFee;
    }

    public String getExamFeeUnit() {
        return ExamFeeUnit;
    }

    public String getExamID() {
        return ExamID;
    }

    public String getExamPriority() {
        return ExamPriority;
    }

    public String getExamReason() {
        return ExamReason;
    }

    public String getInstitution() {
        return Institution;
    }

    public String getLeadNum() {
        return LeadNum;
    }

    /**
     * Returns the 12-lead constant unless setLeadSequence has replaced it.
     */
    public String getLeadSequence() {
        return LeadSequence;
    }

    public String getLeadoffInfo() {
        return LeadoffInfo;
    }

    public String getLowpassFilter() {
        return LowpassFilter;
    }

    public String getNotchFilter() {
        return NotchFilter;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getPatientSource() {
        return PatientSource;
    }

    public String getPrintStatus() {
        return PrintStatus;
    }

    public String getRecordDate() {
        return RecordDate;
    }

    public String getRecordSource() {
        return RecordSource;
    }

    public String getRecordStatus() {
        return RecordStatus;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public String getRecordType() {
        return RecordType;
    }

    public String getRegisterID() {
        return RegisterID;
    }

    public String getRequestDept() {
        return RequestDept;
    }

    public String getRequestDeptID() {
        return RequestDeptID;
    }

    public String getRequestPhysician() {
        return RequestPhysician;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public String getSamplePoint() {
        return SamplePoint;
    }

    public String getSampleRate() {
        return SampleRate;
    }

    public String getSeverityCode() {
        return SeverityCode;
    }

    public String getTechnicianID() {
        return TechnicianID;
    }

    /**
     * Overrides the "0.1575" default; EcgDataProtocol keeps its own copy, which this does not
     * touch.
     */
    public void setADResolution(String ADResolution) {
        this.ADResolution = ADResolution;
    }

    public void setBaselineFilter(String baselineFilter) {
        BaselineFilter = baselineFilter;
    }

    public void setClinDiag(String clinDiag) {
        ClinDiag = clinDiag;
    }

    /**
     * Title and content are separate records; setting only one writes only that one.
     */
    public void setCustom1Content(String custom1Content) {
        Custom1Content = custom1Content;
    }

    public void setCustom1Title(String custom1Title) {
        Custom1Title = custom1Title;
    }

    public void setCustom2Content(String custom2Content) {
        Custom2Content = custom2Content;
    }

    public void setCustom2Title(String custom2Title) {
        Custom2Title = custom2Title;
    }

    /**
     * There is no default here, unlike EcgDataProtocol's "16", so the exam segment omits this
     * until it is set.
     */
    public void setDataBitSize(String dataBitSize) {
        DataBitSize = dataBitSize;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    /**
     * Passing null drops the field from the output entirely, whereas the constructor's empty
     * default is left to StringUtil.isEmpty.
     */
    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    /**
     * The underscore is part of the field name, which is the tag lookup key; renaming the field
     * changes which tag it is looked up under.
     */
    public void setDisease_history(String disease_history) {
        Disease_history = disease_history;
    }

    public void setExamDepartmentID(String examDepartmentID) {
        ExamDepartmentID = examDepartmentID;
    }

    /**
     * Stored as text with no numeric parsing, so any format passes through; ExamFeeUnit is a
     * separate field written on its own.
     */
    public void setExamFee(String examFee) {
        ExamFee = examFee;
    }

    public void setExamFeeUnit(String examFeeUnit) {
        ExamFeeUnit = examFeeUnit;
    }

    /**
     * Same name, hence same tag, as EcgDataProtocol's ExamID; setting one does not set the other.
     */
    public void setExamID(String examID) {
        ExamID = examID;
    }

    public void setExamPriority(String examPriority) {
        ExamPriority = examPriority;
    }

    public void setExamReason(String examReason) {
        ExamReason = examReason;
    }

    public void setInstitution(String institution) {
        Institution = institution;
    }

    /**
     * Replaces the "12" default; the lead order in LeadSequence is not changed to match.
     */
    public void setLeadNum(String leadNum) {
        LeadNum = leadNum;
    }

    /**
     * Replaces the 12-lead constant set by the constructor; null removes the field from the
     * output.
     */
    public void setLeadSequence(String leadSequence) {
        LeadSequence = leadSequence;
    }

    public void setLeadoffInfo(String leadoffInfo) {
        LeadoffInfo = leadoffInfo;
    }

    /**
     * Filter settings are text like every other field here, so their units and format are whatever
     * the caller supplies.
     */
    public void setLowpassFilter(String lowpassFilter) {
        LowpassFilter = lowpassFilter;
    }

    public void setNotchFilter(String notchFilter) {
        NotchFilter = notchFilter;
    }

    /**
     * Order and register IDs are independent strings; neither is derived from ExamID.
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setPatientSource(String patientSource) {
        PatientSource = patientSource;
    }

    /**
     * Status codes are free text; the writer emits whatever string is stored.
     */
    public void setPrintStatus(String printStatus) {
        PrintStatus = printStatus;
    }

    /**
     * No format is enforced on date or time strings; they are written byte for byte as UTF-8.
     */
    public void setRecordDate(String recordDate) {
        RecordDate = recordDate;
    }

    public void setRecordSource(String recordSource) {
        RecordSource = recordSource;
    }

    public void setRecordStatus(String recordStatus) {
        RecordStatus = recordStatus;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    /**
     * Replaces the "1" default set by the constructor.
     */
    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public void setRegisterID(String registerID) {
        RegisterID = registerID;
    }

    public void setRequestDept(String requestDept) {
        RequestDept = requestDept;
    }

    public void setRequestDeptID(String requestDeptID) {
        RequestDeptID = requestDeptID;
    }

    public void setRequestPhysician(String requestPhysician) {
        RequestPhysician = requestPhysician;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    /**
     * Shares its tag with EcgDataProtocol's SamplePoint, but the two values are stored separately.
     */
    public void setSamplePoint(String samplePoint) {
        SamplePoint = samplePoint;
    }

    /**
     * Neither segment has a default rate, so it is missing from both until it is set on each.
     */
    public void setSampleRate(String sampleRate) {
        SampleRate = sampleRate;
    }

    public void setSeverityCode(String severityCode) {
        SeverityCode = severityCode;
    }

    public void setTechnicianID(String technicianID) {
        TechnicianID = technicianID;
    }

    @Override
    public String getName() {
        // Constant name for this segment, independent of contents.
        return "exam_protocol";
    }

    @Override
    public String toString() {
        // Log text listing every field, with unset ones shown as null; the byte output does not
        // use it.
        return "ExamProtocol{" +
                "RecordDate='" + RecordDate + '\'' +
                ", RecordTime='" + RecordTime + '\'' +
                ", DeviceID='" + DeviceID + '\'' +
                ", RecordType='" + RecordType + '\'' +
                ", LeadNum='" + LeadNum + '\'' +
                ", SampleRate='" + SampleRate + '\'' +
                ", SamplePoint='" + SamplePoint + '\'' +
                ", ADResolution='" + ADResolution + '\'' +
                ", ExamID='" + ExamID + '\'' +
                ", RecordStatus='" + RecordStatus + '\'' +
                ", LowpassFilter='" + LowpassFilter + '\'' +
                ", RecordSource='" + RecordSource + '\'' +
                ", DataBitSize='" + DataBitSize + '\'' +
                ", RegisterID='" + RegisterID + '\'' +
                ", RequestPhysician='" + RequestPhysician + '\'' +
                ", RequestDept='" + RequestDept + '\'' +
                ", RequestTime='" + RequestTime + '\'' +
                ", OrderID='" + OrderID + '\'' +
                ", PatientSource='" + PatientSource + '\'' +
                ", Institution='" + Institution + '\'' +
                ", ExamPriority='" + ExamPriority + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", BaselineFilter='" + BaselineFilter + '\'' +
                ", NotchFilter='" + NotchFilter + '\'' +
                ", ExamDepartmentID='" + ExamDepartmentID + '\'' +
                ", LeadSequence='" + LeadSequence + '\'' +
                ", RequestDeptID='" + RequestDeptID + '\'' +
                ", ExamReason='" + ExamReason + '\'' +
                ", ClinDiag='" + ClinDiag + '\'' +
                ", SeverityCode='" + SeverityCode + '\'' +
                ", PrintStatus='" + PrintStatus + '\'' +
                ", Custom1Title='" + Custom1Title + '\'' +
                ", Custom1Content='" + Custom1Content + '\'' +
                ", Custom2Title='" + Custom2Title + '\'' +
                ", Custom2Content='" + Custom2Content + '\'' +
                ", TechnicianID='" + TechnicianID + '\'' +
                ", Disease_history='" + Disease_history + '\'' +
                ", ExamFee='" + ExamFee + '\'' +
                ", ExamFeeUnit='" + ExamFeeUnit + '\'' +
                ", LeadoffInfo='" + LeadoffInfo + '\'' +
                '}';
    }
}
