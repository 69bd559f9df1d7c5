/*
 * Holds the absolute file path of one saved work.
 */
package com.android.objects;

/** One saved work, carried as JSON to the viewer. */
public class FrameData {

	public String path;

	public FrameData(String path) {
		this.path = path;
	}
}
