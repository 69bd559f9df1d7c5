/*
 * Checks the emoji picker: it opens on the places category, pages twenty slots at a time and runs
 * on into the neighbouring category, highlights the current category's icon, returns the tapped
 * emoji's asset path and shows ads.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.ads.AdStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest extends AppTest {

	/**
	 * Multiply filter marking the current category icon.
	 */
	private static final PorterDuffColorFilter SELECTED = new PorterDuffColorFilter(Color.parseColor("#23c859"),
			PorterDuff.Mode.MULTIPLY);

	private StickerActivity openPicker() {
		final StickerActivity picker = start(StickerActivity.class, null);
		// Slots fill asynchronously; the first slot's tag, an asset file name, signals the page is
		// ready.
		waitFor(() -> first(picker) != null);
		return picker;
	}

	private static String first(StickerActivity picker) {
		return (String) picker.findViewById(R.id.image01).getTag();
	}

	private static void click(StickerActivity picker, int id) {
		picker.findViewById(id).performClick();
	}

	private static boolean highlighted(StickerActivity picker, int icon) {
		return SELECTED.equals(((ImageView) picker.findViewById(icon)).getColorFilter());
	}

	@Test
	public void opensOnPlacesAndPagesOnIntoTheNextCategory() {
		StickerActivity picker = openPicker();
		assertEquals("places_01.png", first(picker));
		assertTrue(highlighted(picker, R.id.img_places_emoji));

		// Page 1 of places ends at places_20 and page 2 holds places_21 to places_25, leaving slot
		// 6 empty; the next click crosses into objects and moves the highlight.
		click(picker, R.id.frm_next);
		assertEquals("places_21.png", first(picker));
		assertNull(picker.findViewById(R.id.image06).getTag());

		click(picker, R.id.frm_next);
		assertEquals("objects_01.png", first(picker));
		assertTrue(highlighted(picker, R.id.img_objects_emoji));
		assertFalse(highlighted(picker, R.id.img_places_emoji));
	}

	@Test
	public void previousOnTheFirstPageOpensThePreviousCategorysLastPage() {
		StickerActivity picker = openPicker();
		click(picker, R.id.frm_objects_emoji);
		assertEquals("objects_01.png", first(picker));
		// Previous from the first objects page lands on places' last page, then its first; from
		// there it reaches smiley's last page, which starts at smiley_01, so smiley fits on one
		// page.
		click(picker, R.id.frm_previous);
		assertEquals("places_21.png", first(picker));
		click(picker, R.id.frm_previous);
		assertEquals("places_01.png", first(picker));
		click(picker, R.id.frm_previous);
		assertEquals("smiley_01.png", first(picker));
		assertTrue(highlighted(picker, R.id.img_smiley_emoji));
	}

	@Test
	public void aTappedEmojiIsReturnedAndAnEmptySlotDoesNothing() {
		StickerActivity picker = openPicker();
		click(picker, R.id.frm_smiley_emoji);
		// Slot 4 of the smiley page is empty, so tapping it keeps the picker open; slot 2 finishes
		// it with the asset path under sticker_path.
		click(picker, R.id.image04);
		assertFalse(picker.isFinishing());

		click(picker, R.id.image02);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("assets://emoji/smiley/smiley_02.png",
				shadowOf(picker).getResultIntent().getStringExtra("sticker_path"));
	}

	@Test
	public void aBannerShowsAndTheInterstitialFollowsSomeClicks() {
		StickerActivity picker = openPicker();
		assertEquals(1, ((ViewGroup) picker.findViewById(R.id.adLayout)).getChildCount());
		// Four page turns show no interstitial; the fifth logs one under the AdStandIn tag.
		for (int i = 0; i < 4; i++) {
			click(picker, R.id.frm_next);
		}
		assertTrue(ShadowLog.getLogsForTag(AdStandIn.TAG).isEmpty());
		click(picker, R.id.frm_next);
		assertEquals(1, ShadowLog.getLogsForTag(AdStandIn.TAG).size());
	}
}
