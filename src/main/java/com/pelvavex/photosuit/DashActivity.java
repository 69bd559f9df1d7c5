/*
 * Runs the photo editing screen. It reads an image path from the launching intent's "image_uri"
 * extra and shows that image as the background. The user can layer sticker and text bitmaps over
 * it, apply lookup-table colour filters, crop or replace the photo, reset, and save or share the
 * composed frame. Child screens are started with request codes 333 (sticker), 444 (text), 292
 * (gallery pick) and 393 (crop), and onActivityResult turns each code's returned path into either
 * a new sticker or a new background. The hasEdits flag is set by loading, filtering, background
 * touches and sticker changes, and is cleared only by a successful save; it decides whether back
 * asks to save. A local broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * applies server status, ad and update settings while the screen is open.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.collageviews.CollageTouchListener;
import com.android.collageviews.TouchCallback;
import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressView;
import com.android.stickerview.StickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.adapters.EffectsAdapter;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.dialogs.DialogHelper;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.FileUtils;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.PrefUtils;
import com.pelvavex.photosuit.utils.ShareUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * The fields below hold the views bound in initViews and the editing state shared by the click
 * handlers, the async tasks and onActivityResult.
 */
public class DashActivity extends LocalBaseActivity {

	private String tag = getClass().getSimpleName();
	private DialogHelper dialogHelper = new DialogHelper();

	/**
	 * Filesystem path of the current background. It is set from the intent extra and replaced when
	 * a gallery pick resolves to an existing file. Crop reads it, and so does reset when no bitmap
	 * has loaded yet.
	 */
	private String imagePath;
	private LinearLayout effectsContainer;
	private HListView effectsList;
	private EffectsAdapter effectsAdapter;
	/**
	 * Unfiltered background as last loaded. FilterTask always filters this bitmap and reset
	 * restores it, so filters never stack on earlier filter results.
	 */
	private Bitmap originalBitmap;
	/**
	 * Background currently shown. It equals originalBitmap until a filter other than position 0 is
	 * applied.
	 */
	private Bitmap filteredBitmap;
	/**
	 * Sticker currently in edit mode. clearStickerSelection turns edit mode off but keeps this
	 * reference.
	 */
	private StickerView selectedSticker;
	/**
	 * The one dialog this screen tracks. dismissDialog closes and nulls it before either dialog
	 * builder replaces it.
	 */
	private AlertDialog dialog;
	private GPUImageLookupFilter gpuLookupFilter;
	private GPUImage gpuImage;
	/**
	 * Set when the first effects-button press starts loading the filter list, so later presses
	 * only toggle the panel.
	 */
	private boolean filtersLoaded = false;

	ImageLoader imageLoader;
	RelativeLayout mainFrame;
	ImageView backgroundImage;
	RelativeLayout canvasView;
	ImageView cropButton;
	ImageView addPhotoButton;
	ImageView emojiButton;
	ImageView textButton;
	ImageView resetButton;
	ImageView effectButton;
	ImageView saveButton;
	ImageView shareButton;
	private LinearLayout helpScreen;
	ProgressView progressDialog;
	UpdateReceiver updateReceiver;
	File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash);

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("image_uri")) {
			imagePath = getIntent().getExtras().getString("image_uri");
		} else {
			finish();
		}

		Analytics.trackScreen(getActivity(), "Dashboard");
		initImageLoader();
		registerUpdateReceiver();

		// Created once and reused by every FilterTask, which swaps only the lookup bitmap and the
		// input image.
		gpuLookupFilter = new GPUImageLookupFilter();
		gpuImage = new GPUImage(getActivity());

		initViews();
	}

	/**
	 * A failure here is only logged, which leaves imageLoader null for loadImage and the share
	 * dialog.
	 */
	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Binds every toolbar button to the shared clickListener and tints the buttons with the theme
	 * colour. It then wires the effects list and help overlay, and finally starts loading the
	 * background image.
	 */
	private void initViews() {
		mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
		backgroundImage = (ImageView) findViewById(R.id.img_main_background);
		canvasView = (RelativeLayout) findViewById(R.id.canvasView);
		cropButton = (ImageView) findViewById(R.id.img_crop);
		cropButton.setOnClickListener(clickListener);
		addPhotoButton = (ImageView) findViewById(R.id.img_add_photo);
		addPhotoButton.setOnClickListener(clickListener);
		emojiButton = (ImageView) findViewById(R.id.img_emoji);
		emojiButton.setOnClickListener(clickListener);
		textButton = (ImageView) findViewById(R.id.img_textplus);
		textButton.setOnClickListener(clickListener);
		effectButton = (ImageView) findViewById(R.id.img_effect);
		effectButton.setOnClickListener(clickListener);
		resetButton = (ImageView) findViewById(R.id.img_emojiremove);
		resetButton.setOnClickListener(clickListener);
		saveButton = (ImageView) findViewById(R.id.img_save);
		saveButton.setOnClickListener(clickListener);
		shareButton = (ImageView) findViewById(R.id.img_share);
		shareButton.setOnClickListener(clickListener);

		// The theme colour is stored as a colour string, with "#23c859" as the default.
		// Color.parseColor throws on an unparsable value, which is caught, so the buttons stay
		// untinted. MULTIPLY keeps the icon shape and scales its pixels by the colour.
		try {
			int color = Color.parseColor(PrefUtils.getString(getActivity(),
					"APP_COLOR_THEME",
					"#23c859"));
			cropButton.setColorFilter(color,PorterDuff.Mode.MULTIPLY);
			addPhotoButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			emojiButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			textButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			effectButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			resetButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			saveButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
			shareButton.setColorFilter(color,
					PorterDuff.Mode.MULTIPLY);
		} catch (Exception ex) {
			Logger.logException(ex);
		}

		effectsContainer = (LinearLayout) findViewById(
				R.id.effects_hor);
		effectsList = (HListView) findViewById(R.id.effects_layout);
		effectsAdapter = new EffectsAdapter(getActivity());
		effectsList.setAdapter(effectsAdapter);
		effectsList.setOnItemClickListener(effectClickListener);

		helpScreen = (LinearLayout) findViewById(R.id.img_help_screen);
		// On the first run ads wait until this overlay is tapped away; later runs load them
		// directly in the else branch below.
		helpScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpScreen.setVisibility(View.GONE);

				if (PrefUtils.isAdsEnabled(getActivity())) {
					showBannerAd(R.id.adLayout);
					loadInterstitialAd();
				}
			}
		});

		// The load is asynchronous; setBackgroundBitmap runs from its completion callback, not
		// here.
		loadImage(imagePath);

		// The flag is written false before the overlay is shown, so it appears only once even if
		// the user leaves without tapping it.
		if (PrefUtils.getBoolean(getActivity(), "firstTimeHelp2", true)) {
			PrefUtils.putBoolean(getActivity(), "firstTimeHelp2", false);
			helpScreen.setVisibility(View.VISIBLE);
		} else {
			if (PrefUtils.isAdsEnabled(getActivity())) {
				showBannerAd(R.id.adLayout);
				loadInterstitialAd();
			}
		}
	}
	
	/**
	 * Returns the effects button to its unselected look: the normal circle background and the
	 * theme tint, instead of the white tint applied while the panel is open.
	 */
	private void resetEffectButton(){
		try {
			effectButton.setBackgroundResource(R.drawable.circle_lyalbum_);
			int color = Color.parseColor(PrefUtils.getString(getActivity(),
					"APP_COLOR_THEME",
					"#23c859"));
			effectButton.setColorFilter(color,PorterDuff.Mode.MULTIPLY);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Stickers currently on the canvas. onDelete and reset keep this list in step with
	 * canvasView's children.
	 */
	private ArrayList<View> stickerViews = new ArrayList<>();

	/**
	 * Adds a bitmap as a new StickerView that fills and is centred in canvasView, records it, and
	 * makes it the only sticker in edit mode. A null bitmap is ignored and does not count as an
	 * edit.
	 */
	public void addStickerView(Bitmap bitmap) {
		if (bitmap != null) {

			try {
				hasEdits = true;

				final StickerView sticker = new StickerView(
						this);
				sticker.setBitmap(bitmap);
				// onDelete removes the sticker from both the list and the canvas. onEdit moves
				// edit mode from the previous selection to the touched sticker.
				sticker.setOperationListener(new StickerView.OperationListener() {

                    @Override
                    public void onDelete() {
                        stickerViews.remove(sticker);
                        canvasView.removeView(sticker);
                    }

                    @Override
                    public void onEdit(final StickerView view) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = view;
                        hasEdits = true;
                        selectedSticker.setInEdit(true);
                    }
                });

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				canvasView.addView(sticker, layoutParams);
				stickerViews.add(sticker);
				selectSticker(sticker);

			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * Keeps at most one sticker in edit mode by switching off the previous selection before
	 * enabling the new one.
	 */
	private void selectSticker(StickerView
									   stickerView) {
		try {
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			selectedSticker = stickerView;
			stickerView.setInEdit(true);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Leaves selectedSticker set, so a later onEdit can still switch it off. It is called before
	 * each toolbar action while online and on each background touch-down.
	 */
	public void clearStickerSelection() {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
	}

	/**
	 * Applies one filter to originalBitmap off the main thread and shows the result. The progress
	 * view is shown in onPreExecute and dismissed in onPostExecute.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

		int filterIndex = 1;

		public FilterTask(int filterIndex) {
			this.filterIndex = filterIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading(true);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			try {
				// index 0 shows the unfiltered image, the rest map to lookup drawables
				if (filterIndex == 0) {
					filteredBitmap = originalBitmap;
				} else {
					// Lookup drawables are found by name, one below the list position: position 1
					// uses "lookup0" and position 3 uses "lookup2", so the drawables are read as a
					// run numbered from lookup0.
					gpuLookupFilter.setBitmap(
							BitmapFactory.decodeResource(
									getResources(),
									getResources().getIdentifier(
											"lookup" + (filterIndex - 1),
											"drawable", getPackageName())));

					// The image and filter are set before getBitmapWithFilterApplied, which
					// renders originalBitmap through the lookup table and returns the result.
					gpuImage.setImage(originalBitmap);
					gpuImage.setFilter(gpuLookupFilter);
					filteredBitmap = gpuImage.getBitmapWithFilterApplied();
				}

			} catch (Exception ex) {
				Logger.logException(ex);
			}

			// On an exception filteredBitmap keeps its previous value, so the last successful
			// result is shown again rather than nothing.
			return filteredBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			setLoading(false);
			if (result != null) {
				backgroundImage.setImageBitmap(result);
			}
		}
	}

	/**
	 * Shows or dismisses a single lazily created ProgressView tinted with the theme colour. Calls
	 * are not counted: one false dismisses it whatever number of true calls came before.
	 */
	private void setLoading(boolean loading) {
		if (loading) {
			try {
				if (progressDialog == null) {
					progressDialog = new ProgressView(
							getActivity());
				}
				int color = Color.parseColor(
						PrefUtils.getString(getActivity(),
								"APP_COLOR_THEME",
								"#23c859"));
				progressDialog.setColor(color);
				progressDialog.run();
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		} else {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				Logger.logException(ex);
			}
		}
	}

	/**
	 * Registers for the action built from the package name plus ".UPDATE_ACTION" on
	 * LocalBroadcastManager, which delivers only broadcasts sent within this app's process.
	 */
	private void registerUpdateReceiver() {
		try {
			updateReceiver = new UpdateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getActivity().getPackageName()
					+ ".UPDATE_ACTION");
			LocalBroadcastManager.getInstance(getActivity())
					.registerReceiver(updateReceiver, intentFilter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Skips unregistering when updateReceiver was never created.
	 */
	private void unregisterUpdateReceiver() {

		try {
			if (updateReceiver != null) {
				LocalBroadcastManager.getInstance(getActivity())
						.unregisterReceiver(updateReceiver);
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Reads the JSON carried in the "<package>.SPLASH_DATA" extra and stores the resulting
	 * service, ad and update state in preferences.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(tag, "UpdateAppData " + "UPDATE_ACTION" + " Call:"
					+ intent.getAction());
			if (intent.getAction().equals(
					getActivity().getPackageName()
							+ ".UPDATE_ACTION")) {
				Logger.debug(tag, "UpdateAppData " + "UPDATE_ACTION" + " Call:");
				Bundle bundle = intent.getExtras();
				if (bundle != null
						&& bundle.containsKey(getActivity().getPackageName()
								+ ".SPLASH_DATA")) {
					String result = bundle.getString(getActivity().getPackageName()
							+ ".SPLASH_DATA");

					// A missing or empty string leaves every setting unchanged. Otherwise Gson
					// parses it into ResponceData.
					if (result != null && result.length() > 0) {
						Logger.debug(tag, "UpdateAppData response:" + result);
						Type token = new TypeToken<ResponceData>() {
						}.getType();
						ResponceData splashData = new Gson().fromJson(result, token);

						// Status codes 1 and 2 mark the service available and apply the ad and
						// update settings. Code 3 marks it unavailable and shows a non-cancelable
						// alert. Any other code, or a null parse result, changes nothing.
						if (splashData != null
								&& (splashData.statuscode == 1 || splashData.statuscode == 2)) {

							PrefUtils.putBoolean(getActivity(),
									AppConstants.PREF_SERVICE_UNAVAILABLE, false);
							// disabled_ad equal to 1 stores ads as disabled and hides the ads
							// already shown; any other value stores them as enabled.
							if (splashData.disabled_ad == 1) {
								PrefUtils.putBoolean(getActivity(),
										AppConstants.PREF_ADS_DISABLED, true);
								hideAds();
							} else {
								PrefUtils.putBoolean(getActivity(),
										AppConstants.PREF_ADS_DISABLED, false);
							}

							// An update dialog needs update_app of 1 or 2 and a server version
							// code above the installed one. With current_version_code 12 and an
							// installed code of 10 it shows; with both at 10 it does not.
							if (splashData.meta_values != null
									&& (splashData.meta_values.update_app == 1 || splashData.meta_values.update_app == 2)
									&& splashData.meta_values.current_version_code > PrefUtils
											.getVersionCode(getActivity())) {
								dialogHelper.showUpdateDialog(getActivity(),
										splashData.meta_values.update_app,
										splashData.meta_values.update_url);
							}

						} else if (splashData != null
								&& splashData.statuscode == 3) {
							PrefUtils.putBoolean(getActivity(),
									AppConstants.PREF_SERVICE_UNAVAILABLE, true);
							dialogHelper.showAlertDialog(getActivity(),
									getString(R.string.no_service_available),
									false, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Unregisters the receiver registered in onCreate before the activity is torn down.
			setLeaving(true);
			unregisterUpdateReceiver();
		} catch (Exception ex) {
			Logger.logException(ex);
		}

		super.onDestroy();
	}

	/**
	 * Back shows this when there are unsaved edits. Save captures the frame with SaveTask(true,
	 * false), which opens the share dialog on success rather than closing the screen. Discard
	 * finishes the activity without saving.
	 */
	public void showSaveChangesDialog() {
		try {
			dismissDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PrefUtils.getDialogContext(getActivity()));

			builder.setTitle(R.string.save_changes);
			builder.setMessage(R.string.save_changes_msg);
			builder.setCancelable(true);

			builder.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							try {
								if (dialog != null) {
									dialog.dismiss();
								}

								Analytics.trackEvent(getActivity(),
										"Google Play Store",
										"Dashboard", getString(R.string.save));
								new SaveTask(true, false).execute(mainFrame);
							} catch (Exception ex) {
								Logger.logException(ex);
							}
						}
					});

			builder.setNegativeButton(R.string.discard,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							try {
								if (dialog != null) {
									dialog.dismiss();
								}

								Analytics.trackEvent(getActivity(),
										"Google Play Store",
										"Splash", getString(R.string.discard));
								getActivity().finish();
							} catch (Exception ex) {
								Logger.logException(ex);
							}
						}
					});

			// AlertDialog buttons exist only after show(), so the tint is applied after it.
			dialog = builder.create();
			dialog.show();
			int color = Color.parseColor(PrefUtils.getString(getActivity(),
					"APP_COLOR_THEME",
					"#23c859"));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Cleared only by a successful SaveTask. onBackPressed reads it to decide between the save
	 * prompt and a plain exit.
	 */
	boolean hasEdits = false;

	/**
	 * Checked in this order: an open effects panel is closed first, then unsaved edits bring up
	 * the save prompt, and only otherwise does back leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (effectsContainer.getVisibility() == View.VISIBLE) {
			hideView(effectsContainer);
			resetEffectButton();
		} else if (hasEdits) {

			clearStickerSelection();
			showSaveChangesDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void loadImage(final String file_path) {
		Logger.debug(tag, "file_path:" + file_path);

		// Both cache entries are removed first, so a file rewritten at the same path is decoded
		// again instead of being served from cache.
		MemoryCacheUtils.removeFromCache("file://" + file_path,
				imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache("file://" + file_path,
				imageLoader.getDiskCache());
		imageLoader.loadImage("file://" + file_path,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Logger.debug(tag,
								"onLoadingStarted");
						setLoading(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
								  FailReason failReason) {
						Logger.debug(tag,
								"onLoadingFailed");
						setLoading(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
						Logger.debug(tag,
								"Image Loaded");
						setLoading(false);
						setBackgroundBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Logger.debug(tag,
								"onLoadingCancelled");
						setLoading(false);
					}
				});
	}

	/**
	 * Loads a sticker image and adds it to the canvas. Unlike loadImage, the path is passed
	 * unchanged, so it must already carry a scheme the loader accepts, and cached copies are not
	 * cleared.
	 */
	public void addStickerFromPath(final String file_path) {
		Logger.debug(tag, "sticker_path:" + file_path);

		imageLoader.loadImage(file_path,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						setLoading(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
								  FailReason failReason) {
						setLoading(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
								  Bitmap loadedImage) {
						setLoading(false);
						if (loadedImage != null) {
							Logger.debug(tag,
									" photoImg.getHeight():"
											+ loadedImage.getHeight());
							Logger.debug(tag,
									"photoImg.getWidth():"
											+ loadedImage.getWidth());

							addStickerView(loadedImage);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setLoading(false);
					}

				});
	}

	/**
	 * Resets filteredBitmap to the new original, so a newly loaded, cropped or reset background
	 * always starts unfiltered. Loading counts as an edit, so even the first load of the intent
	 * image makes back ask to save. A fresh CollageTouchListener with touchListener as its
	 * callback is attached on each call.
	 */
	private void setBackgroundBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			hasEdits = true;
			originalBitmap = bitmap;
			filteredBitmap = originalBitmap;
			backgroundImage.setImageBitmap(originalBitmap);
			backgroundImage.setOnTouchListener(new CollageTouchListener(touchListener));
		}
	}

	/**
	 * Every toolbar button shares this handler. When offline it only shows the no-internet alert;
	 * otherwise it clears sticker selection and dispatches on the clicked view. Most branches
	 * first close the effects panel and restore the effects button's look.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			boolean offline = false;
			if (!isOnline()) {
				showAlertMessage(AppConstants.MSG_NO_INTERNET);
				offline = true;
			}

			if (!offline) {
				clearStickerSelection();
				if (v == cropButton) {
					resetEffectButton();

					try {
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),
								"Google Play Store",
								"Dashboard","Frame");
						// photoFile is rebuilt from imagePath here, so crop works on the file
						// currently at imagePath.
						photoFile = new File(imagePath);
						cropPhoto();
					} catch (Exception ex) {
						Logger.logException(ex);
					}

				} else if (v == addPhotoButton) {
					resetEffectButton();

					try {
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),
								"Google Play Store",
								"Dashboard","Add Photo");
						pickPhoto();
					} catch (Exception ex) {
						Logger.logException(ex);
					}

				} else if (v == emojiButton) {
					resetEffectButton();

					try {
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Emojo");
						// setLeaving(false) is called before each child-screen launch; onDestroy
						// passes true.
						setLeaving(false);
						Intent sticker_intent = new Intent(
								getActivity(),
								StickerActivity.class);

						// With ads enabled the launch goes through startActivityWithAd using the
						// same request code, so onActivityResult handles both routes alike.
						if (PrefUtils.isAdsEnabled(getActivity())) {
							startActivityWithAd(getActivity(),
									sticker_intent, 333);
						} else {
							startActivityForResult(
									sticker_intent, 333);
						}
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				} else if (v == textButton) {
					resetEffectButton();

					try {
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Text");
						setLeaving(false);
						Intent text_intent = new Intent(getActivity(),
								TextActivity.class);

						if (PrefUtils.isAdsEnabled(getActivity())) {
							startActivityWithAd(getActivity(),
									text_intent, 444);
						} else {
							startActivityForResult(
									text_intent, 444);
						}
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				} else if (v == effectButton) {
					try {
						showInterstitialAd();
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Filter Effect");

						try {
							// The list is loaded on the first press only; the flag is set as soon
							// as loading starts, so a quick second press does not start another
							// load.
							if (!filtersLoaded) {
								loadFilterThumbnails();
								filtersLoaded = true;
							}
						}catch (Exception ex){
							Logger.logException(ex);
						}

						// Toggles the panel. When opened, the button takes the selected background
						// with a white tint; closing it restores the theme look.
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
							try {
								resetEffectButton();
							}catch (Exception ex){
								Logger.logException(ex);
							}
						} else {
							showView(effectsContainer);
							try {
								effectButton.setBackgroundResource(R.drawable.circle_lyalbum_select);
								effectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
							} catch (Exception ex) {
								Logger.logException(ex);
							}
						}
					}catch (Exception ex){
						Logger.logException(ex);
					}
				} else if (v == resetButton) {
					resetEffectButton();
					try {
						showInterstitialAd();
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Reset");
						// Removes every sticker from both the canvas and the list before the
						// background is restored.
						canvasView.removeAllViews();
						stickerViews.clear();

						// Restoring originalBitmap drops any filter. If no bitmap has loaded yet,
						// the file at imagePath is read again.
						if (originalBitmap != null) {
							setBackgroundBitmap(originalBitmap);
						}else{
							loadImage(imagePath);
						}

					} catch (Exception ex) {
						Logger.logException(ex);
					}
					
				} else if (v == saveButton) {
					resetEffectButton();
					try {
						showInterstitialAd();

						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Save");
						// Save and share both start SaveTask(true, false), so each saves first and
						// then opens the share dialog.
						new SaveTask(true, false)
								.execute(mainFrame);
					} catch (Exception ex) {
						Logger.logException(ex);
					}
					
				} else if (v == shareButton) {
					resetEffectButton();
					try {
						if (effectsContainer.getVisibility() == View.VISIBLE){
							hideView(effectsContainer);
						}
						
						Analytics.trackEvent(getActivity(),"Google Play Store","Dashboard","Share");
						new SaveTask(true, false)
								.execute(mainFrame);
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}
			}
		}
	};

	/**
	 * Fades the view out over 100 ms and makes it INVISIBLE when the fade ends; below Jelly Bean
	 * it switches visibility at once with no fade. INVISIBLE keeps the panel's space in the
	 * layout.
	 */
	public void hideView(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.animate().alpha(0f).setDuration(100)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							view.setVisibility(View.INVISIBLE);
						}
					});
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Animates alpha back to 1 over 100 ms but sets VISIBLE only when the animation ends, so on
	 * Jelly Bean and later the panel appears once the 100 ms have passed.
	 */
	public void showView(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.animate().alpha(1f).setDuration(100)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							view.setVisibility(View.VISIBLE);
						}
					});
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismisses the progress view first, since pickPhoto shows it before leaving the screen.
		// Each known request code then reshows the banner ad when ads are enabled.
		setLoading(false);
		if (requestCode == 333) {

			if (PrefUtils.isAdsEnabled(getActivity())) {
				showBannerAd(R.id.adLayout);
			}

			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().containsKey("sticker_path")) {

				String stickerPath = data
						.getStringExtra("sticker_path");
				// A null or empty sticker path is ignored.
				if (stickerPath != null && stickerPath.length() != 0) {
					addStickerFromPath(stickerPath);
				}
			}
		} else if (requestCode == 444) {

			if (PrefUtils.isAdsEnabled(getActivity())) {
				showBannerAd(R.id.adLayout);
			}

			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().containsKey("text_path")) {

				// The text screen returns a file path, which is decoded here with BitmapFactory
				// rather than through the image loader and added as a sticker.
				String text_path = data.getStringExtra("text_path");
				if (text_path != null && text_path.length() != 0) {

					try {
						Bitmap bmp = BitmapFactory
								.decodeFile(text_path);
						if (bmp != null) {
							Logger.debug(tag,
									"decodeFile getHeight is "
											+ bmp.getHeight());
							Logger.debug(tag,
									"decodeFile getHeight is "
											+ bmp.getWidth());
							addStickerView(bmp);
						}
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}
			}
		} else if (requestCode == 292) {
			if (PrefUtils.isAdsEnabled(getActivity())) {
				showBannerAd(R.id.adLayout);
			}

			if (resultCode == RESULT_OK) {

				// The interstitial is shown only for a successful pick, before the new image is
				// resolved.
				showInterstitialAd();
				Uri tmp_fileUri = null;
				photoFile = null;

				if (data != null && data.getData() != null) {
					tmp_fileUri = data.getData();
					Logger.debug(tag, "tmp_fileUri : " + tmp_fileUri.getPath());

					// FileUtils.getPath turns the content URI returned by the picker into a
					// filesystem path; a null or empty result leaves photoFile null.
					String selectedImagePath = FileUtils
							.getPath(getActivity(), tmp_fileUri);

					if (selectedImagePath != null
							&& selectedImagePath.length() != 0) {

						Logger.debug(tag, "selectedImagePath : "
								+ selectedImagePath);
						
						photoFile = new File(selectedImagePath);
						Logger.debug(tag,
								"fileUri : "
										+ photoFile.getAbsolutePath());
					}
				}

				// If the picked URI can't be resolved to a path, photoFile stays null and the
				// toast shows.
				if (photoFile != null && photoFile.exists()) {

					// The picked file becomes imagePath, so later crop and reset work on it.
					imagePath = photoFile.getAbsolutePath();
					Logger.debug(tag, "file_path::" + imagePath);

					loadImage(imagePath);
				} else {
					dialogHelper
							.showToastMessage(getActivity(),
									getString(R.string.Picture_not_exist_in_memory_card));
				}
			}
		} else if (requestCode == 393) {

			if (PrefUtils.isAdsEnabled(getActivity())) {
				showBannerAd(R.id.adLayout);
			}

			if (resultCode == RESULT_OK && data != null && data.getExtras() != null
					&& data.getExtras().containsKey("cropp_path")) {

				String croppPath = data.getStringExtra("cropp_path");
				if (croppPath != null && croppPath.length() != 0) {
					// The cropped image replaces the background, while imagePath still points at
					// the file that was cropped.
					loadImage(croppPath);
				}
			}
		}
	}

	/**
	 * Opens a picker for any image type with the progress view showing. The result arrives under
	 * request code 292.
	 */
	public void pickPhoto() {

		try {
			setLeaving(false);
			setLoading(true);

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			if (PrefUtils.isAdsEnabled(getActivity())) {
				startActivityWithAd(getActivity(), intent, 292);
			} else {
				startActivityForResult(intent, 292);
			}


		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Needs photoFile set to an existing file; the crop button sets it from imagePath just before
	 * calling this. Otherwise a toast reports the picture as missing.
	 */
	public void cropPhoto() {
		if (photoFile != null && photoFile.exists()) {
			String file_path = photoFile.getAbsolutePath();
			Logger.debug(tag, "file_path::" + file_path);

			openCropActivity(file_path);
		} else {
			dialogHelper
					.showToastMessage(getActivity(),
							getString(R.string.Picture_not_exist_in_memory_card));
		}

	}

	/**
	 * Passes the path in the "image-path" extra. The result is read from the "cropp_path" extra
	 * under request code 393.
	 */
	private void openCropActivity(String imagePath) {
		setLeaving(false);
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("image-path", imagePath);

		if (PrefUtils.isAdsEnabled(getActivity())) {
			startActivityWithAd(getActivity(), intent, 393);
		} else {
			startActivityForResult(intent, 393);
		}
	}

	/**
	 * Builds a custom share dialog that previews the saved file and offers one icon per share
	 * target, each hidden unless its package is installed; the last icon uses the system chooser.
	 * Each target dismisses the dialog, shows the progress view and hands the path and app name to
	 * ShareUtils.
	 */
	public void showShareDialog(final Activity activity, final String path) {

		try {
			dismissDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PrefUtils.getDialogContext(getActivity()));
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final View dialog_config_layout = inflater.inflate(
					R.layout.dialog_share_photo_layout, null);
			builder.setView(dialog_config_layout);
			final ImageView photoImg = (ImageView) dialog_config_layout
					.findViewById(R.id.crop_photo);

			// The cache entries are cleared so the preview is decoded from the file as it is now,
			// not from a cached copy made for an earlier file at the same path.
			MemoryCacheUtils.removeFromCache("file://" + path,
					imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache("file://" + path,
					imageLoader.getDiskCache());
			imageLoader.displayImage("file://" + path, photoImg);
			ImageView iV_facebook = (ImageView) dialog_config_layout.findViewById(R.id.share_facebook);
			iV_facebook
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								dismissDialog();
								Analytics.trackEvent(getActivity(), "Google Play Store","Share","Facebook");
								setLoading(true);
								ShareUtils.shareToApp(getActivity(),
										path, getString(R.string.app_name),
										"com.facebook.katana");
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					});

			ImageView iV_whatsup = (ImageView) dialog_config_layout.findViewById(R.id.share_whatup);
			iV_whatsup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						dismissDialog();
						Analytics.trackEvent(getActivity(), "Google Play Store","Share","Whatsup");
						setLoading(true);
						ShareUtils.shareToApp(getActivity(), path,
								getString(R.string.app_name),
								"com.whatsapp");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView iV_instagram = (ImageView) dialog_config_layout.findViewById(R.id.share_instagram);
			iV_instagram
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								dismissDialog();
								Analytics.trackEvent(getActivity(), "Google Play Store","Share","Instagram");
								setLoading(true);
								ShareUtils.shareToApp(getActivity(),
										path, getString(R.string.app_name),
										"com.instagram.android");
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					});

			ImageView iV_gplus = (ImageView) dialog_config_layout.findViewById(R.id.share_gplus);
			iV_gplus
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								dismissDialog();
								Analytics.trackEvent(getActivity(), "Google Play Store","Share","G plus");
								setLoading(true);
								ShareUtils.shareToApp(getActivity(),
										path, getString(R.string.app_name),
										"com.google.android.apps.plus");
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					});

			ImageView iv_twitter = (ImageView) dialog_config_layout.findViewById(R.id.share_twitter);
			iv_twitter
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								dismissDialog();
								Analytics.trackEvent(getActivity(), "Google Play Store","Share","Twitter");
								setLoading(true);
								ShareUtils.shareToApp(getActivity(),
										path, getString(R.string.app_name),
										"com.twitter.android");
							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					});

			ImageView iV_other = (ImageView) dialog_config_layout.findViewById(R.id.share_other);
			iV_other.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						dismissDialog();
						Analytics.trackEvent(getActivity(), "Google Play Store","Share","All Share apps");
					} catch (Exception e) {
						Logger.logException(e);
					}
					setLoading(true);
					ShareUtils.shareWithChooser(getActivity(), path,
							getString(R.string.app_name));

				}

			});

			ImageView iv_close = (ImageView) dialog_config_layout.findViewById(R.id.iv_close_dialog_ss);
			iv_close
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismissDialog();
						}
					});

			// Visibility follows the same package names the click handlers share to, so only
			// targets found by PrefUtils.isAppInstalled are offered.
			if (PrefUtils.isAppInstalled(getActivity(),
					"com.facebook.katana")) {
				iV_facebook.setVisibility(View.VISIBLE);
			} else {
				iV_facebook.setVisibility(View.GONE);
			}

			if (PrefUtils.isAppInstalled(getActivity(),
					"com.whatsapp")) {
				iV_whatsup.setVisibility(View.VISIBLE);
			} else {
				iV_whatsup.setVisibility(View.GONE);
			}

			if (PrefUtils.isAppInstalled(getActivity(),
					"com.instagram.android")) {
				iV_instagram.setVisibility(View.VISIBLE);
			} else {
				iV_instagram.setVisibility(View.GONE);
			}

			if (PrefUtils.isAppInstalled(getActivity(),
					"com.google.android.apps.plus")) {
				iV_gplus.setVisibility(View.VISIBLE);
			} else {
				iV_gplus.setVisibility(View.GONE);
			}

			if (PrefUtils.isAppInstalled(getActivity(),
					"com.twitter.android")) {
				iv_twitter.setVisibility(View.VISIBLE);
			} else {

				iv_twitter.setVisibility(View.GONE);
			}

			dialog = builder.create();

			// A transparent window background lets the custom layout's own shape show instead of
			// the default dialog panel.
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();

			int color = Color.parseColor(PrefUtils.getString(getActivity(),
					"APP_COLOR_THEME",
					"#23c859"));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);


		} catch (Exception ex) {
			Logger.logException(ex);
		}

	}

	/**
	 * Dismisses the tracked dialog if it is showing, cancels it, and drops the reference so the
	 * next dialog starts from null.
	 */
	private void dismissDialog() {

		try {
			if (dialog != null) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				dialog.cancel();
				dialog = null;
			}

		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Only ACTION_DOWN has an effect: a touch on the background counts as an edit and takes edit
	 * mode away from the selected sticker.
	 */
	TouchCallback touchListener = new TouchCallback() {
		@Override
		public void onTouch(final View view, final MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				hasEdits = true;
				clearStickerSelection();
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			}
		}
	};

	/**
	 * Draws the passed layout (mainFrame in every call) into a bitmap, saves it with the fields
	 * below, and returns the saved path, or null on a failed draw, save or exception.
	 */
	private class SaveTask extends AsyncTask<RelativeLayout, String, String> {

		/**
		 * Every caller passes share true and finish false, so a successful save always opens the
		 * share dialog and never closes the screen.
		 */
		final boolean shareAfterSave;
		final boolean finishAfterSave;
		
		public SaveTask(boolean share, boolean finish){
			shareAfterSave = share;
			finishAfterSave = finish;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading(true);
		}
	
		@Override
		protected String doInBackground(RelativeLayout... params) {
			String path = null;
			try {
	
				Bitmap bmp = PrefUtils.getViewBitmap(params[0]);
	
				if (bmp != null) {
	
					// Quality 100, the "png" format and outputFileName are passed straight to
					// PrefUtils.saveBitmap.
					path = PrefUtils.saveBitmap(getActivity(), bmp, outputFileName, imageQuality,
							imageFormat);
				}
			} catch (Exception e) {
				Logger.logError(getActivity(),
						"SaveFilesTask", e);
			}
			return path;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				setLoading(false);
	
				// A null or empty path, as from a failed save, leaves hasEdits set and shows the
				// failure toast, as does an exception in this method.
				if (result != null && result.length() != 0) {
					hasEdits = false;
					if(finishAfterSave){
						getActivity().finish();
					}else {
						if (shareAfterSave) {
							showShareDialog(getActivity(), result);
						}
					}
	
				} else {
					Toast.makeText(getActivity(), R.string.failed_to_save,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(getActivity(), R.string.failed_to_save,
						Toast.LENGTH_SHORT).show();
				Logger.logException(ex);
			}
	
		}
	}
	
	private int imageQuality = 100;
	private String imageFormat = "png";
	/**
	 * The name is fixed when the activity instance is created, from whole seconds since the epoch,
	 * so every save from one instance passes the same name.
	 */
	private String outputFileName = "Tattoo Name with My Photo Editor_"
			+ (System.currentTimeMillis() / 1000);
	
	private ArrayList<String> filterNames = new ArrayList<String>();
	
	/**
	 * Fills exactly 21 names, filter_0 through filter_20. List position is the FilterTask index,
	 * so position 0 is the unfiltered entry and positions 1 to 20 use lookup0 to lookup19.
	 */
	private void loadFilterNames(){
		filterNames.clear();
		for(int i =0; i<21; i++){
			filterNames.add("filter_" + i);
		}
	}
	
	/**
	 * Builds the name list on a background thread and hands it to the adapter on the main thread,
	 * with the progress view shown in between.
	 */
	private void loadFilterThumbnails(){
		AsyncTask<Void, Void, Void> filterNamesTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				setLoading(true);
			}

			@Override
			protected Void doInBackground(Void... params) {

				try{
					loadFilterNames();

				} catch (Exception ex) {
					Logger.logException(ex);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				effectsAdapter.setItems(filterNames);
				setLoading(false);
			}
		};

        filterNamesTask.execute();
	}

	AdapterView.OnItemClickListener effectClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			if (parent == effectsList) {
				hasEdits = true;
				// The clicked position is the filter index, and position 0 means no filter. Each
				// click creates a new task; execute() runs tasks one after another on the
				// platform's serial executor, so the shared gpuImage is not used by two filter
				// tasks at once.
				new FilterTask(position).execute();
			}
		}

	};

}
