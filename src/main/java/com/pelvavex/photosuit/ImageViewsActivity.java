/*
 * The work arrives as FrameData JSON; the screen shows its 1-based position out of the given
 * total, loads its file through the image loader and deletes that file on Delete.
 */
package com.pelvavex.photosuit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.assets.AssetPaths;

import java.io.File;

/** One saved work with its position; Delete removes it and closes the screen. */
public class ImageViewsActivity extends LocalBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_views);

		final FrameData frame = new Gson().fromJson(getIntent().getStringExtra("FrameCategory"), FrameData.class);
		// Both extras are strings; start is zero-based, so start "0" with total "5" shows 1 / 5.
		int start = Integer.parseInt(getIntent().getStringExtra("start"));
		((TextView) findViewById(R.id.txt_position)).setText((start + 1) + " / "
				+ getIntent().getStringExtra("total"));
		ImageLoader.getInstance().displayImage(AssetPaths.getImagePath(this, frame),
				(ImageView) findViewById(R.id.img_work));

		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new File(frame.path).delete();
				// Nothing is returned as a result; the screen just closes after the delete.
				finish();
			}
		});
	}
}
