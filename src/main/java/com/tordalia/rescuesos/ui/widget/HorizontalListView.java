/*
 * Lays out every adapter item in one row at its natural width and scrolls with scrollTo as the
 * finger drags. Each data change rebuilds all children from the adapter, with no view reuse. A
 * touch that moves 10 px or less stays with the child, so the tap reaches performItemClick; past
 * that, the view intercepts and scrolls.
 */
package com.tordalia.rescuesos.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列全部条目的列表，手指左右拖动滚动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private float mLastX;
	private boolean mDragging;
	/**
	 * Rebuilds all children whenever the adapter reports a change.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old observer is removed so that a replaced adapter no longer triggers rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillViews();
	}

	private void fillViews() {
		// Existing children are discarded, and getView gets null as convertView each time.
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the tap to the OnItemClickListener with the adapter's id for that
					// position.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			// addViewInLayout avoids a layout request for each child; one requestLayout follows
			// the loop.
			addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may be as tall as this view but no taller; width is unbounded, so each takes
		// its natural width.
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		// Children sit edge to edge from x 0; widths 100, 150 and 80 give lefts 0, 100 and 250 and
		// a content width of 330.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int getContentWidth() {
		// Right edge of the last child, which equals the summed child widths from onLayout.
		return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN records the start x and clears the drag state. This runs for every gesture, so
		// onTouchEvent starts from this x.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > 10) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The scroll range is 0 to content width minus view width; content of 330 in a 200 px
			// view gives 0 to 130, and a target of 140 is held at 130.
			int maxScroll = Math.max(0, getContentWidth() - getWidth());
			// A finger moving left (x falling) raises scrollX, which moves the content left.
			int target = (int) (getScrollX() + mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
			mLastX = ev.getX();
		}
		// Consumes every event, a DOWN on empty space included, so drags that start there still
		// arrive.
		return true;
	}

	@Override
	public View getSelectedView() {
		// No selection is kept; both selection methods do nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
