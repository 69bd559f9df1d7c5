/*
 * Base for horizontally scrolling adapter views: a subclass supplies setAdapter and calls the
 * stored listener when one of its items is tapped.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/** A horizontally scrolling view of an adapter's items that reports taps on them. */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id);
	}

	/**
	 * Null means taps go unreported; it is read at tap time, so it may be set before or after the
	 * adapter.
	 */
	protected OnItemClickListener onItemClickListener;

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}
