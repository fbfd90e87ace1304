/*
 * Holds one set of laboratory and imaging exam results as plain text, with one private String
 * field per item and a getter and setter for each. No method reads another field or checks a
 * value, so each pair is independent: a setter overwrites only its own field, and a getter hands
 * back whatever was last set, or null if nothing was. The class keeps no rules across fields, so a
 * record can carry any mix of set and unset items. MaternalServiceRecord holds one instance of it
 * alongside ExamWoman and the other parts of a record.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

/**
 * Neither equals nor hashCode is overridden, so two instances with identical values are unequal
 * and hash apart; comparing two result sets means comparing their fields one by one.
 */
public class ExamLaboratory {

    /**
     * Every field, numeric readings included, is a String, so a value is kept exactly as received,
     * with any units or spacing; code doing arithmetic must parse it and decide what to do with
     * null, empty or non-numeric text.
     */
    private String Albumin;
    private String BUltrasonicWave;
    /**
     * Bilirubin and TotalBilirubin are distinct fields with no link between them, so one can be
     * set while the other stays null.
     */
    private String Bilirubin;
    private String BloodTransaminase;
    private String Bun;
    private String CervicalSmear;
    private String ChestXRay;
    private String DifferentialCount;
    private String Ecg;
    private String Erythrocytes;
    /**
     * The exam date is free text as well; nothing here checks its format or orders records by it,
     * so sorting or comparing dates needs parsing first.
     */
    private String ExamDate;
    private String FastingBloodGlucose;
    private String FecalOccultBlood;
    /**
     * Field names start with a capital while JavaBeans property names come from the accessors:
     * getAlbumin gives property albumin, but getGPT and getBUltrasonicWave keep GPT and
     * BUltrasonicWave because their first two letters are both capitals. Renaming a field or an
     * accessor can therefore change the field name and the property name in different ways.
     */
    private String GPT;
    private String GlycatedHemoglobin;
    private String HdlCholesterol;
    private String Hemoglobin;
    private String HepatitisBSurfaceAntigen;
    private String Hiv;
    private String Ketone;
    /**
     * By the same rule getLaboraID maps to the property laboraID, while the field itself stays
     * LaboraID.
     */
    private String LaboraID;
    private String LdlCholesterol;
    private String Leukocyte;
    private String Ng;
    private String OccultBloodInUrine;
    private String OtherBlood;
    private String OtherLaboratory;
    private String OtherUrine;
    private String Ph;
    private String Platelet;
    /**
     * The three glucose fields are separate slots; nothing derives one from another or requires
     * more than one of them to be present.
     */
    private String PostprandialBloodGlucose;
    private String PotassiumConcentration;
    private String RandomBloodGlucose;
    private String SerumAa;
    private String SerumAla;
    private String SerumCreatinine;
    private String Sg;
    private String SodiumConcentration;
    private String TotalBilirubin;
    private String TotalCholesterol;
    private String Tppa;
    private String Triglycerides;
    private String UrinaryAlbumin;
    private String Urine;
    private String UrineProtein;

    /**
     * Each getter returns the stored reference with no default, so a caller reading an item that
     * was never set gets null and must check before calling a method on it.
     */
    public String getAlbumin() {
        return Albumin;
    }

    public String getBUltrasonicWave() {
        return BUltrasonicWave;
    }

    public String getBilirubin() {
        return Bilirubin;
    }

    public String getBloodTransaminase() {
        return BloodTransaminase;
    }

    public String getBun() {
        return Bun;
    }

    public String getCervicalSmear() {
        return CervicalSmear;
    }

    public String getChestXRay() {
        return ChestXRay;
    }

    public String getDifferentialCount() {
        return DifferentialCount;
    }

    public String getEcg() {
        return Ecg;
    }

    public String getErythrocytes() {
        return Erythrocytes;
    }

    public String getExamDate() {
        return ExamDate;
    }

    public String getFastingBloodGlucose() {
        return FastingBloodGlucose;
    }

    public String getFecalOccultBlood() {
        return FecalOccultBlood;
    }

    public String getGPT() {
        return GPT;
    }

    public String getGlycatedHemoglobin() {
        return GlycatedHemoglobin;
    }

    public String getHdlCholesterol() {
        return HdlCholesterol;
    }

    public String getHemoglobin() {
        return Hemoglobin;
    }

    public String getHepatitisBSurfaceAntigen() {
        return HepatitisBSurfaceAntigen;
    }

    public String getHiv() {
        return Hiv;
    }

    public String getKetone() {
        return Ketone;
    }

    public String getLaboraID() {
        return LaboraID;
    }

    public String getLdlCholesterol() {
        return LdlCholesterol;
    }

    public String getLeukocyte() {
        return Leukocyte;
    }

    public String getNg() {
        return Ng;
    }

    public String getOccultBloodInUrine() {
        return OccultBloodInUrine;
    }

    public String getOtherBlood() {
        return OtherBlood;
    }

    public String getOtherLaboratory() {
        return OtherLaboratory;
    }

    public String getOtherUrine() {
        return OtherUrine;
    }

    public String getPh() {
        return Ph;
    }

    public String getPlatelet() {
        return Platelet;
    }

    public String getPostprandialBloodGlucose() {
        return PostprandialBloodGlucose;
    }

    public String getPotassiumConcentration() {
        return PotassiumConcentration;
    }

    public String getRandomBloodGlucose() {
        return RandomBloodGlucose;
    }

    public String getSerumAa() {
        return SerumAa;
    }

    public String getSerumAla() {
        return SerumAla;
    }

    public String getSerumCreatinine() {
        return SerumCreatinine;
    }

    public String getSg() {
        return Sg;
    }

    public String getSodiumConcentration() {
        return SodiumConcentration;
    }

    public String getTotalBilirubin() {
        return TotalBilirubin;
    }

    public String getTotalCholesterol() {
        return TotalCholesterol;
    }

    public String getTppa() {
        return Tppa;
    }

    public String getTriglycerides() {
        return Triglycerides;
    }

    public String getUrinaryAlbumin() {
        return UrinaryAlbumin;
    }

    public String getUrine() {
        return Urine;
    }

    public String getUrineProtein() {
        return UrineProtein;
    }

    /**
     * Setters store the argument unchanged: null clears the item, an empty string stays empty, and
     * a second call simply replaces the first value.
     */
    public void setAlbumin(String Albumin) {
        this.Albumin = Albumin;
    }

    public void setBUltrasonicWave(String BUltrasonicWave) {
        this.BUltrasonicWave = BUltrasonicWave;
    }

    public void setBilirubin(String Bilirubin) {
        this.Bilirubin = Bilirubin;
    }

    public void setBloodTransaminase(String BloodTransaminase) {
        this.BloodTransaminase = BloodTransaminase;
    }

    public void setBun(String Bun) {
        this.Bun = Bun;
    }

    public void setCervicalSmear(String CervicalSmear) {
        this.CervicalSmear = CervicalSmear;
    }

    public void setChestXRay(String ChestXRay) {
        this.ChestXRay = ChestXRay;
    }

    public void setDifferentialCount(String DifferentialCount) {
        this.DifferentialCount = DifferentialCount;
    }

    public void setEcg(String Ecg) {
        this.Ecg = Ecg;
    }

    public void setErythrocytes(String Erythrocytes) {
        this.Erythrocytes = Erythrocytes;
    }

    public void setExamDate(String ExamDate) {
        this.ExamDate = ExamDate;
    }

    public void setFastingBloodGlucose(String FastingBloodGlucose) {
        this.FastingBloodGlucose = FastingBloodGlucose;
    }

    public void setFecalOccultBlood(String FecalOccultBlood) {
        this.FecalOccultBlood = FecalOccultBlood;
    }

    public void setGPT(String GPT) {
        this.GPT = GPT;
    }

    public void setGlycatedHemoglobin(String GlycatedHemoglobin) {
        this.GlycatedHemoglobin = GlycatedHemoglobin;
    }

    public void setHdlCholesterol(String HdlCholesterol) {
        this.HdlCholesterol = HdlCholesterol;
    }

    public void setHemoglobin(String Hemoglobin) {
        this.Hemoglobin = Hemoglobin;
    }

    public void setHepatitisBSurfaceAntigen(String HepatitisBSurfaceAntigen) {
        this.HepatitisBSurfaceAntigen = HepatitisBSurfaceAntigen;
    }

    public void setHiv(String Hiv) {
        this.Hiv = Hiv;
    }

    public void setKetone(String Ketone) {
        this.Ketone = Ketone;
    }

    public void setLaboraID(String LaboraID) {
        this.LaboraID = LaboraID;
    }

    public void setLdlCholesterol(String LdlCholesterol) {
        this.LdlCholesterol = LdlCholesterol;
    }

    public void setLeukocyte(String Leukocyte) {
        this.Leukocyte = Leukocyte;
    }

    public void setNg(String Ng) {
        this.Ng = Ng;
    }

    public void setOccultBloodInUrine(String OccultBloodInUrine) {
        this.OccultBloodInUrine = OccultBloodInUrine;
    }

    public void setOtherBlood(String OtherBlood) {
        this.OtherBlood = OtherBlood;
    }

    public void setOtherLaboratory(String OtherLaboratory) {
        this.OtherLaboratory = OtherLaboratory;
    }

    public void setOtherUrine(String OtherUrine) {
        this.OtherUrine = OtherUrine;
    }

    public void setPh(String Ph) {
        this.Ph = Ph;
    }

    public void setPlatelet(String Platelet) {
        this.Platelet = Platelet;
    }

    public void setPostprandialBloodGlucose(String PostprandialBloodGlucose) {
        this.PostprandialBloodGlucose = PostprandialBloodGlucose;
    }

    public void setPotassiumConcentration(String PotassiumConcentration) {
        this.PotassiumConcentration = PotassiumConcentration;
    }

    public void setRandomBloodGlucose(String RandomBloodGlucose) {
        this.RandomBloodGlucose = RandomBloodGlucose;
    }

    public void setSerumAa(String SerumAa) {
        this.SerumAa = SerumAa;
    }

    public void setSerumAla(String SerumAla) {
        this.SerumAla = SerumAla;
    }

    public void setSerumCreatinine(String SerumCreatinine) {
        this.SerumCreatinine = SerumCreatinine;
    }

    public void setSg(String Sg) {
        this.Sg = Sg;
    }

    public void setSodiumConcentration(String SodiumConcentration) {
        this.SodiumConcentration = SodiumConcentration;
    }

    public void setTotalBilirubin(String TotalBilirubin) {
        this.TotalBilirubin = TotalBilirubin;
    }

    public void setTotalCholesterol(String TotalCholesterol) {
        this.TotalCholesterol = TotalCholesterol;
    }

    public void setTppa(String Tppa) {
        this.Tppa = Tppa;
    }

    public void setTriglycerides(String Triglycerides) {
        this.Triglycerides = Triglycerides;
    }

    public void setUrinaryAlbumin(String UrinaryAlbumin) {
        this.UrinaryAlbumin = UrinaryAlbumin;
    }

    /**
     * Urine, UrineProtein, OtherUrine and OccultBloodInUrine are four unrelated fields; setting
     * one leaves the others untouched.
     */
    public void setUrine(String Urine) {
        this.Urine = Urine;
    }

    public void setUrineProtein(String UrineProtein) {
        this.UrineProtein = UrineProtein;
    }
}
