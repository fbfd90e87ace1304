/*
 * Serializable holder for one detection record: the PEF, FEV1 and FVC readings, a calibration
 * factor for each, the subject's gender, age, height and weight, and an update marker. It has no
 * logic beyond accessors and a comma-delimited toString.
 */
package com.jalrevik.bean;

public class BleDetectedBean extends BaseBean{

	private static final long serialVersionUID = -6145521546381674L;
	private String CRC;
	private String deviceCversionB1;
	/**
	 * FEV1 and FVC are floats while PEF is an int, so PEF carries no fractional part.
	 */
	private float FEV1;
	private float FVC;
	private int PEF;
	private float pefCalibration;
	private float fev1Calibration;
	private float fvcCalibration;
	private int gender;
	private int age;
	private int height;
	private int weight;
	/**
	 * The numeric id is separate from the text fields and is left out of toString.
	 */
	private long id;
	private int isUpdate;
	
	public int getAge() {
		return age;
	}
	public String getCRC() {
		return CRC;
	}
	public String getDeviceCversionB1() {
		return deviceCversionB1;
	}
	public float getFEV1() {
		return FEV1;
	}
	public float getFVC() {
		return FVC;
	}
	public float getFev1Calibration() {
		return fev1Calibration;
	}
	public float getFvcCalibration() {
		return fvcCalibration;
	}
	public int getGender() {
		return gender;
	}
	public int getHeight() {
		return height;
	}
	public long getId() {
		return id;
	}
	/**
	 * The int field is widened to float on return, so a stored 1 comes back as 1.0f.
	 */
	public float getIsUpdate() {
		return isUpdate;
	}
	public int getPEF() {
		return PEF;
	}
	public float getPefCalibration() {
		return pefCalibration;
	}
	public int getWeight() {
		return weight;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setCRC(String cRC) {
		CRC = cRC;
	}
	public void setDeviceCversionB1(String deviceCversionB1) {
		this.deviceCversionB1 = deviceCversionB1;
	}
	public void setFEV1(float fEV1) {
		FEV1 = fEV1;
	}
	public void setFVC(float fVC) {
		FVC = fVC;
	}
	public void setFev1Calibration(float fev1Calibration) {
		this.fev1Calibration = fev1Calibration;
	}
	public void setFvcCalibration(float fvcCalibration) {
		this.fvcCalibration = fvcCalibration;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
	public void setPEF(int pEF) {
		PEF = pEF;
	}
	public void setPefCalibration(float pefCalibration) {
		this.pefCalibration = pefCalibration;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	@Override
	public String toString() {
		// Emits a comma-wrapped list in a fixed order: PEF, FEV1, FVC, the three calibrations,
		// gender, age, height, weight, isUpdate. CRC, deviceCversionB1 and id are not included.
		// For PEF 400, FEV1 2.5, FVC 3.1, calibrations 1.0, gender 1, age 30, height 170, weight
		// 65 and isUpdate 0 it yields ",400,2.5,3.1,1.0,1.0,1.0,1,30,170,65,0,", so anything
		// splitting this text depends on that order.
		return "," + PEF + ","
				+ FEV1 + "," + FVC + "," + pefCalibration +"," + fev1Calibration +"," + fvcCalibration +"," + gender +"," + age +"," + height + "," + weight +"," + isUpdate +",";
	}
	
	
	
}
