/*
 * Passes every touch on the view it is attached to straight to one TouchCallback.
 */
package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/** Hands each touch of the view it is set on to the callback. */
public class CollageTouchListener implements View.OnTouchListener {

	private final TouchCallback callback;

	public CollageTouchListener(TouchCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		callback.onTouch(view, event);
		// Always true, so the rest of each gesture keeps arriving here.
		return true;
	}
}
