/*
 * Preference keys, a fixed no-network message, and the storage permissions that
 * LocalBaseActivity.hasPermission requires all of.
 */
package com.pelvavex.photosuit.utils;

import android.Manifest;

public class AppConstants {

	public static final String PREF_ADS_DISABLED = "ads_disabled";
	public static final String PREF_SERVICE_UNAVAILABLE = "service_unavailable";

	public static final String MSG_NO_INTERNET = "No internet connection. Please connect and try again.";

	public static final String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
}
