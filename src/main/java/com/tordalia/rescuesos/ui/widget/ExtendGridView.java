/*
 * Measures a GridView with an AT_MOST height so large that every row fits, which makes it as tall
 * as its content.
 */
package com.tordalia.rescuesos.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图中的表格，高度展开到显示全部格子
 */
public class ExtendGridView extends GridView {

	public ExtendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec; the
		// top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
