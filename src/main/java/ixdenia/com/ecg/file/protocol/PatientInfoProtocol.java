/*
 * Holds one patient's demographic and exam-context details as plain String fields, filled and
 * serialized through ProtocolFileHandler's atr path. When an atr file is read, the handler finds
 * this instance by the key getName returns. It then matches each record's tag name to a declared
 * field name here by reflection and decodes the record bytes as UTF-8 into that field. toString is
 * what the handler logs after the read.
 */
package ixdenia.com.ecg.file.protocol;

public class PatientInfoProtocol extends BaseProtocol {

    /**
     * Field names double as tag names during reflective reading, so renaming one means its tag no
     * longer finds a field. Every field is a String, so each matched record is stored as decoded
     * text and never parsed into a number.
     */
    private String Name;
    private String ID;
    private String Gender;
    private String Age;
    private String Height;
    private String Weight;
    private String WardNo;
    private String ExamDepartment;
    private String Medicine;
    private String DocHint;
    private String Technician;
    private String Doctor;
    private String Pacemaker;//起搏信号识别

    private String DOB;      //出生日期
    private String BedNo;    //床号
    private String Race;     //民族
    private String Telephone;     //手机
    private String Address;    //住址
    private String Unit;        //单位

    @Override
    public String getName() {
        return "patient_info_protocol";
    }

    /**
     * The patient name is read through this getter because getName is taken by the protocol key;
     * setName writes the same field.
     */
    public String getPatientName() {
        return Name;
    }

    public String getID() {
        return ID;
    }

    public String getGender() {
        return Gender;
    }

    public String getAge() {
        return Age;
    }

    public String getHeight() {
        return Height;
    }

    public String getWeight() {
        return Weight;
    }

    public String getWardNo() {
        return WardNo;
    }

    public String getExamDepartment() {
        return ExamDepartment;
    }

    public String getMedicine() {
        return Medicine;
    }

    public String getDocHint() {
        return DocHint;
    }

    public String getTechnician() {
        return Technician;
    }

    public String getDoctor() {
        return Doctor;
    }

    public String getPacemaker() {
        return Pacemaker;
    }

    public String getDOB() {
        return DOB;
    }

    public String getBedNo() {
        return BedNo;
    }

    public String getRace() {
        return Race;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getAddress() {
        return Address;
    }

    public String getUnit() {
        return Unit;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setAge(String age) {
        Age = age;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public void setWardNo(String wardNo) {
        WardNo = wardNo;
    }

    public void setExamDepartment(String examDepartment) {
        ExamDepartment = examDepartment;
    }

    public void setMedicine(String medicine) {
        Medicine = medicine;
    }

    public void setDocHint(String docHint) {
        DocHint = docHint;
    }

    public void setTechnician(String technician) {
        Technician = technician;
    }

    public void setDoctor(String doctor) {
        Doctor = doctor;
    }

    public void setPacemaker(String pacemaker) {
        Pacemaker = pacemaker;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setBedNo(String bedNo) {
        BedNo = bedNo;
    }

    public void setRace(String race) {
        Race = race;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null inside quotes. The handler logs this after each atr
        // read that completes, whether or not a patient record was present.
        return "PatientInfoProtocol{" +
                "Name='" + Name + '\'' +
                ", ID='" + ID + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Age='" + Age + '\'' +
                ", Height='" + Height + '\'' +
                ", Weight='" + Weight + '\'' +
                ", WardNo='" + WardNo + '\'' +
                ", ExamDepartment='" + ExamDepartment + '\'' +
                ", Medicine='" + Medicine + '\'' +
                ", DocHint='" + DocHint + '\'' +
                ", Technician='" + Technician + '\'' +
                ", Doctor='" + Doctor + '\'' +
                ", Pacemaker='" + Pacemaker + '\'' +
                ", DOB='" + DOB + '\'' +
                ", BedNo='" + BedNo + '\'' +
                ", Race='" + Race + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", Address='" + Address + '\'' +
                ", Unit='" + Unit + '\'' +
                '}';
    }
}
