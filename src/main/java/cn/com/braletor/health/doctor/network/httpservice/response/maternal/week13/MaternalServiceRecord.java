/*
 * Gathers everything known about one maternal service record in a single mutable object: identity
 * and account strings, plus nested objects for exam results, blood type, health history, a ticket
 * and a list of extra option texts. Each field has only a getter and setter that store or return
 * the reference, with no validation, defaults or links between fields, so any part may be null.
 * Nested parts such as ExamLaboratory and ExamWoman are separate objects that the caller builds
 * and fills before or after attaching them. Reading a value deep in the tree, such as
 * getExamLaboratory().getGPT(), needs a null check at each level.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

import java.util.List;

public class MaternalServiceRecord {

    /**
     * Many fields share the name of their type, such as ActTransferredOut ActTransferredOut; Java
     * tells them apart by context, so in an expression the simple name means the field, and in a
     * declaration it means the type.
     */
    private ActTransferredOut ActTransferredOut;
    private String Birthday;
    private String BuildEmployeeName;
    private String BuildOrgName;
    /**
     * CardID and CardType are plain strings with no check that they agree with each other.
     */
    private String CardID;
    private String CardType;
    private Cyesis16Wto40w Cyesis16Wto40w;
    private CyesisBaseInfo CyesisBaseInfo;
    private CyesisBefore12W CyesisBefore12W;
    private CyesisMaster CyesisMaster;
    private CyesisPostpartum42Day CyesisPostpartum42Day;
    private CyesisPostpartumIn7day CyesisPostpartumIn7day;
    private ExamBody ExamBody;
    private ExamLaboratory ExamLaboratory;
    private ExamWoman ExamWoman;
    /**
     * Fetuses is held as text, so a count must be parsed by any code that needs a number.
     */
    private String Fetuses;
    private String LoginName;
    private String Name;
    /**
     * The list reference is kept as given; it may be null, empty or hold duplicate entries, and
     * nothing here sorts or deduplicates it.
     */
    private List<OtherOptionText> OtherOptionText;
    private String Password;
    private Person Person;
    private PmcHealthHistory PmcHealthHistory;
    private String ProductCode;
    /**
     * TicketStr carries its own UserName, separate from this record's UserName; setting one does
     * not update the other.
     */
    private TicketStr TicketStr;
    private String UserID;
    private String UserName;
    private String WorkOrgName;
    private String XMLTel;
    /**
     * Unlike the other fields, this name is lower case with underscores, so its accessors are
     * getWhether_the_referral and setWhether_the_referral and the bean property keeps the
     * underscores.
     */
    private String whether_the_referral;

    public ActTransferredOut getActTransferredOut() {
        return ActTransferredOut;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getBuildEmployeeName() {
        return BuildEmployeeName;
    }

    public String getBuildOrgName() {
        return BuildOrgName;
    }

    public String getCardID() {
        return CardID;
    }

    public String getCardType() {
        return CardType;
    }

    public Cyesis16Wto40w getCyesis16Wto40w() {
        return Cyesis16Wto40w;
    }

    public CyesisBaseInfo getCyesisBaseInfo() {
        return CyesisBaseInfo;
    }

    public CyesisBefore12W getCyesisBefore12W() {
        return CyesisBefore12W;
    }

    public CyesisMaster getCyesisMaster() {
        return CyesisMaster;
    }

    public CyesisPostpartum42Day getCyesisPostpartum42Day() {
        return CyesisPostpartum42Day;
    }

    public CyesisPostpartumIn7day getCyesisPostpartumIn7day() {
        return CyesisPostpartumIn7day;
    }

    /**
     * Nested getters return the attached object itself, so changes made through it show up in this
     * record too.
     */
    public ExamBody getExamBody() {
        return ExamBody;
    }

    public ExamLaboratory getExamLaboratory() {
        return ExamLaboratory;
    }

    public ExamWoman getExamWoman() {
        return ExamWoman;
    }

    public String getFetuses() {
        return Fetuses;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getName() {
        return Name;
    }

    public List<OtherOptionText> getOtherOptionText() {
        return OtherOptionText;
    }

    public String getPassword() {
        return Password;
    }

    public Person getPerson() {
        return Person;
    }

    public PmcHealthHistory getPmcHealthHistory() {
        return PmcHealthHistory;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public TicketStr getTicketStr() {
        return TicketStr;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getWhether_the_referral() {
        return whether_the_referral;
    }

    public String getWorkOrgName() {
        return WorkOrgName;
    }

    public String getXMLTel() {
        return XMLTel;
    }

    /**
     * Setters replace the reference without copying, so an object attached here stays shared with
     * whoever passed it in.
     */
    public void setActTransferredOut(ActTransferredOut ActTransferredOut) {
        this.ActTransferredOut = ActTransferredOut;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public void setBuildEmployeeName(String BuildEmployeeName) {
        this.BuildEmployeeName = BuildEmployeeName;
    }

    public void setBuildOrgName(String BuildOrgName) {
        this.BuildOrgName = BuildOrgName;
    }

    public void setCardID(String CardID) {
        this.CardID = CardID;
    }

    public void setCardType(String CardType) {
        this.CardType = CardType;
    }

    public void setCyesis16Wto40w(Cyesis16Wto40w Cyesis16Wto40w) {
        this.Cyesis16Wto40w = Cyesis16Wto40w;
    }

    public void setCyesisBaseInfo(CyesisBaseInfo CyesisBaseInfo) {
        this.CyesisBaseInfo = CyesisBaseInfo;
    }

    public void setCyesisBefore12W(CyesisBefore12W CyesisBefore12W) {
        this.CyesisBefore12W = CyesisBefore12W;
    }

    public void setCyesisMaster(CyesisMaster CyesisMaster) {
        this.CyesisMaster = CyesisMaster;
    }

    public void setCyesisPostpartum42Day(CyesisPostpartum42Day CyesisPostpartum42Day) {
        this.CyesisPostpartum42Day = CyesisPostpartum42Day;
    }

    public void setCyesisPostpartumIn7day(CyesisPostpartumIn7day CyesisPostpartumIn7day) {
        this.CyesisPostpartumIn7day = CyesisPostpartumIn7day;
    }

    public void setExamBody(ExamBody ExamBody) {
        this.ExamBody = ExamBody;
    }

    public void setExamLaboratory(ExamLaboratory ExamLaboratory) {
        this.ExamLaboratory = ExamLaboratory;
    }

    public void setExamWoman(ExamWoman ExamWoman) {
        this.ExamWoman = ExamWoman;
    }

    public void setFetuses(String Fetuses) {
        this.Fetuses = Fetuses;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * The caller's list is stored directly, so adding to or clearing that list later changes what
     * getOtherOptionText returns.
     */
    public void setOtherOptionText(List<OtherOptionText> OtherOptionText) {
        this.OtherOptionText = OtherOptionText;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setPerson(Person Person) {
        this.Person = Person;
    }

    public void setPmcHealthHistory(PmcHealthHistory PmcHealthHistory) {
        this.PmcHealthHistory = PmcHealthHistory;
    }

    public void setProductCode(String ProductCode) {
        this.ProductCode = ProductCode;
    }

    public void setTicketStr(TicketStr TicketStr) {
        this.TicketStr = TicketStr;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setWhether_the_referral(String whether_the_referral) {
        this.whether_the_referral = whether_the_referral;
    }

    public void setWorkOrgName(String WorkOrgName) {
        this.WorkOrgName = WorkOrgName;
    }

    public void setXMLTel(String XMLTel) {
        this.XMLTel = XMLTel;
    }

}
