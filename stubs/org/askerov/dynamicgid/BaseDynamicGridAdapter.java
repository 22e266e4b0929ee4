// Stands in for askerov's BaseDynamicGridAdapter: a BaseAdapter over a list of grid items.
package org.askerov.dynamicgid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Object> mItems = new ArrayList<Object>();

    /**
     * columnCount is ignored here, unlike askerov's adapter, which keeps it for getColumnCount.
     */
    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void set(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
