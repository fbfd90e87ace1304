package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;

/** A saved screen image offered for the report. */
public class ReportImage {
    public Bitmap bitmap;
    public boolean selected;

    public ReportImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public Bitmap getImage() {
        return bitmap;
    }
}
