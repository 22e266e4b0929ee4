package com.tordalia.rescuesos.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 绑定viewpager
	 */
    void setViewPager(ViewPager view);

	/**
	 * 绑定ViewPager
	 * @param initialPosition 初始的位置
	 */
    void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 */
    void setCurrentItem(int item);

	/**
	 * 设置当前的监听器
	 */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * viewpager更新了数据
	 */
    void notifyDataSetChanged();
}
