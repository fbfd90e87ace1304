package com.mimero.imaging;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One exam preset of a probe model, e.g. 'abdomen' with its gain and zoom.
 */
public class ExamItem implements Serializable {
    public String name;
    public int gain;
    public int zoom;

    public ExamItem(String name, JSONObject value) {
        this.name = name;
        this.gain = value.optInt("gain", 80);
        this.zoom = value.optInt("zoom", 2);
    }
}
