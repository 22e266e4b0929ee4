/*
 * Adapts RecyclerDataHolder rows to a RecyclerView. Each row's holder gives its view type, creates
 * view holders for that type and binds its own data. onCreateViewHolder receives only a type, so
 * the adapter keeps one holder per type, taken from getItemViewType calls, and asks that holder to
 * create the views.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are RecyclerDataHolders.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<RecyclerDataHolder> mHolders = new ArrayList<RecyclerDataHolder>();
    /** a holder of each view type, to create its views */
    private final SparseArray<RecyclerDataHolder> mTypes = new SparseArray<RecyclerDataHolder>();

    public RecyclerAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the rows (null empties the list). */
    public void setDataHolders(List<RecyclerDataHolder> holders) {
        mHolders = holders == null ? new ArrayList<RecyclerDataHolder>() : holders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerDataHolder holder = mHolders.get(position);
        // RecyclerView asks for a position's type before creating a view holder for it, so this
        // entry exists when onCreateViewHolder looks the type up. A later row of the same type
        // replaces the entry.
        mTypes.put(holder.getType(), holder);
        return holder.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the holder most recently stored for viewType.
        return mTypes.get(viewType).onCreateViewHolder(mContext, parent);
    }

    /**
     * Holders are used as raw types, so the data reaches onBindViewHolder unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes to the row's own holder, not to the one in mTypes, so each row shows its
        // own data.
        RecyclerDataHolder dataHolder = mHolders.get(position);
        dataHolder.onBindViewHolder(mContext, position, holder, dataHolder.getData());
    }
}
