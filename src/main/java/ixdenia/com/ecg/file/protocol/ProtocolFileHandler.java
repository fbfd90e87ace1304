/*
 * Reads and writes two tagged binary file kinds, atr (fileType 0) and dat (fileType 1), by moving
 * each record between the file and a field of a protocol object. The constructor registers the
 * protocol instances in one map per file kind, keyed by each getName(), then caches every
 * registered class's declared fields by name. Reading walks records of a little-endian tag id and
 * length followed by content. It resolves each tag through ProtocolTagManager, picks the instance
 * by the tag's alias and the field by the tag's name, and decodes the bytes into it. Saving
 * iterates the same map and writes the end protocol last, and the setters swap instances in these
 * maps.
 */
package ixdenia.com.ecg.file.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ixdenia.com.ecg.file.protocol.analyzeProtocol.StaticAnalyzeResultProtocol;
import ixdenia.com.ecg.file.protocol.tag.ETag;
import ixdenia.com.ecg.file.protocol.tag.ProtocolTagManager;
import ixdenia.com.ecg.util.RKHYLog;
import ixdenia.com.ecg.util.StringUtil;

/**
 * <p>协议文件读写类</p>
 *
 */


public class ProtocolFileHandler {

    //atr文件
    private String mATRFile;
    /**
     * Keys are the protocols' getName() values and values are the instances created below, or
     * those passed to the setters. Reading fills these instances, and saving writes from them.
     */
    private Map<String, BaseProtocol> mAtrObjMap = new HashMap<>();
    /**
     * Per protocol key, the declared fields of that instance's class by name, built once in the
     * constructor; inherited fields are absent because getDeclaredFields is used.
     */
    private Map<String, Map<String, Field>> mAtrFieldMap = new HashMap<>();

    //dat文件
    private Map<String, BaseProtocol> mDatObjMap = new HashMap<>();
    /**
     * The dat counterpart; the ECG data class's field map sits under two keys because its instance
     * is registered twice.
     */
    private Map<String, Map<String, Field>> mDatFieldMap = new HashMap<>();


    /**
     * These instances are shared by the maps and the getters, so a read updates the objects
     * callers already hold.
     */
    private HeadProtocol mHeadProtocol = new HeadProtocol();
    private EndProtocol mEndProtocol = new EndProtocol();
    private PatientInfoProtocol mPatientInfoProtocol = new PatientInfoProtocol();
    private ExamProtocol mExamProtocol = new ExamProtocol();
    private DiagnoseProtocol mDiagnoseProtocol = new DiagnoseProtocol();
    private StaticAnalyzeResultProtocol mStaticAnalyzeResultProtocol = new StaticAnalyzeResultProtocol();

    //dat文件
    private EcgDataProtocol mEcgDataProtocol = new EcgDataProtocol();

    public ProtocolFileHandler() {
        // Object maps must be filled before field maps, since the field maps are built by
        // iterating them.
        initMap();
    }


    public boolean readAtrFile(String file) {
        // The path is kept for getATRFile even when the read then fails.
        mATRFile = file;
        return readFile(file, 0);
    }

    public boolean readDatFile(String file) {
        return readFile(file, 1);
    }


    public boolean saveDatFile(String path) {
        return saveFile(path, 1);
    }

    public boolean saveAtrFile(String path) {
        return saveFile(path, 0);
    }


    public boolean readAtrInputStream(InputStream inputStream) {
        // The stream is closed by readInputStream whether or not parsing succeeds.
        return readInputStream(inputStream, 0);
    }

    public boolean readDatInputStream(InputStream inputStream) {
        return readInputStream(inputStream, 1);
    }


    /**
     * 初始化Map
     */
    private void initMap() {
        initObjMap();
        initFieldMap();
    }

    /**
     * 初始化属性对应map
     */
    private void initFieldMap() {
        setFieldMap(mAtrObjMap, mAtrFieldMap);
        setFieldMap(mDatObjMap, mDatFieldMap);
    }


    /**
     * 初始化文件对应自定义协议对应map
     */
    private void initObjMap() {
        // Each key is the instance's getName(), which the reader compares with a tag's alias.
        mAtrObjMap.put(mHeadProtocol.getName(), mHeadProtocol);
        mAtrObjMap.put(mEndProtocol.getName(), mEndProtocol);
        mAtrObjMap.put(mPatientInfoProtocol.getName(), mPatientInfoProtocol);
        mAtrObjMap.put(mExamProtocol.getName(), mExamProtocol);
        mAtrObjMap.put(mDiagnoseProtocol.getName(), mDiagnoseProtocol);
        mAtrObjMap.put(mStaticAnalyzeResultProtocol.getName(), mStaticAnalyzeResultProtocol);

        mDatObjMap.put(mEcgDataProtocol.getName(), mEcgDataProtocol);
        // The dat map holds the ECG data instance under the exam protocol's key too. Dat records
        // aliased to that key are therefore set on the ECG data object, using its own class's
        // fields.
        mDatObjMap.put(mExamProtocol.getName(), mEcgDataProtocol);
        mDatObjMap.put(mEndProtocol.getName(), mEndProtocol);
    }

    /**
     * 保存文件
     *
     * @param fileDir  文件路径
     * @param fileType 0 atr文件  1 dat文件
     * @return 是否保存成功
     */
    private boolean saveFile(String fileDir, int fileType) {

        boolean result = true;
        File file;
        BaseProtocol endBean = null;
        FileOutputStream fos = null;
        try {
            // A path with no parent directory makes getParentFile return null; the exception this
            // raises is caught below and the save returns false.
            file = new File(fileDir);
            File dir = file.getParentFile();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            Map<String, BaseProtocol> objMap;
            // saveFlag is 1 for atr and 0 for dat, and it only decides whether the exam_protocol
            // entry is written.
            int saveFlag = 1;
            if (fileType == 1) {
                saveFlag = 0;
                objMap = mDatObjMap;
            } else {
                objMap = mAtrObjMap;
            }

            // HashMap iteration order is unspecified, so the record order in the file follows it,
            // except that the end record is held back.
            for (Map.Entry<String, BaseProtocol> entry : objMap.entrySet()) {

                // Only atr saves write this entry; a dat save skips it along with whatever object
                // the dat map holds under it.
                if (entry.getKey().equals("exam_protocol")) {
                    // 只有atr文件才将考试协议写入文件
                    if (saveFlag != 0) {
                        byte[] examBytes = entry.getValue().convertToBytes(5);
                        if (examBytes != null) {
                            fos.write(examBytes);
                            fos.flush();
                        }
                    }

                } else {
                    BaseProtocol baseByte = entry.getValue();

                    if (baseByte.getName().equals("end_protocol")) {
                        endBean = baseByte;
                    } else {
                        // Every record except the ECG data is converted with argument 5.
                        int idLen = 5;

                        if (baseByte instanceof EcgDataProtocol) {
                            // Empty sample strings count as 0; a non-numeric string throws
                            // NumberFormatException, which ends the save with false.
                            int sampleCount = StringUtil.isEmpty(((EcgDataProtocol) baseByte).getSamplePoint()) ? 0 : Integer.valueOf(((EcgDataProtocol) baseByte).getSamplePoint());
                            int sampleRate = StringUtil.isEmpty(((EcgDataProtocol) baseByte).getSampleRate()) ? 0 : Integer.valueOf(((EcgDataProtocol) baseByte).getSampleRate());

                            // Integer division: 5000 sample points at a rate of 500 give 10, and
                            // 5100 points also give 10. A rate of 0 throws ArithmeticException,
                            // and the save returns false with earlier records already on disk.
                            idLen = sampleCount / sampleRate;
                        }
                        byte[] bytes = baseByte.convertToBytes(idLen);
                        if (bytes != null) {
                            fos.write(bytes);
                            fos.flush();
                        }
                    }

                }
            }
            // 结束协议最后写入
            if (endBean != null) {
                // Writing the end record after the loop makes it the file's final record whatever
                // the map order.
                byte[] endBytes = endBean.convertToBytes(5);
                if (endBytes != null) {
                    fos.write(endBytes);
                    fos.flush();
                }
            }

        } catch (Exception e) {
            // Any failure, including arithmetic or conversion errors, yields false; bytes already
            // flushed stay in the file.
            result = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 设置属性map
     *
     * @param objMap   文件自定义协议map
     * @param protocol 属性map
     */
    private void setFieldMap(Map<String, BaseProtocol> objMap, Map<String, Map<String, Field>> protocol) {

        // Field maps are keyed by the map key, not by class, so the same class's fields can appear
        // under two keys.
        for (Map.Entry<String, BaseProtocol> entry : objMap.entrySet()) {
            BaseProtocol obj = entry.getValue();
            Class<?> tempClass = obj.getClass();
            Field[] fields = tempClass.getDeclaredFields();
            Map<String, Field> fieldMap = new HashMap<>();
            for (Field field : fields) {
                fieldMap.put(field.getName(), field);
            }
            protocol.put(entry.getKey(), fieldMap);
        }
    }

    /**
     * 读取文件
     *
     * @param file     文件路径
     * @param fileType 0 atr文件  1 dat文件
     * @return 是否读取成功
     */
    private boolean readFile(String file, int fileType) {
        boolean result;
        try {
            // Only a missing file is handled here; all later failures are caught inside
            // readInputStream, which also closes the stream.
            result = readInputStream(new FileInputStream(file), fileType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 从输入流读取文件
     *
     * @param fis      输入流
     * @param fileType 0 atr文件  1 dat文件
     * @return 是否读取成功
     */
    private boolean readInputStream(InputStream fis, int fileType) {
        // Stays false on any exception, though fields set before the failure keep their new
        // values.
        boolean result = false;
        try {
            if (fis != null) {
                RKHYFileInputStream rfiStream = new RKHYFileInputStream(fis);
                // The loop bound is what available() reports before reading; bytes beyond that
                // count are never parsed.
                int available = fis.available();
                for (int i = 0; i < available; ) {
                    // Each record is a 4-byte tag id and a 4-byte length, both little-endian,
                    // followed by the content. Every record therefore advances i by 8 plus the
                    // length.
                    int tagId = rfiStream.readInt();
                    int contentLen = rfiStream.readInt();
                    // Content must fit in what remains after its 8-byte header, computed in long
                    // to avoid int overflow. With 100 bytes available and i at 40, at most 52
                    // content bytes are accepted.
                    if (contentLen < 0 || (long) contentLen > (long) available - i - 8) {
                        throw new IOException("invalid content length: " + contentLen);
                    }
                    byte[] data = rfiStream.readBytes(contentLen);

                    // Unknown tag ids are logged and skipped; their content has already been
                    // consumed, so the stream stays aligned on the next header.
                    ETag tagName = ProtocolTagManager.fileTagValueMap.get(tagId);

                    if (tagName == null) {

                        RKHYLog.print("file_parsing_error", "居然漏读一个属性，我晕！！！！" + Integer.toHexString(tagId));
                        i += 8;
                        i += contentLen;
                        continue;
                    }

                    // An end-of-file tag stops parsing and still counts as success; any bytes
                    // after it are ignored.
                    if (tagName.getTagName().equals(ETag.FileEOF.getTagName())) {
                        RKHYLog.print("file_parsing", "读取到文件结尾！" + tagName.getTagName());
                        break;
                    }

                    BaseProtocol objBean;
                    Map<String, Field> fieldMaps;
                    // The alias picks the protocol instance and its field map, and the tag name
                    // picks the field. The tag name must match a declared field of that class, or
                    // the null field makes setFieldValue throw and the read return false.
                    if (fileType == 1) {
                        objBean = mDatObjMap.get(tagName.getAlias());
                        fieldMaps = mDatFieldMap.get(tagName.getAlias());
                    } else {
                        objBean = mAtrObjMap.get(tagName.getAlias());
                        fieldMaps = mAtrFieldMap.get(tagName.getAlias());
                    }
                    // A tag with no registered protocol for this file kind is logged and skipped
                    // rather than failing the read.
                    if (fieldMaps == null || objBean == null) {
                        RKHYLog.print("file_parsing_error", "居然漏读一个属性，我晕！！！！" + Integer.toHexString(tagId));
                    } else {
                        setFieldValue(objBean, fieldMaps.get(tagName.getTagName()), data);
                    }

                    i += 8;
                    i += contentLen;
                }
                // Reached when the loop runs out of bytes or breaks at the end tag.
                result = true;
                if (fileType == 1) {
                    RKHYLog.print("dat_file_parsing", mExamProtocol.toString());
                    RKHYLog.print("dat_file_parsing", mEcgDataProtocol.toString());
                    RKHYLog.print("dat_file_parsing", mEndProtocol.toString());
                } else {
                    RKHYLog.print("atr_file_parsing", mHeadProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mPatientInfoProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mExamProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mDiagnoseProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mStaticAnalyzeResultProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mStaticAnalyzeResultProtocol.toString());
                    RKHYLog.print("atr_file_parsing", mEndProtocol.toString());
                }
                RKHYLog.print("file_parsing", "读取文件结束了！！！！," + fileType + "----" + available);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is always closed, even on success.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 属性赋值
     *
     * @param objBean     自定义协议
     * @param fieldBean   属性
     * @param fieldBytes  数据
     * @throws Exception 异常
     */
    private void setFieldValue(BaseProtocol objBean, Field fieldBean, byte[] fieldBytes) throws Exception {
        Class<?> type = fieldBean.getType();
        Object result;
        String typeSimpleName = type.getSimpleName();
        // Needed so that non-public fields can be written.
        fieldBean.setAccessible(true);
        System.out.println(fieldBean.getName() + "<   >" + fieldBytes.length);
        // Strings are decoded as UTF-8 from the whole content, with no trimming of padding.
        if (String.class.getSimpleName().equals(typeSimpleName)) {//string
            result = new String(fieldBytes, "UTF-8");
            fieldBean.set(objBean, result);
            System.out.println(fieldBean.getName() + "<   >" + (String) result);
        } else if ("int".equals(typeSimpleName) || Integer.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if ("short".equals(typeSimpleName) || Short.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if ("long".equals(typeSimpleName) || Long.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if ("float".equals(typeSimpleName) || Float.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if ("double".equals(typeSimpleName) || Double.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if (Date.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if (boolean.class.getSimpleName().equals(typeSimpleName)) {
            return;
        } else if ("short[]".equals(typeSimpleName) || "Short[]".equals(typeSimpleName)) {
            // Short arrays are read as little-endian 16-bit values: 6 bytes give 3 values, and an
            // odd trailing byte is dropped by the division.
            ByteBuffer bf = ByteBuffer.wrap(fieldBytes);
            bf.order(ByteOrder.LITTLE_ENDIAN);//设置字节顺序为小端。
            ShortBuffer shortBuffer = bf.asShortBuffer();

            short[] dest = new short[fieldBytes.length / 2];
            shortBuffer.get(dest);
            fieldBean.set(objBean, dest);
        }
    }


    public HeadProtocol getHeadProtocol() {
        return mHeadProtocol;
    }

    public void setHeadProtocol(HeadProtocol headProtocol) {
        // This replaces the handler's field and the instance held in mAtrObjMap, so read and save
        // use the new instance.
        mAtrObjMap.put(mHeadProtocol.getName(), headProtocol);
        this.mHeadProtocol = headProtocol;
    }

    public PatientInfoProtocol getPatientInfoProtocol() {
        return mPatientInfoProtocol;
    }

    public void setPatientInfoProtocol(PatientInfoProtocol patientInfoProtocol) {
        // The key comes from the outgoing instance's getName(), so the new object takes its slot
        // in the atr map. Field maps are not rebuilt, so the new object is filled using fields
        // cached from the original class.
        mAtrObjMap.put(mPatientInfoProtocol.getName(), patientInfoProtocol);
        this.mPatientInfoProtocol = patientInfoProtocol;
    }

    public ExamProtocol getExamProtocol() {
        return mExamProtocol;
    }

    public void setExamProtocol(ExamProtocol examProtocol) {
        // Only the atr map is updated; the dat map's entry under the exam key keeps pointing at
        // the ECG data instance.
        mAtrObjMap.put(mExamProtocol.getName(), examProtocol);
        this.mExamProtocol = examProtocol;
    }

    public DiagnoseProtocol getDiagnoseProtocol() {
        return mDiagnoseProtocol;
    }

    public void setDiagnoseProtocol(DiagnoseProtocol diagnoseProtocol) {
        mAtrObjMap.put(mDiagnoseProtocol.getName(), diagnoseProtocol);
        this.mDiagnoseProtocol = diagnoseProtocol;
    }

    public StaticAnalyzeResultProtocol getStaticAnalyzeResultProtocol() {
        return mStaticAnalyzeResultProtocol;
    }

    public void setStaticAnalyzeResultProtocol(StaticAnalyzeResultProtocol staticAnalyzeResultProtocol) {
        mAtrObjMap.put(mStaticAnalyzeResultProtocol.getName(), staticAnalyzeResultProtocol);
        this.mStaticAnalyzeResultProtocol = staticAnalyzeResultProtocol;
    }

    public EcgDataProtocol getEcgDataProtocol() {
        return mEcgDataProtocol;
    }

    public void setEcgDataProtocol(EcgDataProtocol ecgDataProtocol) {
        mDatObjMap.put(mEcgDataProtocol.getName(), ecgDataProtocol);
        // Both dat keys are repointed so the ECG data object stays registered under the exam key
        // too, as in initObjMap.
        mDatObjMap.put(mExamProtocol.getName(), ecgDataProtocol);
        this.mEcgDataProtocol = ecgDataProtocol;
    }

    public String getATRFile() {
        // Last path given to readAtrFile, or null if none was given.
        return mATRFile;
    }

    public EndProtocol getmEndProtocol() {
        return mEndProtocol;
    }

    public void setEndProtocol(EndProtocol mEndProtocol) {
        // The end protocol is shared by both file kinds, so both maps are updated.
        mAtrObjMap.put(this.mEndProtocol.getName(), mEndProtocol);
        mDatObjMap.put(this.mEndProtocol.getName(), mEndProtocol);
        this.mEndProtocol = mEndProtocol;
    }
}
