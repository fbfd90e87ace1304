/*
 * Holds six text values with plain getter and setter pairs and no other logic; unset fields read
 * back as null. Cyesis16Wto40w declares all six of the same field names, but the two classes are
 * unrelated types, so moving data between them means copying field by field.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class CyesisBefore12W {

    private String ID;
    private String BusinessID;
    private String HeartAuscultation;
    private String LungAuscultation;
    private String CareGuide;
    /**
     * Stored and returned as given; nothing here derives it from the other fields.
     */
    private String TotalEvaluate;

    public String getID() {
        return ID;
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public String getHeartAuscultation() {
        return HeartAuscultation;
    }

    public String getLungAuscultation() {
        return LungAuscultation;
    }

    public String getCareGuide() {
        return CareGuide;
    }

    public String getTotalEvaluate() {
        return TotalEvaluate;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setBusinessID(String BusinessID) {
        this.BusinessID = BusinessID;
    }

    public void setHeartAuscultation(String HeartAuscultation) {
        this.HeartAuscultation = HeartAuscultation;
    }

    public void setLungAuscultation(String LungAuscultation) {
        this.LungAuscultation = LungAuscultation;
    }

    public void setCareGuide(String CareGuide) {
        this.CareGuide = CareGuide;
    }

    public void setTotalEvaluate(String TotalEvaluate) {
        this.TotalEvaluate = TotalEvaluate;
    }
}
