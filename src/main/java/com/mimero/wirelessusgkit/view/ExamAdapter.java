package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The exam names of the probe for the exam spinner. */
public class ExamAdapter extends ArrayAdapter<String> {

    public ExamAdapter(Context context, List<String> exams) {
        super(context, android.R.layout.simple_spinner_item, exams);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
