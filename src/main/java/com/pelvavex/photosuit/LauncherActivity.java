/*
 * Edit photo opens the system image picker; a picked URI is turned into a file path and passed to
 * DashActivity as "image_uri", or a toast appears when no path can be found. My works opens
 * MyWorksActivity.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.dialogs.DialogHelper;
import com.pelvavex.photosuit.utils.FileUtils;

/** The start: 'Edit photo' picks a photo and opens the editor on it; 'My works' opens the gallery. */
public class LauncherActivity extends LocalBaseActivity {

	/**
	 * Ties the picker's answer to this screen's onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		findViewById(R.id.btn_edit_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		findViewById(R.id.btn_my_works).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyWorksActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a URI, is ignored without a message.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = FileUtils.getPath(this, data.getData());
			// Only a file path is passed on, so a URI that FileUtils cannot resolve stops here.
			if (path != null) {
				startActivity(new Intent(this, DashActivity.class).putExtra("image_uri", path));
			} else {
				new DialogHelper().showToastMessage(this, getString(R.string.Picture_not_exist_in_memory_card));
			}
		}
	}
}
