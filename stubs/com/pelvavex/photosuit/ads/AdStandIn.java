package com.pelvavex.photosuit.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which can't be had here. The banner is a plain labelled view; the
 * interstitial shows nothing and only notes in the log that it was asked to show.
 */
public class AdStandIn {

	public static final String TAG = "AdStandIn";

	public static View createBanner(Context context) {
		TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * context.getResources().getDisplayMetrics().density)));
		return banner;
	}

	public static void showInterstitial(Activity activity) {
		Log.d(TAG, "interstitial for " + activity.getClass().getSimpleName());
	}
}
