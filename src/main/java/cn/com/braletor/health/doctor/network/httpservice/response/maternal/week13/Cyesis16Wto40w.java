/*
 * Holds nine text values for one record, each reachable only through its own getter and setter
 * pair. Nothing is computed, validated or converted: a setter stores the reference it is given,
 * and the matching getter returns that same reference. No constructor is declared, so the implicit
 * no-argument one leaves every field null until it is set, and null is also a legal setter
 * argument.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class Cyesis16Wto40w {

    private String ID;
    private String BusinessID;
    private String Kind;
    /**
     * Kept as a String, so a caller that needs a number must parse it and handle null or
     * non-numeric text itself.
     */
    private String Fhr;
    private String HeartAuscultation;
    private String LungAuscultation;
    private String CareGuide;
    private String TotalEvaluate;
    private String Guide;

    public String getID() {
        return ID;
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public String getKind() {
        return Kind;
    }

    public String getFhr() {
        return Fhr;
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

    public String getGuide() {
        return Guide;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setBusinessID(String BusinessID) {
        this.BusinessID = BusinessID;
    }

    public void setKind(String Kind) {
        this.Kind = Kind;
    }

    public void setFhr(String Fhr) {
        this.Fhr = Fhr;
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

    public void setGuide(String Guide) {
        this.Guide = Guide;
    }
}
