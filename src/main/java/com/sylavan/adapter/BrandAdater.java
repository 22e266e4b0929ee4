/*
 * Backs an alphabetic brand list with sticky headers and a fast-scroll index. setData stores the
 * brand list and precomputes where each run of equal sortTag begins, and the SectionIndexer
 * methods translate between those runs and list positions. Headers group rows by the first
 * character of sortTag. Each row shows the brand logo, loaded from the stored logo directory plus
 * logoPath, and the brand name. The list should be ordered by sortTag, because a tag that
 * reappears later starts a new section.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.bean.BrandBean;
import com.sylavan.bean.BrandBean.BrandInfo;
import com.sylavan.model.PrefenrenceUtils;

import java.util.ArrayList;
import java.util.List;

import xthird.stickylist.StickyListHeadersAdapter;

public class BrandAdater extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	int[]			mSectionIndices;
	List<BrandInfo>	datas					= new ArrayList<BrandBean.BrandInfo>();
	String[]		mSectionLetters			= { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	DisplayImageOptions	options	= ImageLoaderFactory.getDefaultImageOptions();

	Context				mContext;

	public BrandAdater(Context context) {
		this.mContext = context;
	}

	public void setData(List<BrandBean.BrandInfo> data) {
		// Keeps the caller's list object itself; data should only change through here, because
		// this is the only place the section table is rebuilt.
		datas = data;
		mSectionIndices = getSectionIndices();
	}

	/**
	 * Linear search by id. It returns 0 both for the first brand and when no brand matches, and it
	 * throws if brandInfo.id is null.
	 */
	public int getPositionItem(BrandInfo brandInfo) {
		int position = 0;
		for (int i = 0; i < datas.size(); i++) {
			BrandBean.BrandInfo p = datas.get(i);
			if (brandInfo.id.equals(p.id)) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public BrandInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.listitem_brand, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.setData(getItem(position));
		return v;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView holder;
		// The header TextView is cached as the view's tag, so recycled headers skip the lookup.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_headertxt, null);
			holder = (TextView) view.findViewById(com.tordalia.roadlens.R.id.headtext);
			view.setTag(holder);
		} else {
			holder = (TextView) view.getTag();
		}

		BrandBean.BrandInfo p = getItem(position);
		holder.setText(p.sortTag);
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		BrandInfo p = getItem(position);
		// Rows whose tags share a first character share one header; for example, tags "B" and "BW"
		// both give id 66.
		return p.sortTag.charAt(0);
	}

	/**
	 * Scans once and records each index where sortTag differs from the previous row: tags [A, A,
	 * B, C, C] give [0, 2, 3], and an empty list gives an empty array.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastFirstChar;
		if (datas.size() <= 0) {
			return new int[0];
		}

		lastFirstChar = datas.get(0).sortTag;
		sectionIndices.add(0);

		for (int i = 1; i < datas.size(); i++) {
			if (!datas.get(i).sortTag.equals(lastFirstChar)) {
				lastFirstChar = datas.get(i).sortTag;
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range section indexes are clamped, so with [0, 2, 3] section 7 maps to position 3
		// and section -1 maps to position 0.
		if (mSectionIndices == null || mSectionIndices.length == 0) {
			return 0;
		}
		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return mSectionIndices[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first boundary that lies past position. With [0, 2,
		// 3], position 1 stops at boundary 2 and gives section 0, while position 4 passes every
		// boundary and gives the last section, 2. It reads mSectionIndices, so setData has to have
		// run first.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		if (mSectionIndices == null) {
			return new String[0];
		}
		// Each section label is the full sortTag of that section's first row, matching the indexes
		// returned by getPositionForSection.
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = datas.get(mSectionIndices[i]).sortTag;
		}
		return letters;
	}

	public class ViewHolder {
		public ImageView	imageview01;
		public TextView		textview01;

		public ViewHolder(View convertView) {
			imageview01 = (ImageView) convertView.findViewById(R.id.imageview01);
			textview01 = (TextView) convertView.findViewById(R.id.textview01);
		}

		public void setData(BrandInfo brandInfo) {
			// The URL is the saved logo directory joined directly to logoPath, with no separator
			// added.
			ImageLoader.getInstance().displayImage(PrefenrenceUtils.getLogoDirec(mContext) + brandInfo.logoPath,
					imageview01, options);
			textview01.setText(brandInfo.name);
		}
	}
}
