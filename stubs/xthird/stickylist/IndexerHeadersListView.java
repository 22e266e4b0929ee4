// Stands in for the StickyListHeaders sample's IndexerHeadersListView: a sticky-header list whose fast scroll is an IndexScroller letter bar.
package xthird.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IndexerHeadersListView extends StickyListHeadersListView {
    private IndexScroller mScroller;

    public IndexerHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mScroller = enabled ? new IndexScroller(this) : null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return (mScroller != null && mScroller.onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }
}
