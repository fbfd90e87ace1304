package com.jalrevik;

public final class BuildConfig {
    public static final boolean DEBUG = true;

}
