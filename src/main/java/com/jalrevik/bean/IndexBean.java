/*
 * Serializable holder of int-only values: body data, age, sale channel, a detection count and the
 * three readings PEF, FEV1 and FVC.
 */
package com.jalrevik.bean;

public class IndexBean extends BaseBean {

	private static final long serialVersionUID = -840092312450654049L;
	private int detectedNo;
	private int weight;
	private int height;
	private int gender;
	private int age;
	/**
	 * Sale channel is an int here, as in HolderBean, while the BLE beans keep channeling as a
	 * string.
	 */
	private int saleChannel;
	private int PEF;
	/**
	 * FEV1 and FVC are ints here, whereas BleDetectedBean and HolderBean use floats, so copying
	 * from those needs an explicit cast that drops the fraction, e.g. 2.75f becomes 2.
	 */
	private int FEV1;
	private int FVC;

	public int getAge() {
		return age;
	}

	public int getDetectedNo() {
		return detectedNo;
	}

	public int getFEV1() {
		return FEV1;
	}

	public int getFVC() {
		return FVC;
	}

	public int getGender() {
		return gender;
	}

	public int getHeight() {
		return height;
	}

	public int getPEF() {
		return PEF;
	}

	public int getSaleChannel() {
		return saleChannel;
	}

	public int getWeight() {
		return weight;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setDetectedNo(int detectedNo) {
		this.detectedNo = detectedNo;
	}

	public void setFEV1(int fEV1) {
		FEV1 = fEV1;
	}

	public void setFVC(int fVC) {
		FVC = fVC;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPEF(int pEF) {
		PEF = pEF;
	}

	public void setSaleChannel(int saleChannel) {
		this.saleChannel = saleChannel;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

}
