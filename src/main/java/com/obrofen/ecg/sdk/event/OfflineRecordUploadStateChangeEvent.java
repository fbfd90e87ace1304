/*
 * Reports the OfflineRecordUploadState reached by one offline record. It is keyed by RecordInfo
 * rather than a device, and it keeps no previous state.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.OfflineRecordUploadState;
import com.obrofen.ecg.sdk.RecordInfo;

public class OfflineRecordUploadStateChangeEvent {

	public final RecordInfo recordInfo;

	public final OfflineRecordUploadState state;

	public OfflineRecordUploadStateChangeEvent(RecordInfo recordInfo, OfflineRecordUploadState state) {
		this.recordInfo = recordInfo;
		this.state = state;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	public OfflineRecordUploadState getState() {
		return state;
	}
}
