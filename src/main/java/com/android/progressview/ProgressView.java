/*
 * Shows only a spinner, with no title, on a transparent window, and the user cannot cancel it; run
 * shows it only when it is not already showing.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Window;
import android.widget.ProgressBar;

/** A non-cancelable dialog with an indeterminate spinner. */
public class ProgressView extends Dialog {

	private final ProgressBar spinner;

	public ProgressView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		setContentView(spinner);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setColor(int color) {
		// MULTIPLY tints the spinner's drawable with the colour instead of replacing its pixels.
		spinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	public void run() {
		if (!isShowing()) {
			show();
		}
	}
}
