/*
 * Keeps one shared history of single scan lines, capped at the 100 most recent. addFrame cuts one
 * line out of a record's payload at a clamped cursor. snapshot copies the current list, oldest
 * first, into a new ScanFrame3.FrameHistory.
 */
package com.mimero.imaging;

import java.util.ArrayList;

public class FrameHistory {
	protected static FrameHistory instance = new FrameHistory();

	public static FrameHistory getInstance() {
		return instance;
	}

	protected ArrayList<ScanFrame3.HistoryEntry>           frames     = new ArrayList<ScanFrame3.HistoryEntry>();

	public void addFrame(ScanRecord record, int cursor) {
		// The cursor is clamped to the range 0 to zoomLevels-1.
		if (cursor<0)
			cursor=0;
		else if (cursor>=record.info.imageSettings.zoomLevels-1)
			cursor = record.info.imageSettings.zoomLevels-1;
		
		byte[] data = new byte[record.info.imageSettings.gainLevels];
		// Each line is gainLevels bytes long; for example, with 512 and cursor 3, the bytes copied
		// are 1536 to 2047.
		System.arraycopy(record.payload, data.length*cursor, data, 0, data.length);
		ScanFrame3.HistoryEntry frame = new ScanFrame3.HistoryEntry(data,cursor,record.timestamp);
		frames.add(frame);
		// keep only the most recent 100 lines
		if (frames.size()>100) {
			frames.remove(0);
		}
	}

	public void clearFrames() {
		frames.clear();
	}

	public ScanFrame3.FrameHistory snapshot() {
		ScanFrame3.FrameHistory ret = new ScanFrame3.FrameHistory();

		for (int i=0; i<frames.size(); ++i) {
			ret.addEntry(frames.get(i));
		}

		return ret;
	}
}
