/*
 * Carries one person's profile, health readings and sync bookkeeping between processes as a
 * Parcelable, with a getter and a setter for each field and no other logic. writeToParcel writes
 * every field except avatar into the Parcel in one fixed order. readFromParcel reads them back in
 * exactly that order and with the same types, so the two methods must be changed together: a field
 * added, removed or moved in only one of them shifts every value after it. The date fields are
 * nested XKDateTime objects, which parcel themselves as text with second precision. CREATOR and
 * the private Parcel constructor send unmarshalling into readFromParcel.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息数据类
 * 
 */
public class XKUser implements Parcelable {
	/**
	 * Parcel unmarshalling looks this field up by name, so it has to stay public, static and named
	 * CREATOR.
	 */
	public static final Creator<XKUser> CREATOR = new Creator<XKUser>() {

		@Override
		public XKUser createFromParcel(Parcel source) {
			return new XKUser(source);
		}

		@Override
		public XKUser[] newArray(int size) {
			return new XKUser[size];
		}
	};

	/**
	 * 构造函数
	 */
	public XKUser() {

	}

	/**
	 * 构造函数
	 * 
	 * @param source	Parcel
	 */
	private XKUser(Parcel source) {
		// All reading lives in readFromParcel, so an existing instance can also be refilled from a
		// Parcel.
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	/**
	 * 获取生日
	 * @return  生日
	 */
	public XKDateTime getBirthday() {
		// Returns the held XKDateTime itself, so the caller shares that instance with this user.
		return birthday;
	}

	/**
	 * 获取城市名
	 * 
	 * @return 城市名
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 获取国家
	 * 
	 * @return 国家名
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * 获取区名
	 * 
	 * @return 区名
	 */
	public String getDistrict() {
		return district;
	}

	/**
	 * 获取性别
	 * 
	 * @return 性别
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * 身份证号
	 * 
	 * @return 证件号
	 */
	public String getIdCard() {
		// The number is stored exactly as given. XKDateTime.getBirthInfo can derive a birth date,
		// age and sex from it, but nothing here keeps birthday or gender in step with it.
		return idCard;
	}

	/**
	 * 获取姓名
	 * 
	 * @return 姓名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取省名
	 * 
	 * @return 省名
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * 获取备注信息
	 * 
	 * @return 备注信息
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 获取token
	 * 
	 * @return token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 获取类型
	 * 
	 * @return 类型
	 */
	public int getType() {
		// No value is checked or limited here; any int is stored and parceled as it is.
		return type;
	}

	/**
	 * 设置生日
	 * 
	 * @param birthday
	 *            生日
	 */
	public void setBirthday(XKDateTime birthday) {
		this.birthday = birthday;
	}

	/**
	 * 设置城市名
	 * 
	 * @param city
	 *            城市名
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 设置国家名
	 * 
	 * @param country
	 *            国家名
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * 设置区名
	 * 
	 * @param district
	 *            区名
	 */
	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * 设置性别
	 * 
	 * @param gender
	 *            性别
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 设置证件号
	 * 
	 * @param idCard
	 *            证件号
	 */
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * 设置姓名
	 * 
	 * @param name
	 *            姓名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置省名
	 * 
	 * @param province
	 *            省名
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 设置备注信息
	 * 
	 * @param remark
	 *            备注信息
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 设置token
	 * 
	 * @param token
	 *            token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 设置类型
	 * 
	 * @param type
	 *            类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取邮箱
	 * 
	 * @return 邮箱
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 设置邮箱
	 * 
	 * @param email
	 *            邮箱
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取住址
	 * 
	 * @return 住址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置住址
	 * 
	 * @param address
	 *            住址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取电话号码
	 * 
	 * @return 电话号码
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 设置电话号码
	 * 
	 * @param phone
	 *            电话号码
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取级别
	 * 
	 * @return 级别
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 设置级别
	 * 
	 * @param level
	 *            级别
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 
	 * 获取邮政编码
	 * 
	 * @return 邮政编码
	 */
	public String getPostCode() {
		return postCode;
	}

	/**
	 * 设置邮政编码
	 * 
	 * @param postCode
	 *            邮政编码
	 */
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	/**
	 * 获取职业
	 * 
	 * @return 职业
	 */
	public String getOccupation() {
		return occupation;
	}

	/**
	 * 设置职业
	 * 
	 * @param occupation
	 *            职业
	 */
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	/**
	 * 获取数据来源标识
	 * 
	 * @return 来源标识
	 */
	public String getSourceTag() {
		return sourceTag;
	}

	/**
	 * 设置数据源标识
	 * 
	 * @param sourceTag
	 *            数据源标识串
	 */
	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	/**
	 * 获取别名
	 * 
	 * @return 别名
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * 设置别名
	 * 
	 * @param alias
	 *            别名
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * 获取操作末端
	 * 
	 * @return 操作末端
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * 设置操作末端
	 * 
	 * @param sourceType
	 *            操作末端
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * 获取 数据源id
	 * 
	 * @return 数据源id
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 设置数据源id
	 * 
	 * @param deviceId
	 *            数据源id
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 获取所属医院
	 * 
	 * @return 所属医院
	 */
	public String getHospital() {
		return hospital;
	}

	/**
	 * 设置所属医院
	 * 
	 * @param hospital
	 *            所属医院
	 */
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	/**
	 * 获取所属部门
	 * 
	 * @return 所属部门
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * 设置所属部门
	 * 
	 * @param department
	 *            所属部门
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * 血氧信息
	 * 
	 * @return 血氧信息
	 */
	public int getSpo2() {
		return spo2;
	}

	/**
	 * 设置血氧
	 * 
	 * @param spo2
	 *            SpO2数，血氧饱和度
	 */
	public void setSpo2(int spo2) {
		this.spo2 = spo2;
	}

	/**
	 * 获取数据个数
	 * 
	 * @return 数据个数
	 */
	public int getDataCount() {
		return dataCount;
	}

	/**
	 * 设置数据个数
	 * 
	 * @param dataCount
	 *            数据个数
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	/**
	 * 获取状态
	 * 
	 * @return 状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 *            状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取单位
	 * 
	 * @return 单位
	 */
	public int getUnit() {
		return unit;
	}

	/**
	 * 设置单位
	 * 
	 * @param unit
	 *            单位
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * 获取看诊类型
	 * 
	 * @return 看诊类型
	 */
	public int getVisitType() {
		return visitType;
	}

	/**
	 * 设置看诊类型
	 * 
	 * @param visitType
	 *            看诊类型
	 */
	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	/**
	 * 获取扩展信息
	 * 
	 * @return 扩展信息
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * 设置扩展信息
	 * 
	 * @param extra
	 *            扩展信息
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 获取版本信息
	 * 
	 * @return 版本信息
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 设置版本信息
	 * 
	 * @param version
	 *            版本信息
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Must follow writeToParcel step by step. A Parcel carries no field names, only a stream of
	 * values, so reading one value with the wrong type or in the wrong place misaligns everything
	 * after it. Every field is overwritten, including any set before the call, except avatar,
	 * which keeps its current value.
	 */
	public void readFromParcel(Parcel source) {
		name = source.readString();
		alias = source.readString();
		idCard = source.readString();
		phone = source.readString();
		address = source.readString();
		email = source.readString();
		postCode = source.readString();
		occupation = source.readString();
		gender = source.readString();
		// level and type are read as ints after the nine leading strings, matching the two
		// writeInt calls that follow gender.
		level = source.readInt();
		type = source.readInt();
		token = source.readString();
		sourceTag = source.readString();
		// A null written on the other side is read back as null. The XKDateTime class loader lets
		// the nested object's CREATOR be found.
		birthday = source.readParcelable(XKDateTime.class.getClassLoader());
		district = source.readString();
		city = source.readString();
		province = source.readString();
		country = source.readString();

		remark = source.readString();

		maritalStatus = source.readInt();
		// height and weight are the only doubles in the stream; reading them with readInt would
		// take the wrong number of bytes and misalign every later field.
		height = source.readDouble();
		weight = source.readDouble();
		heartRate = source.readInt();
		diastolic = source.readInt();
		waist = source.readInt();
		hip = source.readInt();
		steps = source.readInt();
		calories = source.readInt();
		exerciseMinutes = source.readInt();
		// lastUploadTime, startTime and endTime are nested parcelables like birthday, and each
		// loses its milliseconds on the way.
		lastUploadTime = source.readParcelable(XKDateTime.class.getClassLoader());
		deviceId = source.readString();
		sourceType = source.readInt();
		hospital = source.readString();
		department = source.readString();
		pulse = source.readInt();
		spo2 = source.readInt();
		visitType = source.readInt();
		unit = source.readInt();
		doctorName = source.readString();
		status = source.readInt();
		dataCount = source.readInt();
		note = source.readString();
		extra = source.readString();
		extraInfo = source.readString();
		readyFlag = source.readInt();
		syncFlag = source.readInt();
		syncCount = source.readInt();
		retryCount = source.readInt();
		errorCode = source.readInt();
		priority = source.readInt();
		version = source.readInt();
		// startTime and endTime are the last values in the stream, so fields added after them in
		// both methods leave every existing position unchanged.
		startTime = source.readParcelable(XKDateTime.class.getClassLoader());
		endTime = source.readParcelable(XKDateTime.class.getClassLoader());
	}

	/**
	 * height and weight are set and returned with no range check or unit conversion.
	 */
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getDiastolic() {
		return diastolic;
	}

	public void setDiastolic(int diastolic) {
		this.diastolic = diastolic;
	}

	public int getWaist() {
		return waist;
	}

	public void setWaist(int waist) {
		this.waist = waist;
	}

	public int getHip() {
		return hip;
	}

	public void setHip(int hip) {
		this.hip = hip;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getExerciseMinutes() {
		return exerciseMinutes;
	}

	public void setExerciseMinutes(int exerciseMinutes) {
		this.exerciseMinutes = exerciseMinutes;
	}

	/**
	 * syncFlag, syncCount, retryCount and errorCode travel in the Parcel like the profile fields,
	 * so the receiving process sees the sender's values as they were when parceled.
	 */
	public int getSyncFlag() {
		return syncFlag;
	}

	/**
	 * Returns the stored array itself, so changes to its bytes show up in this user. avatar is
	 * never written to a Parcel, so it is null in any instance received through one.
	 */
	public byte[] getAvatar() {
		return avatar;
	}

	/**
	 * Keeps the caller's array reference, so later changes by the caller show up here too.
	 */
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public XKDateTime getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(XKDateTime lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public int getReadyFlag() {
		return readyFlag;
	}

	public void setReadyFlag(int readyFlag) {
		this.readyFlag = readyFlag;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public XKDateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(XKDateTime startTime) {
		this.startTime = startTime;
	}

	public XKDateTime getEndTime() {
		return endTime;
	}

	public void setEndTime(XKDateTime endTime) {
		this.endTime = endTime;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getSyncCount() {
		return syncCount;
	}

	public void setSyncCount(int syncCount) {
		this.syncCount = syncCount;
	}

	/**
	 * The call order here defines the stream that readFromParcel consumes, and flags are passed on
	 * to each nested XKDateTime.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(alias);
		dest.writeString(idCard);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(email);
		dest.writeString(postCode);
		dest.writeString(occupation);
		dest.writeString(gender);
		dest.writeInt(level);
		dest.writeInt(type);
		dest.writeString(token);
		dest.writeString(sourceTag);
		// A null birthday is written as a null parcelable and comes back as null; a set one goes
		// through XKDateTime.writeToParcel as formatted text.
		dest.writeParcelable(birthday, flags);
		dest.writeString(district);
		dest.writeString(city);
		dest.writeString(province);
		dest.writeString(country);
		dest.writeString(remark);

		// The block from maritalStatus to exerciseMinutes is read back in the same order; height
		// and weight are its only writeDouble calls.
		dest.writeInt(maritalStatus);
		dest.writeDouble(height);
		dest.writeDouble(weight);
		dest.writeInt(heartRate);
		dest.writeInt(diastolic);
		dest.writeInt(waist);
		dest.writeInt(hip);
		dest.writeInt(steps);
		dest.writeInt(calories);
		dest.writeInt(exerciseMinutes);

		dest.writeParcelable(lastUploadTime, flags);
		dest.writeString(deviceId);
		dest.writeInt(sourceType);
		dest.writeString(hospital);
		dest.writeString(department);
		dest.writeInt(pulse);
		dest.writeInt(spo2);
		dest.writeInt(visitType);
		dest.writeInt(unit);
		dest.writeString(doctorName);
		dest.writeInt(status);
		dest.writeInt(dataCount);
		dest.writeString(note);
		dest.writeString(extra);
		dest.writeString(extraInfo);
		dest.writeInt(readyFlag);
		dest.writeInt(syncFlag);
		dest.writeInt(syncCount);
		dest.writeInt(retryCount);
		dest.writeInt(errorCode);
		dest.writeInt(priority);
		dest.writeInt(version);
		dest.writeParcelable(startTime, flags);
		dest.writeParcelable(endTime, flags);
	}

	/**
	 * The order of these declarations has no effect on the Parcel; only the call order in
	 * writeToParcel and readFromParcel matters. Numbers start at 0 and objects at null, so a user
	 * that was never filled in parcels zeros and nulls and arrives the same way.
	 */
	private double height = 0;
	private double weight = 0;
	private int heartRate = 0;
	private int diastolic = 0;
	private int waist = 0;
	private int hip = 0;
	private int steps = 0;
	private int calories = 0;
	private int exerciseMinutes = 0;

	private int maritalStatus = 0;

	private XKDateTime lastUploadTime = null;
	private String deviceId = null;
	private int sourceType = 0;
	private String hospital = null;
	private String department = null;
	private int pulse = 0;
	private int spo2 = 0;
	private int visitType = 0;
	private int unit = 0;
	private String doctorName = null;
	private int status = 0;
	private int dataCount = 0;
	private String note = null;
    private String extra = null;
    private String extraInfo = null;
    private int readyFlag = 0;
    private int syncFlag = 0;
	private int syncCount = 0;
	private int retryCount = 0;
	private int errorCode = 0;
    private int priority = 0;
    private int version = 0;
    private XKDateTime startTime = null;
    private XKDateTime endTime = null;
	private String sourceTag = null;

	private String name = null;
	private String alias = null;
	private String idCard = null;
	private String phone = null;
	private String address = null;
	private String email = null;
	private String postCode = null;
	private String occupation = null;
	private String gender = null;
	private int level = 0;
	private int type = 0;
	/**
	 * This is the only field left out of both writeToParcel and readFromParcel.
	 */
	private byte[] avatar = null;
	private String token = null;
	
	private XKDateTime birthday = null;
	private String district = null;
	private String city = null;
	private String province = null;
	private String country = null;

	private String remark = null;
}
