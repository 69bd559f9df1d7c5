/*
 * Shows a picker of emoji sticker images from the app's assets, twenty per page, across five
 * categories, and returns the chosen image's asset path to the caller as an activity result.
 * onCreate binds twenty slot views, each with its own spinner, and starts on the places category.
 * Every category switch goes through a select method and resetAndLoad into loadPage. loadPage
 * fills stickerNames from a cached directory listing, or first lists all five directories off the
 * UI thread, and then hands off to showPage, which binds one page of names into the slots. Shared
 * state is stickerNames, totalItems, currentPage, assetDir and five selection flags, and a slot's
 * tag carries its file name from showPage to the click listener.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.progressview.ProgressView;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.assets.AssetPaths;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.dialogs.DialogHelper;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.PrefUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * getActivityContext and the ad and click-count calls used throughout come from LocalBaseActivity.
 */
public class StickerActivity extends LocalBaseActivity
{
	/**
	 * Slots 13 to 20 of the grid. With stickerView01 to stickerView12 below they make twenty
	 * slots, matching pageSize, and showPage fills slot n from stickerNames at start + n - 1.
	 */
	private ImageView stickerView13;


	private ImageView stickerView14;


	private ImageView stickerView15;


	private ImageView stickerView16;


	private ImageView stickerView17;


	private ImageView stickerView18;


	private ImageView stickerView19;


	private ImageView stickerView20;

	/**
	 * Member variables
	 */
	private ImageView previousIcon;

	/**
	 * The arrow icons only receive colour filters. Taps land on nextFrame and previousFrame, which
	 * pageClickListener tells apart by identity.
	 */
	private ImageView nextIcon;

	private FrameLayout previousFrame;

	private FrameLayout nextFrame;

	/**
	 * The colour filter on these category icons marks the selected category. The matching frames
	 * below receive the taps.
	 */
	private ImageView smileyEmojiIcon;

	private ImageView natureEmojiIcon;

	private ImageView objectsEmojiIcon;

	private ImageView placesEmojiIcon;

	private ImageView symbolsEmojiIcon;

	private FrameLayout smileyEmojiFrame;

	private FrameLayout natureEmojiFrame;

	private FrameLayout objectsEmojiFrame;

	private FrameLayout placesEmojiFrame;

	private FrameLayout symbolsEmojiFrame;

	/**
	 * Member variables
	 */
	private ProgressBar progressBar01;


	/**
	 * There is one spinner per slot, visible only while the ImageLoader is loading that slot's
	 * image. bindViews starts them all hidden.
	 */
	private ProgressBar progressBar02;


	private ProgressBar progressBar03;


	private ProgressBar progressBar04;


	private ProgressBar progressBar05;


	private ProgressBar progressBar06;


	private ProgressBar progressBar07;


	private ProgressBar progressBar08;


	private ProgressBar progressBar09;


	private ProgressBar progressBar10;


	private ProgressBar progressBar11;


	private ProgressBar progressBar12;


	private ProgressBar progressBar13;


	private ProgressBar progressBar14;


	private ProgressBar progressBar15;


	private ProgressBar progressBar16;


	private ProgressBar progressBar17;


	private ProgressBar progressBar18;


	private ProgressBar progressBar19;


	private ProgressBar progressBar20;
	/**
	 * Set by initImageLoader to the ImageLoader singleton. It stays null if getInstance throws,
	 * and the calls made on it later then fail inside the catch blocks of clearImageViews and
	 * loadPage.
	 */
	ImageLoader imageLoader;

	/**
	 * Slot 01 always shows stickerNames at start, the first name of the current page.
	 */
	private ImageView stickerView01;


	private ImageView stickerView02;


	private ImageView stickerView03;


	private ImageView stickerView04;


	private ImageView stickerView05;


	private ImageView stickerView06;


	private ImageView stickerView07;


	private ImageView stickerView08;


	private ImageView stickerView09;


	private ImageView stickerView10;


	private ImageView stickerView11;


	private ImageView stickerView12;

	/**
	 * Log tag.
	 */
	private String tag = getClass().getSimpleName();

	/**
	 * Used here only to show the toast from showPage's empty-list branch.
	 */
	private DialogHelper dialogHelper = new DialogHelper();
	/**
	 * Created by toggleLoading on first use and reused for every later listing. It is null until
	 * then, which the hide path of toggleLoading checks.
	 */
	ProgressView loadingView;
	/**
	 * All twenty slot views share this one listener, so it finds the tapped sticker through the
	 * view's tag rather than through which view was tapped.
	 */
	View.OnClickListener photoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// showPage stores the file name as the slot's tag, and clearImageViews resets it to
			// null, so a slot left blank on a short last page has no tag.
			String fileName = (String) v.getTag();

			// For example, with 45 stickers on page 2 only slots 01 to 05 carry names, so a tap on
			// slot 06 takes the else branch and only logs.
			if (fileName != null)
			{
				returnSticker(fileName);
			}
			else
			{
				Logger.debug(tag, "No photo");
			}
		}
	};

	/**
	 * incrementClickCount runs before the category switch on every category tap. Passing -2
	 * keeps currentPage at the 0 that resetAndLoad sets, so the new category opens on its first
	 * page.
	 */
	View.OnClickListener categoryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			incrementClickCount();
			// Identity comparison works because bindViews gave all five category frames this same
			// listener. Tapping the category that is already selected still reloads it from page
			// 0, because resetAndLoad clears the list.
			if (v == smileyEmojiFrame)
			{
				selectSmileys(-2);
			}

			else if (v == natureEmojiFrame)
			{
				selectNature(-2);
			}

			else if (v == objectsEmojiFrame)
			{
				selectObjects(-2);
			}

			else if (v == placesEmojiFrame)
			{
				selectPlaces(-2);
			}

			else if (v == symbolsEmojiFrame)
			{
				selectSymbols(-2);
			}
		}
	};

	/**
	 * The last page index is (totalItems - 1) / pageSize. For example, 45 stickers give 44 / 20 = 2,
	 * so pages 0, 1 and 2, and page 2 holds items 40 to 44, while 40 stickers give pages 0 and 1.
	 * Next on that page and previous on page 0 switch category instead of paging.
	 */
	View.OnClickListener pageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// totalItems is 0 until a category's list has been filled, for instance while the
			// first background listing is still running. A tap in that state goes to the else
			// branch below.
			if (totalItems != 0)
			{
				// This logs totalItems / pageSize, which is not the last page index when the count
				// is a multiple of 20. For example, 40 stickers log 2, although the last page is
				// 1.
				Logger.debug(tag, "page number:" + (totalItems / pageSize));
				if (v == nextFrame)
				{
					// With 45 stickers, currentPage 2 equals (45 - 1) / 20 = 2, so next leaves the
					// category. On pages 0 and 1 it pages forward instead.
					if (currentPage == ((totalItems - 1) / pageSize))
					{
						// The icon is made bright before the switch. selectNextCategory dims it
						// only in its branch for no selected category.
						brightenNextButton();
						selectNextCategory();
						incrementClickCount();
						// On each of the four navigation paths, showAdIfReady runs after
						// incrementClickCount and after the page or category has been requested.
						showAdIfReady();
					}
					else
					{
						brightenPreviousButton();
						brightenNextButton();
						// loadPage(1) adds one to currentPage before computing the slice, so
						// moving from page 0 to page 1 of 45 items starts the new page at index
						// 20.
						loadPage(1);
						incrementClickCount();
						showAdIfReady();
					}
				}
				else if (v == previousFrame)
				{
					// On page 0, previous moves to the preceding category and opens its last page,
					// through the -3 passed by selectPreviousCategory.
					if (currentPage == 0)
					{
						selectPreviousCategory();
						incrementClickCount();
						showAdIfReady();
					}
					else
					{
						brightenNextButton();
						brightenPreviousButton();
						// This branch runs only when currentPage is at least 1, so the decrement
						// inside loadPage(-1) never takes the page below 0.
						loadPage(-1);
						incrementClickCount();
						showAdIfReady();
					}
				}
			}
			else
			{
				Logger.debug(tag, "total page is " + totalItems);

				// loadPage(0) puts currentPage back to 0. With totalItems at 0 it takes the fill
				// branch again, which starts another background listing if the cached arrays are
				// still empty.
				loadPage(0);
			}


		}
	};


	/**
	 * Names per page. It equals the number of slot views, so the twenty blocks in showPage cover
	 * exactly start to start + 19. The page arithmetic divides by it, so it must stay above 0.
	 */
	private int pageSize = 20;

	/**
	 * Zero-based page within the current category. resetAndLoad zeroes it, loadPage moves it by
	 * one or resets it, and showPage sets it to the last page for offset -3.
	 */
	private int currentPage = 0;

	/**
	 * Size of stickerNames after the last fill. A value of 0 means no list is loaded, and both
	 * pageClickListener and loadPage use it to choose between paging and loading.
	 */
	private int totalItems = 0;

	/**
	 * File names of the selected category, in the order AssetManager.list returned them.
	 * resetAndLoad clears it, loadPage refills it, and showPage indexes into it.
	 */
	private ArrayList<String> stickerNames = new ArrayList<String>();

	/**
	 * Directory that both showPage and returnSticker resolve names against. loadPage overwrites it,
	 * with a trailing slash, whenever it fills the list for a category.
	 */
	private String assetDir = "emoji/smiley";

	/**
	 * These five flags form the category selection. Each select method sets one and clears the
	 * rest. The else-if chains in loadPage, tintCategoryIcons and the two category switchers stop
	 * at the first true flag they test.
	 */
	private boolean smileySelected = false;

	private boolean placesSelected = false;

	private boolean objectsSelected = false;

	private boolean symbolsSelected = false;

	private boolean natureSelected = false;
	/**
	 * Cached listings of the five asset directories, where an empty array stands for not yet
	 * listed. loadFilesAsync assigns all five from its background thread, and loadPage reads them
	 * on the UI thread.
	 */
	private String smileyFiles[] = {};

	private String symbolFiles[] = {};

	private String placesFiles[] = {};

	private String objectsFiles[] = {};

	private String natureFiles[] = {};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, since every findViewById there looks it up.
		setContentView(R.layout.activity_sticker);
		Analytics.trackScreen(getActivityContext(), "Sticker");
		// initImageLoader must run before bindViews. bindViews ends with resetAndLoad, whose
		// clearImageViews already calls imageLoader.cancelDisplayTask.
		initImageLoader();
		bindViews();


		// Ads are set up after the first load has started, and only when the preference enables
		// them.
		if (PrefUtils.isAdsEnabled(getActivityContext()))
		{
			showBannerAd(R.id.adLayout);
			loadInterstitialAd();
		}
	}

	/**
	 * Fetches the shared ImageLoader. A failure is only logged and leaves imageLoader null.
	 */
	private void initImageLoader()
	{
		try
		{
			imageLoader = ImageLoader.getInstance();
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Looks up every view, attaches the three listeners, hides and tints the spinners, and selects
	 * places as the first category. Its final resetAndLoad call starts the first load, so by then
	 * every view field must already be bound.
	 */
	private void bindViews()
	{
		smileyEmojiIcon = (ImageView) findViewById(R.id.img_smiley_emoji);
		smileyEmojiFrame = (FrameLayout) findViewById(R.id.frm_smiley_emoji);
		smileyEmojiFrame.setOnClickListener(categoryClickListener);

		natureEmojiIcon = (ImageView) findViewById(R.id.img_nature_emoji);
		natureEmojiFrame = (FrameLayout) findViewById(R.id.frm_nature_emoji);
		natureEmojiFrame.setOnClickListener(categoryClickListener);

		objectsEmojiIcon = (ImageView) findViewById(R.id.img_objects_emoji);
		objectsEmojiFrame = (FrameLayout) findViewById(R.id.frm_objects_emoji);
		objectsEmojiFrame.setOnClickListener(categoryClickListener);

		placesEmojiIcon = (ImageView) findViewById(R.id.img_places_emoji);
		placesEmojiFrame = (FrameLayout) findViewById(R.id.frm_places_emoji);
		placesEmojiFrame.setOnClickListener(categoryClickListener);

		symbolsEmojiIcon = (ImageView) findViewById(R.id.img_symbols_emoji);
		symbolsEmojiFrame = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
		symbolsEmojiFrame.setOnClickListener(categoryClickListener);


		nextIcon = (ImageView) findViewById(R.id.img_next);
		nextFrame = (FrameLayout) findViewById(R.id.frm_next);

		// Both arrow frames get the same pageClickListener, which branches on the clicked view.
		nextFrame.setOnClickListener(pageClickListener);

		previousIcon = (ImageView) findViewById(R.id.img_previous);
		previousFrame = (FrameLayout) findViewById(R.id.frm_previous);

		previousFrame.setOnClickListener(pageClickListener);

		// Every slot gets photoClickListener, which works from the tag that showPage sets. That
		// tag is why one listener can serve all twenty slots.
		stickerView01 = (ImageView) findViewById(R.id.image01);
		stickerView01.setOnClickListener(photoClickListener);

		stickerView02 = (ImageView) findViewById(R.id.image02);
		stickerView02.setOnClickListener(photoClickListener);
		stickerView03 = (ImageView) findViewById(R.id.image03);
		stickerView03.setOnClickListener(photoClickListener);
		stickerView04 = (ImageView) findViewById(R.id.image04);
		stickerView04.setOnClickListener(photoClickListener);
		stickerView05 = (ImageView) findViewById(R.id.image05);
		stickerView05.setOnClickListener(photoClickListener);
		stickerView06 = (ImageView) findViewById(R.id.image06);
		stickerView06.setOnClickListener(photoClickListener);
		stickerView07 = (ImageView) findViewById(R.id.image07);
		stickerView07.setOnClickListener(photoClickListener);
		stickerView08 = (ImageView) findViewById(R.id.image08);
		stickerView08.setOnClickListener(photoClickListener);
		stickerView09 = (ImageView) findViewById(R.id.image09);
		stickerView09.setOnClickListener(photoClickListener);
		stickerView10 = (ImageView) findViewById(R.id.image10);
		stickerView10.setOnClickListener(photoClickListener);
		stickerView11 = (ImageView) findViewById(R.id.image11);
		stickerView11.setOnClickListener(photoClickListener);
		stickerView12 = (ImageView) findViewById(R.id.image12);
		stickerView12.setOnClickListener(photoClickListener);
		stickerView13 = (ImageView) findViewById(R.id.image13);
		stickerView13.setOnClickListener(photoClickListener);
		stickerView14 = (ImageView) findViewById(R.id.image14);
		stickerView14.setOnClickListener(photoClickListener);
		stickerView15 = (ImageView) findViewById(R.id.image15);
		stickerView15.setOnClickListener(photoClickListener);
		stickerView16 = (ImageView) findViewById(R.id.image16);
		stickerView16.setOnClickListener(photoClickListener);
		stickerView17 = (ImageView) findViewById(R.id.image17);
		stickerView17.setOnClickListener(photoClickListener);
		stickerView18 = (ImageView) findViewById(R.id.image18);
		stickerView18.setOnClickListener(photoClickListener);
		stickerView19 = (ImageView) findViewById(R.id.image19);
		stickerView19.setOnClickListener(photoClickListener);
		stickerView20 = (ImageView) findViewById(R.id.image20);
		stickerView20.setOnClickListener(photoClickListener);

		// Spinners start hidden. Only a slot's onLoadingStarted callback in showPage makes one
		// visible.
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
		progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
		progressBar10.setVisibility(View.GONE);
		progressBar11 = (ProgressBar) findViewById(R.id.progressBar11);
		progressBar11.setVisibility(View.GONE);
		progressBar12 = (ProgressBar) findViewById(R.id.progressBar12);
		progressBar12.setVisibility(View.GONE);
		progressBar13 = (ProgressBar) findViewById(R.id.progressBar13);
		progressBar13.setVisibility(View.GONE);
		progressBar14 = (ProgressBar) findViewById(R.id.progressBar14);
		progressBar14.setVisibility(View.GONE);
		progressBar15 = (ProgressBar) findViewById(R.id.progressBar15);
		progressBar15.setVisibility(View.GONE);
		progressBar16 = (ProgressBar) findViewById(R.id.progressBar16);
		progressBar16.setVisibility(View.GONE);
		progressBar17 = (ProgressBar) findViewById(R.id.progressBar17);
		progressBar17.setVisibility(View.GONE);
		progressBar18 = (ProgressBar) findViewById(R.id.progressBar18);
		progressBar18.setVisibility(View.GONE);
		progressBar19 = (ProgressBar) findViewById(R.id.progressBar19);
		progressBar19.setVisibility(View.GONE);
		progressBar20 = (ProgressBar) findViewById(R.id.progressBar20);
		progressBar20.setVisibility(View.GONE);


		// tintProgressBars uses all twenty spinners and both arrow icons, so it must come after
		// those lookups.
		tintProgressBars();
		// Places, not smileys, is the starting category. assetDir's initial value is replaced by
		// loadPage before anything is drawn.
		smileySelected = false;
		placesSelected = true;
		objectsSelected = false;
		symbolsSelected = false;
		natureSelected = false;

		// The offset -2 keeps currentPage at 0. On first launch the file arrays are empty, so this
		// starts the background listing, and the first page appears only after that finishes.
		resetAndLoad(-2);
	}

	/**
	 * Whitens both arrow icons, then tints every spinner's indeterminate drawable with the theme
	 * colour stored under APP_COLOR_THEME, defaulting to #23c859. If Color.parseColor rejects the
	 * stored string, the arrows are already white but no spinner is tinted, and the exception is
	 * only logged.
	 */
	public void tintProgressBars()
	{
		try
		{
			int color = Color.WHITE;
			// A white multiply leaves every colour channel unchanged, so the icon shows in its own
			// colours.
			nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			color = Color.parseColor(PrefUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#23c859"));
			progressBar01.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar02.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar03.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar04.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar05.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar06.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar07.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar08.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar09.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar10.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar11.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar12.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar13.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar14.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar15.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar16.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar17.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar18.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar19.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			progressBar20.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Returns all five category icons to their own colours, then applies the theme colour to the
	 * icon whose flag is set. With no flag set, no icon is tinted. No catch wraps this, so an
	 * IllegalArgumentException from Color.parseColor reaches resetAndLoad and its caller.
	 */
	public void tintCategoryIcons()
	{
		int color = Color.WHITE;
		smileyEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		symbolsEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		objectsEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		placesEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		natureEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

		color = Color.parseColor(PrefUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#23c859"));

		// The chain tests smiley, places, objects, symbols, then nature, so only one icon is
		// tinted even if two flags were ever true.
		if (smileySelected)
		{
			smileyEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		else if (placesSelected)
		{
			placesEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		else if (objectsSelected)
		{
			objectsEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		else if (symbolsSelected)
		{
			symbolsEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		else if (natureSelected)
		{
			natureEmojiIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Returns the asset path of the tapped sticker under the "sticker_path" extra with RESULT_OK,
	 * and closes the picker.
	 */
	private void returnSticker(String fileName)
	{
		try
		{
			// assetDir still holds the directory the current list came from, because loadPage
			// writes it whenever it fills stickerNames. The tapped name and the directory
			// therefore match.
			String path = AssetPaths.getAssetPath(getActivityContext(), assetDir, fileName);

			Intent intent = new Intent();

			intent.putExtra("sticker_path", path);

			setResult(RESULT_OK, intent);

			// finish is reached only if everything above succeeded. When building the path or the
			// result throws, the picker stays open and only a log entry is written.
			finish();
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * showPage calls this for every page it draws. Both branches only brighten: next on the last
	 * page and previous on page 0, the two places where a tap switches category instead of paging.
	 * A 15-item category gives (15 - 1) / 20 = 0, so both apply.
	 */
	private void updateNavigation()
	{
		if (currentPage == ((totalItems - 1) / pageSize))
		{
			brightenNextButton();
		}

		if (currentPage == 0)
		{
			brightenPreviousButton();
		}
	}

	/**
	 * A grey multiply darkens the icon. It is used only when selectNextCategory finds no category
	 * selected.
	 */
	private void dimNextButton()
	{
		int color = Color.parseColor("#4D4D4D");
		nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * A white multiply leaves the icon as drawn, which undoes dimNextButton.
	 */
	private void brightenNextButton()
	{
		int color = Color.WHITE;
		nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Reached only from the final else of selectPreviousCategory, when no category flag is set.
	 */
	private void dimPreviousButton()
	{
		int color = Color.parseColor("#4D4D4D");
		previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Called by resetAndLoad and updateNavigation, so the previous arrow is bright after every
	 * category load.
	 */
	private void brightenPreviousButton()
	{
		int color = Color.WHITE;
		previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Each select method sets its own flag and clears the other four, then reloads. pageOffset is
	 * passed through to loadPage and showPage.
	 */
	private void selectSmileys(int pageOffset)
	{
		smileySelected = true;
		placesSelected = false;
		objectsSelected = false;
		symbolsSelected = false;
		natureSelected = false;

		resetAndLoad(pageOffset);
	}

	private void selectNature(int pageOffset)
	{
		smileySelected = false;
		placesSelected = false;
		objectsSelected = false;
		symbolsSelected = false;
		natureSelected = true;

		resetAndLoad(pageOffset);
	}

	private void selectObjects(int pageOffset)
	{
		smileySelected = false;
		placesSelected = false;
		objectsSelected = true;
		symbolsSelected = false;
		natureSelected = false;

		resetAndLoad(pageOffset);
	}

	/**
	 * Places is also the starting category, because bindViews sets these same flags directly
	 * before its own resetAndLoad(-2).
	 */
	private void selectPlaces(int pageOffset)
	{
		smileySelected = false;
		placesSelected = true;
		objectsSelected = false;
		symbolsSelected = false;
		natureSelected = false;

		resetAndLoad(pageOffset);
	}

	private void selectSymbols(int pageOffset)
	{
		smileySelected = false;
		placesSelected = false;
		objectsSelected = false;
		symbolsSelected = true;
		natureSelected = false;

		resetAndLoad(pageOffset);
	}

	/**
	 * Common path for every category switch. It forgets the old list, brightens both arrows,
	 * retints the category icons, and then loads with the given offset.
	 */
	private void resetAndLoad(int pageOffset)
	{
		// currentPage, totalItems and the list must be reset before loadPage runs. Otherwise its
		// first check would find the previous category's names, for example 45 of them, which is
		// at least the 20 needed for page 0, and would show them again instead of filling the new
		// category.
		currentPage = 0;
		totalItems = 0;

		stickerNames.clear();

		brightenPreviousButton();
		brightenNextButton();

		tintCategoryIcons();

		loadPage(pageOffset);
	}

	/**
	 * Switches to the next emoji category after the last page of the current one.
	 */
	public void selectNextCategory()
	{
		// Moves forward through places, objects, symbols, nature, smiley and then back to places,
		// so repeated next taps cycle through all five. Each target opens at page 0 through -2.
		if (placesSelected)
		{
			// Each log names the category being left, not the one being opened.
			Logger.debug(tag, "places_emojis_loaded:");
			selectObjects(-2);
		}
		else if (objectsSelected)
		{
			Logger.debug(tag, "objects_emojis_loaded:");
			selectSymbols(-2);
		}
		else if (symbolsSelected)
		{
			Logger.debug(tag, "symbols_emojis_loaded:");
			selectNature(-2);
		}
		else if (natureSelected)
		{
			Logger.debug(tag, "nature_emojis_loaded:");
			selectSmileys(-2);
		}
		else if (smileySelected)
		{
			Logger.debug(tag, "smiley_emojis_loaded:");
			selectPlaces(-2);
		}
		else
		{
			dimNextButton();
		}
	}

	/**
	 * Switches to the previous emoji category and opens its last page.
	 */
	public void selectPreviousCategory()
	{
		// Steps through the same cycle backwards: places to smiley, smiley to nature, nature to
		// symbols, symbols to objects, and objects to places. Passing -3 makes showPage jump to
		// the new category's last page once its list is filled.
		if (placesSelected)
		{
			Logger.debug(tag, "places_emojis_loaded:");
			selectSmileys(-3);
		}
		else if (objectsSelected)
		{
			Logger.debug(tag, "objects_emojis_loaded:");
			selectPlaces(-3);
		}
		else if (symbolsSelected)
		{
			Logger.debug(tag, "symbols_emojis_loaded:");
			selectObjects(-3);
		}
		else if (natureSelected)
		{
			Logger.debug(tag, "nature_emojis_loaded:");
			selectSymbols(-3);
		}
		else if (smileySelected)
		{
			Logger.debug(tag, "smiley_emojis_loaded:");
			selectNature(-3);
		}
		else
		{
			dimPreviousButton();
		}
	}

	/**
	 * pageOffset: 1 is the next page, -1 the previous page, 0 forces page 0. -2 and -3 leave
	 * currentPage as it is, and -3 later moves to the last page in showPage.
	 */
	public void loadPage(int pageOffset)
	{
		try
		{
			// Clearing every slot first keeps the slots past the end of a short page blank and
			// untagged, and cancels any image still loading for the old page.
			clearImageViews();

			if (pageOffset == 1)
			{
				currentPage = currentPage + 1;
			}
			else if (pageOffset == -1)
			{
				currentPage = currentPage - 1;
			}
			else if (pageOffset == 0)
			{
				currentPage = 0;
			}

			// max is one past the last index of the requested page. Page 1 gives 1 * 20 + 20 = 40,
			// so a full page 1 needs at least 40 names.
			int max = (currentPage * pageSize) + pageSize;

			// A full page is already in the list, so no fill is needed. With 45 names, pages 0 and
			// 1 take this branch.
			if (stickerNames.size() >= max)
			{
				showPage(pageOffset);
			}
			else if (totalItems != 0 && totalItems == stickerNames.size())
			{
				// The list is complete but shorter than max, which is the partial last page. Page
				// 2 of 45 names has max 60, and because 45 equals totalItems the request comes
				// here.
				showPage(pageOffset);
			}
			else
			{
				// No usable list exists yet. This happens after resetAndLoad, or for offset 0 with
				// nothing loaded, and the flag chain picks the directory to fill from.
				if (smileySelected)
				{
					// assetDir is set even when the listing is still pending, so the repeated
					// loadPage after loadFilesAsync resolves names against this directory.
					assetDir = "emoji/smiley/";
					// An empty array means the directories have not been listed yet. The listing
					// runs in the background and re-enters loadPage with the same pageOffset.
					if (smileyFiles != null && smileyFiles.length == 0)
					{
						loadFilesAsync(pageOffset);
					}
					else
					{
						// Once the first listing has completed, all five arrays are filled. Any
						// later category switch therefore fills from the cache on the UI thread
						// without listing again.
						Collections.addAll(stickerNames, smileyFiles);
					}
				}
				else if (placesSelected)
				{
					assetDir = "emoji/places/";
					if (placesFiles != null && placesFiles.length == 0)
					{
						loadFilesAsync(pageOffset);
					}
					else
					{
						Collections.addAll(stickerNames, placesFiles);
					}
				}
				else if (objectsSelected)
				{
					assetDir = "emoji/objects/";
					if (objectsFiles != null && objectsFiles.length == 0)
					{
						loadFilesAsync(pageOffset);
					}
					else
					{
						Collections.addAll(stickerNames, objectsFiles);
					}
				}
				else if (symbolsSelected)
				{
					assetDir = "emoji/symbols/";
					if (symbolFiles != null && symbolFiles.length == 0)
					{
						loadFilesAsync(pageOffset);
					}
					else
					{
						Collections.addAll(stickerNames, symbolFiles);
					}
				}
				else if (natureSelected)
				{
					assetDir = "emoji/nature/";
					if (natureFiles != null && natureFiles.length == 0)
					{
						loadFilesAsync(pageOffset);
					}
					else
					{
						Collections.addAll(stickerNames, natureFiles);
					}
				}

				// If a background listing was just started, nothing was added, so totalItems stays
				// 0 and showPage is skipped. The repeated call from onPostExecute draws the page
				// instead.
				totalItems = stickerNames.size();

				// Just after this assignment the two counts are equal, so the test in effect
				// requires at least one name in the category.
				if (totalItems != 0 && totalItems == stickerNames.size())
				{
					showPage(pageOffset);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from clearing, filling or drawing is logged and ends this load,
			// leaving the slots as clearImageViews left them.
			Logger.logException(e);
		}
	}

	/**
	 * Lists all five emoji directories off the UI thread, then repeats loadPage(pageOffset) on the
	 * UI thread. The spinner covers the wait.
	 */
	private void loadFilesAsync(final int pageOffset)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// onPreExecute runs on the UI thread before the listing, so the loading view is up
				// before the work begins.
				toggleLoading(true);
			}

			@Override
			protected Void doInBackground(Void... voids)
			{
				try
				{
					// The five directories are listed one after another. If a list call throws
					// IOException, the arrays after it keep their previous values, which are empty
					// on a first run.
					smileyFiles = getAssets().list("emoji/smiley");

					symbolFiles = getAssets().list("emoji/symbols");

					placesFiles = getAssets().list("emoji/places");

					objectsFiles = getAssets().list("emoji/objects");

					natureFiles = getAssets().list("emoji/nature");
				}
				catch (IOException e)
				{
					Logger.logException(e);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);

				// onPostExecute runs back on the UI thread, as loadPage needs because it changes
				// views.
				toggleLoading(false);

				// The same pageOffset is passed again, so a -3 request still lands on the last
				// page once the list is filled.
				loadPage(pageOffset);
			}
		}.execute();
	}

	/**
	 * Shows or hides the one shared ProgressView. Showing recolours it with the theme colour each
	 * time. Hiding does nothing before the view has first been created. Errors, including an
	 * unparseable theme colour, are only logged, so a failed show leaves no spinner but the
	 * listing still runs.
	 */
	private void toggleLoading(boolean show)
	{
		try
		{
			if (show)
			{
				if (loadingView == null)
				{
					loadingView = new ProgressView(getActivityContext());
				}

				int color = Color.parseColor(PrefUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#23c859"));
				loadingView.setColor(color);
				loadingView.run();
			}
			else
			{
				if (loadingView != null)
					loadingView.dismiss();
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Show all photos on one page; -3 opens the last page.
	 */
	private void showPage(int pageOffset)
	{
		if (stickerNames.size() > 0)
		{
			if (pageOffset == -3)
			{
				// Last page index, for example (45 - 1) / 20 = 2.
				currentPage = (totalItems - 1) / pageSize;
				Logger.debug(tag, "page number:" + currentPage);
			}

			// start is the index of the page's first name. Page 2 gives 2 * 20 = 40, and the
			// blocks below read indexes 40 to 59 where they exist.
			int start = (currentPage * pageSize);

			// updateNavigation runs after any -3 jump, so it sees the final currentPage.
			updateNavigation();

			// Each block fills its slot only when the list reaches that index. A short last page
			// therefore fills the first slots and leaves the rest as clearImageViews left them.
			if (stickerNames.size() > start)
			{
				// The tag is set before the image loads, so a slot can already be picked while its
				// image is still loading.
				stickerView01.setTag(stickerNames.get(start));

				// The listener ties this slot's spinner to the load: shown when loading starts,
				// and hidden on success, failure or cancel.
				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start)),
						stickerView01, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar01Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar01Visible(false);
						// A failure hides the spinner and requests the same image once more with
						// no listener, so a second failure neither retries again nor shows the
						// spinner. The captured start keeps the retry on this page's name.
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start)), stickerView01);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar01Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar01Visible(false);
					}
				});
			}

			// Slot 02 needs more than start + 1 names, so a category with a single name fills only
			// slot 01.
			if (stickerNames.size() > start + 1)
			{
				stickerView02.setTag(stickerNames.get(start + 1));

				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 1)),
						stickerView02, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar02Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar02Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 1)), stickerView02);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar02Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar02Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 2)
			{
				stickerView03.setTag(stickerNames.get(start + 2));

				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 2)),
						stickerView03, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar03Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar03Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 2)), stickerView03);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar03Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar03Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 3)
			{
				stickerView04.setTag(stickerNames.get(start + 3));

				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 3)),
						stickerView04, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar04Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar04Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 3)), stickerView04);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar04Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar04Visible(false);
					}
				});
			}

			// In the 45-name example, slot 05 is the last one filled on page 2, because index 44
			// is the final name.
			if (stickerNames.size() > start + 4)
			{
				stickerView05.setTag(stickerNames.get(start + 4));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 4)),
						stickerView05, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar05Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar05Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 4)), stickerView05);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar05Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar05Visible(false);
					}
				});
			}

			// In that same example slot 06 stays blank, since 45 > 45 is false.
			if (stickerNames.size() > start + 5)
			{
				stickerView06.setTag(stickerNames.get(start + 5));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 5)),
						stickerView06, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar06Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar06Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 5)), stickerView06);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar06Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar06Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 6)
			{
				stickerView07.setTag(stickerNames.get(start + 6));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 6)),
						stickerView07, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar07Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar07Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 6)), stickerView07);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar07Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar07Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 7)
			{
				stickerView08.setTag(stickerNames.get(start + 7));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 7)),
						stickerView08, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar08Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar08Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 7)), stickerView08);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar08Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar08Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 8)
			{
				stickerView09.setTag(stickerNames.get(start + 8));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 8)),
						stickerView09, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar09Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar09Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 8)), stickerView09);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar09Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar09Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 9)
			{
				stickerView10.setTag(stickerNames.get(start + 9));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 9)),
						stickerView10, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar10Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar10Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 9)), stickerView10);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar10Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar10Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 10)
			{
				stickerView11.setTag(stickerNames.get(start + 10));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 10)),
						stickerView11, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar11Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar11Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 10)), stickerView11);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar11Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar11Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 11)
			{
				stickerView12.setTag(stickerNames.get(start + 11));

				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 11)),
						stickerView12, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar12Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar12Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 11)), stickerView12);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar12Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar12Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 12)
			{
				stickerView13.setTag(stickerNames.get(start + 12));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 12)),
						stickerView13, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar13Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar13Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 12)), stickerView13);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar13Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar13Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 13)
			{
				stickerView14.setTag(stickerNames.get(start + 13));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 13)),
						stickerView14, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar14Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar14Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 13)), stickerView14);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar14Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar14Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 14)
			{
				stickerView15.setTag(stickerNames.get(start + 14));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 14)),
						stickerView15, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar15Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar15Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 14)), stickerView15);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar15Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar15Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 15)
			{
				stickerView16.setTag(stickerNames.get(start + 15));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 15)),
						stickerView16, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar16Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar16Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 15)), stickerView16);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar16Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar16Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 16)
			{
				stickerView17.setTag(stickerNames.get(start + 16));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 16)),
						stickerView17, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar17Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar17Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 16)), stickerView17);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar17Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar17Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 17)
			{
				stickerView18.setTag(stickerNames.get(start + 17));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 17)),
						stickerView18, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar18Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar18Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 17)), stickerView18);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar18Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar18Visible(false);
					}
				});
			}

			if (stickerNames.size() > start + 18)
			{
				stickerView19.setTag(stickerNames.get(start + 18));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 18)),
						stickerView19, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar19Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar19Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 18)), stickerView19);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar19Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar19Visible(false);
					}
				});
			}

			// Slot 20 is filled only on a full page, meaning the list holds at least start + 20
			// names. With 40 names it is filled on pages 0 and 1.
			if (stickerNames.size() > start + 19)
			{
				stickerView20.setTag(stickerNames.get(start + 19));


				imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir, stickerNames.get(start + 19)),
						stickerView20, new ImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
						setProgressBar20Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						setProgressBar20Visible(false);
						imageLoader.displayImage(AssetPaths.getAssetPath(getActivityContext(), assetDir,
								stickerNames.get(start + 19)), stickerView20);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						setProgressBar20Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						setProgressBar20Visible(false);
					}
				});
			}
		}
		else
		{
			// The slots keep the blank state that loadPage gave them, and the toast text comes
			// from a string resource.
			dialogHelper.showToastMessage(getActivityContext(), getString(R.string.No_images_found));
		}
	}

	@Override
	public void onDestroy()
	{
		// Ads are released first. clearImageViews then cancels any image still loading into a
		// slot, releaseImages drops each slot's drawable, and super.onDestroy runs last.
		releaseAds(true);
		clearImageViews();
		releaseImages();

		super.onDestroy();
	}

	/**
	 * Drops every slot's image in three passes: bitmap, resource and drawable. Each pass has its
	 * own try, so an exception in one pass still lets the next one run.
	 */
	public void releaseImages()
	{
		try
		{
			stickerView01.setImageBitmap(null);
			stickerView02.setImageBitmap(null);
			stickerView03.setImageBitmap(null);
			stickerView04.setImageBitmap(null);
			stickerView05.setImageBitmap(null);
			stickerView06.setImageBitmap(null);
			stickerView07.setImageBitmap(null);
			stickerView08.setImageBitmap(null);
			stickerView09.setImageBitmap(null);
			stickerView10.setImageBitmap(null);
			stickerView11.setImageBitmap(null);
			stickerView12.setImageBitmap(null);
			stickerView13.setImageBitmap(null);
			stickerView14.setImageBitmap(null);
			stickerView15.setImageBitmap(null);
			stickerView16.setImageBitmap(null);
			stickerView17.setImageBitmap(null);
			stickerView18.setImageBitmap(null);
			stickerView19.setImageBitmap(null);
			stickerView20.setImageBitmap(null);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}

		try
		{
			stickerView01.setImageResource(0);
			stickerView02.setImageResource(0);
			stickerView03.setImageResource(0);
			stickerView04.setImageResource(0);
			stickerView05.setImageResource(0);
			stickerView06.setImageResource(0);
			stickerView07.setImageResource(0);
			stickerView08.setImageResource(0);
			stickerView09.setImageResource(0);
			stickerView10.setImageResource(0);
			stickerView11.setImageResource(0);
			stickerView12.setImageResource(0);
			stickerView13.setImageResource(0);
			stickerView14.setImageResource(0);
			stickerView15.setImageResource(0);
			stickerView16.setImageResource(0);
			stickerView17.setImageResource(0);
			stickerView18.setImageResource(0);
			stickerView19.setImageResource(0);
			stickerView20.setImageResource(0);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}

		try
		{
			stickerView01.setImageDrawable(null);
			stickerView02.setImageDrawable(null);
			stickerView03.setImageDrawable(null);
			stickerView04.setImageDrawable(null);
			stickerView05.setImageDrawable(null);
			stickerView06.setImageDrawable(null);
			stickerView07.setImageDrawable(null);
			stickerView08.setImageDrawable(null);
			stickerView09.setImageDrawable(null);
			stickerView10.setImageDrawable(null);
			stickerView11.setImageDrawable(null);
			stickerView12.setImageDrawable(null);
			stickerView13.setImageDrawable(null);
			stickerView14.setImageDrawable(null);
			stickerView15.setImageDrawable(null);
			stickerView16.setImageDrawable(null);
			stickerView17.setImageDrawable(null);
			stickerView18.setImageDrawable(null);
			stickerView19.setImageDrawable(null);
			stickerView20.setImageDrawable(null);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Resets all twenty slots to the transparent placeholder, with no tag and no pending load,
	 * then hides every spinner. loadPage calls it before each page, and onDestroy calls it before
	 * releasing images.
	 */
	private void clearImageViews()
	{
		try
		{
			if (stickerView01 != null)
			{
				stickerView01.invalidate();
				stickerView01.setImageBitmap(null);
				// The transparent drawable replaces the previous page's image, so a slot with no
				// name on the new page shows nothing.
				stickerView01.setImageResource(R.drawable.transperent_full);
				// Clearing the tag is what makes a blank slot ignore taps in photoClickListener.
				stickerView01.setTag(null);
				// Cancelling the display task keeps an image requested for the previous page from
				// landing in this slot after the new page is drawn.
				imageLoader.cancelDisplayTask(stickerView01);
			}

			if (stickerView02 != null)
			{
				stickerView02.invalidate();
				stickerView02.setImageBitmap(null);
				stickerView02.setImageResource(R.drawable.transperent_full);
				stickerView02.setTag(null);
				imageLoader.cancelDisplayTask(stickerView02);
			}

			if (stickerView03 != null)
			{
				stickerView03.invalidate();
				stickerView03.setImageBitmap(null);
				stickerView03.setImageResource(R.drawable.transperent_full);
				stickerView03.setTag(null);
				imageLoader.cancelDisplayTask(stickerView03);
			}

			if (stickerView04 != null)
			{
				stickerView04.invalidate();
				stickerView04.setImageBitmap(null);
				stickerView04.setImageResource(R.drawable.transperent_full);
				stickerView04.setTag(null);
				imageLoader.cancelDisplayTask(stickerView04);
			}

			if (stickerView05 != null)
			{
				stickerView05.invalidate();
				stickerView05.setImageBitmap(null);
				stickerView05.setImageResource(R.drawable.transperent_full);
				stickerView05.setTag(null);
				imageLoader.cancelDisplayTask(stickerView05);
			}

			if (stickerView06 != null)
			{
				stickerView06.invalidate();
				stickerView06.setImageBitmap(null);
				stickerView06.setImageResource(R.drawable.transperent_full);
				stickerView06.setTag(null);
				imageLoader.cancelDisplayTask(stickerView06);
			}

			if (stickerView07 != null)
			{
				stickerView07.invalidate();
				stickerView07.setImageBitmap(null);
				stickerView07.setImageResource(R.drawable.transperent_full);
				stickerView07.setTag(null);
				imageLoader.cancelDisplayTask(stickerView07);
			}

			if (stickerView08 != null)
			{
				stickerView08.invalidate();
				stickerView08.setImageBitmap(null);
				stickerView08.setImageResource(R.drawable.transperent_full);
				stickerView08.setTag(null);
				imageLoader.cancelDisplayTask(stickerView08);
			}

			if (stickerView09 != null)
			{
				stickerView09.invalidate();
				stickerView09.setImageBitmap(null);
				stickerView09.setImageResource(R.drawable.transperent_full);
				stickerView09.setTag(null);
				imageLoader.cancelDisplayTask(stickerView09);
			}

			if (stickerView10 != null)
			{
				stickerView10.invalidate();
				stickerView10.setImageBitmap(null);
				stickerView10.setImageResource(R.drawable.transperent_full);
				stickerView10.setTag(null);
				imageLoader.cancelDisplayTask(stickerView10);
			}

			if (stickerView11 != null)
			{
				stickerView11.invalidate();
				stickerView11.setImageBitmap(null);
				stickerView11.setImageResource(R.drawable.transperent_full);
				stickerView11.setTag(null);
				imageLoader.cancelDisplayTask(stickerView11);
			}

			if (stickerView12 != null)
			{
				stickerView12.invalidate();
				stickerView12.setImageBitmap(null);
				stickerView12.setImageResource(R.drawable.transperent_full);
				stickerView12.setTag(null);
				imageLoader.cancelDisplayTask(stickerView12);
			}

			if (stickerView13 != null)
			{
				stickerView13.invalidate();
				stickerView13.setImageBitmap(null);
				stickerView13.setImageResource(R.drawable.transperent_full);
				stickerView13.setTag(null);
				imageLoader.cancelDisplayTask(stickerView13);
			}

			if (stickerView14 != null)
			{
				stickerView14.invalidate();
				stickerView14.setImageBitmap(null);
				stickerView14.setImageResource(R.drawable.transperent_full);
				stickerView14.setTag(null);
				imageLoader.cancelDisplayTask(stickerView14);
			}

			if (stickerView15 != null)
			{
				stickerView15.invalidate();
				stickerView15.setImageBitmap(null);
				stickerView15.setImageResource(R.drawable.transperent_full);
				stickerView15.setTag(null);
				imageLoader.cancelDisplayTask(stickerView15);
			}

			if (stickerView16 != null)
			{
				stickerView16.invalidate();
				stickerView16.setImageBitmap(null);
				stickerView16.setImageResource(R.drawable.transperent_full);
				stickerView16.setTag(null);
				imageLoader.cancelDisplayTask(stickerView16);
			}

			if (stickerView17 != null)
			{
				stickerView17.invalidate();
				stickerView17.setImageBitmap(null);
				stickerView17.setImageResource(R.drawable.transperent_full);
				stickerView17.setTag(null);
				imageLoader.cancelDisplayTask(stickerView17);
			}

			if (stickerView18 != null)
			{
				stickerView18.invalidate();
				stickerView18.setImageBitmap(null);
				stickerView18.setImageResource(R.drawable.transperent_full);
				stickerView18.setTag(null);
				imageLoader.cancelDisplayTask(stickerView18);
			}

			if (stickerView19 != null)
			{
				stickerView19.invalidate();
				stickerView19.setImageBitmap(null);
				stickerView19.setImageResource(R.drawable.transperent_full);
				stickerView19.setTag(null);
				imageLoader.cancelDisplayTask(stickerView19);
			}

			if (stickerView20 != null)
			{
				stickerView20.invalidate();
				stickerView20.setImageBitmap(null);
				stickerView20.setImageResource(R.drawable.transperent_full);
				stickerView20.setTag(null);
				imageLoader.cancelDisplayTask(stickerView20);
			}

			if (progressBar01 != null)
			{
				// Any spinner still showing for a load that was just cancelled is hidden here, so
				// a new page starts with every spinner hidden.
				setProgressBar01Visible(false);
			}

			if (progressBar02 != null)
			{
				setProgressBar02Visible(false);
			}
			if (progressBar03 != null)
			{
				setProgressBar03Visible(false);
			}
			if (progressBar04 != null)
			{
				setProgressBar04Visible(false);
			}
			if (progressBar05 != null)
			{
				setProgressBar05Visible(false);
			}
			if (progressBar06 != null)
			{
				setProgressBar06Visible(false);
			}
			if (progressBar07 != null)
			{
				setProgressBar07Visible(false);
			}
			if (progressBar08 != null)
			{
				setProgressBar08Visible(false);
			}
			if (progressBar09 != null)
			{
				setProgressBar09Visible(false);
			}
			if (progressBar10 != null)
			{
				setProgressBar10Visible(false);
			}
			if (progressBar11 != null)
			{
				setProgressBar11Visible(false);
			}
			if (progressBar12 != null)
			{
				setProgressBar12Visible(false);
			}
			if (progressBar13 != null)
			{
				setProgressBar13Visible(false);
			}
			if (progressBar14 != null)
			{
				setProgressBar14Visible(false);
			}
			if (progressBar15 != null)
			{
				setProgressBar15Visible(false);
			}
			if (progressBar16 != null)
			{
				setProgressBar16Visible(false);
			}
			if (progressBar17 != null)
			{
				setProgressBar17Visible(false);
			}
			if (progressBar18 != null)
			{
				setProgressBar18Visible(false);
			}
			if (progressBar19 != null)
			{
				setProgressBar19Visible(false);
			}
			if (progressBar20 != null)
			{
				setProgressBar20Visible(false);
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Slot 01's load callbacks and clearImageViews call this. GONE, unlike INVISIBLE, also removes
	 * the spinner from layout.
	 */
	public void setProgressBar01Visible(boolean show)
	{
		if (show)
		{
			progressBar01.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar01.setVisibility(View.GONE);
		}
	}

	/**
	 * Each of these per-slot setters changes only its own slot's spinner, which keeps the twenty
	 * load callbacks independent of one another.
	 */
	public void setProgressBar02Visible(boolean show)
	{
		if (show)
		{
			progressBar02.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar02.setVisibility(View.GONE);
		}
	}

	public void setProgressBar03Visible(boolean show)
	{
		if (show)
		{
			progressBar03.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar03.setVisibility(View.GONE);
		}
	}

	public void setProgressBar04Visible(boolean show)
	{
		if (show)
		{
			progressBar04.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar04.setVisibility(View.GONE);
		}
	}

	public void setProgressBar05Visible(boolean show)
	{
		if (show)
		{
			progressBar05.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar05.setVisibility(View.GONE);
		}
	}

	public void setProgressBar06Visible(boolean show)
	{
		if (show)
		{
			progressBar06.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar06.setVisibility(View.GONE);
		}
	}

	public void setProgressBar07Visible(boolean show)
	{
		if (show)
		{
			progressBar07.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar07.setVisibility(View.GONE);
		}
	}

	public void setProgressBar08Visible(boolean show)
	{
		if (show)
		{
			progressBar08.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar08.setVisibility(View.GONE);
		}
	}

	public void setProgressBar09Visible(boolean show)
	{
		if (show)
		{
			progressBar09.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar09.setVisibility(View.GONE);
		}
	}

	public void setProgressBar10Visible(boolean show)
	{
		if (show)
		{
			progressBar10.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar10.setVisibility(View.GONE);
		}
	}

	public void setProgressBar11Visible(boolean show)
	{
		if (show)
		{
			progressBar11.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar11.setVisibility(View.GONE);
		}
	}

	public void setProgressBar12Visible(boolean show)
	{
		if (show)
		{
			progressBar12.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar12.setVisibility(View.GONE);
		}
	}

	public void setProgressBar13Visible(boolean show)
	{
		if (show)
		{
			progressBar13.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar13.setVisibility(View.GONE);
		}
	}

	public void setProgressBar14Visible(boolean show)
	{
		if (show)
		{
			progressBar14.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar14.setVisibility(View.GONE);
		}
	}

	public void setProgressBar15Visible(boolean show)
	{
		if (show)
		{
			progressBar15.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar15.setVisibility(View.GONE);
		}
	}

	public void setProgressBar16Visible(boolean show)
	{
		if (show)
		{
			progressBar16.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar16.setVisibility(View.GONE);
		}
	}

	public void setProgressBar17Visible(boolean show)
	{
		if (show)
		{
			progressBar17.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar17.setVisibility(View.GONE);
		}
	}

	public void setProgressBar18Visible(boolean show)
	{
		if (show)
		{
			progressBar18.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar18.setVisibility(View.GONE);
		}
	}

	public void setProgressBar19Visible(boolean show)
	{
		if (show)
		{
			progressBar19.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar19.setVisibility(View.GONE);
		}
	}

	public void setProgressBar20Visible(boolean show)
	{
		if (show)
		{
			progressBar20.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar20.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses the loading view whenever a result comes back to this activity. toggleLoading
	 * ignores the call if the view was never created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		toggleLoading(false);
	}
}
