package com.mimero.wirelessusgkit.exam;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimero.imaging.SettingsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exam presets per probe model. Each model keeps the settings of its exams as one JSON object
 * ({exam: {setting: value}}) in the preferences, plus the exam chosen last. Setting changes that
 * the probe models log go into the current exam of their model.
 */
public class ExamStore {

    private static ExamStore instance;
    private final SharedPreferences prefs;

    private ExamStore(Context context) {
        prefs = context.getSharedPreferences("wirelessusg_exams", Context.MODE_PRIVATE);
    }

    /** The first call needs a context; later calls may pass null. */
    public static synchronized ExamStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ExamStore(context);
        }
        return instance;
    }

    private JSONObject exams(String modelKey) {
        try {
            return new JSONObject(prefs.getString(modelKey + "_EXAMS", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Null while the model has no exams, which hides the exam button. */
    public List<String> getExamNames(String modelKey) {
        List<String> names = new ArrayList<String>();
        Iterator<String> keys = exams(modelKey).keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names.isEmpty() ? null : names;
    }

    public String getDefaultExam(String modelKey) {
        return prefs.getString(modelKey + "_CURRENT_EXAM", "");
    }

    /** Makes the exam the current one of the model; its settings are kept from now on. */
    public void saveExamination(String modelKey, String exam) {
        JSONObject all = exams(modelKey);
        if (!all.has(exam)) {
            try {
                all.put(exam, new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        prefs.edit().putString(modelKey + "_EXAMS", all.toString())
                .putString(modelKey + "_CURRENT_EXAM", exam).apply();
    }

    public JSONObject loadExamination(String modelKey, String exam) {
        JSONObject settings = exams(modelKey).optJSONObject(exam);
        return settings != null ? settings : new JSONObject();
    }

    void logSetting(String modelKey, String name, String value) {
        String exam = getDefaultExam(modelKey);
        if (exam.length() == 0)
            return;
        JSONObject all = exams(modelKey);
        try {
            JSONObject settings = all.optJSONObject(exam);
            if (settings == null) {
                settings = new JSONObject();
                all.put(exam, settings);
            }
            settings.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        prefs.edit().putString(modelKey + "_EXAMS", all.toString()).apply();
    }

    /** Logs the probe models' setting changes into the store's current exams. */
    public static class ExamCallback implements SettingsLogger {
        @Override
        public void logSetting(String modelKey, String name, String value) {
            ExamStore store = ExamStore.getInstance(null);
            if (store != null) {
                store.logSetting(modelKey, name, value);
            }
        }
    }
}
