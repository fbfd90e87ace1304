/*
 * Describes the waveform segment: acquisition parameters and markers kept as strings, plus the
 * samples as a short array. Because of this class, BaseProtocol's writer sizes its buffer from the
 * recording time and writes non-null string fields as UTF-8 records. It writes EcgWaveData last,
 * as 16-bit little-endian samples, and grows the buffer if the array does not fit. Tags are looked
 * up by field name, so fields sharing names with ExamProtocol, such as LeadNum or ExamID, get the
 * same tags in both segments.
 */
package ixdenia.com.ecg.file.protocol;

import java.util.Arrays;

/**
 * 心电数据协议段
 */
public class EcgDataProtocol extends BaseProtocol {
    /**
     * 导联数，默认12
     */
    private String LeadNum;

    /**
     * 采样率
     */
    private String SampleRate;
    /**
     * 分辨率
     */
    private String ADResolution;
    /**
     * 采样点数
     */
    private String SamplePoint;
    /**
     * 数据位数，以位为单位
     */
    private String DataBitSize;
    /**
     * 基线幅值
     */
    private String BaselineValue;

    /**
     * 心电波形数据
     */
    private short[] EcgWaveData;
    /**
     * 起搏数据
     */
    private String PaceData;
    /**
     * 分析导联
     */
    private String AnalysisLead;
    /**
     * 辅助导联
     */
    private String AuxLead1;
    /**
     * 辅助导联
     */
    private String AuxLead2;
    /**
     * 室上早百分比
     */
    private String SVEPer;
    /**
     * 基础心率
     */
    private String BaseHR;
    /**
     * 算法基础心率
     */
    private String AlgorithmBaseHR;
    /**
     * 起搏位置
     */
    private String PacemakerPosition;
    /**
     * 事件标记位置
     */
    private String EventmarkPosition;
    /**
     * 是否处理起搏
     */
    private String ProcessPaceorNot;
    /**
     * Exam ID
     */
    private String ExamID;


    public String getLeadNum() {
        return LeadNum;
    }

    public String getSampleRate() {
        return SampleRate;
    }

    public String getADResolution() {
        return ADResolution;
    }

    public String getSamplePoint() {
        return SamplePoint;
    }

    public String getDataBitSize() {
        return DataBitSize;
    }

    public String getBaselineValue() {
        return BaselineValue;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in later output.
     */
    public short[] getEcgWaveData() {
        return EcgWaveData;
    }

    public String getPaceData() {
        return PaceData;
    }

    public String getAnalysisLead() {
        return AnalysisLead;
    }

    public String getAuxLead1() {
        return AuxLead1;
    }

    public String getAuxLead2() {
        return AuxLead2;
    }

    public String getSVEPer() {
        return SVEPer;
    }

    public String getBaseHR() {
        return BaseHR;
    }

    public String getAlgorithmBaseHR() {
        return AlgorithmBaseHR;
    }

    public String getPacemakerPosition() {
        return PacemakerPosition;
    }

    public String getEventmarkPosition() {
        return EventmarkPosition;
    }

    public String getProcessPaceorNot() {
        return ProcessPaceorNot;
    }

    public String getExamID() {
        return ExamID;
    }

    /**
     * Defaults for a 12-lead, 16-bit recording; String.valueOf(0.1575) yields "0.1575". The values
     * are strings, so they go out as text records, not int or float records. Sample rate, sample
     * count and the waveform start null and are omitted until set.
     */
    public EcgDataProtocol() {
        LeadNum = "12";
        ADResolution = String.valueOf(0.1575);
        DataBitSize = "16";
        BaselineValue = "0";
    }

    /**
     * Replaces the "0.1575" default; any string is accepted and written verbatim.
     */
    public void setADResolution(String ADResolution) {
        this.ADResolution = ADResolution;
    }

    public void setAlgorithmBaseHR(String algorithmBaseHR) {
        AlgorithmBaseHR = algorithmBaseHR;
    }

    public void setAnalysisLead(String analysisLead) {
        AnalysisLead = analysisLead;
    }

    public void setAuxLead1(String auxLead1) {
        AuxLead1 = auxLead1;
    }

    public void setAuxLead2(String auxLead2) {
        AuxLead2 = auxLead2;
    }

    public void setBaseHR(String baseHR) {
        BaseHR = baseHR;
    }

    public void setBaselineValue(String baselineValue) {
        BaselineValue = baselineValue;
    }

    /**
     * Kept as text only; the writer does not read it, and the sample width is fixed at 16 bits by
     * the short array.
     */
    public void setDataBitSize(String dataBitSize) {
        DataBitSize = dataBitSize;
    }

    /**
     * Keeps the caller's array without copying; its length sets the record size at 2 bytes per
     * sample plus 8, and a null or empty array writes no waveform record.
     */
    public void setEcgWaveData(short[] ecgWaveData) {
        EcgWaveData = ecgWaveData;
    }

    public void setEventmarkPosition(String eventmarkPosition) {
        EventmarkPosition = eventmarkPosition;
    }

    public void setExamID(String examID) {
        ExamID = examID;
    }

    /**
     * Stored as given and written as text, so "12" becomes a 2-byte payload.
     */
    public void setLeadNum(String leadNum) {
        LeadNum = leadNum;
    }

    public void setPaceData(String paceData) {
        PaceData = paceData;
    }

    public void setPacemakerPosition(String pacemakerPosition) {
        PacemakerPosition = pacemakerPosition;
    }

    public void setProcessPaceorNot(String processPaceorNot) {
        ProcessPaceorNot = processPaceorNot;
    }

    public void setSVEPer(String SVEPer) {
        this.SVEPer = SVEPer;
    }

    public void setSamplePoint(String samplePoint) {
        SamplePoint = samplePoint;
    }

    public void setSampleRate(String sampleRate) {
        SampleRate = sampleRate;
    }

    @Override
    public String getName() {
        // Constant name, the same whatever the contents.
        return "ecg_wave_data_protocol";
    }

    @Override
    public String toString() {
        // Arrays.toString prints every sample, so this string grows with the waveform, several
        // characters per sample.
        return "EcgDataProtocol{" +
                "LeadNum='" + LeadNum + '\'' +
                ", SampleRate='" + SampleRate + '\'' +
                ", ADResolution='" + ADResolution + '\'' +
                ", SamplePoint='" + SamplePoint + '\'' +
                ", DataBitSize='" + DataBitSize + '\'' +
                ", BaselineValue='" + BaselineValue + '\'' +
                ", EcgWaveData=" + Arrays.toString(EcgWaveData) +
                ", PaceData='" + PaceData + '\'' +
                ", AnalysisLead='" + AnalysisLead + '\'' +
                ", AuxLead1='" + AuxLead1 + '\'' +
                ", AuxLead2='" + AuxLead2 + '\'' +
                ", SVEPer='" + SVEPer + '\'' +
                ", BaseHR='" + BaseHR + '\'' +
                ", AlgorithmBaseHR='" + AlgorithmBaseHR + '\'' +
                ", PacemakerPosition='" + PacemakerPosition + '\'' +
                ", EventmarkPosition='" + EventmarkPosition + '\'' +
                ", ProcessPaceorNot='" + ProcessPaceorNot + '\'' +
                ", ExamID='" + ExamID + '\'' +
                '}';
    }
}
