/*
 * Reports the RecordExtractionState reached while extracting one record, keyed by RecordInfo
 * rather than a device.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.RecordExtractionState;
import com.obrofen.ecg.sdk.RecordInfo;

public class RecordExtractionStateChangeEvent {

	public final RecordInfo recordInfo;

	public final RecordExtractionState state;

	/**
	 * Only the new state is kept, not the previous one.
	 */
	public RecordExtractionStateChangeEvent(RecordInfo recordInfo, RecordExtractionState state) {
		this.recordInfo = recordInfo;
		this.state = state;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	public RecordExtractionState getState() {
		return state;
	}
}
