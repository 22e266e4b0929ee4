/*
 * Simplifies the multi-type list adapter to a single row layout: it registers one delegate that
 * accepts every item and forwards binding to the subclass's convert.
 */
package com.sylavan.base.adapter.abslistview;

import android.content.Context;

import java.util.List;

/**
 * List adapter with one row layout for every item; subclasses bind the row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // This delegate takes every item, so every row has view type 0 and shares the given
        // layout.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // Forwards binding to the subclass with the holder, the item and its position.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder viewHolder, T item, int position);
}
