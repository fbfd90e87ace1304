/*
 * Holds a diagnosis segment in six string fields with plain accessors. BaseProtocol's reflective
 * writer turns each non-null field into a string record tagged by the field's name. None has a
 * default, so a freshly built instance yields no records and convertToBytes returns null.
 */
package ixdenia.com.ecg.file.protocol;

public class DiagnoseProtocol extends BaseProtocol{
    /**
     * 诊断结论
     */
    private String Conclusion;
    /**
     * 诊断日期
     */
    private String DiagnoseDate;
    /**
     * 诊断医师
     */
    private String DiagnoseDoctor;
    /**
     * 诊断
     */
    private String Diagnose;
    /**
     * 诊断时间
     */
    private String DiagnoseTime;
    /**
     * 诊断医师ID
     */
    private String DiagnoseDoctorID;

    public String getConclusion() {
        return Conclusion;
    }

    public String getDiagnose() {
        return Diagnose;
    }

    public String getDiagnoseDate() {
        return DiagnoseDate;
    }

    public String getDiagnoseDoctor() {
        return DiagnoseDoctor;
    }

    public String getDiagnoseDoctorID() {
        return DiagnoseDoctorID;
    }

    public String getDiagnoseTime() {
        return DiagnoseTime;
    }

    /**
     * Any string is stored unchecked; null removes the conclusion from the output.
     */
    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }

    public void setDiagnose(String diagnose) {
        Diagnose = diagnose;
    }

    public void setDiagnoseDate(String diagnoseDate) {
        DiagnoseDate = diagnoseDate;
    }

    public void setDiagnoseDoctor(String diagnoseDoctor) {
        DiagnoseDoctor = diagnoseDoctor;
    }

    public void setDiagnoseDoctorID(String diagnoseDoctorID) {
        DiagnoseDoctorID = diagnoseDoctorID;
    }

    public void setDiagnoseTime(String diagnoseTime) {
        DiagnoseTime = diagnoseTime;
    }

    @Override
    public String toString() {
        // Text for logging that shows unset fields as null; it plays no part in the byte output.
        return "DiagnoseProtocol{" +
                "Conclusion='" + Conclusion + '\'' +
                ", DiagnoseDate='" + DiagnoseDate + '\'' +
                ", DiagnoseDoctor='" + DiagnoseDoctor + '\'' +
                ", Diagnose='" + Diagnose + '\'' +
                ", DiagnoseTime='" + DiagnoseTime + '\'' +
                ", DiagnoseDoctorID='" + DiagnoseDoctorID + '\'' +
                '}';
    }

    @Override
    public String getName() {
        // Fixed segment name, independent of field contents.
        return "diagnose_protocol";
    }
}
