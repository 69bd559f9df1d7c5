/*
 * start builds and fully sets up a screen and keeps its controller; startNext and returnResult do
 * the system's part between screens, and idle and waitFor drive the main looper until background
 * work is done. tearDown destroys every started screen and the shared image loader.
 */
package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens as the app does and waits for their background work; tears them down after. */
public abstract class AppTest {

	/**
	 * Every controller from start, in order, for tearDown to destroy.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		// The loader is a singleton; destroying it lets the next test's first screen initialise it
		// again, so tests share no loader state.
		ImageLoader.getInstance().destroy();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start and resume, so the layout and listeners exist when this
		// returns.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the screen that the caller asked for, as the system would. */
	protected <T extends Activity> T startNext(Activity caller, Class<T> type) {
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		// Peeking first means a wrong or absent intent fails the test without being consumed.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("not started: " + type.getSimpleName());
		}
		return start(type, shadowOf(caller).getNextStartedActivity());
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	protected void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Lets the main looper run what is due over the next moment. */
	protected static void idle() {
		// Runs what is due within the next 10 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds of real time, checking about every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round idles the looper first so posted callbacks can make the condition true.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A real sleep lets background threads progress between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A photo file of one colour. */
	protected static File photo(String name, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected static Bitmap shown(ImageView view) {
		// Null when the view holds no drawable or one that is not a bitmap.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}
}
