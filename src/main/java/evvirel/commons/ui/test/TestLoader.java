/*
 * Supplies fake paged rows to a BaseTaskPageLoader. Each loadPageInBackground call sleeps for
 * DELAY_MILLIS and then builds pageSize TextDataHolder rows, numbered on across pages. merge
 * appends a page to the rows loaded so far, in a new list. The constructor passes PAGE_COUNT to
 * setPageCount.
 */
package evvirel.commons.ui.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;

/**
 * Test data for TestActivity: numbered text rows, PAGE_COUNT pages of 10, each page made after a
 * short delay as if it came from a server.
 */
public class TestLoader extends BaseTaskPageLoader<List<RecyclerDataHolder>> {
    static final int PAGE_COUNT = 3;
    private static final long DELAY_MILLIS = 300;

    public TestLoader(Context context) {
        super(context);
        setPageCount(PAGE_COUNT);
    }

    @Override
    protected List<RecyclerDataHolder> loadPageInBackground(boolean forceRefresh, int pageSize, int pageIndex)
            throws Exception {
        // An InterruptedException from the sleep leaves through the throws clause.
        Thread.sleep(DELAY_MILLIS);
        List<RecyclerDataHolder> page = new ArrayList<RecyclerDataHolder>(pageSize);
        for (int i = 1; i <= pageSize; i++) {
            // The numbering treats pageIndex as starting at 1: page 2 of size 10 yields item 11 to
            // item 20.
            page.add(new TextDataHolder("item " + ((pageIndex - 1) * pageSize + i)));
        }
        return page;
    }

    @Override
    protected int getCount(List<RecyclerDataHolder> data) {
        return data.size();
    }

    @Override
    protected List<RecyclerDataHolder> merge(List<RecyclerDataHolder> last, List<RecyclerDataHolder> page) {
        // Copies into a new list instead of adding to last, so the list delivered earlier stays
        // unchanged.
        List<RecyclerDataHolder> all = new ArrayList<RecyclerDataHolder>(last);
        all.addAll(page);
        return all;
    }

    @Override
    protected void onReleaseData(List<RecyclerDataHolder> data) {
    }

    private static class TextDataHolder extends RecyclerDataHolder<String> {
        TextDataHolder(String text) {
            super(text);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
            TextView text = new TextView(context);
            // 16dp of padding on every side, converted to pixels.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, String data) {
            ((TextView) holder.itemView).setText(data);
        }
    }
}
