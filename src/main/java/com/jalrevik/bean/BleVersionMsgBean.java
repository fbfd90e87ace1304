/*
 * Serializable holder for the three calibration values and deviceCversionB1, all as strings. It
 * does not override toString, so printing it gives the default Object form.
 */
package com.jalrevik.bean;

public class BleVersionMsgBean extends BaseBean{

	
	private static final long serialVersionUID = 5117124498345498201L;
	/**
	 * These mirror the float calibration fields of BleDetectedBean but hold text, and nothing here
	 * converts between the two.
	 */
	private String pefCalibration;
	private String fev1Calibration;
	private String fvcCalibration;
	private String deviceCversionB1;
	public String getDeviceCversionB1() {
		return deviceCversionB1;
	}
	public String getFev1Calibration() {
		return fev1Calibration;
	}
	public String getFvcCalibration() {
		return fvcCalibration;
	}
	public String getPefCalibration() {
		return pefCalibration;
	}
	public void setDeviceCversionB1(String deviceCversionB1) {
		this.deviceCversionB1 = deviceCversionB1;
	}
	public void setFev1Calibration(String fev1Calibration) {
		this.fev1Calibration = fev1Calibration;
	}
	public void setFvcCalibration(String fvcCalibration) {
		this.fvcCalibration = fvcCalibration;
	}
	public void setPefCalibration(String pefCalibration) {
		this.pefCalibration = pefCalibration;
	}
	
	
	
}
