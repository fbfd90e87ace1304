/*
 * Holds one set of gynaecological exam findings as free-text String fields, each with a plain
 * getter and setter that read or replace only that field. Nothing checks, links or defaults
 * values, so unset items stay null, and MaternalServiceRecord keeps one instance of it.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class ExamWoman {

    private String Albicans;
    private String Cervix;
    /**
     * This ExamDate is separate from ExamLaboratory's ExamDate, and nothing keeps the two in step
     * within one record.
     */
    private String ExamDate;
    /**
     * getID maps to the JavaBeans property ID, because both leading letters are capitals, unlike
     * getVulva, which maps to vulva.
     */
    private String ID;
    private String Other;
    private String Palace;
    private String Trichomonas;
    private String UterineAdnexa;
    private String Vaginal;
    private String VaginalCleanness;
    private String VaginalSecretions;
    private String Vdrl;
    private String Vulva;

    /**
     * Getters return null for any item never set; callers must guard before using the text.
     */
    public String getAlbicans() {
        return Albicans;
    }

    public String getCervix() {
        return Cervix;
    }

    public String getExamDate() {
        return ExamDate;
    }

    public String getID() {
        return ID;
    }

    public String getOther() {
        return Other;
    }

    public String getPalace() {
        return Palace;
    }

    public String getTrichomonas() {
        return Trichomonas;
    }

    public String getUterineAdnexa() {
        return UterineAdnexa;
    }

    public String getVaginal() {
        return Vaginal;
    }

    public String getVaginalCleanness() {
        return VaginalCleanness;
    }

    public String getVaginalSecretions() {
        return VaginalSecretions;
    }

    public String getVdrl() {
        return Vdrl;
    }

    public String getVulva() {
        return Vulva;
    }

    /**
     * Each setter overwrites one field with whatever it is given, null or empty included.
     */
    public void setAlbicans(String Albicans) {
        this.Albicans = Albicans;
    }

    public void setCervix(String Cervix) {
        this.Cervix = Cervix;
    }

    public void setExamDate(String ExamDate) {
        this.ExamDate = ExamDate;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setOther(String Other) {
        this.Other = Other;
    }

    public void setPalace(String Palace) {
        this.Palace = Palace;
    }

    public void setTrichomonas(String Trichomonas) {
        this.Trichomonas = Trichomonas;
    }

    public void setUterineAdnexa(String UterineAdnexa) {
        this.UterineAdnexa = UterineAdnexa;
    }

    public void setVaginal(String Vaginal) {
        this.Vaginal = Vaginal;
    }

    public void setVaginalCleanness(String VaginalCleanness) {
        this.VaginalCleanness = VaginalCleanness;
    }

    public void setVaginalSecretions(String VaginalSecretions) {
        this.VaginalSecretions = VaginalSecretions;
    }

    public void setVdrl(String Vdrl) {
        this.Vdrl = Vdrl;
    }

    public void setVulva(String Vulva) {
        this.Vulva = Vulva;
    }
}
