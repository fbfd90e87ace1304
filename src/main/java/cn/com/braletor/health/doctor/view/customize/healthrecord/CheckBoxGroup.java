package cn.com.braletor.health.doctor.view.customize.healthrecord;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.braletor.health.doctor.view.customize.CheckBoxGroup2;

/** The health-record form's check box group: options and value as in CheckBoxGroup2. */
public class CheckBoxGroup extends CheckBoxGroup2 {

    public CheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options of a {"key":"label", ...} JSON text (such as R.string.disease), in their order.
     * No text or text that is not such an object gives an empty map.
     */
    public static Map<String, String> parseOptions(String json) {
        Map<String, String> options = new LinkedHashMap<>();
        if (json == null || json.isEmpty()) {
            return options;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                options.put(key, object.optString(key));
            }
        } catch (JSONException ignored) {
        }
        return options;
    }
}
