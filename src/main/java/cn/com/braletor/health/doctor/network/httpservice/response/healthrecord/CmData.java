package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord;

import java.io.Serializable;

/** A chronic disease of the resident: its kind, when it was diagnosed, a remark. */
public class CmData implements Serializable {

    private String diseaseKindID;
    private String diagnosisDate;
    private String remark;
    private String status;

    public String getDiseaseKindID() {
        return diseaseKindID;
    }

    public void setDiseaseKindID(String diseaseKindID) {
        this.diseaseKindID = diseaseKindID;
    }

    public String getDiagnosisDate() {
        return diagnosisDate;
    }

    public void setDiagnosisDate(String diagnosisDate) {
        this.diagnosisDate = diagnosisDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
