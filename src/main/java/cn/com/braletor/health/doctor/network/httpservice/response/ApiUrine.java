package cn.com.braletor.health.doctor.network.httpservice.response;

import java.io.Serializable;
import java.util.Date;

/**
 * A urine report kept on the server (remote urine analyser results): the test time and the items
 * of the strip as the analyser reports them (e.g. "-", "+", "2+").
 */
public class ApiUrine implements Serializable {

    private Long id;
    private Date testTime;
    private String leu;
    private String uro;
    private String alb;
    private String pro;
    private String bil;
    private String glu;
    private String asc;
    private String sg;
    private String ket;
    private String nit;
    private String cre;
    private String ph;
    private String blo;
    private String ca;
    private String vc;
    private String acid;
    private String url;

    public Long getId() {
        return id;
    }

    public Date getTestTime() {
        return testTime;
    }

    public String getLeu() {
        return leu;
    }

    public String getUro() {
        return uro;
    }

    public String getAlb() {
        return alb;
    }

    public String getPro() {
        return pro;
    }

    public String getBil() {
        return bil;
    }

    public String getGlu() {
        return glu;
    }

    public String getAsc() {
        return asc;
    }

    public String getSg() {
        return sg;
    }

    public String getKet() {
        return ket;
    }

    public String getNit() {
        return nit;
    }

    public String getCre() {
        return cre;
    }

    public String getPh() {
        return ph;
    }

    public String getBlo() {
        return blo;
    }

    public String getCa() {
        return ca;
    }

    public String getVc() {
        return vc;
    }

    public String getAcid() {
        return acid;
    }

    /** The address of the report image. */
    public String getUrl() {
        return url;
    }
}
