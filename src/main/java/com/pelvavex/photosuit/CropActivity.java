/*
 * CropView fits the decoded photo into itself and keeps the dragged selection in view coordinates;
 * Done has it map that selection back to photo pixels and hands the cut bitmap to
 * finishWithBitmap. A path that cannot be decoded gives a toast and closes the screen before any
 * view is added.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.dialogs.DialogHelper;

/**
 * Shows the photo of "image-path" fitted to the screen; a drag marks the crop rectangle. Done cuts
 * the photo to it, in the photo's own pixels, and returns the file under "cropp_path".
 */
public class CropActivity extends LocalBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		final Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
		if (photo == null) {
			new DialogHelper().showToastMessage(this, getString(R.string.Picture_not_exist_in_memory_card));
			finish();
			return;
		}
		final CropView cropView = new CropView(this, photo);
		((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No drag means the whole photo, so Done alone saves an uncropped copy.
				Rect crop = cropView.cropInPhoto();
				finishWithBitmap("cropp_path",
						Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height()));
			}
		});
	}

	/**
	 * Draws the photo letterboxed, with a white frame around the selection, or around the whole
	 * photo before any drag.
	 */
	static class CropView extends View {

		private final Bitmap photo;
		/** Where the photo is drawn, fitted to the view. */
		private final RectF photoRect = new RectF();
		/** The marked rectangle in view coordinates; null is the whole photo. */
		private RectF selection;
		private float startX;
		private float startY;
		private final Paint paint = new Paint();

		CropView(Context context, Bitmap photo) {
			super(context);
			this.photo = photo;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The smaller ratio keeps the whole photo visible; e.g. 2000x1000 in a 1000x1000 view
			// gives 0.5, a 1000x500 picture with its top at 250.
			float scale = Math.min(w / (float) photo.getWidth(), h / (float) photo.getHeight());
			float width = photo.getWidth() * scale;
			float height = photo.getHeight() * scale;
			photoRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
			// photoRect has moved, so an old selection no longer matches the photo.
			selection = null;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(photo, null, photoRect, null);
			canvas.drawRect(selection != null ? selection : photoRect, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
			} else {
				// Built afresh from the press point on each move; min and max allow dragging left
				// or up.
				RectF rect = new RectF(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x),
						Math.max(startY, y));
				// intersect clips the box to the photo; a box outside it or of zero size keeps the
				// previous selection.
				if (rect.intersect(photoRect) && !rect.isEmpty()) {
					selection = rect;
					invalidate();
				}
			}
			return true;
		}

		/** The marked rectangle in the photo's own pixels, at least one pixel each way. */
		Rect cropInPhoto() {
			if (selection == null) {
				return new Rect(0, 0, photo.getWidth(), photo.getHeight());
			}
			// One scale serves both axes, as the photo was scaled evenly.
			float scale = photo.getWidth() / photoRect.width();
			// Clamping keeps createBitmap inside the photo with at least one pixel: a sliver on
			// the right edge of a 2000 px photo rounds left to 2000, cut to 1999, with right 2000.
			int left = Math.min(photo.getWidth() - 1, Math.round((selection.left - photoRect.left) * scale));
			int top = Math.min(photo.getHeight() - 1, Math.round((selection.top - photoRect.top) * scale));
			int right = Math.min(photo.getWidth(), Math.max(left + 1, Math.round((selection.right - photoRect.left) * scale)));
			int bottom = Math.min(photo.getHeight(), Math.max(top + 1, Math.round((selection.bottom - photoRect.top) * scale)));
			return new Rect(left, top, right, bottom);
		}
	}
}
