package com.mimero.imaging;

import android.content.Context;

/** Keeps the application context for the imaging classes that are created without one. */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
