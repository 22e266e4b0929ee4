/*
 * Adapts a list of DataHolder rows to an AdapterView. Each holder supplies its row's data and view
 * type, and builds or rebinds the row's view; getView chooses between the two by whether a
 * recycled view is offered. The holder list is the only row state, and setDataHolders swaps it and
 * notifies observers.
 */
package evvirel.commons.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are DataHolders: a new row is made by the holder's onCreateView, a
 * recycled one is rebound by its onUpdateView.
 */
public class GenericAdapter extends BaseAdapter {
    private Context mContext;
    private List<? extends DataHolder> mHolders;
    /**
     * Reported to the list as the number of view types, so every holder's getType must return a
     * value from 0 to mViewTypeCount - 1 for recycling to work.
     */
    private int mViewTypeCount;

    public GenericAdapter(Context context, List<? extends DataHolder> holders) {
        this(context, holders, 1);
    }

    public GenericAdapter(Context context, List<? extends DataHolder> holders, int viewTypeCount) {
        mContext = context;
        mViewTypeCount = viewTypeCount;
        // setDataHolders puts an empty list in place of null, so mHolders is never null after
        // construction.
        setDataHolders(holders);
    }

    /** Replaces the rows (null empties the list) and refreshes the view. */
    public void setDataHolders(List<? extends DataHolder> holders) {
        mHolders = holders == null ? new ArrayList<DataHolder>() : holders;
        notifyDataSetChanged();
    }

    public DataHolder queryDataHolder(int position) {
        return mHolders.get(position);
    }

    /**
     * Reads the same holder list size as getCount.
     */
    public int getRealCount() {
        return mHolders.size();
    }

    @Override
    public int getCount() {
        return mHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mHolders.get(position).getData();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not kept across setDataHolders.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mHolders.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder = mHolders.get(position);
        // With no recycled view the holder builds a new one. Otherwise it rebinds convertView,
        // which the list passes only for a row of the same view type.
        if (convertView == null) {
            return holder.onCreateView(mContext, position, holder.getData());
        }
        holder.onUpdateView(mContext, position, convertView, holder.getData());
        return convertView;
    }
}
