package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The images saved during the exam that the report can use, as the list adapter that shows them. */
public class ReportImageManager extends BaseAdapter {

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
        notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (ReportImage image : images) {
            image.selected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        ReportImage image = images.get(position);
        view.setImageBitmap(image.bitmap);
        view.setAdjustViewBounds(true);
        view.setAlpha(image.selected ? 0.5f : 1.0f);
        return view;
    }
}
