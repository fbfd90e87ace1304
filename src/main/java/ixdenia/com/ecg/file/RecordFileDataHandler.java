/*
 * Reads and writes an ECG record as two files that share a base name: ".atr" for attributes and
 * ".dat" for samples. The work goes through a ProtocolFileHandler, and the singleton remembers the
 * last file name and a CacheData. Saving copies cached values into the handler's head, patient,
 * exam and ECG protocol objects, then writes ".atr" followed by ".dat". Reading the same name
 * again with a handler present re-reads only ".atr". Any other read builds a new handler, parses
 * both files and resets the cache to an empty CacheData. A failed read clears the remembered name
 * so that the next read does a full reload.
 */
package ixdenia.com.ecg.file;

import java.util.Date;
import java.util.List;

import ixdenia.com.ecg.device.process.FrameDataProcess;
import ixdenia.com.ecg.file.fileBean.CacheData;
import ixdenia.com.ecg.file.protocol.EcgDataProtocol;
import ixdenia.com.ecg.file.protocol.ExamProtocol;
import ixdenia.com.ecg.file.protocol.PatientInfoProtocol;
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.ConstValue;
import ixdenia.com.ecg.util.DateGenerater;
import ixdenia.com.ecg.util.StringUtil;

/**
 * 文件操作交互类
 */

public class RecordFileDataHandler {
    private static final String TAG = "RecordFileDataHandler";
    /**
     * Created lazily by getInstance, which checks for null before and again inside the class lock.
     */
    private static RecordFileDataHandler instance;
    private String mLastFileName;           //当前操作的文件名
    private CacheData mCacheData;           //当前文件存储的数据
    private ProtocolFileHandler mProtocolFileHandler;

    private RecordFileDataHandler() {}

    public static RecordFileDataHandler getInstance() {
        if (instance == null) {
            synchronized (RecordFileDataHandler.class) {
                if (instance == null) {
                    instance = new RecordFileDataHandler();
                }
            }
        }

        return instance;
    }

    /**
     * mLastFileName must already be set. The ".dat" file is read only if the ".atr" read succeeds,
     * because && short-circuits.
     */
    private boolean readRecordData() {
        String atr_fileName = mLastFileName + ".atr";
        String dat_fileName = mLastFileName + ".dat";
        boolean isSuccess = mProtocolFileHandler.readAtrFile(atr_fileName);
        isSuccess = isSuccess && mProtocolFileHandler.readDatFile(dat_fileName);

        return isSuccess;
    }

    /**
     * The protocol fields must be filled before the write. A failure throws, which also keeps
     * saveRecordToFile from writing the ".dat" file.
     */
    private void saveAtrFile(String fileName) throws Exception {
        saveHeadData();
        savePatientData();
        saveExamData();

        String atr_fileName = fileName + ".atr";
        if (!mProtocolFileHandler.saveAtrFile(atr_fileName)) {
            throw new Exception("file save fail!");
        }
    }

    private void saveDatFile(String fileName) throws Exception {
        saveWaveData();
        String dat_fileName = fileName + ".dat";
        if (!mProtocolFileHandler.saveDatFile(dat_fileName)) {
            throw new Exception("file save fail!");
        }
    }

    /**
     * Copies the cached exam fields into the exam protocol. The lead count is the length of the
     * first wave entry, so the wave list must be non-empty.
     */
    private void saveExamData() {
        ExamProtocol mExamProtocol = mProtocolFileHandler.getExamProtocol();
        mExamProtocol.setRecordDate(DateGenerater.getInstance().DateToString(mCacheData.getCacheData().getExam_dateTime(), DateGenerater.DateFormat.YYYYMMDD));
        mExamProtocol.setRecordTime(DateGenerater.getInstance().DateToString(mCacheData.getCacheData().getExam_dateTime(), DateGenerater.DateFormat.HHMMSS));
        mExamProtocol.setDeviceID(mCacheData.getCacheData().getDevice_id());
        mExamProtocol.setRecordType(mCacheData.getRecordType());
        mExamProtocol.setRecordStatus(mCacheData.getRecordStatus());
        mExamProtocol.setLowpassFilter(mCacheData.getLowpassFilter());
        mExamProtocol.setRecordSource("Rencare");
        mExamProtocol.setRegisterID(mCacheData.getCacheData().getVisit_id());
        mExamProtocol.setRequestPhysician(mCacheData.getCacheData().getReq_physician());
        mExamProtocol.setRequestDept(mCacheData.getCacheData().getReq_dept());
        mExamProtocol.setRequestTime(DateGenerater.getInstance().DateToString(mCacheData.getCacheData().getReq_dateTime(), DateGenerater.DateFormat.YYYYMMDD));
        mExamProtocol.setOrderID(mCacheData.getCacheData().getAppoint_id());
        mExamProtocol.setPatientSource(mCacheData.getCacheData().getPatient_source());
        mExamProtocol.setInstitution(mCacheData.getCacheData().getExamdept());
        mExamProtocol.setExamPriority(mCacheData.getCacheData().getPriority());
        mExamProtocol.setBaselineFilter(mCacheData.getBaselineFilter());
        mExamProtocol.setNotchFilter(mCacheData.getNotchFilter());
        mExamProtocol.setLeadSequence(mCacheData.getLeadSequence());
        mExamProtocol.setSeverityCode(mCacheData.getCacheData().getSeverity());
        mExamProtocol.setCustom1Content(mCacheData.getCacheData().getCustom_1());
        mExamProtocol.setCustom2Content(mCacheData.getCacheData().getCustom_2());
        mExamProtocol.setDisease_history(mCacheData.getCacheData().getDisease_history());
        mExamProtocol.setExamID(mCacheData.getCacheData().getExam_id());
        mExamProtocol.setSamplePoint(mCacheData.getSamplePoint() + "");
        List<short[]> wave = mCacheData.getWaveData();
        mExamProtocol.setLeadNum(wave.get(0).length + "");
        mExamProtocol.setSampleRate(ConstValue.SAMPLE_RATE + "");

        // Reverses the low 15 bits. Bit i is appended as the i-th character, so bit 0 becomes the
        // most significant digit. For example, a value of 1 gives "100000000000000", which parses
        // to 16384 (0x4000). The result fits in 15 bits, so the cast keeps it non-negative.
        short leadOffInfo = FrameDataProcess.getInstance().getLeadOffInfo();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            sb.append((leadOffInfo >> i) & 0x01);
        }
        leadOffInfo = (short) (Integer.parseInt(sb.toString(), 2) & 0x7fff);
        mExamProtocol.setLeadoffInfo(leadOffInfo + "");
    }

    private void saveHeadData() {
        // The GUID is the current time to the second, so two saves within one second get the same
        // value.
        String GUID = DateGenerater.getInstance().DateToString(new Date(System.currentTimeMillis()), DateGenerater.DateFormat.YYYYMMDDHHMMSS);
        mProtocolFileHandler.getHeadProtocol().setFileGUID(GUID);
    }

    private void savePatientData() {
        PatientInfoProtocol mPatientInfoProtocol = mProtocolFileHandler.getPatientInfoProtocol();
        mPatientInfoProtocol.setName(mCacheData.getCacheData().getPatient_name());
        mPatientInfoProtocol.setID(mCacheData.getCacheData().getExam_id());
        mPatientInfoProtocol.setGender(mCacheData.getCacheData().getSex());
        int age = mCacheData.getCacheData().getAge();
        // Zero-pads the age to three digits before the unit. For example, 7 with unit "Y" becomes
        // "007Y", 45 becomes "045Y" and 120 becomes "120Y".
        StringBuilder sb = new StringBuilder();
        if (age >= 100) {
            sb.append(age);
        } else if (age >= 10) {
            sb.append("0");
            sb.append(age);
        } else {
            sb.append("00");
            sb.append(age);
        }
        sb.append(mCacheData.getCacheData().getAge_unit());
        mPatientInfoProtocol.setAge(sb.toString());
        mPatientInfoProtocol.setExamDepartment(mCacheData.getCacheData().getExamdept());
        mPatientInfoProtocol.setBedNo(mCacheData.getCacheData().getSickbed_no());
        mPatientInfoProtocol.setDoctor(mCacheData.getCacheData().getTechnician());
        mPatientInfoProtocol.setTechnician(mCacheData.getCacheData().getTechnician());
    }

    private void saveWaveData() {
        // The ".dat" header repeats the lead count, sample rate and sample point written to the
        // exam protocol, so the two files agree.
        EcgDataProtocol mEcgDataProtocol = mProtocolFileHandler.getEcgDataProtocol();
        mEcgDataProtocol.setLeadNum(mCacheData.getWaveData().get(0).length + "");
        mEcgDataProtocol.setSampleRate(ConstValue.SAMPLE_RATE + "");
        mEcgDataProtocol.setSamplePoint(mCacheData.getSamplePoint() + "");

        mEcgDataProtocol.setExamID(mCacheData.getCacheData().getExam_id());

        mEcgDataProtocol.setEcgWaveData(convertWaveData(mCacheData.getWaveData()));
    }

    /**
     * Concatenates the entries in list order. With 3 entries of 12 values, the result has 36
     * values and entry k starts at offset 12k. Every entry must be at least as long as the first,
     * or arraycopy throws. Any extra values are dropped. A null list returns null.
     */
    private short[] convertWaveData(List<short[]> wave) {
        if (wave == null) {
            return null;
        }

        int waveSize = wave.size() * wave.get(0).length;
        short[] all_wave = new short[waveSize];
        int index = 0;
        int perSSize = wave.get(0).length;
        for (short[] data : wave) {
            System.arraycopy(data, 0, all_wave, index, perSSize);
            index += perSSize;
        }

        return all_wave;
    }

    /**
     * Called after a successful full read, this discards whatever cache was held before.
     */
    private void setCurrentCacheData() {
        mCacheData = new CacheData();
    }

    public CacheData getCacheData() {
        return mCacheData;
    }

    public ProtocolFileHandler getProtocolFileHandler() {
        return mProtocolFileHandler;
    }

    //与之前操作的文件一致则只重新读取atr文件，否则解析全部数据
    public boolean readRecordFile(String fileName) throws NullPointerException {
        // An empty name is rejected before any field changes.
        if (StringUtil.isEmpty(fileName)) {
            throw new NullPointerException("fileName can not empty!");
        }
        boolean isSuccess;
        // The partial path reuses the existing handler, whose parsed ".dat" data stays loaded, and
        // refreshes only the attributes.
        if (mLastFileName != null && mLastFileName.equals(fileName) && mProtocolFileHandler != null) {
            String atr_fileName = mLastFileName + ".atr";
            isSuccess = mProtocolFileHandler.readAtrFile(atr_fileName);
            if (!isSuccess) {
                // Forgetting the name forces the next call into the full-read branch.
                mLastFileName = null;
            }
        } else {
            mLastFileName = fileName;
            // A fresh handler ensures that nothing from the previous file survives the new parse.
            mProtocolFileHandler = new ProtocolFileHandler();
            isSuccess = readRecordData();
            if (isSuccess) {
                setCurrentCacheData();
            } else {
                mLastFileName = null;
            }
        }

        return isSuccess;
    }

    /**
     * setCacheData must be called first.
     */
    public void saveRecordToFile(String fileName) throws Exception {
        if (mCacheData == null) {
            throw new Exception("cache data can not null!");
        }
        // Because the name and new handler are stored before writing, a later readRecordFile with
        // this name re-reads only ".atr" through this handler. This holds even if the save threw
        // partway.
        mLastFileName = fileName;
        mProtocolFileHandler = new ProtocolFileHandler();
        saveAtrFile(fileName);
        saveDatFile(fileName);
    }

    public void setCacheData(CacheData cacheData) {
        this.mCacheData = cacheData;
    }

    /**
     * A replacement handler is the one that readRecordFile reuses when it is given the same name
     * again.
     */
    public void setProtocolFileHandler(ProtocolFileHandler protocolFileHandler) {
        mProtocolFileHandler = protocolFileHandler;
    }
}
