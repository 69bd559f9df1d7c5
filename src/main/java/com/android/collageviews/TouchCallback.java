/*
 * Receives each touch that CollageTouchListener is handed, together with its view.
 */
package com.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {

	void onTouch(View view, MotionEvent event);
}
