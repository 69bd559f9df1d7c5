/*
 * Checks the launcher's two buttons: edit photo asks for a picked image and hands its path to the
 * editor, and my works opens the gallery of saved works.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppTest {

	@Test
	public void editPhotoOpensThePickedPhotoInTheEditorAndMyWorksTheGallery() throws Exception {
		LauncherActivity launcher = start(LauncherActivity.class, null);
		// Renders the launcher window into target/launcher.png for inspection; nothing asserts on
		// the image.
		Bitmap screen = PrefUtils.getViewBitmap(launcher.getWindow().getDecorView());
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		launcher.findViewById(R.id.btn_edit_photo).performClick();
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// The picked file is never created; the launcher only passes its absolute path on as the
		// editor's image_uri extra.
		File photo = new File(launcher.getCacheDir(), "photo.png");
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent editor = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DashActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), editor.getStringExtra("image_uri"));

		launcher.findViewById(R.id.btn_my_works).performClick();
		assertEquals(MyWorksActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
