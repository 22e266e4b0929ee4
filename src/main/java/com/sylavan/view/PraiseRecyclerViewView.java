/*
 * Shows a horizontal list of items next to an icon and a count label. The list and label are built
 * from the layout_praise layout. The label shows the number of items in the adapter it is given.
 */
package com.sylavan.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.ItemDecoration;
import com.sylavan.adapter.MyLinearLayoutManager;

public class PraiseRecyclerViewView extends LinearLayout {

	RecyclerView recyclerView;
	TextView praiseNum;
	ImageView image;

	public PraiseRecyclerViewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater in = LayoutInflater.from(context);
		View view = in.inflate(R.layout.layout_praise, this, false);
		image = (ImageView) view.findViewById(R.id.layout_p_icon);
		recyclerView = (RecyclerView) view.findViewById(R.id.layout_p_recyclerView);
		praiseNum = (TextView) view.findViewById(R.id.layout_p_num);
		// The layout manager is given this view as well as the context.
		MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(context, this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Spacing between items comes from ItemDecoration built with 7.
		recyclerView.addItemDecoration(new ItemDecoration(7));
		addView(view);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
		// The label takes the item count as it is at this call and is set nowhere else.
		int count = adapter.getItemCount();
		praiseNum.setText(count + "");
	}
	public void setPraiseNumVisibility(boolean isVisibility){
		if (isVisibility) {
			praiseNum.setVisibility(VISIBLE);
		}else {
			praiseNum.setVisibility(GONE);
		}
	}
}
