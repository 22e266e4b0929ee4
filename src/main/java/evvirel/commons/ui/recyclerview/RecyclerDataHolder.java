package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of a RecyclerAdapter: its data and how to create and bind its view holder.
 */
public abstract class RecyclerDataHolder<T> {
    private T mData;

    public RecyclerDataHolder(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /** Rows of one type share view holders. */
    public int getType() {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, T data);
}
