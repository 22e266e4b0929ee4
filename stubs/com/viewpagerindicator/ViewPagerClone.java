// Stands in for ViewPagerIndicator's ViewPagerClone, a copy of ViewPager: here the support ViewPager itself.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerClone extends ViewPager {
    public ViewPagerClone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
