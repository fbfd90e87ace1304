package cn.com.braletor.health.doctor.view.customize.healthrecord;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.braletor.health.doctor.view.customize.CheckBoxGroup2;

/** The health-record form's check box group: options and value as in CheckBoxGroup2. */
public class CheckBoxGroup extends CheckBoxGroup2 {

    public CheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Options given as a flat JSON object, key to text, in the object's order; none without text. */
    public static Map<String, String> parseOptions(String json) {
        Map<String, String> options = json == null ? null
                : new Gson().<LinkedHashMap<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        return options == null ? new LinkedHashMap<>() : options;
    }
}
