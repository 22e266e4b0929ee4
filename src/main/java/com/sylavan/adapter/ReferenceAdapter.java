/*
 * Lists reference rows, each showing a distance and three cost figures, in a plain ListView
 * adapter. setData swaps in the caller's list, and getView binds each row through a holder kept in
 * the view's tag. The holder also keeps the row layout's original background, so a recycled row
 * can be returned to its normal look after being recolored.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.ReferenceBean;

import java.util.ArrayList;
import java.util.List;

public class ReferenceAdapter extends BaseAdapter {
	
	List<ReferenceBean.Reference> data = new ArrayList<ReferenceBean.Reference>();
	Context mContext;
	
	public ReferenceAdapter(Context c) {
		mContext = c;
	}
	
	/**
	 * Replaces the list reference without copying it and without calling notifyDataSetChanged, so
	 * the caller must notify. A null list makes getCount throw.
	 */
	public void setData(List<ReferenceBean.Reference> list){
		data = list;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ReferenceBean.Reference getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_reference_item, null);
			viewholder.distance = (TextView) convertView.findViewById(R.id.distance);
			viewholder.pingche = (TextView) convertView.findViewById(R.id.pingche);
			viewholder.zhuanche = (TextView) convertView.findViewById(R.id.zhuanche);
			viewholder.wuliu = (TextView) convertView.findViewById(R.id.wuliu);
			viewholder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			// The background is captured once, at inflation, before any recoloring. If it were
			// read later from a recycled row that had shown position 0, the saved drawable would
			// be the gray one.
			viewholder.defaultBackground = viewholder.layout.getBackground();
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// Only row 0 is given the gray background. Other rows get the layout's original background back.
		if(position == 0){
			viewholder.layout.setBackgroundColor(Color.GRAY);
		}else{
			viewholder.layout.setBackgroundDrawable(viewholder.defaultBackground);
		}
		// cost1, cost2 and cost3 fill the pingche, zhuanche and wuliu fields in that order.
		viewholder.distance.setText(data.get(position).distance);
		viewholder.pingche.setText(data.get(position).cost1);
		viewholder.zhuanche.setText(data.get(position).cost2);
		viewholder.wuliu.setText(data.get(position).cost3);
		return convertView;
	}
	
	class ViewHolder{
		TextView distance;
		TextView pingche;
		TextView zhuanche;
		TextView wuliu;
		LinearLayout layout;
		Drawable defaultBackground;
	}

}
