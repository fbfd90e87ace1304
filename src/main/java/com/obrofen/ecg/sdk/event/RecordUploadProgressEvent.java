package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.RecordInfo;

/**
 * Unlike the other progress events, this one holds no percentage, only whether the upload has
 * completed.
 */
public class RecordUploadProgressEvent {

	public final RecordInfo recordInfo;

	public final boolean completed;


	public RecordUploadProgressEvent(RecordInfo recordInfo, boolean completed) {
		this.recordInfo = recordInfo;
		this.completed = completed;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	/**
	 * @return Returns <em>true</em> if this upload is completed, <em>false</em> otherwise.
	 */
	public boolean isCompleted() {
		return completed;
	}
}
