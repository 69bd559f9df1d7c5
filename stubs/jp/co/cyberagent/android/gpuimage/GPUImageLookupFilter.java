/*
 * Always applies the lookup at full strength: unlike the library's filter, it has no intensity
 * setting, so it acts like the library's default intensity of 1.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the OpenGL colour lookup filter, which can't run here: the same lookup on the CPU.
 * The table is the usual 8 x 8 grid of 64 x 64 tiles: blue picks two neighbouring tiles, red and
 * green the place in each, and the two are blended by blue's fraction. The table is read by
 * relative position, so a table of any size works.
 */
public class GPUImageLookupFilter {

	private Bitmap table;

	public void setBitmap(Bitmap table) {
		this.table = table;
	}

	Bitmap apply(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int tableWidth = table.getWidth();
		int tableHeight = table.getHeight();
		int[] lookup = new int[tableWidth * tableHeight];
		table.getPixels(lookup, 0, tableWidth, 0, 0, tableWidth, tableHeight);
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			float red = Color.red(pixel) / 255f;
			float green = Color.green(pixel) / 255f;
			float blue = Color.blue(pixel) / 255f * 63f;
			int tile1 = (int) Math.floor(blue);
			int tile2 = (int) Math.ceil(blue);
			int colour1 = lookup[index(tile1, red, green, tableWidth, tableHeight)];
			int colour2 = lookup[index(tile2, red, green, tableWidth, tableHeight)];
			float mix = blue - tile1;
			pixels[i] = Color.argb(Color.alpha(pixel),
					Math.round(Color.red(colour1) + (Color.red(colour2) - Color.red(colour1)) * mix),
					Math.round(Color.green(colour1) + (Color.green(colour2) - Color.green(colour1)) * mix),
					Math.round(Color.blue(colour1) + (Color.blue(colour2) - Color.blue(colour1)) * mix));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** The table index of red and green's place in the tile, as fractions of the whole table. */
	private static int index(int tile, float red, float green, int tableWidth, int tableHeight) {
		float x = (tile % 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * red;
		float y = (tile / 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * green;
		int column = Math.min(tableWidth - 1, (int) (x * tableWidth));
		int line = Math.min(tableHeight - 1, (int) (y * tableHeight));
		return line * tableWidth + column;
	}
}
