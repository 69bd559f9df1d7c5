/*
 * Thin wrappers over android.util.Log; errors go under the PhotoSuit tag with their stack trace.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

	private static final String TAG = "PhotoSuit";

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logException(Exception e) {
		// valueOf turns a null message into the text "null" before it reaches Log.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logError(Context context, String where, Exception e) {
		Log.e(TAG, where + ": " + e.getMessage(), e);
	}
}
