/*
 * Callbacks for moving and dismissing items by position, plus flags enabling long-press drag and
 * swipe.
 */
package com.sylavan.widget.recyclerview.slideremove;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();
}
