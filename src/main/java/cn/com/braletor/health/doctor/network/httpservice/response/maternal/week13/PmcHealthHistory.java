/*
 * Holds PastMedicalHistory and PastMedicalHistoryOther as separate strings; setting one leaves the
 * other unchanged, and nothing requires the second when the first is set or empty.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class PmcHealthHistory {

    private String PastMedicalHistory;
    private String PastMedicalHistoryOther;

    public String getPastMedicalHistory() {
        return PastMedicalHistory;
    }

    public String getPastMedicalHistoryOther() {
        return PastMedicalHistoryOther;
    }

    public void setPastMedicalHistory(String PastMedicalHistory) {
        this.PastMedicalHistory = PastMedicalHistory;
    }

    public void setPastMedicalHistoryOther(String PastMedicalHistoryOther) {
        this.PastMedicalHistoryOther = PastMedicalHistoryOther;
    }
}
