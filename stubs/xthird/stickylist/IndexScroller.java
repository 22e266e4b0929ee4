// Stands in for the StickyListHeaders sample's IndexScroller: the section letters down a list's right edge; touching one jumps to its section.
package xthird.stickylist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexScroller {
    private final ListView mList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private boolean mTouching;

    public IndexScroller(ListView list) {
        mList = list;
        float density = list.getResources().getDisplayMetrics().density;
        mBarWidth = 20 * density;
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = mList.getAdapter();
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private float sectionHeight(int count) {
        return (mList.getHeight() - mList.getPaddingTop() - mList.getPaddingBottom()) / (float) count;
    }

    public void draw(Canvas canvas) {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float h = sectionHeight(sections.length);
        float x = mList.getWidth() - mBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            float y = mList.getPaddingTop() + h * i + (h + mPaint.getTextSize()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
        }
    }

    /** True when the touch belongs to the index bar. */
    public boolean onTouchEvent(MotionEvent ev) {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = sections != null && sections.length > 0 && ev.getX() >= mList.getWidth() - mBarWidth;
        }
        if (!mTouching) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        } else {
            int section = (int) ((ev.getY() - mList.getPaddingTop()) / sectionHeight(sections.length));
            section = Math.max(0, Math.min(sections.length - 1, section));
            mList.setSelection(indexer.getPositionForSection(section) + mList.getHeaderViewsCount());
        }
        return true;
    }
}
