/*
 * Tells the enclosing layout whether the list's top or bottom edge is fully in view, so a pull may
 * start.
 */
package com.sylavan.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that can be pulled down at its top and up at its bottom (or either way when empty).
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        // The top must be at least 0, so a partly scrolled first row keeps scrolling the list
        // instead of pulling.
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        int last = getLastVisiblePosition();
        // getChildAt counts only visible rows, so the last item's row is at index last minus first
        // visible. For example, rows 5 to 9 of 10 use child 4.
        return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
                && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
    }
}
