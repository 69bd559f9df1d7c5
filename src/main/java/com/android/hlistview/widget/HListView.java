/*
 * Lays every adapter view into one LinearLayout inside the scroller, and rebuilds that whole row
 * on setAdapter and on each change the registered observer hears. Each item's click listener
 * forwards its captured position and the adapter's id to the item click listener.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** Shows every view of its adapter in one row, again each time the adapter's data changes. */
public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout row;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering first stops the old adapter's changes from refilling this row.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No view is recycled, so each refill calls getView once per item with a null
			// convertView.
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HListView.this, view, position,
								adapter.getItemId(position));
					}
				}
			});
			row.addView(item);
		}
	}
}
