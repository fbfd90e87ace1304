package cn.com.braletor.health.doctor.usecase.measure.bscan;

/**
 * The last B-scan report's title and doctors, kept as JSON in the preferences so the next report
 * starts from them.
 */
public class Message {
    private String reports;
    private String diagnosisDoctor;
    private String applyDoctor;

    public String getReports() {
        return reports;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public String getDiagnosisDoctor() {
        return diagnosisDoctor;
    }

    public void setDiagnosisDoctor(String diagnosisDoctor) {
        this.diagnosisDoctor = diagnosisDoctor;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }
}
