/*
 * Shows a horizontally scrolling strip of text tabs, one TextView per addTab call, all held in a
 * single LinearLayout row. Each tab stores its project index as its tag, so selection matches tags
 * and not child positions, and tabs may be added in any order. A click marks the tab selected,
 * centers it and passes the index to OnSetCurrentItemListener, while setCurrentItem moves the
 * ViewPager and then marks the tab. Page-change callbacks from the pager only go on to the
 * listener from setOnPageChangeListener, so swiping the pager does not change the selected tab.
 */
package com.tordalia.rescuesos.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.rescuesos.R;

/**
 * 救援项目标签栏：每个标签对应一个救援项目（index 为项目序号），点击标签选中并回调
 * OnSetCurrentItemListener
 */
public class TabRescuePageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * This is the scroll view's only child, since HorizontalScrollView takes just one child, so
	 * every tab goes into this row.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private OnSetCurrentItemListener mOnSetCurrentItemListener;

	public interface OnSetCurrentItemListener {
		void onSetCurrentItem(int position);
	}

	public TabRescuePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// WRAP_CONTENT width lets the row grow wider than the view, which is what makes scrolling
		// possible.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnSetCurrentItemListener(OnSetCurrentItemListener listener) {
		mOnSetCurrentItemListener = listener;
	}

	/** 添加标签；count 为项目总数，不足 4 个时平分宽度 */
	public void addTab(final int index, String text, int iconResId, int count) {
		TextView tab = new TextView(getContext());
		// The boxed Integer tag is what setTabSelected compares against.
		tab.setTag(index);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(getResources().getColorStateList(R.color.sos_tab_text));
		tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		int padding = (int) getResources().getDimension(R.dimen.sos_tab_padding);
		tab.setPadding(padding, 0, padding, 0);
		if (count < 4) {
			// For example, count 3 on a 1080-pixel-wide screen gives each tab a minimum of 360
			// pixels, so the three tabs fill the width; Math.max keeps a count of 0 from dividing
			// by zero. With 4 or more projects, tabs keep their text width and the row scrolls.
			tab.setMinWidth(getResources().getDisplayMetrics().widthPixels / Math.max(count, 1));
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab is selected before the listener runs, so the listener already sees it
				// selected.
				setTabSelected(index);
				if (mOnSetCurrentItemListener != null) {
					mOnSetCurrentItemListener.onSetCurrentItem(index);
				}
			}
		});
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public int getTabSize() {
		return mTabLayout.getChildCount();
	}

	/** 选中项目序号为 index 的标签并滚动到可见 */
	public void setTabSelected(int index) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			// The check compares values, not identity; every tab with a matching index is
			// selected, and any other tag never matches.
			boolean selected = Integer.valueOf(index).equals(tab.getTag());
			tab.setSelected(selected);
			if (selected) {
				// This centers the tab: a tab at left 900 and 200 wide in a 1080-wide strip
				// scrolls to 900 - 440 = 460; the scroll view clamps values that fall out of
				// range.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The old pager is detached first so it stops calling this indicator after the switch;
		// view must not be null.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first, because mViewPager is used directly.
		mViewPager.setCurrentItem(item);
		setTabSelected(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// This only asks for a new layout; existing tabs are neither rebuilt nor removed.
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
