/*
 * Repeats the ETag tag ids as public static final int fields under the same protocol headings, for
 * code that needs the numbers as compile-time constants, for example as case labels in a switch
 * over a tag id read from a file, which ETag.getTagValue() cannot supply. The class holds no state
 * beyond these constants, keeps no alias groups, and has no link to ETag, so any added or
 * renumbered tag has to be changed in both places by hand. Because the fields are compile-time
 * constants, Java copies their values into the classes that use them, so callers must be
 * recompiled after a value changes.
 */
package ixdenia.com.ecg.file.protocol.tag;

/**
 * these value should match enum ETag
 */
public class TagConstant
{
    // 文件头协议
    public final static int Verion = 1;
    /**
     * Fields use the same identifiers as the ETag constants, so a tag can be matched by name
     * across both types.
     */
    public final static int FileGUID = 2;
    public final static int FileEOF = 3;
    // 病人信息协议
    public final static int Name = 1048577;
    /**
     * Patient ids 1048577 to 1048595 are consecutive, one for each patient_info_protocol tag in
     * ETag.
     */
    public final static int ID = 1048578;
    public final static int Gender = 1048579;
    public final static int Age = 1048580;
    public final static int Height = 1048581;
    public final static int Weight = 1048582;
    public final static int WardNo = 1048583;
    public final static int ExamDepartment = 1048584;
    public final static int Medicine = 1048585;
    public final static int DocHint = 1048586;
    public final static int Technician = 1048587;
    public final static int Doctor = 1048588;
    public final static int Pacemaker = 1048589;
    public final static int DOB = 1048590;
    public final static int BedNo = 1048591;
    public final static int Race = 1048592;
    public final static int Telephone = 1048593;
    public final static int Address = 1048594;
    public final static int Unit = 1048595;
    // 检查信息协议
    public final static int RecordDate = 2097153;
    public final static int RecordTime = 2097154;
    public final static int DeviceID = 2097155;
    public final static int RecordType = 2097156;
    public final static int LeadNum = 2097157;
    /**
     * As in ETag, 2097158 is skipped: LeadNum at 2097157 is followed directly by SampleRate.
     */
    public final static int SampleRate = 2097159;
    public final static int SamplePoint = 2097160;
    public final static int ADResolution = 2097161;
    /**
     * DataBitSize and BaselineValue sit before ExamID in the source although their values are
     * higher, copying ETag's order; field order has no effect on the values themselves.
     */
    public final static int DataBitSize = 2097166;
    public final static int BaselineValue = 2097167;
    public final static int ExamID = 2097162;// 试验ID
    public final static int RecordStatus = 2097163;// 记录状态
    public final static int LowpassFilter = 2097164;
    public final static int RecordSource = 2097165;// 记录来源
    public final static int RegisterID = 2097168;
    public final static int RequestPhysician = 2097169;// 申请医生
    public final static int RequestDept = 2097170;// 申请科室
    public final static int RequestTime = 2097171;// 申请日期
    public final static int OrderID = 2097172;
    public final static int PatientSource = 2097173;
    public final static int Institution = 2097174;// 单位
    public final static int ExamPriority = 2097175;
    public final static int DeviceType = 2097176;
    public final static int BaselineFilter = 2097177;
    public final static int NotchFilter = 2097194;
    public final static int ExamDepartmentID = 2097195;
    public final static int LeadSequence = 2097196;
    public final static int RequestDeptID = 2097197;// 申请DeptID
    public final static int ExamReason = 2097198;// 检查原因
    public final static int ClinDiag = 2097199;
    public final static int SeverityCode = 2097200;
    public final static int PrintStatus = 2097201;
    public final static int Custom1Title = 2097202;
    public final static int Custom1Content = 2097203;
    public final static int Custom2Title = 2097204;
    public final static int Custom2Content = 2097205;
    public final static int TechnicianID = 2097206;
    public final static int Disease_history = 2097207;// 疾病史
    public final static int ExamFee = 2097208;// 检查费用
    public final static int ExamFeeUnit = 2097216;// 检查费用单位
    /**
     * LeadoffInfo sits with the exam ids, as in ETag, though its value 3145740 follows the
     * wave-data range 3145729 to 3145739 further down.
     */
    public final static int LeadoffInfo = 3145740;
    // 诊断信息协议
    public final static int Conclusion = 5242881;// 诊断结论
    public final static int DiagnoseDate = 5242882;// 诊断日期
    public final static int DiagnoseDoctor = 5242883;// 诊断的Doctor
    public final static int Diagnose = 5242884;// 诊断结果
    public final static int DiagnoseTime = 5242885;// 诊断时间
    public final static int DiagnoseDoctorID = 5242886;// 诊断的DoctorID
    // 分析结果协议
    public final static int Tachy_Hr_Setting = 3866625;
    /**
     * Analysis ids from Tachy_Hr_Setting to QTcFdAllInterval appear here without the sub-headings
     * ETag uses for rhythm, phase, amplitude and cardiac-cycle values.
     */
    public final static int Brady_Hr_Setting = 3866626;
    public final static int Axis_Setting = 3866627;
    public final static int AvgWaveformSamplingPeriod = 3866720;
    public final static int AvgSamplingFrequency = 3879168;
    public final static int AvgWaveformCount = 3879169;
    public final static int POnset = 3870721;
    public final static int POffset = 3870722;
    public final static int QRSOnset = 3870723;
    public final static int QRSOffset = 3870724;
    public final static int TOnset = 3870725;
    public final static int TOffset = 3870726;
    public final static int QRSMorphology = 3870736;
    public final static int P1Amplitude = 3870752;
    public final static int P2Amplitude = 3870753;
    public final static int QAmplitude = 3879170;
    public final static int R1Amplitude = 3870754;
    public final static int R2Amplitude = 3870755;
    public final static int S1Amplitude = 3870756;
    public final static int S2Amplitude = 3870757;
    public final static int T1Amplitude = 3870758;
    public final static int T2Amplitude = 3870759;
    public final static int UAmplitude = 3879171;
    public final static int STjAmplitude = 3870784;
    public final static int ST1Amplitude = 3870785;
    public final static int ST2Amplitude = 3870786;
    public final static int ST3Amplitude = 3870787;
    public final static int ST20Amplitude = 3870788;
    public final static int ST40Amplitude = 3870789;
    public final static int ST60Amplitude = 3870790;
    public final static int ST80Amplitude = 3870791;
    public final static int P1Duration = 3879172;
    public final static int P2Duration = 3879173;
    public final static int PDuration = 3879187;
    public final static int QDuration = 3870768;
    public final static int R1Duration = 3870769;
    public final static int R2Duration = 3870770;
    public final static int S1Duration = 3879174;
    public final static int S2Duration = 3879175;
    public final static int QRSDuration = 3879176;
    public final static int VAT = 3870771;
    public final static int T1Duration = 3879177;
    public final static int T2Duration = 3879178;
    public final static int TDuration = 3879179;
    public final static int UDuration = 3879180;
    public final static int PRInterval = 3879181;
    public final static int QTInterval = 3879182;
    /**
     * QTcbInterval's value 3879222 is the highest of the analysis ids and out of sequence with its
     * neighbours; a switch on these constants does not depend on that order.
     */
    public final static int QTcbInterval = 3879222;
    public final static int QTcFmInterval = 3879205;
    public final static int QTcFdInterval = 3879206;
    public final static int Delta = 3879183;
    public final static int QRSNotch = 3879184;
    public final static int RRInterval = 3879185;
    public final static int PPInterval = 3879186;
    public final static int PDuration_MB = 3870816;
    public final static int PRInterval_MB = 3870817;
    public final static int QRSDuration_MB = 3870818;
    public final static int QTInterval_MB = 3870819;
    public final static int QTcbAllInterval = 3870820;
    public final static int QTcFmAllInterval = 3879207;
    public final static int QTcFdAllInterval = 3879208;
    //区域位置信息
    public final static int PAllStartPos = 3879209;
    public final static int PAllStopPos = 3879216;
    public final static int QRSAllStartPos = 3879217;
    public final static int QRSAllStopPos = 3879218;
    public final static int TAllStartPos = 3879219;
    public final static int TAllStopPos = 3879220;
    //振幅极值
    public final static int TotalQRSAmp = 3879221;
    //电轴
    public final static int PAxis = 3870848;
    public final static int QRSAxis = 3870849;
    public final static int TAxis = 3870850;
    //结论
    public final static int HR = 3870800;
    public final static int RV5 = 3870832;
    public final static int RV6 = 3870833;
    public final static int SV1 = 3870834;
    public final static int SV2 = 3870835;
    public final static int Arrhythmia = 3879189;
    //平均心搏
    public final static int AverageData = 3879190;
    public final static int AnalysisStartPos = 3879191;
    // 波形数据协议
    public final static int EcgWaveData = 3145729;
    /**
     * Wave-data ids run consecutively from EcgWaveData at 3145729 to ProcessPaceorNot at 3145739.
     */
    public final static int PaceData = 3145730;
    public final static int AnalysisLead = 3145731;
    public final static int AuxLead1 = 3145732;
    public final static int AuxLead2 = 3145733;
    public final static int SVEPer = 3145734;
    public final static int BaseHR = 3145735;
    public final static int AlgorithmBaseHR = 3145736;
    public final static int PacemakerPosition = 3145737;
    public final static int EventmarkPosition = 3145738;
    /**
     * The last wave-data id; any tag added to ETag needs a matching field here, since nothing
     * derives these ints from the enum.
     */
    public final static int ProcessPaceorNot = 3145739;
}
