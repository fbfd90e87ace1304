/*
 * Reports upload progress for one offline record as an int, with no device attached and no range
 * check.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.RecordInfo;

public class OfflineRecordUploadProgressEvent {

	public final RecordInfo recordInfo;

	public final int progress;

	public OfflineRecordUploadProgressEvent(RecordInfo recordInfo, int progress) {
		this.recordInfo = recordInfo;
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}
}
