/*
 * Each item is an effect name, resolved in getView to the drawable of that name in this package
 * and shown as a 64 dp square thumbnail.
 */
package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The effects list: each item shows the drawable of its name. */
public class EffectsAdapter extends BaseAdapter {

	private final Context context;
	private List<String> items = new ArrayList<>();

	public EffectsAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<String> names) {
		// The list itself is kept, not copied; notifyDataSetChanged makes observers such as
		// HListView rebuild.
		items = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		// A sixteenth of the side, so 4 dp of padding each way.
		view.setPadding(size / 16, size / 16, size / 16, size / 16);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A name with no such drawable resolves to id 0.
		view.setImageResource(context.getResources().getIdentifier(items.get(position), "drawable",
				context.getPackageName()));
		return view;
	}
}
