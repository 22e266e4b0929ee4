package com.sylavan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recycler adapter with a header: position 0 has view type 0 and no data (null), position n > 0
 * shows data item n - 1 with view type 1. The list is the caller's own, so its changes show after
 * notifyDataSetChanged.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.VH> {
    private final List<?> data;

    public BaseRecyclerViewAdapter(List<?> data) {
        this.data = data;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, Object holderData, int position);

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, position == 0 ? null : data.get(position - 1), position);
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    /** Holder that caches the child views it found. */
    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }
    }
}
