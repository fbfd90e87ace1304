/*
 * Serializable holder for a packet-style record: header fields (command code, type, imei, protocol
 * version, channeling, length) followed by a result, gender, height, weight and a flag. Every
 * value is stored as a string with no parsing or checking.
 */
package com.jalrevik.bean;

public class BleFirstMatchBean extends BaseBean{

	private static final long serialVersionUID = -7865383137671536318L;
	private String commandCode;
	private String type;
	private String imei;
	private String protocolVersion;
	private String channeling;
	/**
	 * Length is kept as text, and nothing here checks it against the other fields.
	 */
	private String length;
	private String result;
	/**
	 * Body values are strings here, unlike the int fields of BleDetectedBean, so numeric use needs
	 * parsing.
	 */
	private String gender;
	private String height;
	private String weight;
	private String flag;
	private String CRC = null;
	
	
	public String getChanneling() {
		return channeling;
	}
	public String getCommandCode() {
		return commandCode;
	}
	public String getFlag() {
		return flag;
	}
	public String getGender() {
		return gender;
	}
	public String getHeight() {
		return height;
	}
	public String getImei() {
		return imei;
	}
	public String getLength() {
		return length;
	}
	public String getProtocolVersion() {
		return protocolVersion;
	}
	public String getResult() {
		return result;
	}
	public String getType() {
		return type;
	}
	public String getWeight() {
		return weight;
	}
	public void setChanneling(String channeling) {
		this.channeling = channeling;
	}
	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	@Override
	public String toString() {
		// Lists the fields in declaration order from commandCode to flag and prints null for unset
		// ones; a bean with only commandCode "01" set starts "BleFirstMatchBean [commandCode=01,
		// type=null, ...".
		return "BleFirstMatchBean [commandCode=" + commandCode + ", type="
				+ type + ", imei=" + imei + ", protocolVersion="
				+ protocolVersion + ", channeling=" + channeling + ", length="
				+ length + ", result=" + result + ", gender=" + gender
				+ ", height=" + height + ", weight=" + weight + ", flag="
				+ flag;
	}
	
	
	
	
}
