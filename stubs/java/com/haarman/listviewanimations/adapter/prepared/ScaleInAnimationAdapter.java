// Replacement for ListViewAnimations' ScaleInAnimationAdapter (own code): wraps an adapter and lets
// each row scale in (0.8 -> 1) the first time it is shown.
package com.haarman.listviewanimations.adapter.prepared;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ScaleInAnimationAdapter extends BaseAdapter {

	private final BaseAdapter decorated;
	private ListView listView;
	private int lastAnimated = -1;

	public ScaleInAnimationAdapter(BaseAdapter decorated) {
		this.decorated = decorated;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return decorated.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decorated.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decorated.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decorated.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decorated.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return decorated.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return decorated.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return decorated.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		decorated.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		decorated.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = decorated.getView(position, convertView, parent);
		if (listView != null && position > lastAnimated) {
			lastAnimated = position;
			view.setScaleX(0.8f);
			view.setScaleY(0.8f);
			view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
		}
		return view;
	}
}
