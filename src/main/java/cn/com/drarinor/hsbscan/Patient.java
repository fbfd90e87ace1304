/*
 * One examination's patient record. It is Serializable so that ActivityJump can carry it between
 * screens in Intent extras. Besides its plain getters and setters, it turns sex and age codes into
 * localized text through string resources, formats dates, and builds file paths under a folder on
 * external storage. getDirectory creates that folder on first use, and the video, image and report
 * path builders all call it.
 */
package cn.com.drarinor.hsbscan;

import android.content.Context;

import cn.com.drarinor.hsbscan.helper.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The package-private constructor means only classes in this package can create a record; every
 * field starts as an empty string or zero, except imagePaths, which starts null.
 */
public class Patient implements Serializable {
    private String card = "";
    private String folder = "";
    private String name = "";
    private int sex = 0;//0,1,2
    private int age = 0;
    private int ageUnit = 0;//0,1,2,3
    private long examTime = (long)0;
    private String folderName = "";
    private String doctor = "";
    private String part = "";
    private String[] imagePaths = null;
    private String note ="";
    private String description = "";
    private String diagnosis = "";
    private String pdfFile = "";

    Patient() {
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    /**
     * Unit codes: 1 is month, 2 is week, 3 is day, and any other value, including 0, is year. In
     * English, an age above 1 gets a plural "s": age 3 with unit 1 gives "3" plus the month text
     * plus "s", while age 1 stays singular.
     */
    public String getAgeText(Context context) {
        String ageText;
        switch (ageUnit) {
            case 1:
                ageText = age + Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_age_unit_month);
                break;
            case 2:
                ageText = age + Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_age_unit_week);
                break;
            case 3:
                ageText = age + Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_age_unit_day);
                break;
            default:
                ageText = age + Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_age_unit_year);
                break;
        }
        if( age>1 && Utils.Language.isLocale(context, Locale.ENGLISH) ){
            ageText += "s";
        }
        return ageText;
    }

    public int getAgeUnit() {
        return ageUnit;
    }

    public long getExamTime() {
        return examTime;
    }

    /**
     * Gives day/month/year for examTime; Calendar months count from zero, hence the +1, so a
     * January exam prints month 01.
     */
    public String getDateText() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(examTime);
        return Utils.Str.format3("%02d/%02d/%04d", calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));
    }

    public String getCard() {
        return card;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is the current time to the second, so two calls within the same second produce the
     * same path; the directory comes from getDirectory.
     */
    public String getVideoPath() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return getDirectory() + "/" + sdf.format(date) + ".avi";
    }

    public String getImagePath() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return getDirectory() + "/" + sdf.format(date) + ".png";
    }

    public String getReportPath() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return getDirectory() + "/" + sdf.format(date) + ".pdf";
    }

    /**
     * This call has a side effect: a missing external-storage/folderName/folder directory is
     * created. The result is "" when folder is empty or mkdirs fails.
     */
    public String getDirectory() {
        if( folder.isEmpty() ){
            return "";
        }
        File file = new File(Utils.IO.getExternalStorageDir(), folderName + "/" + folder);
        if (file.exists()) {
            return file.toString();
        } else {
            if (file.mkdirs()) {
                return file.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Unlike getDateText, this formats the current clock time, not examTime.
     */
    public String getDateTimeText() {
        Calendar calendar = Calendar.getInstance();
        return Utils.Str.format3("%02d/%02d/%04d %02d:%02d:%02d",
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    public String getDoctor() {
        return doctor;
    }

    public String getPart() {
        return part;
    }

    public String getNote() {
        return note;
    }

    /**
     * The stored array itself is returned, so changes made by the caller show in this record; it
     * may be null.
     */
    public String[] getImagePaths() {
        return imagePaths;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Code 0 is male, 1 is female, and any other value falls to the "other" text.
     */
    public String getSexText(Context context) {
        switch (sex) {
            case 0:
                return Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_sex_male);
            case 1:
                return Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_sex_female);
            default:
                return Utils.Display.getStringRes(context, R.string.aar_ultrasound_general_sex_other);
        }
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgeUnit(int ageUnit) {
        this.ageUnit = ageUnit;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /** The PDF the report screen wrote last, "" before that. */
    public String getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(String pdfFile) {
        this.pdfFile = pdfFile;
    }
}
