/*
 * Answers a request for offline records with a list of RecordInfo, plus the error code and message
 * held by ResponseEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.RecordInfo;

import java.util.List;

public class GetOfflineRecordsResponseEvent extends ResponseEvent {

	public final List<RecordInfo> records;

	public GetOfflineRecordsResponseEvent(int errorCode, String message, List<RecordInfo> records) {
		super(errorCode, message);
		this.records = records;
	}

	public List<RecordInfo> getRecords() {
		return records;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, after the base fields.
		return "GetOfflineRecordsResponseEvent{" +
				super.toString() +
				", records=" + records +
				"}";
	}
}
