/*
 * Turns a live ScanRecord into a cine frame copy that keeps the record's fields, its history index
 * and a snapshot of the shared frame history. Records with active info become ExtendedScanFrame
 * objects that also copy four sample-window fields. The nested FrameHistory keeps the last 100
 * entries and draws them as a 100 by 512 grayscale bitmap.
 */
package com.mimero.imaging;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;

public class ScanFrame3 extends ScanRecord
{
    /**
     * Returns null for a null, Doppler, empty or saved record, and returns a cine record itself;
     * only other records are copied and added to the shared history.
     */
    public static ScanFrame3 wrap(ScanRecord record, int historyIndex) {
        if (record == null) {
            return null;
        }

        if (record.isCine()) {
            // A record reporting isCine must already be a ScanFrame3 for this cast to work.
            return (ScanFrame3)record;
        }

        if ((record.isDoppler()) || (record.isEmpty()) || (record.isSaved())) {
            return null;
        }

        ScanFrame3 frame = null;
        if (record.hasActiveInfo())
            frame = new ExtendedScanFrame();
        else {
            frame = new ScanFrame3();
        }

        frame.timestamp = record.timestamp;
        frame.info = record.info;
        frame.payload = record.payload;
        frame.index = record.index;
        frame.count = record.count;
        frame.index2 = historyIndex;
        com.mimero.imaging.FrameHistory tracker = com.mimero.imaging.FrameHistory.getInstance();
        // The record is added to the shared tracker before the snapshot is taken, so the snapshot
        // comes after this record is added.
        tracker.addFrame(record, historyIndex);
        frame.history = tracker.snapshot();
        if (record.hasActiveInfo())
        {
            ExtendedScanFrame extendedFrame = (ExtendedScanFrame)frame;
            // A record with active info must be a ScanFrame, because its window fields are read
            // through this cast.
            ScanFrame scanFrame = (ScanFrame)record;

            extendedFrame.flag = scanFrame.flag;
            extendedFrame.firstSample = scanFrame.firstSample;
            extendedFrame.sampleCount = scanFrame.sampleCount;
            extendedFrame.lineSpacing = scanFrame.lineSpacing;
        }

        return frame;
    }

    @Override
    public boolean isCine()
    {
        return true;
    }
    public int index2;
    public FrameHistory history;

    public static class HistoryEntry
    {
        protected int index;
        protected Date timestamp;
        protected byte[] samples;

        public HistoryEntry(byte[] samples, int index, Date timestamp) {
            this.timestamp = timestamp;
            this.index = index;
            this.samples = samples;
        }

        public Date getTimestamp() {
            return this.timestamp;
        }

        public byte[] getSamples() {
            return this.samples;
        }
    }

    public static class FrameHistory
    {
        protected ArrayList<HistoryEntry> entries;

        public FrameHistory()
        {
            this.entries = new ArrayList<>();
        }

        public ArrayList<HistoryEntry> getEntries() {
            return this.entries;
        }

        public Date getTimestamp(int position) {
            // Positions are counted so that the newest entry sits at 100. With 30 entries, first
            // is 71, so position 71 maps to entries[0] and position 100 maps to entries[29].
            // Positions below first return null.
            int first = 100 - this.entries.size() + 1;
            if (position < first) {
                return null;
            }
            return this.entries.get(position - first).getTimestamp();
        }

        public void addEntry(HistoryEntry entry) {
            this.entries.add(entry);
            // Caps the history at 100 by dropping the oldest entry.
            if (this.entries.size() > 100)
                this.entries.remove(0);
        }

        /**
         * Draw the entries as 100 gray columns of 512 samples, right-aligned
         */
        public Bitmap toBitmap()
        {
            // 51200 is 100 columns times 512 rows, stored row by row with a width of 100.
            int[] pixels = new int[51200];
            int offset = 0;
            if (this.entries.size() < 100) {
                // Right-aligns the image. With 40 entries, offset is 60, so columns 60 to 99 are
                // drawn and columns 0 to 59 stay 0, which is transparent.
                offset = 100 - this.entries.size();
            }
            int column = offset; for (int end = 100; column < end; ++column) {
                // Each entry must hold at least 512 samples.
                byte[] samples = ((HistoryEntry)this.entries.get(column - offset)).getSamples();

                for (int row = 0; row < 512; ++row) {
                    // Masks the byte to the range 0 to 255 and copies it into red, green and blue
                    // with full alpha. For example, 0x80 gives 0xFF808080.
                    int gray = 0xFF & samples[row];
                    int green = gray << 8;
                    int red = green << 8;
                    int rgb = gray | green | red;
                    int[] target = pixels; int pos = row * 100 + column; int argb = -16777216 | rgb;
                    target[pos] = argb;
                }
            }

            return Bitmap.createBitmap(pixels, 100, 512, Bitmap.Config.ARGB_8888);
        }
    }
}
