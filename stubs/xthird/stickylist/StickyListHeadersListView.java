// Stands in for the StickyListHeaders library's ListView: shows a header above the first item of each header id and keeps the current one pinned at the top.
package xthird.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Headers here are always pinned and cannot be tapped, whereas the library's list can turn pinning
 * off with setAreHeadersSticky and reports header taps through an OnHeaderClickListener.
 */
public class StickyListHeadersListView extends ListView {
    private Wrapper mWrapper;
    private View mSticky;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrapper = adapter instanceof StickyListHeadersAdapter ? new Wrapper((StickyListHeadersAdapter) adapter) : null;
        mSticky = null;
        super.setAdapter(mWrapper != null ? mWrapper : adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mWrapper == null || getChildCount() == 0 || first < 0 || first >= mWrapper.getCount()
                || getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        mSticky = mWrapper.adapter.getHeaderView(first, mSticky, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mSticky.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mSticky.layout(0, 0, width, mSticky.getMeasuredHeight());
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < mWrapper.getCount() && mWrapper.startsSection(first + 1)) {
            offset = Math.min(0, getChildAt(1).getTop() - getPaddingTop() - mSticky.getHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mSticky.draw(canvas);
        canvas.restore();
    }

    /** The list's own adapter: each item view, with its section header on top when it starts a section. */
    private static class Wrapper extends BaseAdapter implements SectionIndexer {
        final StickyListHeadersAdapter adapter;

        Wrapper(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        boolean startsSection(int position) {
            return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(parent.getContext());
            View item = adapter.getView(position, cell.item, cell);
            if (item != cell.item) {
                if (cell.item != null) {
                    cell.removeView(cell.item);
                }
                cell.item = item;
                cell.addView(item);
            }
            if (startsSection(position)) {
                View header = adapter.getHeaderView(position, cell.header, cell);
                if (header != cell.header) {
                    if (cell.header != null) {
                        cell.removeView(cell.header);
                    }
                    cell.header = header;
                    cell.addView(header, 0);
                }
                header.setVisibility(VISIBLE);
            } else if (cell.header != null) {
                cell.header.setVisibility(GONE);
            }
            return cell;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public Object[] getSections() {
            return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getPositionForSection(section) : 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSectionForPosition(position) : 0;
        }
    }

    private static class Cell extends LinearLayout {
        View header;
        View item;

        Cell(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }
}
