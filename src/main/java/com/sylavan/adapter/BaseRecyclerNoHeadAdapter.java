/*
 * Subclasses supply a layout for each view type and fill rows in convert. Callers change the list
 * returned by getData and then call a notify method themselves. VH caches child views by id so
 * repeated binds skip findViewById.
 */
package com.sylavan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Recycler adapter over its own list (getData), one row per item, bound in convert.
 */
public abstract class BaseRecyclerNoHeadAdapter<T> extends RecyclerView.Adapter<BaseRecyclerNoHeadAdapter.VH> {
    /**
     * getData returns this same list, so changes made through it become the adapter's contents at
     * once.
     */
    private final ArrayList<T> data = new ArrayList<T>();

    public ArrayList<T> getData() {
        return data;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T itemData, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Holder that caches the child views it found. */
    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            // A missing id stores null, which is not told apart from an empty cache slot, so such
            // an id is searched again on every call.
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller uses the result.
            return (V) v;
        }
    }
}
