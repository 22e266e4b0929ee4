/*
 * Gives each RecyclerView item dx pixels of space on its left and bottom only, so neighbouring
 * items end up dx apart.
 */
package com.sylavan.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration2 extends RecyclerView.ItemDecoration{

	int dx;
	public ItemDecoration2(int dx) {
		this.dx = dx;
	}
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		outRect.set(dx,0,0,dx);
	}
	
}
