package com.mimero.wirelessusgkit.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The images saved during the exam that the report can use. */
public class ReportImageManager {

    private static ReportImageManager instance;
    protected final List<ReportImage> images = new ArrayList<ReportImage>();

    public static synchronized ReportImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportImageManager();
        }
        return instance;
    }

    public void add(ReportImage image) {
        images.add(image);
    }

    public void clear() {
        images.clear();
    }

    public List<ReportImage> getImages() {
        return images;
    }
}
