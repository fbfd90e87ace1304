package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据序列化存储类对象
 * 
 */
public class XKUnUploadData implements Parcelable {
	public static final Creator<XKUnUploadData> CREATOR = new Creator<XKUnUploadData>() {

		@Override
		public XKUnUploadData createFromParcel(Parcel source) {
			return new XKUnUploadData(source);
		}

		@Override
		public XKUnUploadData[] newArray(int size) {
			return new XKUnUploadData[size];
		}
	};

	/**
	 * 构造函数
	 */
	public XKUnUploadData() {
	}

	/**
	 * 构造函数
	 * @param source Parcel
	 */
	private XKUnUploadData(Parcel source) {
		this.readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 获取data list
	 * 
	 * @return data list
	 */
	public List<XKData> getDataList() {
		return dataList;
	}

	/**
	 * 获取user对象
	 * 
	 * @return user对象
	 */
	public XKUser getUser() {
		return user;
	}

	/**
	 * 添加data对象
	 * 
	 * @param data
	 *            data对象
	 */
	public void addData(XKData data) {
		dataList.add(data);
	}

	/**
	 * User must be read before the list, because writeToParcel writes them in that order. The
	 * list is read into a new dataList, so items held before are not kept.
	 */
	public void readFromParcel(Parcel source) {
		user = (XKUser) source.readParcelable(XKUser.class.getClassLoader());
		dataList = new ArrayList<XKData>();
		source.readList(dataList, XKData.class.getClassLoader());
	}

	public void setDataList(List<XKData> dataList) {
		this.dataList = dataList;
	}

	public void setUser(XKUser user) {
		this.user = user;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(user, flags);
		// The list elements are written one by one with their type, so each must be a value Parcel
		// can write.
		dest.writeList(dataList);
	}

	private List<XKData> dataList = new ArrayList<XKData>();
	private XKUser user = null;
}
