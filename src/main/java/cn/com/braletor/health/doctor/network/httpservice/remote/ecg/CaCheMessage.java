/*
 * Holds one patient's details together with the local and uploaded paths of their ECG data files
 * and PDF report, as plain fields behind getters and setters. A few getters normalise what they
 * return: address and health record id come back as an empty string instead of null. Sex is stored
 * as an int code but read back as a letter.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

public class CaCheMessage {
    private String padFilePath;//用于上传用户pdf文档的本地文件地址
    private String datFilePath;//用户数据文件在pad的本地路径
    private String atrFilePath;//用户数据文件在pad的本地路径
    private String signPDFPath;//上传到服务器的pdf报告路径路径

    private String icon;
    private String userName;
    /**
     * Numeric code read back through getSex. It is 0 until setSex is called, and getSex reports 0
     * as "O".
     */
    private int sex;
    private String birthDay;
    private String age;
    private String hr;
    private String phoneNumber;
    private String address;
    private String healthRecordId;//健康档案编号

    public String getAddress() {
        return address == null ? "" : address;
    }

    /**
     * Returns null when unset, like most getters here; only getAddress and getHealthRecordId
     * substitute an empty string.
     */
    public String getAge() {
        return age;
    }

    public String getAtrFilePath() {
        return atrFilePath;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getDatFilePath() {
        return datFilePath;
    }

    public String getHealthRecordId() {
        return healthRecordId == null ? "" : healthRecordId;
    }

    public String getHr() {
        return hr;
    }

    public String getIcon() {
        return icon;
    }

    public String getPadFilePath() {
        return padFilePath;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Maps the stored code to a letter: 1 gives "M", 2 gives "F", and every other value, such as
     * the default 0 or 3, gives "O".
     */
    public String getSex() {
        switch (sex) {
            case 1:
                return "M";
            case 2:
                return "F";
            default:
                return "O";
        }
    }

    public String getSignPDFPath() {
        return signPDFPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAtrFilePath(String atrFilePath) {
        this.atrFilePath = atrFilePath;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setDatFilePath(String datFilePath) {
        this.datFilePath = datFilePath;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stores into padFilePath, so the value set here is the one getPadFilePath returns.
     */
    public void setPdfFilePath(String pdfFilePath) {
        this.padFilePath = pdfFilePath;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignPDFPath(String signPDFPath) {
        this.signPDFPath = signPDFPath;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
