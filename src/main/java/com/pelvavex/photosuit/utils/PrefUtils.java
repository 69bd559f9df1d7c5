/*
 * Static helpers around the default SharedPreferences, package lookups, a themed dialog context
 * and bitmap output. Saved works live in worksFolder: saveBitmap writes into it through
 * writeBitmap, and getSavedFrames lists it back as FrameData, so a saved file shows up on the next
 * listing.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.objects.FrameData;
import com.pansuriya.tattoo.name.myphoto.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PrefUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean isAdsEnabled(Context context) {
		// An absent key counts as false, so ads are on until the preference is set true.
		return !getBoolean(context, AppConstants.PREF_ADS_DISABLED, false);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
			// 0 is returned when the package info cannot be read.
			return 0;
		}
	}

	public static Context getDialogContext(Context context) {
		// Each call wraps the context anew, so dialogs from any screen use R.style.AppTheme.
		return new ContextThemeWrapper(context, R.style.AppTheme);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// Not found just means not installed, so nothing is logged.
			return false;
		}
	}

	public static Bitmap getViewBitmap(View view) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The saved works live in one folder under the public Pictures directory. */
	private static File worksFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyWorks");
	}

	/** Writes name.format into the works folder; returns its path, or null on failure. */
	public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) {
		File folder = worksFolder();
		// If the folder cannot be made, opening the file fails and null comes back.
		folder.mkdirs();
		return writeBitmap(new File(folder, name + "." + format), bitmap,
				"png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality);
	}

	/** Writes the bitmap into the file; returns its path, or null on failure. */
	public static String writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The inner try closes the stream even when compress throws or returns false.
			try {
				if (bitmap.compress(format, quality, out)) {
					return file.getAbsolutePath();
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	/** The saved works, newest first. */
	public static ArrayList<FrameData> getSavedFrames() {
		ArrayList<FrameData> frames = new ArrayList<>();
		File[] files = worksFolder().listFiles();
		// listFiles gives null when the folder does not exist, which yields an empty list.
		if (files != null) {
			// Ascending modification time, reversed, puts the newest file first.
			Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			}));
			for (File file : files) {
				// Subfolders are skipped.
				if (file.isFile()) {
					frames.add(new FrameData(file.getAbsolutePath()));
				}
			}
		}
		return frames;
	}
}
