/*
 * Feeds one page of a paged emoji grid. GridViewNum acts as the page index, and each page shows up
 * to mPageCount - 1 icons from FaceUtil, starting at index GridViewNum * (mPageCount - 1).
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.FaceUtil.FaceUtil;

public class IconGridAdapter extends BaseAdapter {
	private LayoutInflater	inflater;	
	private int mPageCount = 28;
	private int			GridViewNum;

	public IconGridAdapter(Context context, int num) {
		inflater = LayoutInflater.from(context);
		this.GridViewNum = num;
	}

	@Override
	public int getCount() {
		// With 60 faces, pages 0 and 1 hold 27 icons each, and page 2 holds min(27, 60 - 54) = 6,
		// covering indexes 54 to 59.
		return Math.min(mPageCount - 1, FaceUtil.faceTable.size() - mPageCount * GridViewNum + GridViewNum);
	}

	@Override
	public Object getItem(int position) {
		return R.layout.chat_item_icon_grid;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.chat_item_icon_grid, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.chat_icon_item_iamge);
		// The bounds check leaves cells past the end of faceTable without a background.
		if (GridViewNum * mPageCount - GridViewNum + position < FaceUtil.faceTable.size()) {
			image.setBackgroundResource(FaceUtil.faceList.get(mPageCount * GridViewNum - GridViewNum + position));
		}
		return view;
	}
}
