/*
 * Carries a message type, a message code and an optional XKData payload across a Parcel, writing
 * and reading the three fields in the same order. CREATOR and the private constructor rebuild an
 * instance through readFromParcel, so that method and writeToParcel must always change together.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMsgData implements Parcelable {

	public final static Parcelable.Creator<DeviceMsgData> CREATOR = new Parcelable.Creator<DeviceMsgData>() {
		public DeviceMsgData createFromParcel(Parcel in) {
			return new DeviceMsgData(in);
		}

		public DeviceMsgData[] newArray(int size) {
			return new DeviceMsgData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public DeviceMsgData() {
	}
	
	private int msgType = 0;
	private int msgCode = 0;
	private XKData data = null;
	
	
	public XKData getData() {
		return data;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * 从Parcel读数据
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		msgType = in.readInt();
		msgCode = in.readInt();
		// Uses XKData's class loader so the payload's class can be found during unparcelling; a
		// null payload written by writeParcelable reads back as null.
		data = in.readParcelable(XKData.class.getClassLoader());
	}
	
	
	public void setData(XKData data) {
		this.data = data;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(msgType);
		dest.writeInt(msgCode);
		dest.writeParcelable(data, flags);
	}

	private DeviceMsgData(Parcel in) {
		readFromParcel(in);
	}

}
