/*
 * Defines the fixed catalogue of tags used in the ECG file format, pairing each tag's text name
 * with its numeric id and a protocol-group alias such as head_protocol or exam_protocol. Each
 * constant is built once by the enum constructor and is then only read through three getters, so
 * its state never changes after initialisation. Most groups start in their own numeric band, for
 * example patient data from 1048577 and diagnosis data from 5242881, but it is the alias that
 * labels a tag's group. TagConstant repeats the same numbers as plain ints, and nothing in the
 * code keeps the two in step.
 */
package ixdenia.com.ecg.file.protocol.tag;

/**
 * 用来描述文件格式里面的各类数据tag
 */
public enum ETag
{
    // 文件头协议
    Verion("Verion", 1, "head_protocol"),
    FileGUID("FileGUID", 2, "head_protocol"),
    /**
     * FileEOF continues the numbering 1 to 3 of the header tags but carries its own alias
     * end_protocol, so grouping by alias puts it apart from Verion and FileGUID.
     */
    FileEOF("FileEOF", 3, "end_protocol"),
    // 病人信息协议
    Name("Name", 1048577, "patient_info_protocol"),
    /**
     * Patient tags run without gaps from 1048577 (Name) to 1048595 (Unit), nineteen consecutive
     * values that all share the alias patient_info_protocol.
     */
    ID("ID", 1048578, "patient_info_protocol"),
    Gender("Gender", 1048579, "patient_info_protocol"),
    Age("Age", 1048580, "patient_info_protocol"),
    Height("Height", 1048581, "patient_info_protocol"),
    Weight("Weight", 1048582, "patient_info_protocol"),
    WardNo("WardNo", 1048583, "patient_info_protocol"),
    ExamDepartment("ExamDepartment", 1048584, "patient_info_protocol"),
    Medicine("Medicine", 1048585, "patient_info_protocol"),
    DocHint("DocHint", 1048586, "patient_info_protocol"),
    Technician("Technician", 1048587, "patient_info_protocol"),
    Doctor("Doctor", 1048588, "patient_info_protocol"),
    Pacemaker("Pacemaker", 1048589, "patient_info_protocol"),
    DOB("DOB", 1048590, "patient_info_protocol"),
    BedNo("BedNo", 1048591, "patient_info_protocol"),
    Race("Race", 1048592, "patient_info_protocol"),
    Telephone("Telephone", 1048593, "patient_info_protocol"),
    Address("Address", 1048594, "patient_info_protocol"),
    Unit("Unit", 1048595, "patient_info_protocol"),
    // 检查信息协议
    RecordDate("RecordDate", 2097153, "exam_protocol"),
    RecordTime("RecordTime", 2097154, "exam_protocol"),
    DeviceID("DeviceID", 2097155, "exam_protocol"),
    RecordType("RecordType", 2097156, "exam_protocol"),
    LeadNum("LeadNum", 2097157, "exam_protocol"),
    /**
     * SampleRate follows LeadNum at 2097159, and no constant here uses 2097158, so exam tag values
     * cannot be treated as a dense sequence.
     */
    SampleRate("SampleRate", 2097159, "exam_protocol"),
    SamplePoint("SamplePoint", 2097160, "exam_protocol"),
    ADResolution("ADResolution", 2097161, "exam_protocol"),
    /**
     * DataBitSize and BaselineValue (2097166 and 2097167) are declared before ExamID (2097162), so
     * declaration order, which fixes ordinal() and the order of values(), differs from numeric
     * order; code must use getTagValue(), not ordinal(), as the id written to the file.
     */
    DataBitSize("DataBitSize", 2097166, "exam_protocol"),
    BaselineValue("BaselineValue", 2097167, "exam_protocol"),
    ExamID("ExamID", 2097162, "exam_protocol"),
    RecordStatus("RecordStatus", 2097163, "exam_protocol"),
    LowpassFilter("LowpassFilter", 2097164, "exam_protocol"),
    RecordSource("RecordSource", 2097165, "exam_protocol"),
    RegisterID("RegisterID", 2097168, "exam_protocol"),
    RequestPhysician("RequestPhysician", 2097169, "exam_protocol"),
    RequestDept("RequestDept", 2097170, "exam_protocol"),
    RequestTime("RequestTime", 2097171, "exam_protocol"),
    OrderID("OrderID", 2097172, "exam_protocol"),
    PatientSource("PatientSource", 2097173, "exam_protocol"),
    Institution("Institution", 2097174, "exam_protocol"),
    ExamPriority("ExamPriority", 2097175, "exam_protocol"),
    DeviceType("DeviceType", 2097176, "exam_protocol"),
    BaselineFilter("BaselineFilter", 2097177, "exam_protocol"),
    /**
     * Values jump from 2097177 to 2097194 here, then rise one by one up to 2097208 before
     * ExamFeeUnit at 2097216.
     */
    NotchFilter("NotchFilter", 2097194, "exam_protocol"),
    ExamDepartmentID("ExamDepartmentID", 2097195, "exam_protocol"),
    LeadSequence("LeadSequence", 2097196, "exam_protocol"),
    RequestDeptID("RequestDeptID", 2097197, "exam_protocol"),
    ExamReason("ExamReason", 2097198, "exam_protocol"),
    ClinDiag("ClinDiag", 2097199, "exam_protocol"),
    SeverityCode("SeverityCode", 2097200, "exam_protocol"),
    PrintStatus("PrintStatus", 2097201, "exam_protocol"),
    Custom1Title("Custom1Title", 2097202, "exam_protocol"),
    Custom1Content("Custom1Content", 2097203, "exam_protocol"),
    Custom2Title("Custom2Title", 2097204, "exam_protocol"),
    Custom2Content("Custom2Content", 2097205, "exam_protocol"),
    TechnicianID("TechnicianID", 2097206, "exam_protocol"),
    Disease_history("Disease_history", 2097207, "exam_protocol"),
    ExamFee("ExamFee", 2097208, "exam_protocol"),
    ExamFeeUnit("ExamFeeUnit", 2097216, "exam_protocol"),
    /**
     * LeadoffInfo is aliased exam_protocol even though its value 3145740 lies directly after the
     * ecg_wave_data_protocol values 3145729 to 3145739, so a tag's group has to be read from
     * getAlias() rather than inferred from its number.
     */
    LeadoffInfo("LeadoffInfo", 3145740, "exam_protocol"),
    // 诊断信息协议
    Conclusion("Conclusion", 5242881, "diagnose_protocol"),
    DiagnoseDate("DiagnoseDate", 5242882, "diagnose_protocol"),
    DiagnoseDoctor("DiagnoseDoctor", 5242883, "diagnose_protocol"),
    Diagnose("Diagnose", 5242884, "diagnose_protocol"),
    DiagnoseTime("DiagnoseTime", 5242885, "diagnose_protocol"),
    DiagnoseDoctorID("DiagnoseDoctorID", 5242886, "diagnose_protocol"),
    // 分析结果协议
    //节律相关
    Tachy_Hr_Setting("Tachy_Hr_Setting", 3866625, "static_analyze_protocol"),
    /**
     * Analysis-result tags all share the alias static_analyze_protocol and are spread between
     * 3866625 and 3879222; the comment headings group them by meaning, not by contiguous values.
     */
    Brady_Hr_Setting("Brady_Hr_Setting", 3866626, "static_analyze_protocol"),
    Axis_Setting("Axis_Setting", 3866627, "static_analyze_protocol"),
    AvgWaveformSamplingPeriod("AvgWaveformSamplingPeriod", 3866720, "static_analyze_protocol"),
    AvgSamplingFrequency("AvgSamplingFrequency", 3879168, "static_analyze_protocol"),
    AvgWaveformCount("AvgWaveformCount", 3879169, "static_analyze_protocol"),
    //相位极值
    POnset("POnset", 3870721, "static_analyze_protocol"),
    POffset("POffset", 3870722, "static_analyze_protocol"),
    QRSOnset("QRSOnset", 3870723, "static_analyze_protocol"),
    QRSOffset("QRSOffset", 3870724, "static_analyze_protocol"),
    TOnset("TOnset", 3870725, "static_analyze_protocol"),
    TOffset("TOffset", 3870726, "static_analyze_protocol"),
    QRSMorphology("QRSMorphology", 3870736, "static_analyze_protocol"),
    //振幅
    P1Amplitude("P1Amplitude", 3870752, "static_analyze_protocol"),
    P2Amplitude("P2Amplitude", 3870753, "static_analyze_protocol"),
    QAmplitude("QAmplitude", 3879170, "static_analyze_protocol"),
    R1Amplitude("R1Amplitude", 3870754, "static_analyze_protocol"),
    R2Amplitude("R2Amplitude", 3870755, "static_analyze_protocol"),
    S1Amplitude("S1Amplitude", 3870756, "static_analyze_protocol"),
    S2Amplitude("S2Amplitude", 3870757, "static_analyze_protocol"),
    T1Amplitude("T1Amplitude", 3870758, "static_analyze_protocol"),
    T2Amplitude("T2Amplitude", 3870759, "static_analyze_protocol"),
    UAmplitude("UAmplitude", 3879171, "static_analyze_protocol"),
    STjAmplitude("STjAmplitude", 3870784, "static_analyze_protocol"),
    ST1Amplitude("ST1Amplitude", 3870785, "static_analyze_protocol"),
    ST2Amplitude("ST2Amplitude", 3870786, "static_analyze_protocol"),
    ST3Amplitude("ST3Amplitude", 3870787, "static_analyze_protocol"),
    ST20Amplitude("ST20Amplitude", 3870788, "static_analyze_protocol"),
    ST40Amplitude("ST40Amplitude", 3870789, "static_analyze_protocol"),
    ST60Amplitude("ST60Amplitude", 3870790, "static_analyze_protocol"),
    ST80Amplitude("ST80Amplitude", 3870791, "static_analyze_protocol"),
    //心动周期
    P1Duration("P1Duration", 3879172, "static_analyze_protocol"),
    P2Duration("P2Duration", 3879173, "static_analyze_protocol"),
    PDuration("PDuration", 3879187, "static_analyze_protocol"),
    QDuration("QDuration", 3870768, "static_analyze_protocol"),
    R1Duration("R1Duration", 3870769, "static_analyze_protocol"),
    R2Duration("R2Duration", 3870770, "static_analyze_protocol"),
    S1Duration("S1Duration", 3879174, "static_analyze_protocol"),
    S2Duration("S2Duration", 3879175, "static_analyze_protocol"),
    QRSDuration("QRSDuration", 3879176, "static_analyze_protocol"),
    VAT("VAT", 3870771, "static_analyze_protocol"),
    T1Duration("T1Duration", 3879177, "static_analyze_protocol"),
    T2Duration("T2Duration", 3879178, "static_analyze_protocol"),
    TDuration("TDuration", 3879179, "static_analyze_protocol"),
    UDuration("UDuration", 3879180, "static_analyze_protocol"),
    PRInterval("PRInterval", 3879181, "static_analyze_protocol"),
    QTInterval("QTInterval", 3879182, "static_analyze_protocol"),
    /**
     * QTcbInterval takes 3879222, the highest analysis value, while its neighbours QTcFmInterval
     * and QTcFdInterval use 3879205 and 3879206, so related tags are not numbered together.
     */
    QTcbInterval("QTcbInterval", 3879222, "static_analyze_protocol"),
    QTcFmInterval("QTcFmInterval", 3879205, "static_analyze_protocol"),
    QTcFdInterval("QTcFdInterval", 3879206, "static_analyze_protocol"),
    Delta("Delta", 3879183, "static_analyze_protocol"),
    QRSNotch("QRSNotch", 3879184, "static_analyze_protocol"),
    RRInterval("RRInterval", 3879185, "static_analyze_protocol"),
    PPInterval("PPInterval", 3879186, "static_analyze_protocol"),
    PDuration_MB("PDuration_MB", 3870816, "static_analyze_protocol"),
    PRInterval_MB("PRInterval_MB", 3870817, "static_analyze_protocol"),
    QRSDuration_MB("QRSDuration_MB", 3870818, "static_analyze_protocol"),
    QTInterval_MB("QTInterval_MB", 3870819, "static_analyze_protocol"),
    QTcbAllInterval("QTcbAllInterval", 3870820, "static_analyze_protocol"),
    QTcFmAllInterval("QTcFmAllInterval", 3879207, "static_analyze_protocol"),
    QTcFdAllInterval("QTcFdAllInterval", 3879208, "static_analyze_protocol"),
    //区域位置信息
    PAllStartPos("PAllStartPos", 3879209, "static_analyze_protocol"),
    PAllStopPos("PAllStopPos", 3879216, "static_analyze_protocol"),
    QRSAllStartPos("QRSAllStartPos", 3879217, "static_analyze_protocol"),
    QRSAllStopPos("QRSAllStopPos", 3879218, "static_analyze_protocol"),
    TAllStartPos("TAllStartPos", 3879219, "static_analyze_protocol"),
    TAllStopPos("TAllStopPos", 3879220, "static_analyze_protocol"),
    //振幅极值
    TotalQRSAmp("TotalQRSAmp", 3879221, "static_analyze_protocol"),
    //电轴
    PAxis("PAxis", 3870848, "static_analyze_protocol"),
    QRSAxis("QRSAxis", 3870849, "static_analyze_protocol"),
    TAxis("TAxis", 3870850, "static_analyze_protocol"),
    //结论
    HR("HR", 3870800, "static_analyze_protocol"),
    RV5("RV5", 3870832, "static_analyze_protocol"),
    RV6("RV6", 3870833, "static_analyze_protocol"),
    SV1("SV1", 3870834, "static_analyze_protocol"),
    SV2("SV2", 3870835, "static_analyze_protocol"),
    Arrhythmia("Arrhythmia", 3879189, "static_analyze_protocol"),
    //平均心搏
    AverageData("AverageData", 3879190, "static_analyze_protocol"),
    AnalysisStartPos("AnalysisStartPos", 3879191, "static_analyze_protocol"),
    // 波形数据协议
    EcgWaveData("EcgWaveData", 3145729, "ecg_wave_data_protocol"),
    /**
     * Wave-data tags occupy 3145729 to 3145739 in the same order as they are declared.
     */
    PaceData("PaceData", 3145730, "ecg_wave_data_protocol"),
    AnalysisLead("AnalysisLead", 3145731, "ecg_wave_data_protocol"),
    AuxLead1("AuxLead1", 3145732, "ecg_wave_data_protocol"),
    AuxLead2("AuxLead2", 3145733, "ecg_wave_data_protocol"),
    SVEPer("SVEPer", 3145734, "ecg_wave_data_protocol"),
    BaseHR("BaseHR", 3145735, "ecg_wave_data_protocol"),
    AlgorithmBaseHR("AlgorithmBaseHR", 3145736, "ecg_wave_data_protocol"),
    PacemakerPosition("PacemakerPosition", 3145737, "ecg_wave_data_protocol"),
    EventmarkPosition("EventmarkPosition", 3145738, "ecg_wave_data_protocol"),
    /**
     * The semicolon after the last constant ends the constant list; a new tag goes before it,
     * together with a matching int in TagConstant.
     */
    ProcessPaceorNot("ProcessPaceorNot", 3145739, "ecg_wave_data_protocol");

    /**
     * The fields are assigned only in the constructor and there are no setters, so each constant's
     * name, value and alias stay fixed for the life of the program.
     */
    private String tagName;
    private int tagValue;
    private String alias; // 协议别名

    /**
     * Enum constructors are implicitly private; this runs once per constant, in declaration order,
     * when ETag is first initialised.
     */
    ETag(String tagName, int tagValue, String alias)
    {
        this.tagName = tagName;
        this.tagValue = tagValue;
        this.alias = alias;
    }

    /**
     * Many constants share each alias, so this groups tags rather than identifying one; the
     * aliases used are head_protocol, end_protocol, patient_info_protocol, exam_protocol,
     * diagnose_protocol, static_analyze_protocol and ecg_wave_data_protocol.
     */
    public String getAlias()
    {
        return this.alias;
    }

    /**
     * Every constant above passes its own identifier as tagName, so this currently returns the
     * same text as name(); it is a separate field, though, and would differ if a constant's string
     * argument were edited.
     */
    public String getTagName()
    {
        return tagName;
    }

    /**
     * Returns the numeric id for the tag; ETag offers no lookup from an int back to a constant, so
     * such a search has to scan values() and compare this result.
     */
    public int getTagValue()
    {
        return tagValue;
    }
}
