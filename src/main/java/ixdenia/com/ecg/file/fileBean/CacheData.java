/*
 * Holds one ECG recording's settings and samples: the status, filter values, record type and lead
 * sequence are strings that default to in-exam, twelve-lead codes taken from the dictionary enums,
 * and the waveform list sets the sample count. Callers fill it through setters. setWaveData also
 * writes samplePoint, so a setSamplePoint call made after it overrides the list size.
 */
package ixdenia.com.ecg.file.fileBean;

import java.util.List;

import ixdenia.com.ecg.file.dic.EExamStatus;
import ixdenia.com.ecg.file.dic.ELeadSequences;
import ixdenia.com.ecg.file.dic.ERecordType;

public class CacheData {

    /**
     * Starts as "2", the decimal string of EXAM_STATUS_EXAM's code.
     */
    private String recordStatus = EExamStatus.EXAM_STATUS_EXAM.getCodeStr();
    private String LowpassFilter= "100"; //低通滤波器,默认100
    private String baselineFilter = "0.67"; // 基线滤波器,默认0.67
    private String notchFilter = "50"; // 陷波滤波,默认50
    /**
     * Defaults to "1", the code of the twelve-lead static record type.
     */
    private String RecordType = ERecordType.RECORD_TYPE_STATIC_12.getCode(); // 记录类型
    private String leadSequence = ELeadSequences.LEAD_SEQUENCE_12.getSequence(); // 导联方式
    /**
     * Stays null until setWaveData runs, so getWaveData returns null before then.
     */
    private  List<short[]> mWaveData;   // 波形数据
    private RecordCacheData cacheData = new RecordCacheData();//详情记录
    /**
     * Zero until set; setWaveData sets it to the size of the list.
     */
    private int samplePoint; //采样点数
    /**
     * 获取基线滤波器
     */
    public String getBaselineFilter() {
        return baselineFilter;
    }
    public RecordCacheData getCacheData() {
        return cacheData;
    }
    /**
     * 获取导联方式
     */
    public String getLeadSequence() {
        return leadSequence;
    }
    /**
     * 获取低通滤波器
     */
    public String getLowpassFilter() {
        return LowpassFilter;
    }

    /**
     * 获取陷波滤波器
     */
    public String getNotchFilter() {
        return notchFilter;
    }
    /**
     * 获取当前的记录状态
     */
    public String getRecordStatus() {
        return recordStatus;
    }
    /**
     * 获取当前的记录类型
     */
    public String getRecordType() {
        return RecordType;
    }

    /**
     * 获取当前的采样点
     */
    public int getSamplePoint() {
        return samplePoint;
    }
    public List<short[]> getWaveData() {
        return mWaveData;
    }

    /**
     * 设置基线滤波器
     */
    public void setBaselineFilter(String baselineFilter) {
        this.baselineFilter = baselineFilter;
    }
    /**
     * Replaces the instance created when the field is initialised; getCacheData then returns
     * whatever reference was stored here.
     */
    public void setCacheData(RecordCacheData cacheData) {
        this.cacheData = cacheData;
    }
    /**
     * 设置导联方式
     */
    public void setLeadSequence(String leadSequence) {
        this.leadSequence = leadSequence;
    }

    /**
     * 设置低通滤波器
     */
    public void setLowpassFilter(String lowpassFilter) {
        LowpassFilter = lowpassFilter;
    }

    /**
     * 设置陷波滤波器
     */
    public void setNotchFilter(String notchFilter) {
        this.notchFilter = notchFilter;
    }

    /**
     * 设置当前的记录状态
     */
    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }
    /**
     * 设置当前的记录类型
     */
    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    /**
     * 设置采样点
     */
    public void setSamplePoint(int samplePoint) {
        this.samplePoint = samplePoint;
    }
    // 同时按波形数据的条数更新采样点数
    public void setWaveData(List<short[]> mWaveData) {
        this.mWaveData = mWaveData;
        // A list of 5000 arrays gives samplePoint 5000. A null list throws NullPointerException
        // here, after the field has already been assigned.
        setSamplePoint(mWaveData.size());
    }
}
