/*
 * Holds a user's linked third-party account data: a user id, several jwms-prefixed codes and
 * doctor login fields, and a wx openid. The class has only plain getters and setters, plus a
 * toString that hides the password.
 */
package cn.com.braletor.health.doctor.storage.bean;

public class ThirdAccount {
    /**
     * A primitive field, so an unset user id reads as 0 rather than null.
     */
    private long userId;
    private String jwmsXzqhCode;
    private String jwmsPersonId;
    private String jwmsDoctorUsername;
    private String jwmsDoctorPass;
    private String jwmsDoctorProductCode;
    private String wxOpenid;

    public ThirdAccount() {
    }

    public String getJwmsDoctorPass() {
        return jwmsDoctorPass;
    }

    public String getJwmsDoctorProductCode() {
        return jwmsDoctorProductCode;
    }

    public String getJwmsDoctorUsername() {
        return jwmsDoctorUsername;
    }

    public String getJwmsPersonId() {
        return jwmsPersonId;
    }

    public String getJwmsXzqhCode() {
        return jwmsXzqhCode;
    }

    public long getUserId() {
        return userId;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setJwmsDoctorPass(String jwmsDoctorPass) {
        this.jwmsDoctorPass = jwmsDoctorPass;
    }

    public void setJwmsDoctorProductCode(String jwmsDoctorProductCode) {
        this.jwmsDoctorProductCode = jwmsDoctorProductCode;
    }

    public void setJwmsDoctorUsername(String jwmsDoctorUsername) {
        this.jwmsDoctorUsername = jwmsDoctorUsername;
    }

    public void setJwmsPersonId(String jwmsPersonId) {
        this.jwmsPersonId = jwmsPersonId;
    }

    public void setJwmsXzqhCode(String jwmsXzqhCode) {
        this.jwmsXzqhCode = jwmsXzqhCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    @Override
    public String toString() {
        // Prints every field except the doctor password, which appears as *** when set and as null
        // when absent, so the password value never reaches this string.
        return "ThirdAccount{" +
                "userId=" + userId +
                ", jwmsXzqhCode='" + jwmsXzqhCode + '\'' +
                ", jwmsPersonId='" + jwmsPersonId + '\'' +
                ", jwmsDoctorUsername='" + jwmsDoctorUsername + '\'' +
                ", jwmsDoctorPass='" + (jwmsDoctorPass == null ? null : "***") + '\'' +
                ", jwmsDoctorProductCode='" + jwmsDoctorProductCode + '\'' +
                ", wxOpenid='" + wxOpenid + '\'' +
                '}';
    }
}
