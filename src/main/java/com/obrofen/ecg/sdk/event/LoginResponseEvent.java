/*
 * Result of a login, holding user info, credentials, a record id and a device identity (serial
 * number, address and name), plus the error code and message from ResponseEvent.
 */
package com.obrofen.ecg.sdk.event;

import android.support.annotation.NonNull;

import com.obrofen.ecg.sdk.UserCredentials;
import com.obrofen.ecg.sdk.UserInfo;

public class LoginResponseEvent extends ResponseEvent {

	public final UserInfo userInfo;

	public final UserCredentials userCredentials;

	public final String recordId;

	public final String deviceSN;

	public final String deviceAddress;

    public final String deviceName;

	/**
	 * Failure form, which sets all six payload fields to null, so every getter apart from the base
	 * ones returns null.
	 */
	public LoginResponseEvent(int errorCode, String message) {
		this(errorCode, message, null, null, null, null, null, null);
	}

	/**
	 * Fields are stored in argument order. The four trailing Strings share one type, so swapping
	 * deviceSN and deviceAddress at a call site still compiles.
	 */
	public LoginResponseEvent(int errorCode, String message, UserInfo userInfo, UserCredentials userCredentials,
							  String recordId, String deviceSN, String deviceAddress, String deviceName) {
		super(errorCode, message);
		this.userInfo = userInfo;
		this.userCredentials = userCredentials;
		this.recordId = recordId;
		this.deviceSN = deviceSN;
		this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
	}

    /**
     * @return Returns the device address.
     */
	public String getDeviceAddress() {
		return deviceAddress;
	}

    /**
     * @return Returns the device name.
     */
	public String getDeviceName() {
		return deviceName;
	}

    /**
     * @return Returns the device serial number.
     */
	public String getDeviceSN() {
		return deviceSN;
	}

    /**
     * @return Returns the record ID.
     */
	public String getRecordId() {
		return recordId;
	}

	public UserCredentials getUserCredentials() {
		return userCredentials;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@NonNull
	@Override
	public String toString() {
		// userInfo and userCredentials are left out of the text. The four strings are quoted, so a
		// null one prints as 'null'.
		return "LoginResponseEvent{" +
				super.toString() +
                ", recordId='" + recordId + '\'' +
				", deviceSN='" + deviceSN + '\'' +
				", deviceAddress='" + deviceAddress + '\'' +
				", deviceName='" + deviceName + '\'' +
				"}";
	}
}
