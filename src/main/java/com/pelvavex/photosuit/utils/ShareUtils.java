/*
 * Shares a PNG file as a content URI from the app's FileProvider, either to one named package or
 * through the system chooser, both built on the same send intent.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareUtils {

	/** Started for a result, so that the caller's onActivityResult closes its loading dialog. */
	private static final int REQUEST_SHARE = 777;

	public static void shareToApp(Activity activity, String path, String title, String packageName) {
		Intent intent = sendIntent(activity, path, title);
		intent.setPackage(packageName);
		activity.startActivityForResult(intent, REQUEST_SHARE);
	}

	public static void shareWithChooser(Activity activity, String path, String title) {
		activity.startActivityForResult(Intent.createChooser(sendIntent(activity, path, title), title),
				REQUEST_SHARE);
	}

	private static Intent sendIntent(Activity activity, String path, String title) {
		// The authority is the package name plus ".fileprovider", and getUriForFile throws if the
		// file lies outside that provider's configured paths.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(path));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The receiving app may read the URI only because of this flag.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
