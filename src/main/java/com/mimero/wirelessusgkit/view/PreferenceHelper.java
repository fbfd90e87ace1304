package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.content.SharedPreferences;

/** The preferences of the ultrasound kit. */
public class PreferenceHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("wirelessusg", Context.MODE_PRIVATE);
    }
}
