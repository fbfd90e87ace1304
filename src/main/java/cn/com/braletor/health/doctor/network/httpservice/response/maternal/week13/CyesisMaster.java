/*
 * Holds thirteen text fields describing one entry, each with a plain getter and setter pair.
 * Values are stored and returned unchanged, with no parsing or validation, and the implicit
 * constructor leaves all of them null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class CyesisMaster {

    private String ID;
    /**
     * Text reference to another record's ID; this class neither loads nor checks the record it
     * names.
     */
    private String CyesisID;
    private String DoctorID;
    private String DoctorName;
    /**
     * FollowUpDate and NextFollowUpDate are separate Strings; nothing here requires the next date
     * to come after this one or uses either to compute the other.
     */
    private String FollowUpDate;
    /**
     * Kept as text, so a caller comparing weeks numerically must parse it first, because as
     * Strings "9" sorts after "13".
     */
    private String Week;
    private String OrgID;
    private String FollowUpKind;
    private String Remark;
    /**
     * The operator pair is kept apart from the doctor pair, and each ID is set independently of
     * its name, so they can disagree.
     */
    private String OperatorID;
    private String OperatorName;
    private String NextFollowUpDate;
    private String PersonID;

    public String getID() {
        return ID;
    }

    public String getCyesisID() {
        return CyesisID;
    }

    public String getDoctorID() {
        return DoctorID;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public String getWeek() {
        return Week;
    }

    public String getOrgID() {
        return OrgID;
    }

    public String getFollowUpKind() {
        return FollowUpKind;
    }

    public String getRemark() {
        return Remark;
    }

    public String getOperatorID() {
        return OperatorID;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public String getNextFollowUpDate() {
        return NextFollowUpDate;
    }

    public String getPersonID() {
        return PersonID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCyesisID(String CyesisID) {
        this.CyesisID = CyesisID;
    }

    public void setDoctorID(String DoctorID) {
        this.DoctorID = DoctorID;
    }

    public void setDoctorName(String DoctorName) {
        this.DoctorName = DoctorName;
    }

    public void setFollowUpDate(String FollowUpDate) {
        this.FollowUpDate = FollowUpDate;
    }

    public void setWeek(String Week) {
        this.Week = Week;
    }

    public void setOrgID(String OrgID) {
        this.OrgID = OrgID;
    }

    public void setFollowUpKind(String FollowUpKind) {
        this.FollowUpKind = FollowUpKind;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setOperatorID(String OperatorID) {
        this.OperatorID = OperatorID;
    }

    public void setOperatorName(String OperatorName) {
        this.OperatorName = OperatorName;
    }

    public void setNextFollowUpDate(String NextFollowUpDate) {
        this.NextFollowUpDate = NextFollowUpDate;
    }

    public void setPersonID(String PersonID) {
        this.PersonID = PersonID;
    }
}
