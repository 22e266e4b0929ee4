/*
 * Inflates one row layout per item, lets the subclass fill each row in convert, and edits the
 * backing list in place when ItemTouchHelper reports a move or a swipe. Each edit is reported to
 * RecyclerView. SimpleItemTouchHelperCallback turns the helper's events into adapter positions and
 * asks the adapter whether long-press drag and swipe are on. This adapter turns drag off and swipe
 * on. The list passed in is kept and edited directly, so its owner sees each removal.
 */
package com.sylavan.widget.recyclerview.slideremove;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recycler adapter whose rows are swiped away to delete them ("slide delete"): with an
 * ItemTouchHelper made from SimpleItemTouchHelperCallback, a swiped row leaves the list and the
 * OnSwipeDeleteListener gets its item.
 */
public abstract class SDRecyclerAdapter<T> extends RecyclerView.Adapter<SDRecyclerAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private final Context mContext;
    private final int layoutId;
    private final List<T> datas;
    private OnSwipeDeleteListener<T> onSwipeDeleteListener;

    public interface OnSwipeDeleteListener<T> {
        /**
         * Called after the row has been removed and notified, with the removed item.
         */
        void onSwipeDeleteed(T obj);
    }

    public SDRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    /**
     * Called on each bind with the row holder, its item and its position.
     */
    public abstract void convert(ItemViewHolder holder, T data, int position);

    public void setOnSwipeDeleteListener(OnSwipeDeleteListener<T> listener) {
        onSwipeDeleteListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row itself, while the parent still
        // supplies layout params.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removes and then inserts, shifting the items between. Moving 1 to 3 in [a, b, c, d]
        // gives [a, c, d, b].
        datas.add(toPosition, datas.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes before notifying so that getItemCount already matches when RecyclerView updates.
        // The listener, if set, runs last.
        T removed = datas.remove(position);
        notifyItemRemoved(position);
        if (onSwipeDeleteListener != null) {
            onSwipeDeleteListener.onSwipeDeleteed(removed);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press never starts a drag, and swiping is always on.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /** Row holder that caches the child views it found. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Finds each id once per holder. An id that isn't found is stored as null, so it is
         * searched for again on the next call.
         */
        public View getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }

    /** Swipe sideways to dismiss, long-press to drag, as the adapter allows. */
    public static class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final ItemTouchHelperAdapter adapter;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows dragging up and down and swiping to either side. The enable methods below
            // still decide which gestures can start.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returns whatever the adapter returns; true tells the helper the move was made.
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // A swipe in either direction deletes the row.
            adapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return adapter.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return adapter.isItemViewSwipeEnabled();
        }
    }
}
