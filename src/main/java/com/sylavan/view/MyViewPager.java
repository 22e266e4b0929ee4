/*
 * Wraps a ViewPager in a full-screen picture layout with a back button, a "more" button, a page
 * counter title and an expandable caption. setAdapter must come before IsLoop, because IsLoop
 * casts the stored adapter and recounts its pages. The page listener keeps the counter in step
 * and, in loop mode, jumps from the copy pages at each end to the real page they mirror. Back and
 * more clicks are forwarded to the one OnTitleClickListener, if one is set.
 */
package com.sylavan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.MyViewPagerAdapter;
import com.sylavan.util.FaceUtil.FaceUtil;

public class MyViewPager extends LinearLayout {

	PagerAdapter adapter;
	ViewPager viewPager;
	Context context;
	/**
	 * Number of real pages shown in the counter; in loop mode it excludes the two copy pages.
	 */
	int childCount;
	OnTitleClickListener mOnTitleClickListener;
	TextView title, content;
	ImageButton back, more;
	boolean isLoop = false;

	public MyViewPager(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater din = LayoutInflater.from(context);
		View view = din.inflate(R.layout.layout_show_picture, this, false);
		addView(view);
		back = (ImageButton) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(com.tordalia.roadlens.R.id.title);
		more = (ImageButton) view.findViewById(R.id.more);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		content = (TextView) view.findViewById(R.id.content);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (isLoop) {
					title.setText(position + "/" + childCount);
				} else {
					title.setText(position + 1 + "/" + childCount);
				}
				// In loop mode the first and last pages are copies; jump to the real page
				if (isLoop && childCount > 1) {
					// With childCount 3 in loop mode, pages run 0..4: position 0 jumps to 3, the
					// last real page, and position 4 jumps to 1.
					if (position == 0) {
						viewPager.setCurrentItem(childCount, false);
					} else if (position == childCount + 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A max of exactly 2 lines marks the collapsed state, so each tap toggles between
				// collapsed and expanded.
				if (content.getMaxLines() == 2) {
					content.setMaxLines(30);
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					// The expanded caption is capped at 40% of the screen height, e.g. 768px on a
					// 1920px display. The line count that fits is worked out from the line height.
					float MaxHeight = wm.getDefaultDisplay().getHeight() * 0.4f;
					content.setMaxLines(Math.min(30, (int) (MaxHeight / content.getLineHeight())));
					// Scrolling lets the text that does not fit in the capped lines still be read.
					content.setMovementMethod(ScrollingMovementMethod.getInstance());
				}else {
					content.setMaxLines(2);
					content.setMovementMethod(null);
				}
				
				
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, back and more taps do nothing.
				if (mOnTitleClickListener != null) {
					mOnTitleClickListener.onBackClick(v);
				}
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTitleClickListener != null) {
					mOnTitleClickListener.onMoreClick(v);
				}
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		// The counter starts at "1/" because the pager opens on position 0.
		childCount = adapter.getCount();
		viewPager.setAdapter(adapter);
		title.setText("1/" + childCount);
	}

	public void IsLoop(boolean isLoop) {
		this.isLoop = isLoop;
		if (isLoop) {
			((MyViewPagerAdapter) adapter).IsLoop(isLoop);
			// Two copy pages are dropped only when there is more than one page, e.g. 5 adapter
			// pages give 3 real ones. Position 1 is the first real page.
			childCount = adapter.getCount() > 1 ? adapter.getCount() - 2 : adapter.getCount();
			viewPager.setCurrentItem(1, false);
		}
	}

	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position, false);
	}

	public int getCurrentItem() {
		// In loop mode position 1 is reported as 0, so callers see real page indexes.
		return isLoop ? viewPager.getCurrentItem() - 1 : viewPager.getCurrentItem();
	}
	
	public void setContent(String string) {
		// Null or empty text leaves the caption's visibility and text as they were.
		if (string!= null && !string.equals("")) {
			content.setVisibility(View.VISIBLE);
			SpannableString expressionString = FaceUtil.getExpressionString(context, string);
			content.setText(expressionString);
		}
	}

	public void setBackListener(OnTitleClickListener listener) {
		mOnTitleClickListener = listener;
	}

	public interface OnTitleClickListener {
		void onBackClick(View view);

		void onMoreClick(View view);
	}
}
