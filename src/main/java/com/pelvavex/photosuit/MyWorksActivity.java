/*
 * Shows the user's saved frames as a paged grid of nine thumbnails, with arrows to move between
 * pages and a tap on a thumbnail opening ImageViewsActivity. loadFrames posts a task that refills
 * frameData from PrefUtils.getSavedFrames when permission is held. changePage then moves
 * pageIndex, and showThumbnails binds up to nine items through ImageLoader, while updateEmptyState
 * toggles the no-media message. frameData, pageIndex and totalCount are shared by the drawing code
 * and both click listeners. recycleThumbnails runs before every redraw so the old page's tags,
 * images and pending loads are cleared. Returning from the viewer with request code 555 reloads
 * the list and pulls the page back if it now starts past the end.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.android.progressview.ProgressView;
import com.google.gson.Gson;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.analytics.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.dialogs.DialogHelper;
import com.pelvavex.photosuit.assets.AssetPaths;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.PrefUtils;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity {

	private String logTag = this.getClass().getSimpleName();

	/**
	 * Nine fixed slots. Slot n shows item pageIndex * pageSize + (n - 1), and its tag holds that
	 * FrameData, or null when the slot is empty or was just recycled.
	 */
	private ImageView thumb01;
	private ImageView thumb02;
	private ImageView thumb03;
	private ImageView thumb04;
	private ImageView thumb05;
	private ImageView thumb06;
	private ImageView thumb07;
	private ImageView thumb08;
	private ImageView thumb09;

	private TextView noMediaText;

	private ImageView nextArrow;
	private ImageView prevArrow;
	private FrameLayout nextButton;
	private FrameLayout prevButton;
	private TextView pageLabel;

	/**
	 * One spinner per thumbnail slot, shown only while that slot's image is loading.
	 */
	private ProgressBar progressBar01;
	private ProgressBar progressBar02;
	private ProgressBar progressBar03;
	private ProgressBar progressBar04;
	private ProgressBar progressBar05;
	private ProgressBar progressBar06;
	private ProgressBar progressBar07;
	private ProgressBar progressBar08;
	private ProgressBar progressBar09;

	/**
	 * Set by initImageLoader and stays null if getInstance throws.
	 */
	ImageLoader imageLoader;

	/**
	 * Must match the nine slots, because thumbClickListener and showThumbnails hard-code offsets 0
	 * to 8.
	 */
	private int pageSize = 9;
	/**
	 * Zero-based index of the page on screen. It changes only in changePage.
	 */
	private int pageIndex = 0;
	/**
	 * Frame count as of the last showThumbnails call on a non-empty list, or 0 after
	 * updateEmptyState sees an empty one. navClickListener pages only when it is non-zero, and
	 * openFrame passes it to the viewer.
	 */
	private int totalCount = 0;
	/**
	 * Created on first use by showProgress(true) and reused afterwards.
	 */
	ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallary);

		Analytics.trackScreen(getActivityContext(), "My Works");

		// imageLoader has to be set before showThumbnails runs. bindViews only queues that work,
		// so it runs after onCreate returns.
		initImageLoader();

		bindViews();

		// The banner and interstitial are set up only when the ads preference is on.
		if (PrefUtils.isAdsEnabled(getActivityContext())) {
			showBannerAd(R.id.adLayout);
			loadInterstitialAd();
		}
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Finds the views and keeps the message and page label hidden until a load decides what to
	 * show. It attaches the shared listeners, tints, and then queues the first load. The offset -2
	 * matches no branch in changePage, so pageIndex stays at 0 and page 1 is drawn.
	 */
	private void bindViews() {

		noMediaText = (TextView) findViewById(R.id.imgNoMedia);
		noMediaText.setBackgroundResource(R.drawable.bg_white);
		noMediaText.setText(R.string.no_download);
		noMediaText.setVisibility(View.GONE);

		// Bottom Arrow
		pageLabel = (TextView) findViewById(R.id.txt_page);
		// INVISIBLE keeps the label's space in the layout; showThumbnails makes it visible once
		// there is something to show.
		pageLabel.setVisibility(View.INVISIBLE);
		nextArrow = (ImageView) findViewById(R.id.img_next);
		nextButton = (FrameLayout) findViewById(R.id.frm_next);
		nextButton.setOnClickListener(navClickListener);

		prevArrow = (ImageView) findViewById(R.id.img_previous);
		prevButton = (FrameLayout) findViewById(R.id.frm_previous);
		prevButton.setOnClickListener(navClickListener);

		// Thumbs
		thumb01 = (ImageView) findViewById(R.id.image01);
		thumb01.setOnClickListener(thumbClickListener);
		thumb02 = (ImageView) findViewById(R.id.image02);
		thumb02.setOnClickListener(thumbClickListener);
		thumb03 = (ImageView) findViewById(R.id.image03);
		thumb03.setOnClickListener(thumbClickListener);
		thumb04 = (ImageView) findViewById(R.id.image04);
		thumb04.setOnClickListener(thumbClickListener);
		thumb05 = (ImageView) findViewById(R.id.image05);
		thumb05.setOnClickListener(thumbClickListener);
		thumb06 = (ImageView) findViewById(R.id.image06);
		thumb06.setOnClickListener(thumbClickListener);
		thumb07 = (ImageView) findViewById(R.id.image07);
		thumb07.setOnClickListener(thumbClickListener);
		thumb08 = (ImageView) findViewById(R.id.image08);
		thumb08.setOnClickListener(thumbClickListener);
		thumb09 = (ImageView) findViewById(R.id.image09);
		thumb09.setOnClickListener(thumbClickListener);

		// Progressbars
		progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
		progressBar01.setVisibility(View.GONE);
		progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
		progressBar02.setVisibility(View.GONE);
		progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
		progressBar03.setVisibility(View.GONE);
		progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
		progressBar04.setVisibility(View.GONE);
		progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
		progressBar05.setVisibility(View.GONE);
		progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
		progressBar06.setVisibility(View.GONE);
		progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
		progressBar07.setVisibility(View.GONE);
		progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
		progressBar08.setVisibility(View.GONE);
		progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
		progressBar09.setVisibility(View.GONE);

		tintProgressBars();

		loadFrames(-2);
	}

	/**
	 * Arrows start in the enabled colour, the same value setNextArrowEnabled uses. Spinners take
	 * the APP_COLOR_THEME preference, with that colour as the default. Any exception is logged and
	 * skips the remaining tints, for example when parseColor rejects the stored string.
	 */
	public void tintProgressBars() {

		try {
			int color = Color.parseColor("#23c859");

			nextArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			prevArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

			int themeColor = Color.parseColor(PrefUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#23c859"));
			progressBar01.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar02.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar03.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar04.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar05.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar06.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar07.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar08.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			progressBar09.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	private DialogHelper dialogHelper = new DialogHelper();
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so posted
	 * tasks run there after the current one finishes.
	 */
	private Handler handler = new Handler();
	/**
	 * Cleared and refilled on every load. The listeners and the image-load failure callbacks read
	 * it by index.
	 */
	private ArrayList<FrameData> frameData = new ArrayList<>();

	/**
	 * start is handed to changePage as its offset: -2 keeps pageIndex and 2 clamps it after the
	 * viewer. Without permission the list stays empty and changePage is skipped, so the thumbnails
	 * are not recycled, but updateEmptyState still shows the message.
	 */
	public void loadFrames(final int start) {

		handler.post(new Runnable() {
			public void run() {
				// Clearing first means a reload replaces the list instead of appending duplicates.
				frameData.clear();
				if (hasPermission()) {
					frameData.addAll(PrefUtils.getSavedFrames());
					changePage(start);
				}
				// Runs after the refill whether or not permission was held, so the message
				// reflects the new list.
				updateEmptyState();
			}
		});
	}

	private void updateEmptyState() {

		// frameData is assigned at declaration and never reassigned in this class, so the
		// emptiness test is what decides the state. An empty list also greys both arrows, and
		// totalCount drops to 0 so that the arrows stop paging.
		if (frameData != null && frameData.isEmpty()) {
			totalCount = 0;

			if (noMediaText.getVisibility() == View.GONE) {
				noMediaText.setVisibility(View.VISIBLE);
			}
			pageLabel.setVisibility(View.INVISIBLE);

			setPrevArrowDisabled();
			setNextArrowDisabled();
		} else {
			// A non-empty list only hides the message; the arrows, label and totalCount were
			// already set by showThumbnails.
			if (noMediaText.getVisibility() == View.VISIBLE) {
				noMediaText.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Without permission a tap asks for it instead of opening. Slots past the end of the list, or
	 * recycled ones, have a null tag and only log.
	 */
	View.OnClickListener thumbClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (!hasPermission()) {

				requestPermission(AppConstants.PERMISSIONS);
			} else {

				FrameData data = (FrameData) view.getTag();
				if (data != null) {

					// Converts the slot into an index in frameData. For example, on pageIndex 1,
					// thumb03 gives 9 + 2 = 11.
					int start = pageIndex * pageSize;
					if (view == thumb01) {
						start += 0;
					} else if (view == thumb02) {
						start += 1;
					} else if (view == thumb03) {
						start += 2;
					} else if (view == thumb04) {
						start += 3;
					} else if (view == thumb05) {
						start += 4;
					} else if (view == thumb06) {
						start += 5;
					} else if (view == thumb07) {
						start += 6;
					} else if (view == thumb08) {
						start += 7;
					} else if (view == thumb09) {
						start += 8;
					}

					openFrame(data, start);
				} else {
					Logger.debug(logTag, "No photo");
				}
			}

		}
	};

	/**
	 * Every branch that is reached with a non-zero totalCount calls incrementClickCount and
	 * showAdIfReady, including taps that hit the first or last page and do not move.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// While the list is empty totalCount is 0, and clicks only log.
			if (totalCount != 0) {

				if (view == nextButton) {

					Logger.debug(logTag, "page number:" + (totalCount / pageSize));

					// Integer division: with 20 frames, 20 / 9 = 2, which is the last page index,
					// so next only greys out.
					if (pageIndex == (totalCount / pageSize)) {

						setNextArrowDisabled();

						incrementClickCount();

						showAdIfReady();

					} else {

						// Catches exact multiples that the check above misses. With 18 frames on
						// pageIndex 1, 18 / 9 = 2 is not 1, but start is 18, which equals the
						// size, so the next page would be empty.
						int start = (pageIndex + 1) * pageSize;

						if (frameData.size() == start) {

							setNextArrowDisabled();

							incrementClickCount();

							showAdIfReady();

						} else {

							setNextArrowEnabled();
							setPrevArrowEnabled();

							changePage(1);

							incrementClickCount();

							showAdIfReady();

						}
					}

				} else if (view == prevButton) {

					// With pageIndex 0 there is no earlier page, so the arrow greys out and
					// nothing is redrawn.
					if (pageIndex == 0) {

						setPrevArrowDisabled();

						incrementClickCount();

						showAdIfReady();

					} else {

						setNextArrowEnabled();
						setPrevArrowEnabled();

						changePage(-1);

						incrementClickCount();

						showAdIfReady();

					}
				}
			} else {
				Logger.debug(logTag, "total page is " + totalCount);
			}

		}
	};

	/**
	 * Serialises the FrameData with Gson and passes start and total as strings, as the extras
	 * expect. Request code 555 is what makes onActivityResult reload. Any exception is logged and
	 * nothing opens.
	 */
	private void openFrame(FrameData data, int start) {

		try {

			String frameJson = new Gson().toJson(data);
			Logger.debug(logTag, "FrameCategory::" + frameJson);
			Intent intent = new Intent(this, ImageViewsActivity.class);
			intent.putExtra("start", "" + start);
			intent.putExtra("total", "" + totalCount);
			intent.putExtra("FrameCategory", frameJson);
			startActivityForResult(intent, 555);

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		showProgress(false);

		if (requestCode == 555) {
			try {
				loadFrames(2);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

	}

	/**
	 * Only greys arrows out. navClickListener re-enables them before calling changePage. The last
	 * page index is (totalCount - 1) / pageSize: 18 frames give 1 and 19 give 2. With a single
	 * page both arrows are greyed.
	 */
	private void updateNavArrows() {

		if (pageIndex == ((totalCount - 1) / pageSize)) {
			setNextArrowDisabled();
		}

		if (pageIndex == 0) {
			setPrevArrowDisabled();
		}

	}

	/**
	 * #4D4D4D is the disabled tint; the enabled setters use the same colour as tintProgressBars.
	 */
	private void setNextArrowDisabled() {
		int color = Color.parseColor("#4D4D4D");
		nextArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void setNextArrowEnabled() {
		int color = Color.parseColor("#23c859");
		nextArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void setPrevArrowDisabled() {
		int color = Color.parseColor("#4D4D4D");
		prevArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void setPrevArrowEnabled() {
		int color = Color.parseColor("#23c859");
		prevArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Recycling first clears tags and cancels loads from the old page before any index changes.
	 * The offsets 1, -1, 0 and 2 are handled, and any other value, such as -2, leaves pageIndex as
	 * it is. Bounds for 1 and -1 are checked by navClickListener before it calls this.
	 */
	public void changePage(int pageOffset) {

		try {

			recycleThumbnails();

			if (pageOffset == 1) {
				pageIndex++;
			} else if (pageOffset == -1) {
				pageIndex--;
			} else if (pageOffset == 0) {
				pageIndex = 0;
			} else if (pageOffset == 2) {

				// Used after returning from the viewer. If the list shrank so this page now starts
				// past the end, step back to the last filled page. For example, with 9 items left
				// while on page index 2, start is 18 and page index 0 is shown.
				if (frameData.size() > 0) {

					int start = pageIndex * pageSize;
					Logger.debug(logTag, "frameData.size():" + frameData.size());
					Logger.debug(logTag, "start:" + start);

					if (frameData.size() > start) {
						Logger.debug(logTag, "No Need previous click");
					} else {
						Logger.debug(logTag, "Need previous click");
						// pageIndex is set one past the last filled page, and performClick runs
						// navClickListener synchronously, so when it returns pageIndex is on that
						// page and it is drawn. The showThumbnails call below then draws the same
						// page again.
						pageIndex = (frameData.size() - 1) / pageSize + 1;
						prevButton.performClick();
					}

				}

			}

			showThumbnails();

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Only the hide path is called in this class, from onActivityResult. Showing reuses one
	 * ProgressView and retints it from the theme preference each time.
	 */
	private void showProgress(boolean show) {

		if (show) {

			try {

				if (progressView == null) {
					progressView = new ProgressView(getActivityContext());
				}
				int color = Color.parseColor(PrefUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#23c859"));
				progressView.setColor(color);
				progressView.run();

			} catch (Exception e) {
				Logger.logException(e);
			}
		} else {

			try {
				if (progressView != null) {
					progressView.dismiss();
				}
			} catch (Exception e) {
				Logger.logException(e);
			}

		}

	}

	/**
	 * With an empty list nothing is drawn, and the label and arrows are left to updateEmptyState.
	 */
	private void showThumbnails() {
		int total = frameData.size();
		if (total > 0) {

			// totalCount is updated here when the list is non-empty; updateEmptyState sets it to 0
			// when it is empty.
			totalCount = total;

			Logger.debug(logTag, "total images :" + totalCount);

			// The label shows a one-based page number.
			pageLabel.setText((pageIndex + 1) + "");
			pageLabel.setVisibility(View.VISIBLE);

			int start = pageIndex * pageSize;

			updateNavArrows();

			// Slot i is filled only when size > start + i. For example, 20 frames on pageIndex 2
			// give start 18, so only slots 01 and 02 get images, and the rest keep the placeholder
			// and null tag from recycleThumbnails.
			if (frameData.size() > start) {

				thumb01.setTag(frameData.get(start));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start)), thumb01,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar01Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								setProgressBar01Visible(false);

								// On failure the load is retried once without a listener, so the
								// retry shows no spinner and is not retried again. frameData is
								// read again when the callback fires.
								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start)), thumb01);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar01Visible(false);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar01Visible(false);

							}
						});

			}
			if (frameData.size() > start + 1) {

				thumb02.setTag(frameData.get(start + 1));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 1)), thumb02,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar02Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar02Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 1)), thumb02);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar02Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar02Visible(false);
							}
						});
			}
			if (frameData.size() > start + 2) {

				thumb03.setTag(frameData.get(start + 2));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 2)), thumb03,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar03Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar03Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 2)), thumb03);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar03Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar03Visible(false);
							}
						});
			}
			if (frameData.size() > start + 3) {

				thumb04.setTag(frameData.get(start + 3));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 3)), thumb04,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar04Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar04Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 3)), thumb04);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar04Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar04Visible(false);
							}
						});
			}
			if (frameData.size() > start + 4) {

				thumb05.setTag(frameData.get(start + 4));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 4)), thumb05,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar05Visible(true);

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar05Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 4)), thumb05);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar05Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar05Visible(false);
							}
						});
			}
			if (frameData.size() > start + 5) {

				thumb06.setTag(frameData.get(start + 5));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 5)), thumb06,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar06Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar06Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 5)), thumb06);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar06Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar06Visible(false);
							}
						});
			}
			if (frameData.size() > start + 6) {

				thumb07.setTag(frameData.get(start + 6));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 6)), thumb07,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar07Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar07Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 6)), thumb07);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar07Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar07Visible(false);
							}
						});
			}
			if (frameData.size() > start + 7) {

				thumb08.setTag(frameData.get(start + 7));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 7)), thumb08,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar08Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar08Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 7)), thumb08);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar08Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar08Visible(false);
							}
						});
			}
			if (frameData.size() > start + 8) {

				thumb09.setTag(frameData.get(start + 8));
				imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 8)), thumb09,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar09Visible(true);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								setProgressBar09Visible(false);

								imageLoader.displayImage(AssetPaths.getImagePath(getActivityContext(), frameData.get(start + 8)), thumb09);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								setProgressBar09Visible(false);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar09Visible(false);
							}
						});
			}

		}

	}

	/**
	 * Ads are released, and pending loads and images for all nine slots are dropped, before the
	 * superclass tears the activity down.
	 */
	@Override
	public void onDestroy() {
		releaseAds(true);
		recycleThumbnails();
		clearImages();
		super.onDestroy();
	}

	/**
	 * Three passes drop the bitmap, the resource and the drawable. Each pass has its own try, so a
	 * failure in one still lets the later passes run.
	 */
	public void clearImages() {

		try {

			thumb01.setImageBitmap(null);
			thumb02.setImageBitmap(null);
			thumb03.setImageBitmap(null);
			thumb04.setImageBitmap(null);
			thumb05.setImageBitmap(null);
			thumb06.setImageBitmap(null);
			thumb07.setImageBitmap(null);
			thumb08.setImageBitmap(null);
			thumb09.setImageBitmap(null);

		} catch (Exception e) {
			Logger.logException(e);
		}

		try {

			thumb01.setImageResource(0);
			thumb02.setImageResource(0);
			thumb03.setImageResource(0);
			thumb04.setImageResource(0);
			thumb05.setImageResource(0);
			thumb06.setImageResource(0);
			thumb07.setImageResource(0);
			thumb08.setImageResource(0);
			thumb09.setImageResource(0);

		} catch (Exception e) {
			Logger.logException(e);
		}

		try {

			thumb01.setImageDrawable(null);
			thumb02.setImageDrawable(null);
			thumb03.setImageDrawable(null);
			thumb04.setImageDrawable(null);
			thumb05.setImageDrawable(null);
			thumb06.setImageDrawable(null);
			thumb07.setImageDrawable(null);
			thumb08.setImageDrawable(null);
			thumb09.setImageDrawable(null);

		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * The null checks let this run before or without bindViews. Each slot gets the transparent
	 * placeholder, a null tag so a tap reports no photo, and a cancelled display task so a load
	 * still running for the old page cannot draw into the slot. A single try covers every step, so
	 * one exception skips everything after it.
	 */
	private void recycleThumbnails() {

		try {

			if (thumb01 != null) {

				thumb01.invalidate();
				thumb01.setImageBitmap(null);
				thumb01.setImageResource(R.drawable.transperent_full);
				thumb01.setTag(null);
				imageLoader.cancelDisplayTask(thumb01);

			}
			if (thumb02 != null) {

				thumb02.invalidate();
				thumb02.setImageBitmap(null);
				thumb02.setImageResource(R.drawable.transperent_full);
				thumb02.setTag(null);
				imageLoader.cancelDisplayTask(thumb02);

			}
			if (thumb03 != null) {

				thumb03.invalidate();
				thumb03.setImageBitmap(null);
				thumb03.setImageResource(R.drawable.transperent_full);
				thumb03.setTag(null);
				imageLoader.cancelDisplayTask(thumb03);

			}
			if (thumb04 != null) {

				thumb04.invalidate();
				thumb04.setImageBitmap(null);
				thumb04.setImageResource(R.drawable.transperent_full);
				thumb04.setTag(null);
				imageLoader.cancelDisplayTask(thumb04);

			}
			if (thumb05 != null) {

				thumb05.invalidate();
				thumb05.setImageBitmap(null);
				thumb05.setImageResource(R.drawable.transperent_full);
				thumb05.setTag(null);
				imageLoader.cancelDisplayTask(thumb05);

			}
			if (thumb06 != null) {

				thumb06.invalidate();
				thumb06.setImageBitmap(null);
				thumb06.setImageResource(R.drawable.transperent_full);
				thumb06.setTag(null);
				imageLoader.cancelDisplayTask(thumb06);

			}
			if (thumb07 != null) {

				thumb07.invalidate();
				thumb07.setImageBitmap(null);
				thumb07.setImageResource(R.drawable.transperent_full);
				thumb07.setTag(null);
				imageLoader.cancelDisplayTask(thumb07);

			}

			if (thumb08 != null) {

				thumb08.invalidate();
				thumb08.setImageBitmap(null);
				thumb08.setImageResource(R.drawable.transperent_full);
				thumb08.setTag(null);
				imageLoader.cancelDisplayTask(thumb08);

			}
			if (thumb09 != null) {

				thumb09.invalidate();
				thumb09.setImageBitmap(null);
				thumb09.setImageResource(R.drawable.transperent_full);
				thumb09.setTag(null);
				imageLoader.cancelDisplayTask(thumb09);

			}

			// Spinners are hidden directly so none is left over from a load that was just
			// cancelled.
			if (progressBar01 != null) {
				setProgressBar01Visible(false);
			}
			if (progressBar02 != null) {
				setProgressBar02Visible(false);
			}
			if (progressBar03 != null) {
				setProgressBar03Visible(false);
			}
			if (progressBar04 != null) {
				setProgressBar04Visible(false);
			}
			if (progressBar05 != null) {
				setProgressBar05Visible(false);
			}
			if (progressBar06 != null) {
				setProgressBar06Visible(false);
			}
			if (progressBar07 != null) {
				setProgressBar07Visible(false);
			}
			if (progressBar08 != null) {
				setProgressBar08Visible(false);
			}
			if (progressBar09 != null) {
				setProgressBar09Visible(false);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * Uses GONE rather than INVISIBLE, like the spinners' initial state in bindViews. The other
	 * eight setters do the same for their own bars.
	 */
	public void setProgressBar01Visible(boolean visible) {
		if (visible) {
			progressBar01.setVisibility(View.VISIBLE);
		} else {
			progressBar01.setVisibility(View.GONE);
		}
	}

	public void setProgressBar02Visible(boolean visible) {
		if (visible) {
			progressBar02.setVisibility(View.VISIBLE);
		} else {
			progressBar02.setVisibility(View.GONE);
		}
	}

	public void setProgressBar03Visible(boolean visible) {
		if (visible) {
			progressBar03.setVisibility(View.VISIBLE);
		} else {
			progressBar03.setVisibility(View.GONE);
		}
	}

	public void setProgressBar04Visible(boolean visible) {
		if (visible) {
			progressBar04.setVisibility(View.VISIBLE);
		} else {
			progressBar04.setVisibility(View.GONE);
		}
	}

	public void setProgressBar05Visible(boolean visible) {
		if (visible) {
			progressBar05.setVisibility(View.VISIBLE);
		} else {
			progressBar05.setVisibility(View.GONE);
		}
	}

	public void setProgressBar06Visible(boolean visible) {
		if (visible) {
			progressBar06.setVisibility(View.VISIBLE);
		} else {
			progressBar06.setVisibility(View.GONE);
		}
	}

	public void setProgressBar07Visible(boolean visible) {
		if (visible) {
			progressBar07.setVisibility(View.VISIBLE);
		} else {
			progressBar07.setVisibility(View.GONE);
		}
	}

	public void setProgressBar08Visible(boolean visible) {
		if (visible) {
			progressBar08.setVisibility(View.VISIBLE);
		} else {
			progressBar08.setVisibility(View.GONE);
		}
	}

	public void setProgressBar09Visible(boolean visible) {
		if (visible) {
			progressBar09.setVisibility(View.VISIBLE);
		} else {
			progressBar09.setVisibility(View.GONE);
		}
	}
}
