/*
 * On Done, blank input gets a toast; otherwise the trimmed text is drawn in black at 32 dp onto a
 * transparent bitmap cut to its exact size and returned through finishWithBitmap.
 */
package com.pelvavex.photosuit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.dialogs.DialogHelper;

/** Draws the typed text on a transparent bitmap and returns its file under "text_path". */
public class TextActivity extends LocalBaseActivity {

	private EditText textInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		textInput = (EditText) findViewById(R.id.edt_text);

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = textInput.getText().toString().trim();
				if (text.length() == 0) {
					new DialogHelper().showToastMessage(getActivity(), getString(R.string.enter_text));
					return;
				}
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				paint.setTextSize(32 * getResources().getDisplayMetrics().density);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				// Width is the measured advance and height the ascent-to-descent span, both
				// rounded up so no glyph is clipped.
				Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
						(int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
				// ascent is negative, so a baseline at -ascent puts the tallest glyphs against the
				// top edge.
				new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
				finishWithBitmap("text_path", bitmap);
			}
		});
	}
}
