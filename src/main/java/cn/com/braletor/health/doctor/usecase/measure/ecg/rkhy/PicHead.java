/*
 * Holds patient, exam and analysis details for an ECG report and turns them into display text.
 * Setters fill the fields; each build method starts from a localized title or label taken from the
 * Context and appends the stored value only when it is not empty. buildAnalysisText puts the
 * patient header first, then heart rate, wave durations, intervals, axes and voltage amplitudes
 * from the analysis result. setAnalyzeResult must therefore be called before buildAnalysisText.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy;

import android.content.Context;
import android.graphics.Paint;

import cn.com.braletor.health.doctor.R;

import ixdenia.com.ecg.file.dic.EAgeUnit;
import ixdenia.com.ecg.file.dic.EGender;
import ixdenia.com.ecg.file.protocol.analyzeProtocol.StaticAnalyzeResultProtocol;
import ixdenia.com.ecg.util.MathUtil;
import ixdenia.com.ecg.util.StringUtil;

public class PicHead
{
    private String unitName;
    private String deviceCode;
    private String examDate;
    private String examId;
    private String patientName;
    private String gender;
    private String age;
    private String diagnoseDate;
    /**
     * Starts as an empty string, while the other text fields start as null until set.
     */
    private String doctorSign = "";

    private Paint paint;
    private String conclusion;
    private StaticAnalyzeResultProtocol analyzeResult;

    private String remark;

    private String technician;
    private String examDoctor;
    private String auditor;

    PicHead()
    {
        paint = new Paint();
    }

    /**
     * Title alone when no signature is set; otherwise the signature follows with three trailing
     * spaces as padding, the same pattern used for the date and exam doctor texts.
     */
    public String buildDoctorSignText(Context mContext)
    {
        StringBuilder sb = new StringBuilder(mContext.getString(R.string.rkhy_ecg_diagnose_doctor_sign_title));
        if(!StringUtil.isEmpty(doctorSign))
        {
            sb.append(doctorSign);
            sb.append("   ");
        }
        return sb.toString();
    }
    /**
     * Builds four CRLF-terminated "label:value" lines (exam id, name, sex, age); the label and
     * colon appear even when the value is empty.
     */
    private String buildHeaderText(Context mContext)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.rkhy_ecg_title_exam_id));
        sb.append(":");
        if(!StringUtil.isEmpty(examId))
            sb.append(examId);
        sb.append("\r\n");

        sb.append(mContext.getString(R.string.rkhy_ecg_patient_name));
        sb.append(":");
        if(!StringUtil.isEmpty(patientName))
            sb.append(patientName);
        sb.append("\r\n");

        sb.append(mContext.getString(R.string.rkhy_ecg_patient_sex));
        sb.append(":");
        if(!StringUtil.isEmpty(gender))
        {
            // Compared case-insensitively with the EGender codes; any other non-empty value is
            // shown with the unknown-sex string.
            if(gender.equalsIgnoreCase(EGender.M.getCode()))
                sb.append(mContext.getString(R.string.rkhy_ecg_order_sex_male));
            else if(gender.equalsIgnoreCase(EGender.F.getCode()))
                sb.append(mContext.getString(R.string.rkhy_ecg_order_sex_female));
            else
                sb.append(mContext.getString(R.string.rkhy_ecg_order_sex_unknown));
        }
        sb.append("\r\n");

        sb.append(mContext.getString(R.string.rkhy_ecg_patient_age));
        sb.append(":");
        if(!StringUtil.isEmpty(age))
        {
            // Age must be digits followed by exactly one unit character. A zero number is left out
            // and only the unit word is shown. A one-character value or a non-numeric prefix makes
            // parseInt throw NumberFormatException.
            int nAge = Integer.parseInt(age.substring(0, age.length() - 1));
            if(nAge != 0)
                sb.append(nAge);
            String unit = age.substring(age.length() - 1);
            // The unit is matched case-insensitively against the year, month and week codes;
            // anything else falls back to the day unit.
            if(unit.equalsIgnoreCase(EAgeUnit.Y.getCode()))
                sb.append(mContext.getString(R.string.rkhy_ecg_order_age_unit_y));
            else if(unit.equalsIgnoreCase(EAgeUnit.M.getCode()))
                sb.append(mContext.getString(R.string.rkhy_ecg_order_age_unit_m));
            else if(unit.equalsIgnoreCase(EAgeUnit.W.getCode()))
                sb.append(mContext.getString(R.string.rkhy_ecg_order_age_unit_w));
            else
                sb.append(mContext.getString(R.string.rkhy_ecg_order_age_unit_d));
        }

        sb.append("\r\n");

        return sb.toString();
    }

    String buildDiagnoseDateText(Context mContext)
    {
        StringBuilder st = new StringBuilder(mContext.getResources().getString(R.string.rkhy_ecg_pdf_diagnose_date));
        if(!StringUtil.isEmpty(diagnoseDate))
        {
            st.append(diagnoseDate);
            st.append("   ");
        }

        return st.toString();
    }

    String buildExamDateText(Context mContext)
    {
        StringBuilder st = new StringBuilder(mContext.getResources().getString(R.string.rkhy_ecg_pdf_exam_date));
        if(!StringUtil.isEmpty(examDate))
        {
            st.append(examDate);
            st.append("   ");;
        }

        return st.toString();
    }

    public String buildExamDoctorText(Context mContext)
    {
        StringBuilder st = new StringBuilder(mContext.getString(R.string.rkhy_ecg_exam_doctor_title));
        if(!StringUtil.isEmpty(examDoctor))
        {
            st.append(examDoctor);
            st.append("   ");;
        }

        return st.toString();
    }

    /**
     * analyzeResult is used without a null check, so it must be set first or this throws
     * NullPointerException.
     */
    String buildAnalysisText(Context mContext)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(buildHeaderText(mContext));
        // The tab runs line the labels up visually; every missing value is printed as "0" followed
        // by its unit.
        sb.append("\t\tHR\t\t\t:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getHR()) ? "0" : analyzeResult.getHR());
        sb.append(" bpm");
        sb.append("\r\n");

        sb.append("\t\tP\t\t\t\t:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getPDuration_MB()) ? "0" : analyzeResult.getPDuration_MB());
        sb.append(" ms");
        sb.append("\r\n");

        sb.append("\t\tPR\t\t\t:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getPRInterval_MB()) ? "0" : analyzeResult.getPRInterval_MB());
        sb.append(" ms");
        sb.append("\r\n");

        sb.append("\tQRS\t\t\t:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getQRSDuration_MB()) ? "0" : analyzeResult.getQRSDuration_MB());
        sb.append(" ms");
        sb.append("\r\n");

        sb.append("\tQT/QTc:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getQTInterval_MB()) ? "0" : analyzeResult.getQTInterval_MB());
        sb.append("/");
        sb.append(StringUtil.isEmpty(analyzeResult.getQTcbAllInterval()) ? "0" : analyzeResult.getQTcbAllInterval());
        sb.append(" ms");
        sb.append("\r\n");

        sb.append("P/QRS/T:\t");
        sb.append(StringUtil.isEmpty(analyzeResult.getPAxis()) ? "0" : analyzeResult.getPAxis());
        sb.append("/");
        sb.append(StringUtil.isEmpty(analyzeResult.getQRSAxis()) ? "0" : analyzeResult.getQRSAxis());
        sb.append("/");
        sb.append(StringUtil.isEmpty(analyzeResult.getTAxis()) ? "0" : analyzeResult.getTAxis());
        sb.append("°");
        sb.append("\r\n");

        String dataStr = analyzeResult.getRV5();
        // Each amplitude string is divided by 1000 for display in mV, e.g. "1850" becomes 1.85;
        // empty gives 0.0 and a non-numeric string throws NumberFormatException.
        double rv5 = StringUtil.isEmpty(dataStr) ? 0.0 : Double.parseDouble(dataStr) / 1000.0;
        dataStr = analyzeResult.getSV1();
        double sv1 = StringUtil.isEmpty(dataStr) ? 0.0 : Double.parseDouble(dataStr) / 1000.0;
        dataStr = analyzeResult.getRV6();
        double rv6 = StringUtil.isEmpty(dataStr) ? 0.0 : Double.parseDouble(dataStr) / 1000.0;
        dataStr = analyzeResult.getSV2();
        double sv2 = StringUtil.isEmpty(dataStr) ? 0.0 : Double.parseDouble(dataStr) / 1000.0;

        sb.append("RV5/SV1:\t");
        sb.append(rv5);
        sb.append("/");
        sb.append(sv1);
        sb.append(" mV");
        sb.append("\r\n");
        sb.append("RV5+SV1:\t");
        // The sum, e.g. 1.85 + 0.9 = 2.75, goes through MathUtil.keep3ValidFigure with 3 before it
        // is appended, whereas the single values above are appended as raw doubles.
        sb.append(MathUtil.keep3ValidFigure(rv5 + sv1, 3));
        sb.append(" mV");
        sb.append("\r\n");

        // the RV6/SV2 line is built but not part of the returned text
        String rv6Sv2Text = "RV6/SV2:\t" + rv6 + "/" + sv2 + " mV\r\n";

        return sb.toString();
    }

    /**
     * The conclusion is returned as set and is not included in any text this class builds.
     */
    public String getConclusion()
    {
        return conclusion;
    }

    // set function
    public void setAnalyzeResult(StaticAnalyzeResultProtocol protocol)
    {
        this.analyzeResult = protocol;
    }

    /**
     * Must follow the digits-plus-unit-character form that buildHeaderText parses.
     */
    public void setAge(String age)
    {
        this.age = age;
    }

    public void setAuditor(String auditor)
    {
        this.auditor = auditor;
    }

    public void setConclusion(String conclusion)
    {
        this.conclusion = conclusion;
    }

    public void setDeviceCode(String deviceCode)
    {
        this.deviceCode = deviceCode;
    }

    public void setDoctorSign(String doctorSign)
    {
        this.doctorSign = doctorSign;
    }

    public void setDiagnoseDate(String diagnoseDate)
    {
        this.diagnoseDate = diagnoseDate;
    }
    public void setExamDate(String examDate)
    {
        this.examDate = examDate;
    }
    public void setExamDoctor(String examDoctor)
    {
        this.examDoctor = examDoctor;
    }

    public void setExamId(String examId)
    {
        this.examId = examId;
    }

    /**
     * Expected to match an EGender code, ignoring case, for the sex line to show male or female.
     */
    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setPatientName(String patientName)
    {
        this.patientName = patientName;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setTechnician(String technician)
    {
        this.technician = technician;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }
}
