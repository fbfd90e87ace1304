/*
 * Holds patient, exam and measurement data set through setters, and turns them into localized text
 * blocks for a PDF report. Labels come from Android string resources through the Context passed to
 * each getter. Empty values are left out after their label. getMeasureInfoPDF joins the patient
 * block with the measurement lines, so setMeasureParams must be called before it. Some fields,
 * such as the filters, bed number and department, are only stored and are not read by any shown
 * method.
 */
package ixdenia.com.ecg.wave.analysis.pdf;

import android.content.Context;
import android.graphics.Paint;

import ixdenia.com.ecg.R;
import ixdenia.com.ecg.file.dic.EAgeUnit;
import ixdenia.com.ecg.file.dic.EGender;
import ixdenia.com.ecg.file.protocol.analyzeProtocol.StaticAnalyzeResultProtocol;
import ixdenia.com.ecg.util.MathUtil;
import ixdenia.com.ecg.util.StringUtil;

/**
 * 绘制PDF的头
 *
 */
public class PicHead {

    private String mPatientID;
    private String mPatientName;
    private String mPatientSex;
    private String mPatientAge;
    private String mExamDateTime;
    private String mDiagnoseDateTime;
    private String mDiagnoseResult;
    private String mDiagnoseDoctor = "";
    private String mExamDoctor;
    private String mReqDepartment;
    private String mBedNumber;
    private String mNotchFilter;
    private String mLowPassFilter;
    private String mBaselineFilter;
    private StaticAnalyzeResultProtocol mMeasureParams;

    private Paint mPaint = new Paint();

    /**
     * Package-private, so instances are created inside this package and then filled through the
     * setters.
     */
    PicHead(){

    }

    /**
     * Builds four label-and-value lines: exam ID, name, sex and age. Each line ends in CRLF even
     * when its value is empty, so the block always has four lines.
     */
    private String getPatientInfo(Context context){
        StringBuilder builder  = new StringBuilder();
        builder.append(context.getString(R.string.rkhy_ecg_title_exam_id));
        builder.append(":");
        if (!StringUtil.isEmpty(mPatientID)){
            builder.append(mPatientID);
        }
        builder.append("\r\n");

        builder.append(context.getString(R.string.rkhy_ecg_patient_name));
        builder.append(":");
        if (!StringUtil.isEmpty(mPatientName)){
            builder.append(mPatientName);
        }
        builder.append("\r\n");

        builder.append(context.getString(R.string.rkhy_ecg_patient_sex));
        builder.append(":");
        if (!StringUtil.isEmpty(mPatientSex)){
            String patientSex;
            // The sex code is matched to EGender codes without regard to case, and any other
            // non-empty code is shown as unknown.
            if (mPatientSex.equalsIgnoreCase(EGender.M.getCode())){
                patientSex = context.getString(R.string.rkhy_ecg_order_sex_male);
            }else if (mPatientSex.equalsIgnoreCase(EGender.F.getCode())){
                patientSex = context.getString(R.string.rkhy_ecg_order_sex_female);
            }else {
                patientSex = context.getString(R.string.rkhy_ecg_order_sex_unknown);
            }
            builder.append(patientSex);
        }
        builder.append("\r\n");

        builder.append(context.getString(R.string.rkhy_ecg_patient_age));
        builder.append(":");
        if (!StringUtil.isEmpty(mPatientAge)){
            // Age is read as a number followed by one unit letter: "25Y" gives 25 and the unit
            // "Y". At least one character must come before the unit letter, because
            // Integer.parseInt rejects the empty text left by a one-character value.
            int len = mPatientAge.length();
            int patientAge = Integer.parseInt(mPatientAge.substring(0, len-1));
            // A zero age prints only its unit, so "0D" shows just the days label.
            if (patientAge != 0) {
                builder.append(patientAge);
            }

            String ageUnit = mPatientAge.substring(len - 1);
            String unitString;
            if (ageUnit.equalsIgnoreCase(EAgeUnit.Y.getCode())){
                unitString = context.getString(R.string.rkhy_ecg_order_age_unit_y);
            }else if (ageUnit.equalsIgnoreCase(EAgeUnit.M.getCode())){
                unitString = context.getString(R.string.rkhy_ecg_order_age_unit_m);
            }else if (ageUnit.equalsIgnoreCase(EAgeUnit.W.getCode())){
                unitString = context.getString(R.string.rkhy_ecg_order_age_unit_w);
            }else { // 默认为days
                unitString = context.getString(R.string.rkhy_ecg_order_age_unit_d);
            }
            builder.append(unitString);
        }
        builder.append("\r\n");
        return builder.toString();
    }

    /**
     * Returns the date label, followed by the date and three spaces when a date is set; otherwise
     * just the label.
     */
    String getDiagnoseDate(Context context) {
        StringBuilder builder = new StringBuilder(context.getResources().getString(R.string.rkhy_ecg_pdf_diagnose_date));
        if (!StringUtil.isEmpty(mDiagnoseDateTime)){
            builder.append(mDiagnoseDateTime);
            builder.append("   ");
        }
        return builder.toString();
    }

    /**
     * Same pattern as the date getters, but the label comes from a title string resource.
     */
    public String getDiagnoseDoctor(Context context) {
        StringBuilder builder = new StringBuilder(context.getString(R.string.rkhy_ecg_diagnose_doctor_sign_title));
        if (!StringUtil.isEmpty(mDiagnoseDoctor)){
            builder.append(mDiagnoseDoctor);
            builder.append("   ");
        }
        return builder.toString();
    }

    public String getDiagnoseResult() {
        return mDiagnoseResult;
    }

    String getExamDate(Context context) {
        StringBuilder builder = new StringBuilder(context.getResources().getString(R.string.rkhy_ecg_pdf_exam_date));
        if (!StringUtil.isEmpty(mExamDateTime)){
            builder.append(mExamDateTime);
            builder.append("   ");
        }
        return builder.toString();
    }

    public String getExamDoctor(Context context) {
        StringBuilder builder = new StringBuilder(context.getString(R.string.rkhy_ecg_exam_doctor_title));
        if (!StringUtil.isEmpty(mExamDoctor)){
            builder.append(mExamDoctor);
            builder.append("   ");
        }
        return builder.toString();
    }

    /**
     * Builds the text in this order: the patient block, then HR, P, PR, QRS, QT/QTc and the
     * P/QRS/T axes, then RV5/SV1 and RV5+SV1. Each interval or axis value that is missing is
     * printed as 0. The tab runs in each label line up the colons in the PDF text.
     */
    String getMeasureInfoPDF(Context context){
        StringBuilder builder = new StringBuilder();

        String hr = "\t\tHR\t\t\t:\t";
        if (StringUtil.isEmpty(mMeasureParams.getHR())) {
            hr += "0";
        } else {
            hr += mMeasureParams.getHR();
        }
        hr += " bpm";
        hr += "\r\n";

        String p="\t\tP\t\t\t\t:\t";
        if (StringUtil.isEmpty(mMeasureParams.getPDuration_MB())) {
            p += "0";
        } else {
            p += mMeasureParams.getPDuration_MB();
        }
        p += " ms\r\n";

        String pr="\t\tPR\t\t\t:\t";
        if (StringUtil.isEmpty(mMeasureParams.getPRInterval_MB())){
            pr += "0";
        }else {
            pr += mMeasureParams.getPRInterval_MB();
        }
        pr += " ms\r\n";

        String qrs="\tQRS\t\t\t:\t";
        if (StringUtil.isEmpty(mMeasureParams.getQRSDuration_MB())){
            qrs += "0";
        }else {
            qrs += mMeasureParams.getQRSDuration_MB();
        }
        qrs += " ms\r\n";

        // QT and QTc share one line as "QT/QTc", each falling back to 0 on its own.
        String qt="\tQT/QTc:\t";
        if (StringUtil.isEmpty(mMeasureParams.getQTInterval_MB())){
            qt += "0";
        }else {
            qt += mMeasureParams.getQTInterval_MB();
        }
        qt +="/";
        if (StringUtil.isEmpty(mMeasureParams.getQTcbAllInterval())){
            qt += "0";
        }else {
            qt += mMeasureParams.getQTcbAllInterval();
        }
        qt += " ms\r\n";

        String axis="P/QRS/T:\t";
        if (StringUtil.isEmpty(mMeasureParams.getPAxis())) {
            axis += "0";
        } else {
            axis += mMeasureParams.getPAxis();
        }
        axis += "/";
        if (StringUtil.isEmpty(mMeasureParams.getQRSAxis())) {
            axis += "0";
        } else {
            axis += mMeasureParams.getQRSAxis();
        }
        axis += "/";
        if (StringUtil.isEmpty(mMeasureParams.getTAxis())) {
            axis += "0";
        } else {
            axis += mMeasureParams.getTAxis();
        }
        axis += "°\r\n";

        // Amplitudes are divided by 1000 before they are labelled mV, so an RV5 of "1250" becomes
        // 1.25. Text that is not numeric makes Double.parseDouble throw NumberFormatException.
        final int base = 1000;
        double rv5;
        String rv5Str = mMeasureParams.getRV5();
        if (StringUtil.isEmpty(rv5Str)){
            rv5 = 0;
        }else {
            rv5 = Double.parseDouble(rv5Str) / base;
        }

        double sv1;
        String sv1Str = mMeasureParams.getSV1();
        if (StringUtil.isEmpty(sv1Str)){
            sv1 = 0;
        }else {
            sv1 = Double.parseDouble(sv1Str) / base;
        }

        double rv6;
        String rv6Str = mMeasureParams.getRV6();
        if (StringUtil.isEmpty(rv6Str)){
            rv6 = 0;
        }else {
            rv6 = Double.parseDouble(rv6Str) / base;
        }

        double sv2;
        String sv2Str =mMeasureParams.getSV2();
        if (StringUtil.isEmpty(sv2Str)) {
            sv2 = 0.0;
        } else {
            sv2 = Double.parseDouble(sv2Str) / 1000;
        }

        // The raw doubles are joined without rounding, so 1.25 and 0.8 print as "1.25/0.8".
        String rv5Sv1 = "RV5/SV1:\t" + rv5 + "/" + sv1 + " mV\r\n";
        // The sum of the two scaled values, e.g. 1.25 + 0.8 = 2.05, goes through
        // MathUtil.keep3ValidFigure with 3 as its second argument before printing.
        String rv5PlusSv1 = "RV5+SV1:\t" + MathUtil.keep3ValidFigure(rv5 + sv1, 3) + " mV\r\n";

        String rv6Sv2 = "RV6/SV2:\t" + rv6 + "/" + sv2 + " mV\r\n";
        // The patient block is rebuilt on each call, so it always reflects the latest setter
        // values.
        String hrPaPRQrsQTAxis = getPatientInfo(context) + hr + p + pr + qrs + qt + axis;
        builder.append(hrPaPRQrsQTAxis).append(rv5Sv1).append(rv5PlusSv1);

        return builder.toString();
    }

    public void setBaselineFilter(String baselineFilter) {
        mBaselineFilter = baselineFilter;
    }

    public void setBedNumber(String bedNumber) {
        mBedNumber = bedNumber;
    }

    public void setDiagnoseDateTime(String diagnoseDateTime) {
        mDiagnoseDateTime = diagnoseDateTime;
    }

    public void setDiagnoseDoctor(String diagnoseDoctor) {
        mDiagnoseDoctor = diagnoseDoctor;
    }

    public void setDiagnoseResult(String diagnoseResult) {
        mDiagnoseResult = diagnoseResult;
    }

    public void setExamDateTime(String examDateTime) {
        mExamDateTime = examDateTime;
    }

    public void setExamDoctor(String examDoctor) {
        mExamDoctor = examDoctor;
    }

    public void setLowPassFilter(String lowPassFilter) {
        mLowPassFilter = lowPassFilter;
    }

    /**
     * Must be set before getMeasureInfoPDF is called, since that method reads this object without
     * a null check.
     */
    public void setMeasureParams(StaticAnalyzeResultProtocol measureParams) {
        mMeasureParams = measureParams;
    }

    public void setNotchFilter(String notchFilter) {
        mNotchFilter = notchFilter;
    }

    /**
     * Expected as a number followed by one unit letter, matching EAgeUnit codes, as parsed in
     * getPatientInfo.
     */
    public void setPatientAge(String patientAge) {
        mPatientAge = patientAge;
    }

    public void setPatientID(String patientID) {
        mPatientID = patientID;
    }

    public void setPatientName(String patientName) {
        mPatientName = patientName;
    }

    public void setPatientSex(String patientSex) {
        mPatientSex = patientSex;
    }

    public void setReqDepartment(String reqDepartment) {
        mReqDepartment = reqDepartment;
    }
}
