/*
 * Holds the device-information reply decoded from a frame. parseBasic copies the fixed fields from
 * bytes 3 to 14, and parseFull also adds the sampling rate, pattern and protocol version when the
 * frame is long enough. DataParser creates one per reply and passes it as the MSG_DEVICE_INFO
 * payload, and the setters allow any value to be overwritten afterwards.
 */
package com.brivitec.health.android.device.rkhy;

import ixdenia.com.ecg.device.DataUtils;

public class SupportDeviceBean {

	/**
	 * 基本信息
	 */
	private int deviceModel = 0; // 字节3
	private int config = 0; // 字节4
	private int firmwareVersion = 0; // 字节5 固件版本
	private int hardwareVersion = 0; // 字节6 硬件版本
	/**
	 * ADC分辨率 从字节7开始
	 */
	private float resolution = 0;
	private int gpFilter = 0; // 字节11
	private int gtFilter = 0; // 字节12
	private int dtFilter = 0;  // 字节13
	private int pace = 0;// 字节14


	/**
	 * 扩展信息
	 */
	private int samplingRate = 0; // 字节15 0：1000Hz   1: 500Hz
	private int pattern = 0;// 字节16
	/**
	 * Stays 1.0 when the frame is too short for the extended fields.
	 */
	private float protocolVersion = 1.0f;// 字节17 除以10


	public int getConfig() {
		return config;
	}

	public int getDeviceModel() {
		return deviceModel;
	}

	public int getDtFilter() {
		return dtFilter;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public int getGpFilter() {
		return gpFilter;
	}

	public int getGtFilter() {
		return gtFilter;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}

	public int getPace() {
		return pace;
	}

	public int getPattern() {
		return pattern;
	}

	public float getProtocolVersion() {
		return protocolVersion;
	}

	public float getResolution() {
		return resolution;
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	/**
	 * Frames from DataParser.parse are 20 bytes, so the extended block is always read for them.
	 */
	public void parseFull(byte[] data){
		parseBasic(data);
		// 扩展信息只在足够长的包中存在
		if(data.length >=19) {
			if (data[15] == 0) {
				samplingRate = 1000;
			} else if (data[15] == 1) {
				samplingRate = 500;
			} else {
				// Unknown codes give 0 rather than a rate.
				samplingRate = 0;
			}
			pattern = data[16];
			// Stored in tenths, so a byte of 12 gives 1.2; a byte with the top bit set gives a
			// negative version.
			protocolVersion = data[17] / 10.0f;
		}
	}

	/**
	 * Needs at least 15 bytes; each byte is sign-extended when widened to int, so 0xFF becomes -1.
	 */
	public void parseBasic(byte[] data) {
       	deviceModel = data[3];
		config = data[4];
		firmwareVersion = data[5];
		hardwareVersion = data[6];
		// A float decoded by DataUtils.byteToFloat starting at byte 7; the next field read is at
		// byte 11.
		resolution  = DataUtils.byteToFloat(data, 7);
		gpFilter = data[11];
		gtFilter = data[12];
		dtFilter = data[13];
		pace = data[14];
	}

	public void setConfig(int config) {
		this.config = config;
	}

	public void setDeviceModel(int deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDtFilter(int dtFilter) {
		this.dtFilter = dtFilter;
	}

	public void setFirmwareVersion(int firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setGpFilter(int gpFilter) {
		this.gpFilter = gpFilter;
	}

	public void setGtFilter(int gtFilter) {
		this.gtFilter = gtFilter;
	}

	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setPace(int pace) {
		this.pace = pace;
	}


	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	public void setProtocolVersion(float protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setResolution(float resolution) {
		this.resolution = resolution;
	}

	public void setSamplingRate(int samplingRate) {
		this.samplingRate = samplingRate;
	}

	@Override
	public String toString() {
		// DataParser logs this text when a device-info reply arrives.
		return "SupportDeviceBean{" +
				"deviceModel=" + deviceModel +
				", config=" + config +
				", firmwareVersion=" + firmwareVersion +
				", hardwareVersion=" + hardwareVersion +
				", resolution=" + resolution +
				", gpFilter=" + gpFilter +
				", gtFilter=" + gtFilter +
				", dtFilter=" + dtFilter +
				", pace=" + pace +
				", samplingRate=" + samplingRate +
				", pattern=" + pattern +
				", protocolVersion=" + protocolVersion + "}";
	}

}
