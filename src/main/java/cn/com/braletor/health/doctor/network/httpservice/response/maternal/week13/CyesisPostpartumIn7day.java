/*
 * Holds thirteen text fields, one getter and one setter each, with no computation or checks; a
 * fresh instance reads null everywhere. Its members match CyesisPostpartum42Day name for name, but
 * neither class extends the other. Code written for one type therefore does not accept the other,
 * and a change to one field list must be made in both to keep them aligned.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class CyesisPostpartumIn7day {

    private String Breasts;
    private String BusinessID;
    /**
     * Dates are text with no format rule here, so a blank or malformed value is stored as readily
     * as a valid one.
     */
    private String DeliveryDate;
    private String Guide;
    private String Health;
    private String ID;
    private String Kind;
    private String Lochia;
    /**
     * Catch-all text field; like the rest, it is stored as given and may be null.
     */
    private String Other;
    private String OuthospitalDate;
    private String Psychological;
    private String Womb;
    private String Wound;

    public String getBreasts() {
        return Breasts;
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getGuide() {
        return Guide;
    }

    public String getHealth() {
        return Health;
    }

    public String getID() {
        return ID;
    }

    public String getKind() {
        return Kind;
    }

    public String getLochia() {
        return Lochia;
    }

    public String getOther() {
        return Other;
    }

    public String getOuthospitalDate() {
        return OuthospitalDate;
    }

    public String getPsychological() {
        return Psychological;
    }

    public String getWomb() {
        return Womb;
    }

    public String getWound() {
        return Wound;
    }

    /**
     * Each setter replaces the previous value outright; passing null clears it.
     */
    public void setBreasts(String Breasts) {
        this.Breasts = Breasts;
    }

    public void setBusinessID(String BusinessID) {
        this.BusinessID = BusinessID;
    }

    public void setDeliveryDate(String DeliveryDate) {
        this.DeliveryDate = DeliveryDate;
    }

    public void setGuide(String Guide) {
        this.Guide = Guide;
    }

    public void setHealth(String Health) {
        this.Health = Health;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setKind(String Kind) {
        this.Kind = Kind;
    }

    public void setLochia(String Lochia) {
        this.Lochia = Lochia;
    }

    public void setOther(String Other) {
        this.Other = Other;
    }

    public void setOuthospitalDate(String OuthospitalDate) {
        this.OuthospitalDate = OuthospitalDate;
    }

    public void setPsychological(String Psychological) {
        this.Psychological = Psychological;
    }

    public void setWomb(String Womb) {
        this.Womb = Womb;
    }

    public void setWound(String Wound) {
        this.Wound = Wound;
    }
}
