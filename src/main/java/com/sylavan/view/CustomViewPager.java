/*
 * A ViewPagerClone whose swiping can be switched off. While disabled it neither intercepts nor
 * handles touches, so child views still receive them. Paging by touch starts disabled because the
 * XML constructor overrides the field's true default; call setEnable(true) to allow it.
 */
package com.sylavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.ViewPagerClone;

public class CustomViewPager extends ViewPagerClone{

	boolean isEnable = true;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isEnable=false;
	}
	
	public void setEnable(boolean isEnable){
		this.isEnable = isEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnable) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnable) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

}
