/*
 * Serializable holder for one record carried in a BLE packet, with every field stored as the raw
 * string it was given. The fields split into a header (type through length), the record's position
 * (sum and num), the record date, body data, six measured values from PEF to MMEF, a reserve slot,
 * the data area and a CRC. No field is parsed or validated, and toString is its only behaviour
 * beyond plain accessors.
 */
package com.jalrevik.bean;

public class PefDataFromBleBean extends BaseBean {

	private static final long serialVersionUID = -8348758699757187587L;
	
	private String type; // 类型
	private String imei; // 设备号
	private String protocolVersion; // 协议版本号
	private String channeling; // 渠道号
	private String length; // 数据包长度
	/**
	 * Both are stored as text and never compared here, so nothing stops num from exceeding sum.
	 */
	private String sum; // 记录总数
	private String num; // 序号
	private String date; // 记录日期
	private String gender; // 性别
	private String age; // 年龄
	private String height; // 身高
	private String weight; // 体重
	private String pefValue; // PEF
	/**
	 * The values after pefValue also stay as text, so "2.50" and "2.5" are distinct strings even
	 * though they are numerically equal.
	 */
	private String fev1Value;
	private String fvcValue;
	private String mef75Value;
	private String mef50Value;
	private String mef25Value;
	private String mmefValue;
	private String reserve; // 预留位
	/**
	 * The data area is held as one string beside the individual fields, and nothing here keeps the
	 * two consistent.
	 */
	private String data; // 数据域
	/**
	 * Stored exactly as set; this bean computes no checksum itself.
	 */
	private String CRC; // 数据校验位

	public String getAge() {
		return age;
	}

	public String getCRC() {
		return CRC;
	}

	public String getChanneling() {
		return channeling;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getFev1Value() {
		return fev1Value;
	}

	public String getFvcValue() {
		return fvcValue;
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

	public String getMef25Value() {
		return mef25Value;
	}

	public String getMef50Value() {
		return mef50Value;
	}

	public String getMef75Value() {
		return mef75Value;
	}

	public String getMmefValue() {
		return mmefValue;
	}

	public String getNum() {
		return num;
	}

	public String getPefValue() {
		return pefValue;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getReserve() {
		return reserve;
	}

	public String getSum() {
		return sum;
	}

	public String getType() {
		return type;
	}

	public String getWeight() {
		return weight;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCRC(String cRC) {
		CRC = cRC;
	}

	public void setChanneling(String channeling) {
		this.channeling = channeling;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFev1Value(String fev1Value) {
		this.fev1Value = fev1Value;
	}

	public void setFvcValue(String fvcValue) {
		this.fvcValue = fvcValue;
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

	public void setMef25Value(String mef25Value) {
		this.mef25Value = mef25Value;
	}

	public void setMef50Value(String mef50Value) {
		this.mef50Value = mef50Value;
	}

	public void setMef75Value(String mef75Value) {
		this.mef75Value = mef75Value;
	}

	public void setMmefValue(String mmefValue) {
		this.mmefValue = mmefValue;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPefValue(String pefValue) {
		this.pefValue = pefValue;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		// Prints every field except CRC in declaration order, with null for unset ones; a bean
		// with only pefValue "420" shows "pefValue=420" and "null" for every other field.
		return "PefDataFromBleBean [type=" + type + ", imei=" + imei
				+ ", protocolVersion=" + protocolVersion + ", channeling="
				+ channeling + ", length=" + length + ", sum=" + sum + ", num="
				+ num + ", date=" + date + ", gender=" + gender + ", age="
				+ age + ", height=" + height + ", weight=" + weight
				+ ", pefValue=" + pefValue + ", fev1Value=" + fev1Value
				+ ", fvcValue=" + fvcValue + ", mef75Value=" + mef75Value
				+ ", mef50Value=" + mef50Value + ", mef25Value=" + mef25Value
				+ ", mmefValue=" + mmefValue + ", reserve=" + reserve
				+ ", data=" + data + "]";
	}



}
