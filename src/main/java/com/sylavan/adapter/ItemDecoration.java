/*
 * Gives every RecyclerView item dx pixels of space on all four sides, so neighbouring items end up
 * 2*dx apart.
 */
package com.sylavan.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration{

	int dx;
	public ItemDecoration(int dx) {
		this.dx = dx;
	}
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.set(dx,dx,dx,dx);
	}
	
}
