/*
 * Splits a flat list of popular brands into pages of four and serves one GridFragment per page,
 * passing along the page index, all pages and the click listener.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sylavan.bean.BrandBean.BrandInfo;
import com.sylavan.fragment.GridFragment;

import java.util.ArrayList;
import java.util.List;

public class BrandHotAdapter extends FragmentPagerAdapter {
	ArrayList<ArrayList<BrandInfo>>	datas	= new ArrayList<ArrayList<BrandInfo>>();
	public final int				Column	= 4;
	GridItemOnclickListener itemListener;

	Context							mContext;

	public BrandHotAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	public void setItemListener(GridItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Starts a new page at every multiple of Column, so 10 brands become pages of 4, 4 and 2, and
	 * an empty list gives no pages.
	 */
	public void setData(List<BrandInfo> data) {
		datas.clear();
		ArrayList<BrandInfo> items = null;
		for (int i = 0; i < data.size(); i++) {
			if (i % Column == 0) {
				items = new ArrayList<BrandInfo>();
				datas.add(items);
				items.add(data.get(i));
			} else {
				items.add(data.get(i));
			}
		}
	}

	@Override
	public Fragment getItem(int position) {

		// The listener field is read when each fragment is created, so setItemListener should be
		// called before the pager builds its pages.
		return GridFragment.getInstance(position, datas, itemListener);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public interface GridItemOnclickListener {
		public void gridItemOnclick(BrandInfo brandInfo);
	}

}
