/*
 * onCreate readies the shared image loader before the subclass builds its layout, and the helpers
 * give network state, permission checks, alerts and a way to finish with a saved bitmap. Ad state
 * belongs to each screen: a banner that showBannerAd replaces, a flag that loadInterstitialAd sets
 * and releaseAds(true) clears, and a click count that showAdIfReady turns into an interstitial.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvavex.photosuit.ads.AdStandIn;
import com.pelvavex.photosuit.dialogs.DialogHelper;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.PrefUtils;

import java.io.File;

/** The screens' base: network, permissions, messages and ads. */
public class LocalBaseActivity extends AppCompatActivity {

	private static final int CLICKS_PER_AD = 5;

	private boolean leaving;
	private int clickCount = 0;
	private View bannerView;
	private boolean interstitialLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is set up once, before any screen uses it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	public Activity getActivity() {
		return this;
	}

	public Context getActivityContext() {
		return this;
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network info counts as offline.
		return info != null && info.isConnected();
	}

	public void showAlertMessage(String message) {
		new DialogHelper().showAlertDialog(this, message, true, false);
	}

	public void setLeaving(boolean leaving) {
		this.leaving = leaving;
	}

	public boolean hasPermission() {
		for (String permission : AppConstants.PERMISSIONS) {
			// One permission not granted is enough to return false.
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void requestPermission(String[] permissions) {
		// Fixed request code 100, which a subclass can match in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, permissions, 100);
	}

	/** Saves the bitmap as PNG in the cache folder and returns its path under key with RESULT_OK. */
	protected void finishWithBitmap(String key, Bitmap bitmap) {
		// The current time in milliseconds after the key keeps successive saves from overwriting
		// each other.
		String path = PrefUtils.writeBitmap(new File(getCacheDir(), key + "_" + System.currentTimeMillis() + ".png"),
				bitmap, Bitmap.CompressFormat.PNG, 100);
		// If writing fails, the screen stays open with no result set.
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra(key, path));
			finish();
		}
	}

	public void showBannerAd(int containerId) {
		// Dropping any existing banner first leaves at most one banner per screen.
		releaseAds(false);
		bannerView = AdStandIn.createBanner(this);
		((ViewGroup) findViewById(containerId)).addView(bannerView);
	}

	public void hideAds() {
		if (bannerView != null) {
			// Hidden but still attached; only releaseAds detaches it.
			bannerView.setVisibility(View.GONE);
		}
	}

	/** Takes the banner down; all also drops the interstitial. */
	public void releaseAds(boolean all) {
		if (bannerView != null) {
			((ViewGroup) bannerView.getParent()).removeView(bannerView);
			bannerView = null;
		}
		if (all) {
			interstitialLoaded = false;
		}
	}

	public void loadInterstitialAd() {
		// Only sets the flag; showInterstitialAd also needs ads enabled in the preferences.
		interstitialLoaded = true;
	}

	public void showInterstitialAd() {
		if (interstitialLoaded && PrefUtils.isAdsEnabled(this)) {
			AdStandIn.showInterstitial(this);
		}
	}

	public void startActivityWithAd(Activity activity, Intent intent, int requestCode) {
		// The ad comes before the next screen is started.
		showInterstitialAd();
		activity.startActivityForResult(intent, requestCode);
	}

	public void incrementClickCount() {
		clickCount++;
	}

	/** Shows the interstitial once a few clicks have been counted, then counts again. */
	public void showAdIfReady() {
		// With CLICKS_PER_AD 5, the fifth counted click shows the ad and resets the count, so the
		// tenth shows the next one.
		if (clickCount >= CLICKS_PER_AD) {
			clickCount = 0;
			showInterstitialAd();
		}
	}
}
