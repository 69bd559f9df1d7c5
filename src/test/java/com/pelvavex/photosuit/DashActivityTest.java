/*
 * Drives the photo editor screen through Robolectric on generated single-colour PNGs, checking
 * what each toolbar button, touch gesture, back press, server broadcast and ad setting does.
 * Helpers open the editor and wait for its background bitmap, read views and pixels, feed replies
 * from child screens back in and dispatch raw touches. The tests then compare pixels, visibility,
 * colour filters, toasts, dialogs and started intents. Tests that save check
 * PrefUtils.getSavedFrames rather than the file system.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.android.stickerview.StickerView;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.ads.AdStandIn;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest extends AppTest {

	/**
	 * Multiply filter colour expected on the crop icon when the editor opens and on the effect
	 * icon once its panel closes, compared through PorterDuffColorFilter equality.
	 */
	private static final int THEME = Color.parseColor("#23c859");

	/**
	 * Waiting until the background holds a bitmap means every later pixel check reads the loaded
	 * photo, not an empty view.
	 */
	private DashActivity open(File photo) {
		final DashActivity dash = start(DashActivity.class,
				new Intent().putExtra("image_uri", photo.getAbsolutePath()));
		waitFor(() -> shown(background(dash)) != null);
		return dash;
	}

	/** Opens the editor as on any run after the first, with the help overlay already seen. */
	private DashActivity openAgain(File photo) {
		// The flag must be stored before start so the new editor finds the overlay already seen;
		// the ad tests open this way.
		PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstTimeHelp2", false);
		return open(photo);
	}

	private static ImageView background(DashActivity dash) {
		return (ImageView) dash.findViewById(R.id.img_main_background);
	}

	private static ViewGroup canvas(DashActivity dash) {
		return (ViewGroup) dash.findViewById(R.id.canvasView);
	}

	private static int backgroundPixel(DashActivity dash) {
		// Pixel (5, 5) lies inside every 40 by 30 test photo and inside the 20 by 30 crop, so one
		// pixel stands for the whole single-colour background.
		return shown(background(dash)).getPixel(5, 5);
	}

	private static Intent clickForResult(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The returned intent is what receiveResult needs to match a reply to its request.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Adds a square sticker of one colour, 40 pixels wide, as the text screen's result does. */
	private static StickerView addSticker(DashActivity dash, int color) throws Exception {
		// Reusing the text button's request sends the reply down the text result path, with a 40
		// by 40 PNG under text_path in place of a rendered word.
		Intent request = clickForResult(dash, R.id.img_textplus);
		shadowOf(dash).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("text_path", photo("sticker.png", 40, 40, color).getAbsolutePath()));
		// The newest sticker is the canvas's last child; a non-zero width shows it has been laid
		// out before callers take its centre or render it.
		final StickerView sticker = (StickerView) canvas(dash).getChildAt(canvas(dash).getChildCount() - 1);
		waitFor(() -> sticker.getWidth() > 0);
		return sticker;
	}

	/** Whether the sticker centred at x, y with this half size draws its delete handle. */
	private static boolean hasHandle(StickerView sticker, float x, float y, int half) {
		// Reads 4 pixels beyond the top-right corner of the sticker's square, in the sticker
		// view's own coordinates. Example: half 20 centred at (100, 80) reads (124, 56); red there
		// counts as the handle.
		return PrefUtils.getViewBitmap(sticker).getPixel((int) x + half + 4, (int) y - half - 4) == Color.RED;
	}

	private static void touch(View view, int action, float x, float y) {
		// Zero times and meta state suffice because dispatchTouchEvent runs the view's own touch
		// handling; recycling returns the event to its pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static ViewGroup openEffects(DashActivity dash) {
		dash.findViewById(R.id.img_effect).performClick();
		final ViewGroup row = (ViewGroup) ((ViewGroup) dash.findViewById(R.id.effects_layout)).getChildAt(0);
		// The row fills asynchronously; 21 thumbnails means the original at index 0 plus one per
		// lookup drawable, and tests click only after both count and visibility are reached.
		waitFor(() -> row.getChildCount() == 21
				&& dash.findViewById(R.id.effects_hor).getVisibility() == View.VISIBLE);
		return row;
	}

	private static int lookupColour(int index) {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves lookup plus the index by name at run time and returns its top-left pixel, which
		// the effect tests expect the filtered red background to show.
		return BitmapFactory.decodeResource(context.getResources(), context.getResources()
				.getIdentifier("lookup" + index, "drawable", context.getPackageName())).getPixel(0, 0);
	}

	private static AlertDialog latestAlert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null covers both no dialog and one already dismissed.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static List<FrameData> works() {
		return PrefUtils.getSavedFrames();
	}

	@Test
	public void opensThePhotoWithTheHelpOverlayOnTheFirstRunOnly() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		assertEquals(Color.RED, backgroundPixel(dash));
		assertEquals(new PorterDuffColorFilter(THEME, PorterDuff.Mode.MULTIPLY),
				((ImageView) dash.findViewById(R.id.img_crop)).getColorFilter());
		View help = dash.findViewById(R.id.img_help_screen);
		// The help overlay covers the screen on the first run until tapped.
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());

		// A second editor starts with the overlay gone, so the seen state outlives the first
		// activity.
		DashActivity again = open(photo("blue.png", 40, 30, Color.BLUE));
		assertEquals(View.GONE, again.findViewById(R.id.img_help_screen).getVisibility());
	}

	@Test
	public void closesWithoutAPhoto() {
		assertTrue(start(DashActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void addPhotoReplacesTheBackgroundWithThePickedPhoto() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		Intent pick = clickForResult(dash, R.id.img_add_photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(dash).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("blue.png", 40, 30, Color.BLUE))));
		waitFor(() -> backgroundPixel(dash) == Color.BLUE);

		// A content URI with no readable file behind it only shows the missing-picture toast;
		// idling lets pending work finish before confirming the background is still blue.
		pick = clickForResult(dash, R.id.img_add_photo);
		shadowOf(dash).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(dash.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(Color.BLUE, backgroundPixel(dash));
	}

	@Test
	public void cropButtonCropsThePhotoInItsOwnPixels() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		dash.findViewById(R.id.img_crop).performClick();
		CropActivity crop = startNext(dash, CropActivity.class);
		View cropView = ((ViewGroup) crop.findViewById(R.id.crop_area)).getChildAt(0);
		// Maps photo pixels to a centred fit: a 400 by 400 view gives scale min(10, 13.3) = 10,
		// left 0 and top 50.
		float scale = Math.min(cropView.getWidth() / 40f, cropView.getHeight() / 30f);
		float left = (cropView.getWidth() - 40 * scale) / 2;
		float top = (cropView.getHeight() - 30 * scale) / 2;
		// Dragging from photo pixel (20, 0) to (40, 30) selects the right half, 20 by 30.
		touch(cropView, MotionEvent.ACTION_DOWN, left + 20 * scale, top);
		touch(cropView, MotionEvent.ACTION_MOVE, left + 40 * scale, top + 30 * scale);
		touch(cropView, MotionEvent.ACTION_UP, left + 40 * scale, top + 30 * scale);
		// A tap at (5, 5), outside the selection, leaves it as is, as the 20 by 30 result shows.
		tap(cropView, left + 5 * scale, top + 5 * scale);
		crop.findViewById(R.id.btn_done).performClick();
		returnResult(dash, crop);

		// The crop keeps the photo's own pixel size, not the view's.
		waitFor(() -> shown(background(dash)).getWidth() == 20);
		assertEquals(30, shown(background(dash)).getHeight());
	}

	@Test
	public void cropOfAMissingPhotoShowsTheToast() throws Exception {
		File photo = photo("red.png", 40, 30, Color.RED);
		DashActivity dash = open(photo);
		// Deleting the file after loading makes the crop button show the toast and start nothing.
		photo.delete();
		dash.findViewById(R.id.img_crop).performClick();
		assertEquals(dash.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dash).getNextStartedActivity());
	}

	@Test
	public void emojiButtonAddsTheTappedEmojiAsASelectedSticker() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		dash.findViewById(R.id.img_emoji).performClick();
		final StickerActivity picker = startNext(dash, StickerActivity.class);
		waitFor(() -> picker.findViewById(R.id.image01).getTag() != null);
		picker.findViewById(R.id.image01).performClick();
		returnResult(dash, picker);

		waitFor(() -> canvas(dash).getChildCount() == 1);
		StickerView sticker = (StickerView) canvas(dash).getChildAt(0);
		float x = sticker.getWidth() / 2f;
		float y = sticker.getHeight() / 2f;
		// The sticker's centre must match the first places asset at pixel (32, 32); the same 32
		// serves as the half size in the handle check, since a new emoji sticker starts selected.
		assertEquals(BitmapFactory.decodeStream(dash.getAssets().open("emoji/places/places_01.png")).getPixel(32, 32),
				PrefUtils.getViewBitmap(sticker).getPixel((int) x, (int) y));
		assertTrue(hasHandle(sticker, x, y, 32));
	}

	@Test
	public void textButtonAddsTheTypedTextAsASticker() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		dash.findViewById(R.id.img_textplus).performClick();
		TextActivity text = startNext(dash, TextActivity.class);
		text.findViewById(R.id.btn_done).performClick();
		// An empty field keeps the text screen open with the enter-text toast.
		assertFalse(text.isFinishing());
		assertEquals(text.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());

		((EditText) text.findViewById(R.id.edt_text)).setText("Hello");
		text.findViewById(R.id.btn_done).performClick();
		// One line of text is written as an image wider than it is tall.
		Bitmap written = BitmapFactory.decodeFile(shadowOf(text).getResultIntent().getStringExtra("text_path"));
		assertTrue(written.getWidth() > written.getHeight());
		returnResult(dash, text);
		assertEquals(1, canvas(dash).getChildCount());
	}

	@Test
	public void stickersAreSelectedMovedAndDeletedByTouch() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		StickerView sticker = addSticker(dash, Color.GREEN);
		// Touches go to the main frame, and the new sticker sits at the frame's centre, so frame
		// coordinates serve for hasHandle and pixel checks.
		View frame = dash.findViewById(R.id.layout_main_frame);
		float x = frame.getWidth() / 2f;
		float y = frame.getHeight() / 2f;
		assertTrue(hasHandle(sticker, x, y, 20));

		// A tap at (2, 2), outside the 40-pixel square, deselects the sticker.
		tap(frame, 2, 2);
		assertFalse(hasHandle(sticker, x, y, 20));

		// Dragging moves it by (50, 30) and reselects it; handle and green fill both follow.
		touch(frame, MotionEvent.ACTION_DOWN, x, y);
		touch(frame, MotionEvent.ACTION_MOVE, x + 50, y + 30);
		touch(frame, MotionEvent.ACTION_UP, x + 50, y + 30);
		assertTrue(hasHandle(sticker, x + 50, y + 30, 20));
		assertEquals(Color.GREEN, PrefUtils.getViewBitmap(sticker).getPixel((int) x + 50, (int) y + 30));

		// The top-right corner of the moved square, 20 right and 20 up from its centre, is the
		// delete handle.
		tap(frame, x + 50 + 20, y + 30 - 20);
		assertEquals(0, canvas(dash).getChildCount());
	}

	@Test
	public void effectNAppliesLookupNMinusOneAndEffectZeroShowsTheOriginal() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		ViewGroup effects = openEffects(dash);
		ImageView effectButton = (ImageView) dash.findViewById(R.id.img_effect);
		assertEquals(R.drawable.circle_lyalbum_select, shadowOf(effectButton.getBackground()).getCreatedFromResId());

		// Child N applies lookup N - 1: child 1 uses lookup0, child 20 uses lookup19, and child 0
		// restores the unfiltered red.
		effects.getChildAt(1).performClick();
		waitFor(() -> backgroundPixel(dash) == lookupColour(0));
		effects.getChildAt(20).performClick();
		waitFor(() -> backgroundPixel(dash) == lookupColour(19));
		effects.getChildAt(0).performClick();
		waitFor(() -> backgroundPixel(dash) == Color.RED);
	}

	@Test
	public void resetRemovesStickersAndShowsTheOriginal() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		addSticker(dash, Color.GREEN);
		openEffects(dash).getChildAt(3).performClick();
		waitFor(() -> backgroundPixel(dash) == lookupColour(2));

		dash.findViewById(R.id.img_emojiremove).performClick();
		assertEquals(0, canvas(dash).getChildCount());
		assertEquals(Color.RED, backgroundPixel(dash));
	}

	@Test
	public void saveWritesTheFrameAndOffersSharing() throws Exception {
		// With this package installed the share dialog shows its dedicated button while the other
		// app button stays gone.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		addSticker(dash, Color.GREEN);
		dash.findViewById(R.id.img_save).performClick();
		waitFor(() -> latestAlert() != null);

		// One work is saved; green at its centre and red at x = 5 show it merges background and
		// sticker.
		assertEquals(1, works().size());
		Bitmap saved = BitmapFactory.decodeFile(works().get(0).path);
		assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		assertEquals(Color.RED, saved.getPixel(5, saved.getHeight() / 2));
		final AlertDialog share = latestAlert();
		waitFor(() -> shown((ImageView) share.findViewById(R.id.crop_photo)) != null);
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_whatup).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.share_facebook).getVisibility());

		// The dedicated button sends the image with ACTION_SEND aimed at that package, with a
		// stream extra, and closes the dialog.
		share.findViewById(R.id.share_whatup).performClick();
		Intent send = shadowOf(dash).getNextStartedActivityForResult().intent;
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(share.isShowing());

		// The share button reopens the dialog; its generic option wraps the send in a chooser, and
		// close starts nothing.
		dash.findViewById(R.id.img_share).performClick();
		waitFor(() -> latestAlert() != null);
		latestAlert().findViewById(R.id.share_other).performClick();
		Intent chooser = shadowOf(dash).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		dash.findViewById(R.id.img_share).performClick();
		waitFor(() -> latestAlert() != null);
		latestAlert().findViewById(R.id.iv_close_dialog_ss).performClick();
		assertNull(latestAlert());
		assertNull(shadowOf(dash).getNextStartedActivityForResult());
	}

	@Test
	public void aFailedSaveShowsTheFailureToastAndNoShareDialog() throws Exception {
		// A plain file takes the MyWorks name under the public Pictures directory, so the test
		// expects the save to fail.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		new File(pictures, "MyWorks").createNewFile();
		final DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		dash.findViewById(R.id.img_save).performClick();
		// The save's dialog must close first; then there is no share alert, no work and the
		// failure toast.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(latestAlert());
		assertTrue(works().isEmpty());
		assertEquals(dash.getString(R.string.failed_to_save), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheEffectsPanelThenOffersToDiscard() throws Exception {
		final DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		openEffects(dash);
		// The first back only hides the panel and restores the effect icon's filter, with no
		// prompt.
		dash.onBackPressed();
		waitFor(() -> dash.findViewById(R.id.effects_hor).getVisibility() == View.INVISIBLE);
		assertNull(latestAlert());
		assertEquals(new PorterDuffColorFilter(THEME, PorterDuff.Mode.MULTIPLY),
				((ImageView) dash.findViewById(R.id.img_effect)).getColorFilter());

		// With no panel open, back asks about unsaved changes; the negative answer finishes the
		// editor.
		dash.onBackPressed();
		AlertDialog prompt = latestAlert();
		assertEquals(dash.getString(R.string.save_changes_msg), message(prompt));
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(dash.isFinishing());
	}

	@Test
	public void backWithEditsSavesAndSharesThenBackWithoutEditsLeaves() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		// Even unedited, the editor asks; the positive answer saves one work and opens the share
		// dialog, after which back leaves at once.
		dash.onBackPressed();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> latestAlert() != null && latestAlert().findViewById(R.id.crop_photo) != null);
		assertEquals(1, works().size());
		latestAlert().findViewById(R.id.iv_close_dialog_ss).performClick();

		dash.onBackPressed();
		assertTrue(dash.isFinishing());
	}

	@Test
	public void offlineToolbarButtonsOnlyShowTheMessage() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		// A null active network makes each toolbar button show only the no-internet alert; each
		// alert is dismissed before the next click.
		shadowOf((ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int button : new int[] { R.id.img_add_photo, R.id.img_crop, R.id.img_emoji, R.id.img_textplus,
				R.id.img_effect, R.id.img_emojiremove, R.id.img_save, R.id.img_share }) {
			dash.findViewById(button).performClick();
			assertEquals(AppConstants.MSG_NO_INTERNET, message(latestAlert()));
			latestAlert().dismiss();
		}
		idle();
		assertNull(shadowOf(dash).getNextStartedActivity());
		assertNull(latestAlert());
		assertTrue(works().isEmpty());
		assertEquals(View.INVISIBLE, dash.findViewById(R.id.effects_hor).getVisibility());
	}

	/**
	 * Action and extra names are prefixed with the package name; idling lets the receiver run
	 * before the caller asserts.
	 */
	private static void broadcast(Activity activity, String json) {
		String name = activity.getPackageName();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(
				new Intent(name + ".UPDATE_ACTION").putExtra(name + ".SPLASH_DATA", json));
		idle();
	}

	private static boolean adsDisabled() {
		return PrefUtils.getBoolean(RuntimeEnvironment.getApplication(), AppConstants.PREF_ADS_DISABLED, false);
	}

	@Test
	public void serverStatusOneOrTwoStoresTheAdSettingAndOffersOnlyANewerVersion() throws Exception {
		DashActivity dash = openAgain(photo("red.png", 40, 30, Color.RED));
		View banner = ((ViewGroup) dash.findViewById(R.id.adLayout)).getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Status 1 with disabled_ad 1 stores the flag and hides the banner; version code 1 brings
		// no update alert.
		broadcast(dash, "{\"statuscode\":1,\"disabled_ad\":1,"
				+ "\"meta_values\":{\"update_app\":1,\"current_version_code\":1,\"update_url\":\"https://localhost/app\"}}");
		assertTrue(adsDisabled());
		assertEquals(View.GONE, banner.getVisibility());
		assertNull(latestAlert());

		// Status 2 clears the flag, and version code 2 brings an update alert with no negative
		// button that cannot be cancelled; its positive button opens update_url.
		broadcast(dash, "{\"statuscode\":2,\"disabled_ad\":0,"
				+ "\"meta_values\":{\"update_app\":2,\"current_version_code\":2,\"update_url\":\"https://localhost/app\"}}");
		assertFalse(adsDisabled());
		AlertDialog update = latestAlert();
		assertEquals(dash.getString(R.string.update_msg), message(update));
		assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(update).isCancelable());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse("https://localhost/app"), shadowOf(dash).getNextStartedActivity().getData());
	}

	@Test
	public void serverStatusThreeShowsServiceUnavailableAndOkCloses() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		// Status 3 stores the service-unavailable flag and shows an alert whose OK finishes the
		// editor.
		broadcast(dash, "{\"statuscode\":3}");
		assertTrue(PrefUtils.getBoolean(dash, AppConstants.PREF_SERVICE_UNAVAILABLE, false));
		AlertDialog alert = latestAlert();
		assertEquals(dash.getString(R.string.no_service_available), message(alert));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(dash.isFinishing());
	}

	@Test
	public void anyOtherServerStatusChangesNothing() throws Exception {
		DashActivity dash = open(photo("red.png", 40, 30, Color.RED));
		// Status 0 is ignored, even with disabled_ad 1 and version code 9.
		broadcast(dash, "{\"statuscode\":0,\"disabled_ad\":1,"
				+ "\"meta_values\":{\"update_app\":1,\"current_version_code\":9}}");
		assertFalse(adsDisabled());
		assertNull(latestAlert());
	}

	@Test
	public void adsShowABannerAndTheInterstitialBeforeChildScreensUntilDisabled() throws Exception {
		DashActivity dash = openAgain(photo("red.png", 40, 30, Color.RED));
		// A returning user gets one banner; the first emoji click logs one interstitial and still
		// starts the picker with request code 333.
		assertEquals(1, ((ViewGroup) dash.findViewById(R.id.adLayout)).getChildCount());
		dash.findViewById(R.id.img_emoji).performClick();
		assertEquals(1, ShadowLog.getLogsForTag(AdStandIn.TAG).size());
		assertEquals(333, shadowOf(dash).getNextStartedActivityForResult().requestCode);

		// With ads disabled the click starts the picker without a second log entry, and a newly
		// opened editor has an empty ad layout.
		PrefUtils.putBoolean(dash, AppConstants.PREF_ADS_DISABLED, true);
		dash.findViewById(R.id.img_emoji).performClick();
		assertEquals(333, shadowOf(dash).getNextStartedActivityForResult().requestCode);
		assertEquals(1, ShadowLog.getLogsForTag(AdStandIn.TAG).size());
		DashActivity without = open(photo("blue.png", 40, 30, Color.BLUE));
		assertEquals(0, ((ViewGroup) without.findViewById(R.id.adLayout)).getChildCount());
	}
}
