/*
 * Wraps android.util.Log behind one switch, isDebug, so all app logging can be turned off at once.
 * The one-argument forms use a fixed tag, and the two-argument forms use the caller's tag.
 */
package com.jalrevik.utils;

import android.util.Log;

 public class BreathHomeLog {


	/**
	 * Throwing here also blocks creating an instance through reflection.
	 */
	private BreathHomeLog() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	private static final String TAG = "BreathHomeLog";

	/**
	 * Public and mutable. Setting it to false makes every method return before logging.
	 */
	public static boolean isDebug = true;

	public static void d(String content) {
		if (!isDebug)
			return;
		Log.d(TAG, content);
	}

	public static void e(String content) {
		if (!isDebug)
			return;
		Log.e(TAG, content);
	}

	public static void i(String content) {
		if (!isDebug)
			return;
		Log.i(TAG, content);
	}
	public static void v(String content) {
		if (!isDebug)
			return;
		Log.v(TAG, content);
	}
	// ---------------------------------------
	public static void d(String tag, String content) {
		if (!isDebug)
			return;
		Log.d(tag, content);
	}

	public static void e(String tag, String content) {
		if (!isDebug)
			return;
		Log.e(tag, content);
	}

	public static void i(String tag, String content) {
		if (!isDebug)
			return;
		Log.i(tag, content);
	}
	public static void v(String tag, String content) {
		if (!isDebug)
			return;
		Log.v(tag, content);
	}


}
