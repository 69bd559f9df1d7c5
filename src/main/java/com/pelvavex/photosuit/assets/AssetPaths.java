package com.pelvavex.photosuit.assets;

import android.content.Context;

import com.android.objects.FrameData;

/** The image loader's URIs of the app's images. */
public class AssetPaths {

	public static String getAssetPath(Context context, String dir, String name) {
		// dir and name are joined as they are, so dir needs its trailing slash.
		return "assets://" + dir + name;
	}

	public static String getImagePath(Context context, FrameData frame) {
		return "file://" + frame.path;
	}
}
