/*
 * Turns a picker's URI into a filesystem path for callers that open the image by path.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

	/**
	 * The file path behind a picked image: the path of a file:// URI, or MediaStore's DATA column
	 * of a content:// URI. Null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			// Query failures are logged rather than thrown, so callers only ever see null.
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				// The cursor is closed in finally, including on the early return with the found
				// path.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
