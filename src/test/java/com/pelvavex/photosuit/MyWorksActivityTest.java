/*
 * Checks the saved-works gallery: works saved through PrefUtils.saveBitmap appear newest first,
 * nine slots per page, with a page number and arrows that grey out at the ends. Deletions made in
 * the image viewer, or on disk behind its back, return through the viewer's result, and the tests
 * check which page and slots remain. Storage permission is granted or denied on the application
 * before the gallery opens.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest extends AppTest {

	/**
	 * Multiply filter on an arrow that cannot move further.
	 */
	private static final PorterDuffColorFilter GREY = new PorterDuffColorFilter(Color.parseColor("#4D4D4D"),
			PorterDuff.Mode.MULTIPLY);

	/** Saves count works as the editor does, the last one newest. */
	private static void saveWorks(int count) {
		// Granting first lets the gallery list the files.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			String path = PrefUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, "work" + i, 100, "png");
			// Times of 1,000,000 ms times (i + 1) make a later index newer, so of twenty works
			// work19 comes first and work0 last.
			new File(path).setLastModified(1000000L * (i + 1));
		}
	}

	private MyWorksActivity openWorks() {
		MyWorksActivity works = start(MyWorksActivity.class, null);
		// Idling runs queued work so the first page is in place before a test reads it.
		idle();
		return works;
	}

	private static String page(MyWorksActivity works) {
		return ((TextView) works.findViewById(R.id.txt_page)).getText().toString();
	}

	private static void next(MyWorksActivity works) {
		works.findViewById(R.id.frm_next).performClick();
	}

	private static boolean nextGreyed(MyWorksActivity works) {
		return GREY.equals(((ImageView) works.findViewById(R.id.img_next)).getColorFilter());
	}

	private static FrameData slot(MyWorksActivity works, int id) {
		// Each slot carries its FrameData as a tag; an empty slot has null.
		return (FrameData) works.findViewById(id).getTag();
	}

	@Test
	public void pagesOfNineWithThePageNumberAndGreyedEnds() {
		saveWorks(20);
		MyWorksActivity works = openWorks();
		assertEquals("1", page(works));
		assertEquals(View.VISIBLE, works.findViewById(R.id.txt_page).getVisibility());
		assertTrue(slot(works, R.id.image01).path.endsWith("work19.png"));
		assertTrue(GREY.equals(((ImageView) works.findViewById(R.id.img_previous)).getColorFilter()));
		assertFalse(nextGreyed(works));

		// Twenty works make pages of 9, 9 and 2; page 3 holds work1 and work0, so slot 3 is empty
		// and next stays on page 3.
		next(works);
		next(works);
		assertEquals("3", page(works));
		assertTrue(slot(works, R.id.image02).path.endsWith("work0.png"));
		assertNull(slot(works, R.id.image03));
		assertTrue(nextGreyed(works));
		next(works);
		assertEquals("3", page(works));

		works.findViewById(R.id.frm_previous).performClick();
		assertEquals("2", page(works));
	}

	@Test
	public void theLastPageOfAMultipleOfNineIsTheFullOne() {
		// Eighteen works fill exactly two pages, so no empty third page is reachable.
		saveWorks(18);
		MyWorksActivity works = openWorks();
		next(works);
		assertEquals("2", page(works));
		assertTrue(nextGreyed(works));
		next(works);
		assertEquals("2", page(works));
		assertTrue(nextGreyed(works));
	}

	@Test
	public void worksRemovedWhileTheViewerIsOpenLeaveTheLastFilledPageAndNoneLeftStopsPaging() {
		saveWorks(20);
		MyWorksActivity works = openWorks();
		next(works);
		next(works);
		works.findViewById(R.id.image01).performClick();
		ImageViewsActivity viewer = startNext(works, ImageViewsActivity.class);
		// The ten deleted here are the newest, work19 to work10, and the viewer then deletes
		// work1; the nine left fit on page 1, ending with work0 in slot 9.
		for (FrameData frame : PrefUtils.getSavedFrames().subList(0, 10)) {
			new File(frame.path).delete();
		}
		viewer.findViewById(R.id.btn_delete).performClick();
		returnResult(works, viewer);
		idle();
		assertEquals("1", page(works));
		assertTrue(slot(works, R.id.image09).path.endsWith("work0.png"));

		works.findViewById(R.id.image01).performClick();
		viewer = startNext(works, ImageViewsActivity.class);
		// Removing every file before the viewer's delete leaves nothing: next does nothing and
		// both arrows stay grey.
		for (FrameData frame : PrefUtils.getSavedFrames()) {
			new File(frame.path).delete();
		}
		viewer.findViewById(R.id.btn_delete).performClick();
		returnResult(works, viewer);
		idle();
		next(works);
		assertTrue(nextGreyed(works));
		assertTrue(GREY.equals(((ImageView) works.findViewById(R.id.img_previous)).getColorFilter()));
	}

	@Test
	public void noneSavedShowsNoDownload() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
		// With permission but nothing saved, the empty view shows the no-download text.
		TextView empty = (TextView) openWorks().findViewById(R.id.imgNoMedia);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_download), empty.getText().toString());
	}

	@Test
	public void withoutStoragePermissionTheListStaysEmptyAndATapAsksForIt() {
		saveWorks(3);
		// Denied after saving, the three files exist but none is listed, and tapping a slot
		// requests the permissions.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppConstants.PERMISSIONS);
		MyWorksActivity works = openWorks();
		assertEquals(View.VISIBLE, works.findViewById(R.id.imgNoMedia).getVisibility());
		assertNull(slot(works, R.id.image01));
		works.findViewById(R.id.image01).performClick();
		assertArrayEquals(AppConstants.PERMISSIONS,
				shadowOf(works).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void aDeletedWorkLeavesTheListAnEmptiedPageStepsBackAndAnEmptyListHidesThePage() {
		saveWorks(10);
		MyWorksActivity works = openWorks();
		// Ten works put only work0 on page 2; the viewer shows it as 10 of 10.
		next(works);
		FrameData last = slot(works, R.id.image01);
		works.findViewById(R.id.image01).performClick();
		final ImageViewsActivity viewer = startNext(works, ImageViewsActivity.class);
		assertEquals("10 / 10", ((TextView) viewer.findViewById(R.id.txt_position)).getText().toString());
		waitFor(() -> shown((ImageView) viewer.findViewById(R.id.img_work)) != null);

		// Delete finishes the viewer and removes the file; the emptied page 2 falls back to page
		// 1, whose nine slots end with work1.
		viewer.findViewById(R.id.btn_delete).performClick();
		assertTrue(viewer.isFinishing());
		assertFalse(new File(last.path).exists());
		returnResult(works, viewer);
		idle();
		assertEquals("1", page(works));
		assertEquals(9, PrefUtils.getSavedFrames().size());
		assertTrue(slot(works, R.id.image09).path.endsWith("work1.png"));

		// Nine more deletes of the first slot empty the list: the empty view shows and the page
		// number is hidden.
		for (int i = 0; i < 9; i++) {
			works.findViewById(R.id.image01).performClick();
			ImageViewsActivity next = startNext(works, ImageViewsActivity.class);
			next.findViewById(R.id.btn_delete).performClick();
			returnResult(works, next);
			idle();
		}
		assertEquals(View.VISIBLE, works.findViewById(R.id.imgNoMedia).getVisibility());
		assertEquals(View.INVISIBLE, works.findViewById(R.id.txt_page).getVisibility());
	}
}
