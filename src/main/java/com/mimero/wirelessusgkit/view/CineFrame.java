package com.mimero.wirelessusgkit.view;

import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.measure.MeasureManager2;

/** One frame of the cine loop with the measurements made on it. */
public class CineFrame {
    public ScanRecord record;
    public MeasureManager2 photo = new MeasureManager2();

    public CineFrame(ScanRecord record) {
        this.record = record;
    }
}
