/*
 * A ScrollView that shows a list of moments one row at a time and steps down one row per interval,
 * jumping back to the top after the last row. setHotMoments inflates one row per moment into
 * ll_container. startScroll posts this Runnable with a delay. Each run works out the row height
 * once, scrolls to position times height, then reposts itself. A touch release reports the row
 * currently in view to the listener. Detaching cancels the pending run, and reattaching resumes it
 * when the scrolling flag shows startScroll was called.
 */
package com.sylavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.HxcGetHotMomentsBean;
import com.sylavan.util.StringUtil;
import com.sylavan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalMarqueeView extends ScrollView implements Runnable {
	/**
	 * Delay in milliseconds between row steps, 5000 by default; a new value takes effect at the
	 * next post.
	 */
	private long scrollInterval = 5000;
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	private LinearLayout ll_container;
	/**
	 * Index of the row now in view; run wraps it to 0, and onTouchEvent reads it to pick the
	 * clicked moment.
	 */
	private int curScrollPosition;
	private List<HxcGetHotMomentsBean.Moment> momentList = new ArrayList<>();
	/**
	 * Row height in pixels, 0 until the first run computes it from the container; rows are taken
	 * to be of equal height.
	 */
	private int itemHeight;
	/**
	 * Set by startScroll so onAttachedToWindow can resume after a reattach; nothing here clears
	 * it.
	 */
	private boolean scrolling;

	public VerticalMarqueeView(Context context) {
		super(context);
		init(context);
	}

	public VerticalMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerticalMarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setScrollInterval(long scrollInterval) {
		this.scrollInterval = scrollInterval;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns true without calling super, so every touch is consumed and ScrollView's own dragging
	 * never runs. Only ACTION_UP fires the click, and the size check keeps the index within the
	 * current list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null
				&& curScrollPosition < momentList.size()) {
			onItemClickListener.onItemClick(curScrollPosition, momentList.get(curScrollPosition));
		}
		return true;
	}

	private void init(Context context) {
		this.mContext = context;
		// Inflates into this view as parent, so the layout must contain ll_container for the
		// lookup below.
		inflate(context, R.layout.scroll_textview_layout, this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
	}

	public void setHotMoments(List<HxcGetHotMomentsBean.Moment> momentList) {
		// When StringUtil.isNoEmpty rejects the list, the earlier list and rows stay as they were.
		if (!StringUtil.isNoEmpty(momentList)) {
			return;
		}
		this.momentList = momentList;
		ll_container.removeAllViews();
		for (HxcGetHotMomentsBean.Moment m : momentList) {
			View itemView = inflate(mContext, R.layout.item_nearby_tab_marquee, null);
			TextView tv_media_nums = (TextView) itemView.findViewById(R.id.tv_media_nums);
			MyTextView tv_content = (MyTextView) itemView.findViewById(R.id.tv_content);
			tv_media_nums.setText(m.mediaNum + "");
			// The count badge appears only for two or more media items.
			if (m.mediaNum > 1) {
				tv_media_nums.setVisibility(View.VISIBLE);
			} else {
				tv_media_nums.setVisibility(View.GONE);
			}
			tv_content.setMyText(m.content == null ? "" : m.content);
			// Both markers are hidden first so each row ends with exactly one visible: rl_support
			// for at least one media item with mediaType "1", iv_no_support otherwise.
			itemView.findViewById(R.id.rl_support).setVisibility(View.GONE);
			itemView.findViewById(R.id.iv_no_support).setVisibility(View.GONE);
			if (m.mediaNum > 0 && m.mediaType.equals("1")) {
				itemView.findViewById(R.id.rl_support).setVisibility(View.VISIBLE);
			} else {
				itemView.findViewById(R.id.iv_no_support).setVisibility(View.VISIBLE);

			}
			ll_container.addView(itemView);
		}
	}

	public void startScroll() {
		if (momentList == null || momentList.size() <= 0) {
			return;
		}
		scrolling = true;
		// Clearing first keeps repeated calls from queueing a second runnable, which would make it
		// step twice per interval.
		removeCallbacks(this);
		postDelayed(this, scrollInterval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only if startScroll ran before; onDetachedFromWindow dropped the pending run.
		if (scrolling) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		// Example: a 300px container with 3 rows gives itemHeight 100.
		if (itemHeight == 0) {
			itemHeight = ll_container.getHeight() / momentList.size();
		}
		curScrollPosition++;
		int scrollToY = curScrollPosition * itemHeight;
		// With 3 rows and height 100, positions 1 and 2 scroll to 100 and 200, and position 3
		// wraps to 0 at the top.
		if (curScrollPosition >= momentList.size()) {
			scrollToY = 0;
			curScrollPosition = 0;
		}
		smoothScrollTo(0, scrollToY);
		// Reschedules itself while attached. startScroll and detaching remove pending callbacks.
		postDelayed(this, scrollInterval);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, HxcGetHotMomentsBean.Moment moment);
	}
}
