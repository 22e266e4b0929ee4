/*
 * Draws one dot per real page and fills the dot of the page shown. It keeps a wrapped pager
 * looping: when scrolling stops on a copy at either end, it jumps without animation to the
 * matching real page. A runnable that reposts itself on the view's handler advances the pager one
 * page every four seconds until it is stopped or the view is detached. setViewPager must be called
 * before any dot is drawn or any jump is made.
 */
package com.sylavan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a looping pager whose adapter wraps the pages as [last, 1..n, first] (see
 * AdverPagerAdapter): one dot per real page, the current one filled. Settling on a wrapped copy
 * jumps to the real page, and startPagerTask turns the pages every few seconds.
 */
public class LoopCirclePageIndicator extends View {
	private static final long PAGE_INTERVAL = 4000;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final Handler handler = new Handler();
	private ViewPager viewPager;
	private boolean running;

	private final Runnable pagerTask = new Runnable() {
		@Override
		public void run() {
			// Advances only when the adapter has more than one item, but reposts itself either
			// way, so the timer keeps ticking until removed.
			if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
			handler.postDelayed(this, PAGE_INTERVAL);
		}
	};

	public LoopCirclePageIndicator(Context context) {
		this(context, null);
	}

	public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dots are 3dp in radius with a 1dp outline.
		radius = 3 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 3);
		strokePaint.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Jumps only when scrolling is idle, so a running animation isn't cut short.
				if (state != ViewPager.SCROLL_STATE_IDLE) {
					return;
				}
				int count = pageCount();
				if (count < 2) {
					return;
				}
				int current = viewPager.getCurrentItem();
				// Item 0 is the copy of the last page, so with 3 real pages it jumps to item 3.
				// Item 4 copies the first page and jumps to item 1.
				if (current == 0) {
					viewPager.setCurrentItem(count, false);
				} else if (current == count + 1) {
					viewPager.setCurrentItem(1, false);
				}
			}
		});
		invalidate();
	}

	/** Real pages: the adapter's count less the two wrapped copies. */
	private int pageCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getCount();
		// An adapter of 2 items gives 0 real pages. Counts of 0 or 1 are taken as they are.
		return count > 1 ? count - 2 : count;
	}

	public void startPagerTask() {
		// Stopping first keeps a second start from queueing a second runnable.
		stopPagerTask();
		running = true;
		handler.postDelayed(pagerTask, PAGE_INTERVAL);
	}

	public void stopPagerTask() {
		if (running) {
			handler.removeCallbacks(pagerTask);
			running = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes any pending page turn once the view leaves the window.
		stopPagerTask();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count < 2) {
			return;
		}
		// Maps adapter items to dots. With 3 pages, item 1 gives dot 0, the copy at item 0 gives
		// dot 2 and the copy at item 4 gives dot 0.
		int current = (viewPager.getCurrentItem() - 1 + count) % count;
		float gap = radius * 3;
		// Centres the row of dots: with a width of 100 and a gap of 9, dots sit at 41, 50 and 59.
		float left = (getWidth() - (count - 1) * gap) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, radius, i == current ? fillPaint : strokePaint);
		}
	}
}
