/*
 * Reports extraction progress for one record as a progress int, a speed and a remaining-time
 * estimate, with no device attached.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.RecordInfo;

public class RecordExtractionProgressEvent {

	public final RecordInfo recordInfo;

	public final int progress;

	public final double speedBytesPerSecond;

	public final int estimatedRemainingTimeInSeconds;

	/**
	 * All four values are stored unchanged. Nothing here checks their ranges, or that the speed
	 * and the remaining time agree with each other.
	 */
	public RecordExtractionProgressEvent(RecordInfo recordInfo, int progress,
										 double speedBytesPerSecond, int estimatedRemainingTimeInSeconds) {
		this.recordInfo = recordInfo;
		this.progress = progress;
		this.speedBytesPerSecond = speedBytesPerSecond;
		this.estimatedRemainingTimeInSeconds = estimatedRemainingTimeInSeconds;
	}

	public int getEstimatedRemainingTimeInSeconds() {
		return estimatedRemainingTimeInSeconds;
	}

	public int getProgress() {
		return progress;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	public double getSpeedBytesPerSecond() {
		return speedBytesPerSecond;
	}
}
