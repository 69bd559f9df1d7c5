/*
 * Screens and events become single debug lines under the Analytics tag, with events written as
 * category / action / label.
 */
package com.pelvavex.photosuit.analytics;

import android.content.Context;

import com.pelvavex.photosuit.utils.Logger;

/** No analytics service can be had here: screens and events go to the log, nothing more. */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void trackScreen(Context context, String name) {
		Logger.debug(TAG, "screen: " + name);
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		Logger.debug(TAG, "event: " + category + " / " + action + " / " + label);
	}
}
