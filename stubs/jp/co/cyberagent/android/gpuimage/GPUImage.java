package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the OpenGL image filter renderer, which can't run here. It applies its filter on the
 * CPU and returns a new bitmap.
 */
public class GPUImage {

	private Bitmap image;
	private GPUImageLookupFilter filter;

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setFilter(GPUImageLookupFilter filter) {
		this.filter = filter;
	}

	/**
	 * Throws a NullPointerException if setFilter was never called, unlike the library, whose
	 * default filter returns the image unchanged.
	 */
	public Bitmap getBitmapWithFilterApplied() {
		return filter.apply(image);
	}
}
