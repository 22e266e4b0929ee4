package com.sylavan.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid that does not scroll by itself: its RecyclerView takes the height of all rows, so a grid
 * of pictures inside a scrolling page shows whole and the page scrolls.
 */
public class MyGridLayoutManager extends GridLayoutManager {

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		setAutoMeasureEnabled(true);
	}

	/** For a grid whose rows follow the adapter's items; it measures them itself on each layout. */
	public MyGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter<?> adapter, RecyclerView recyclerView) {
		this(context, spanCount);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
