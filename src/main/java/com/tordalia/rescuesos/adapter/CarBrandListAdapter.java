/*
 * Backs a sticky-header list. setDataSource stores the brands and precomputes each run of equal
 * first letters as a section with its start position, and the SectionIndexer methods answer from
 * that. Headers come from getTag, and getHeaderId uses the letter's char code, so neighbours with
 * the same letter share one header. Sections come from consecutive runs, so the list is expected
 * to be sorted by sortTag.
 */
package com.tordalia.rescuesos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.BrandBean;

import java.util.ArrayList;
import java.util.List;

import xthird.stickylist.StickyListHeadersAdapter;

/**
 * 车辆选择第一级：全部品牌，按首字母 sortTag 分组，右侧字母可快速定位
 */
public class CarBrandListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private Context mContext;
	private List<BrandBean.BrandInfo> mData = new ArrayList<BrandBean.BrandInfo>();
	/** 每组首字母及其第一条的位置 */
	private List<String> mSections = new ArrayList<String>();
	/**
	 * Parallel to mSections: index k holds the position of the first item in section k.
	 */
	private List<Integer> mSectionStarts = new ArrayList<Integer>();

	public CarBrandListAdapter(Context context) {
		mContext = context;
	}

	public void setDataSource(List<BrandBean.BrandInfo> data) {
		mData = data;
		mSections.clear();
		mSectionStarts.clear();
		for (int i = 0; i < data.size(); i++) {
			String tag = getTag(i);
			// A new section starts only when the tag differs from the previous one; tags A, A, B,
			// D give sections A, B, D starting at 0, 2, 3.
			if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(tag)) {
				mSections.add(tag);
				mSectionStarts.add(i);
			}
		}
		notifyDataSetChanged();
	}

	/** 没有 sortTag 的品牌归入 "#" */
	private String getTag(int position) {
		String tag = mData.get(position).sortTag;
		return tag == null || tag.length() == 0 ? "#" : tag.substring(0, 1).toUpperCase();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BrandBean.BrandInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sos_item_name)).setText(getItem(position).name);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sos_item_header)).setText(getTag(position));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return getTag(position).charAt(0);
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (mSectionStarts.isEmpty()) {
			return 0;
		}
		// Clamps out-of-range indexes to the first or last section, so with starts 0, 2, 3 an
		// index of 5 returns 3.
		return mSectionStarts.get(Math.max(0, Math.min(sectionIndex, mSectionStarts.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Walks forward while the next section starts at or before position; with starts 0, 2, 3,
		// position 2 stops at section 1.
		while (section + 1 < mSectionStarts.size() && mSectionStarts.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
