package evvirel.commons.ui.adapterview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Calls onPageScrolled whenever the visible rows reach within mRemainingCount items of the end of
 * the list.
 */
public abstract class OnPageScrollListener implements AbsListView.OnScrollListener {

    private int mRemainingCount;

    public OnPageScrollListener() {
        this(0);
    }

    public OnPageScrollListener(int remainingCount) {
        if (remainingCount < 0)
            throw new IllegalArgumentException("remainingCount < 0");
        mRemainingCount = remainingCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        checkOnPageScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void checkOnPageScrolled(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // if the list view is gone then not checking whether scrolled.
        // if the items of list view is zero then not checking whether scrolled.
        if (view.getVisibility() == View.GONE || visibleItemCount == 0)
            return;

        // Example: first 10, visible 5, remaining 3 and total 18 give 10+5+3 = 18 >= 18, so it
        // fires. onScroll keeps firing while this stays true, so onPageScrolled can run many times
        // in a row and overrides must ignore repeats.
        if (firstVisibleItem + visibleItemCount + mRemainingCount >= totalItemCount) {
            onPageScrolled(view);
        }
    }

    /**
     * <p>
     * when those views which invoke this method
     * {@link #checkOnPageScrolled(AbsListView)}.<br>
     * just override the method.
     * </p>
     */
    public void onPageScrolled(AbsListView view) {

    }

    /**
     * <p>
     * Invoke method {@link #onPageScrolled(AbsListView)} immediately.<br>
     * if the view is already scrolled to target.
     * </p>
     */
    public void checkOnPageScrolled(AbsListView view) {
        // The child count stands in for the visible item count. With no children the check returns
        // without calling onPageScrolled.
        checkOnPageScrolled(view,
                view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
    }
}
