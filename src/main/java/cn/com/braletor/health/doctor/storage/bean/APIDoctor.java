/*
 * Holds a doctor record of plain string fields, each with a matching getter and setter and no
 * parsing, checks or derived values.
 */
package cn.com.braletor.health.doctor.storage.bean;

/**
 * Fields are private and independent of one another, and any field never set stays null.
 */
public class APIDoctor {

    private String areaCode;
    private String jwmsOrgId;
    private String jwmsPersonId;
    private String jwmsProductCode;
    private String jwmsUrl;
    private String orgName;
    private String publicSpkgId;
    private String realName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getJwmsOrgId() {
        return jwmsOrgId;
    }

    public String getJwmsPersonId() {
        return jwmsPersonId;
    }

    public String getJwmsProductCode() {
        return jwmsProductCode;
    }

    public String getJwmsUrl() {
        return jwmsUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPublicSpkgId() {
        return publicSpkgId;
    }

    public String getRealName() {
        return realName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setJwmsOrgId(String jwmsOrgId) {
        this.jwmsOrgId = jwmsOrgId;
    }

    public void setJwmsPersonId(String jwmsPersonId) {
        this.jwmsPersonId = jwmsPersonId;
    }

    public void setJwmsProductCode(String jwmsProductCode) {
        this.jwmsProductCode = jwmsProductCode;
    }

    public void setJwmsUrl(String jwmsUrl) {
        this.jwmsUrl = jwmsUrl;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPublicSpkgId(String publicSpkgId) {
        this.publicSpkgId = publicSpkgId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
