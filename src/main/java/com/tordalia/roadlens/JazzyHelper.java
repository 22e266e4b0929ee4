/*
 * Animates list rows that scroll into view: they start half their height off toward the edge they
 * come from and fully transparent, then slide into place while fading in. The owner forwards both
 * scroll callbacks, and the helper compares each onScroll with the previous visible range it
 * saved, so only rows that are new since the last callback animate, and only while a scroll is in
 * progress.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll effect for a list: rows that scroll into view slide in from the side they enter and fade
 * in. Forward the list's scroll callbacks to it.
 */
public class JazzyHelper {

	/**
	 * Milliseconds, read from the platform's short animation time.
	 */
	private final int duration;
	private boolean scrolling = false;
	private int firstVisible = -1;
	private int lastVisible = -1;

	public JazzyHelper(Context context, AttributeSet attrs) {
		duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state stops animation; touch scrolling and flinging both count as
		// scrolling.
		scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int last = firstVisibleItem + visibleItemCount - 1;
		// -1 means no range has been seen yet, so rows shown on the first callback don't animate.
		if (scrolling && firstVisible != -1) {
			// These are rows above the previous first row, which come in at the top; child index
			// is relative to the first visible row.
			for (int i = firstVisibleItem; i < firstVisible; i++) {
				animate(view.getChildAt(i - firstVisibleItem), -1);
			}
			// These are rows past the previous last row: going from 5..12 to 6..13 animates item
			// 13, child 7; Math.max stops rows from being animated twice when the list jumps far.
			for (int i = Math.max(lastVisible + 1, firstVisibleItem); i <= last; i++) {
				animate(view.getChildAt(i - firstVisibleItem), 1);
			}
		}
		firstVisible = firstVisibleItem;
		lastVisible = last;
	}

	private void animate(View item, int direction) {
		if (item == null) {
			return;
		}
		// Direction -1 starts the row above its place, 1 below it.
		item.setTranslationY(direction * item.getHeight() / 2f);
		item.setAlpha(0f);
		item.animate().translationY(0f).alpha(1f).setDuration(duration);
	}
}
