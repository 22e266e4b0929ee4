/*
 * Feeds a sticky-header list with product entries grouped by parent. Each row shows the entry's
 * name, and each header shows its parent name. The header id is parentid, so rows with the same
 * parentid share one header. There is no setter: callers fill the list returned by getData(), and
 * changes appear only after they call notifyDataSetChanged().
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import xthird.stickylist.StickyListHeadersAdapter;

public class ProductAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	java.util.List<ProductInfoFiter> datas = new ArrayList<ProductInfoFiter>();
	
	/**
	 * Returns the live backing list, not a copy, so anything added to it changes what getCount and
	 * getItem return.
	 */
	public List<ProductInfoFiter> getData(){
		return datas;
	}
	
	public ProductAdapter(Context c){
		mContext = c;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProductInfoFiter getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay with an entry when the list is
		// reordered or trimmed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_brand, null);
			vh = new ViewHolder(convertView);
			// The holder is kept in the view's tag so that recycled rows skip the findViewById
			// lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.setData(getItem(position));
		return convertView;
	}


	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_headertxt, null);
			tv = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.headtext);
			// For headers the tag is the TextView itself rather than a holder object.
			convertView.setTag(tv);
		}else {
			tv =  (TextView) convertView.getTag();
		}
		ProductInfoFiter ef = getItem(position);

		tv.setText(ef.parentName);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		ProductInfoFiter ef = getItem(position);
		// parentid defaults to 0, so entries that never get a parent id all fall under one header
		// with id 0.
		return ef.parentid;
	}

	Context mContext;
	DisplayImageOptions options = ImageLoaderFactory.getDefaultImageOptions();
	public class ViewHolder {
		public ImageView imageview01;
		public TextView textview01;
		public ViewHolder(View convertView) {
			imageview01 = (ImageView) convertView.findViewById(R.id.imageview01);
			// The image view is hidden on every row, so each row shows only the name text.
			imageview01.setVisibility(View.GONE);
			textview01 = (TextView) convertView.findViewById(R.id.textview01);
		}

		public void setData(ProductInfoFiter info) {
			textview01.setText(info.name);
		}
	}

	public static class ProductInfoFiter {
		public String displacementList;
		public String galleryCount;
		public String id;
		public String imageUrl;
		public String level;
		public String name;
		public String parentName;
		public String priceRange;
		
		/**
		 * The 0 default is the header id for entries whose parent id is never assigned.
		 */
		public long parentid = 0;
	}
}
