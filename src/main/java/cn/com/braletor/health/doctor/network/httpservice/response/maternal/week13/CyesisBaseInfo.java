/*
 * Holds one record of thirty-six text fields, each with exactly one getter and one setter and no
 * further logic. Every value is a String, including counts and dates, so this class never parses,
 * range-checks or cross-checks anything. A setter stores the reference passed in, null included,
 * and the getter hands back that same reference. The implicit no-argument constructor leaves all
 * fields null, so readers must treat null as not yet set. Pairs such as an ID and its name are
 * independent fields that nothing here keeps in step.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class CyesisBaseInfo {

    /**
     * A count held as text. For example, setBirthDefectsNumber("1") makes getBirthDefectsNumber()
     * return "1", and Integer.parseInt on that yields 1. Parsing null or "" throws
     * NumberFormatException, so callers must guard before doing arithmetic.
     */
    private String BirthDefectsNumber;
    private String ID;
    private String BusinessID;
    /**
     * Identifier kept as opaque text; the class never checks that PersonID, UserID, DoctorID or
     * ContactID refer to existing records or differ from each other.
     */
    private String PersonID;
    private String UserID;
    private String UserName;
    /**
     * DoctorID and DoctorName are set separately, so updating one leaves the other unchanged and
     * the two can disagree.
     */
    private String DoctorID;
    private String DoctorName;
    /**
     * A date held as text with no format enforced here, so sorting or comparing it depends on
     * whatever format the caller supplies.
     */
    private String RecDate;
    private String FamilyHistory;

    private String PersonalHistory;
    /**
     * This field and the counts declared below are Strings like BirthDefectsNumber, with the same
     * parsing and null handling left to the caller; no sum or relation among them is checked here.
     */
    private String NeonatalDeaths;
    private String CreateWeek;
    private String Edc;
    private String Lmp;
    private String Gravidity;
    private String Fetuses;

    private String VaginalDeliveryTimes;

    private String Terminations;

    private String SpontaneousAbortion;

    private String FetalDeath;

    private String StillbirthNumber;

    private String ContactID;
    /**
     * These five fields, like HIV further down, are stored verbatim; the class defines no allowed
     * values for them.
     */
    private String HBsAg;
    private String HBsAb;
    private String HBeAg;
    private String HBeAb;

    private String HBcAg;

    private String PreviousHistory;

    private String GynecologicalSurgeryHistory;

    private String MidTermGestation;

    /**
     * Free text with no fixed list of states here, so any comparison against expected values
     * happens outside this class.
     */
    private String Status;

    /**
     * Another count kept as text; it is not tied to VaginalDeliveryTimes or any other count.
     */
    private String CesareanSectionTimes;

    private String HIV;

    /**
     * The contact fields are independent of ContactID; nothing ties them to a contact record or
     * requires them to be filled together.
     */
    private String ContactRelationship;


    private String ContactInfo;

    /**
     * Getters return the stored reference directly, null included.
     */
    public String getBirthDefectsNumber() {
        return BirthDefectsNumber;
    }

    public String getID() {
        return ID;
    }

    public String getBusinessID() {
        return BusinessID;
    }

    public String getPersonID() {
        return PersonID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getDoctorID() {
        return DoctorID;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public String getRecDate() {
        return RecDate;
    }

    public String getFamilyHistory() {
        return FamilyHistory;
    }

    public String getPersonalHistory() {
        return PersonalHistory;
    }

    public String getNeonatalDeaths() {
        return NeonatalDeaths;
    }

    public String getCreateWeek() {
        return CreateWeek;
    }

    public String getEdc() {
        return Edc;
    }

    public String getLmp() {
        return Lmp;
    }

    public String getGravidity() {
        return Gravidity;
    }

    public String getFetuses() {
        return Fetuses;
    }

    public String getVaginalDeliveryTimes() {
        return VaginalDeliveryTimes;
    }

    public String getTerminations() {
        return Terminations;
    }

    public String getSpontaneousAbortion() {
        return SpontaneousAbortion;
    }

    public String getFetalDeath() {
        return FetalDeath;
    }

    public String getStillbirthNumber() {
        return StillbirthNumber;
    }

    public String getContactID() {
        return ContactID;
    }

    public String getHBsAg() {
        return HBsAg;
    }

    public String getHBsAb() {
        return HBsAb;
    }

    public String getHBeAg() {
        return HBeAg;
    }

    public String getHBeAb() {
        return HBeAb;
    }

    public String getHBcAg() {
        return HBcAg;
    }

    public String getPreviousHistory() {
        return PreviousHistory;
    }

    public String getGynecologicalSurgeryHistory() {
        return GynecologicalSurgeryHistory;
    }

    public String getMidTermGestation() {
        return MidTermGestation;
    }

    public String getStatus() {
        return Status;
    }

    public String getCesareanSectionTimes() {
        return CesareanSectionTimes;
    }

    public String getHIV() {
        return HIV;
    }

    public String getContactRelationship() {
        return ContactRelationship;
    }

    public String getContactInfo() {
        return ContactInfo;
    }

    /**
     * Setters accept null and overwrite any earlier value without notice, so a later null call
     * erases data set before.
     */
    public void setBirthDefectsNumber(String BirthDefectsNumber) {
        this.BirthDefectsNumber = BirthDefectsNumber;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setBusinessID(String BusinessID) {
        this.BusinessID = BusinessID;
    }

    public void setPersonID(String PersonID) {
        this.PersonID = PersonID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setDoctorID(String DoctorID) {
        this.DoctorID = DoctorID;
    }

    public void setDoctorName(String DoctorName) {
        this.DoctorName = DoctorName;
    }

    public void setRecDate(String RecDate) {
        this.RecDate = RecDate;
    }

    public void setFamilyHistory(String FamilyHistory) {
        this.FamilyHistory = FamilyHistory;
    }

    public void setPersonalHistory(String PersonalHistory) {
        this.PersonalHistory = PersonalHistory;
    }

    public void setNeonatalDeaths(String NeonatalDeaths) {
        this.NeonatalDeaths = NeonatalDeaths;
    }

    public void setCreateWeek(String CreateWeek) {
        this.CreateWeek = CreateWeek;
    }

    public void setEdc(String Edc) {
        this.Edc = Edc;
    }

    public void setLmp(String Lmp) {
        this.Lmp = Lmp;
    }

    public void setGravidity(String Gravidity) {
        this.Gravidity = Gravidity;
    }

    public void setFetuses(String Fetuses) {
        this.Fetuses = Fetuses;
    }

    public void setVaginalDeliveryTimes(String VaginalDeliveryTimes) {
        this.VaginalDeliveryTimes = VaginalDeliveryTimes;
    }

    public void setTerminations(String Terminations) {
        this.Terminations = Terminations;
    }

    public void setSpontaneousAbortion(String SpontaneousAbortion) {
        this.SpontaneousAbortion = SpontaneousAbortion;
    }

    public void setFetalDeath(String FetalDeath) {
        this.FetalDeath = FetalDeath;
    }

    public void setStillbirthNumber(String StillbirthNumber) {
        this.StillbirthNumber = StillbirthNumber;
    }

    public void setContactID(String ContactID) {
        this.ContactID = ContactID;
    }

    public void setHBsAg(String HBsAg) {
        this.HBsAg = HBsAg;
    }

    public void setHBsAb(String HBsAb) {
        this.HBsAb = HBsAb;
    }

    public void setHBeAg(String HBeAg) {
        this.HBeAg = HBeAg;
    }

    public void setHBeAb(String HBeAb) {
        this.HBeAb = HBeAb;
    }

    public void setHBcAg(String HBcAg) {
        this.HBcAg = HBcAg;
    }

    public void setPreviousHistory(String PreviousHistory) {
        this.PreviousHistory = PreviousHistory;
    }

    public void setGynecologicalSurgeryHistory(String GynecologicalSurgeryHistory) {
        this.GynecologicalSurgeryHistory = GynecologicalSurgeryHistory;
    }

    public void setMidTermGestation(String MidTermGestation) {
        this.MidTermGestation = MidTermGestation;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setCesareanSectionTimes(String CesareanSectionTimes) {
        this.CesareanSectionTimes = CesareanSectionTimes;
    }

    public void setHIV(String HIV) {
        this.HIV = HIV;
    }

    public void setContactRelationship(String ContactRelationship) {
        this.ContactRelationship = ContactRelationship;
    }

    public void setContactInfo(String ContactInfo) {
        this.ContactInfo = ContactInfo;
    }
}
