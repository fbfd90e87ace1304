/*
 * Serializable holder that pairs a subject's body data, birthdate and mobile with one set of
 * readings (fev1, fvc, pef), a device number, a sale channel and a detection count. It only stores
 * and returns values and has no toString override.
 */
package com.jalrevik.bean;

public class HolderBean extends BaseBean {

	private static final long serialVersionUID = 7095114481955492016L;
	private int weight;
	private int height;
	private int gender;
	/**
	 * Kept as a string, so no date format is enforced here.
	 */
	private String birthdate;
	private int saleChannel;
	private String devieceNo;
	/**
	 * fev1 and fvc are floats while pef is an int, the same types BleDetectedBean uses.
	 */
	private float fev1;
	private float fvc;
	private int pef;
	private String mobile;
	/**
	 * Stays at 0 until set; the bean never changes it itself.
	 */
	private int detectedNo;

	public String getBirthdate() {
		return birthdate;
	}

	public int getDetectedNo() {
		return detectedNo;
	}

	public String getDevieceNo() {
		return devieceNo;
	}

	public float getFev1() {
		return fev1;
	}

	public float getFvc() {
		return fvc;
	}

	public int getGender() {
		return gender;
	}

	public int getHeight() {
		return height;
	}

	public String getMobile() {
		return mobile;
	}

	public int getPef() {
		return pef;
	}

	public int getSaleChannel() {
		return saleChannel;
	}

	public int getWeight() {
		return weight;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setDetectedNo(int detectedNo) {
		this.detectedNo = detectedNo;
	}

	public void setDevieceNo(String devieceNo) {
		this.devieceNo = devieceNo;
	}

	public void setFev1(float fev1) {
		this.fev1 = fev1;
	}

	public void setFvc(float fvc) {
		this.fvc = fvc;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPef(int pef) {
		this.pef = pef;
	}

	public void setSaleChannel(int saleChannel) {
		this.saleChannel = saleChannel;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

}
