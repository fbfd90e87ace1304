/*
 * Holds thirteen text fields for one record, declared in alphabetical order, with a getter and
 * setter per field and no other logic. CyesisPostpartumIn7day declares the same fields and
 * accessors, yet the two have no common supertype besides Object. One therefore cannot be assigned
 * to the other, and moving data between them needs field-by-field copying. Values are stored as
 * given and start out null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class CyesisPostpartum42Day {

    private String Breasts;
    private String BusinessID;
    /**
     * DeliveryDate and OuthospitalDate are independent Strings; no order between them is enforced
     * and neither is parsed.
     */
    private String DeliveryDate;
    private String Guide;
    private String Health;
    private String ID;
    /**
     * Same field name as in Cyesis16Wto40w, but this class attaches no allowed values or meaning
     * to it.
     */
    private String Kind;
    private String Lochia;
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
