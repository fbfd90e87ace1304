package com.mimero.imaging;

import android.content.Context;

/**
 * Exam presets saved per probe model and exam type, kept in the probe settings store.
 */
public class ExamPresetStore {

    private static ExamPresetStore instance;
    private final SettingsStore store;

    private ExamPresetStore(Context context) {
        store = SettingsStore.getInstance(context);
    }

    public static synchronized ExamPresetStore getInstance(Context context) {
        if (instance == null) {
            instance = new ExamPresetStore(context);
        }
        return instance;
    }

    public String findPreset(ExamModel model, ExamModel.ExamType type) {
        return store.getString(model.getModelKey() + "_" + type.name() + "_PRESET", "");
    }
}
