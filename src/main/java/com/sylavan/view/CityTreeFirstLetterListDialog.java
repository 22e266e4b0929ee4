/*
 * Shows a city picker dialog whose list is grouped under sticky letter headers with a fast-scroll
 * index. On a show with empty data, getStorelist posts a request. Its success handler flattens the
 * response's letter groups into one list of rows, then calls notifyDataSetChanged, which rebuilds
 * the section-to-position table the fast scroller reads. Tapping a row passes it to the registered
 * listener and dismisses the dialog; a failed request or non-zero result shows a toast and
 * dismisses. Rows with a blank or "0" letter are filed under "#", whose header shows the hot-city
 * string.
 */
package com.sylavan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetHandler;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkThread;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.CityTreeFirstLetterBean;
import com.sylavan.net.PackagePostData;

import java.util.ArrayList;
import java.util.Arrays;

import xthird.stickylist.IndexerHeadersListView;
import xthird.stickylist.StickyListHeadersAdapter;

public class CityTreeFirstLetterListDialog extends Dialog{
	/**
	 * Flat row list in response order; getView, the header methods and the section table all index
	 * into it.
	 */
	private ArrayList<CityTreeFirstLetterInfo>  data=new ArrayList<CityTreeFirstLetterInfo>();
	Context context;
	IndexerHeadersListView mListview;
	ProgressBar mProbar;
	StoreAdapter mAdapter;
	String cityId;
	private onItemOnclickListener itemListener;
	TextView mTitle;

	public CityTreeFirstLetterListDialog(Context context,String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context=context;
		this.cityId=cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectcity_title);
		mListview = (IndexerHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter=new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The listener is optional; the dialog dismisses on every tap either way.
					CityTreeFirstLetterInfo info = mAdapter.getItem(position);
				if (itemListener!=null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}
	
	public void setItemClickListener(onItemOnclickListener listener){
		this.itemListener=listener;
	}
	
	public interface onItemOnclickListener{
		void onItemClick(CityTreeFirstLetterInfo info);
	}

	@Override
	public void show() {
		// Data is fetched only while the list is empty, so reopening after a successful load
		// reuses it, while a failed load leaves it empty and retries on the next show.
		if (this.data.size()<=0) {
			getStorelist();
		}
		super.show();
	}
	
	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer{
		LayoutInflater inflater=LayoutInflater.from(context);
		/**
		 * Maps each section index to the first row of that section; a section with no rows takes
		 * the previous section's value, or -1 if none precedes it.
		 */
		private int[] mPositions;
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityTreeFirstLetterInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void notifyDataSetChanged() {
			final int sectionCount = mSections.length;
			mPositions = new int[sectionCount];
			Arrays.fill(mPositions, -1);

			// Example: rows with letters #, #, A, C give [0, 2, -1, 3, -1, ...] after this pass.
			int i = 0;
			for (CityTreeFirstLetterInfo brand : data) {
				// An unknown letter maps to section 0, the "#" section.
				final int section = getSectionIndex(brand.letter);
				if (mPositions[section] == -1) {
					mPositions[section] = i;
				}
				i++;
			}

			// Continuing the example, B becomes 2 and D through Z become 3, so jumping to B lands
			// on A's first row.
			int lastSection = -1;
			for (int j = 0; j < sectionCount; j++) {
				if (mPositions[j] == -1) {
					mPositions[j] = lastSection;
				}
				lastSection = mPositions[j];
			}
			super.notifyDataSetChanged();
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name=(TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name =(TextView) convertView.getTag();
			}
			CityTreeFirstLetterInfo info=getItem(position);
			name.setText(info.cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title=(TextView) convertView.findViewById(com.tordalia.roadlens.R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			CityTreeFirstLetterInfo info=getItem(position);
			// The "#" group shows the hot-city label instead of the symbol.
			txt_title.setText("#".equals(info.letter)?context.getString(R.string.hotCity):info.letter);
			return convertView;
		}
		private final String[] mSections = { "#", "A","B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
		"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		public int getSectionIndex(String firstLetter) {
			final int sectionCount = mSections.length;
			for (int i = 0; i < sectionCount; i++) {
				if (mSections[i].equals(firstLetter)) {
					return i;
				}
			}
			// Any string not in mSections, such as a lowercase letter, falls back to the "#"
			// section.
			return 0;
		}

		@Override
		public long getHeaderId(int position) {
			CityTreeFirstLetterInfo info=getItem(position);
			// Rows sharing a first character share one sticky header; for example "A" gives id 65.
			// getStorelist rewrites blank letters to "#" before storing rows, so the letter has a
			// first character here.
			return info.letter.charAt(0);
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Out-of-range sections return -1; an in-range section also returns -1 when no row
			// comes before it.
			if (section < 0 || section >= mSections.length) {
				return -1;
			}
			return mPositions[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0, the "#" section.
			return 0;
		}
		
	}

	public class CityTreeFirstLetterInfo
	{
		public String cityId;
		public String cityName;
		public String displayOrder;
		public String provinceId;
		public String letter;
		public int count;
	}
	
	/**
	* 请求城市列表
	*/
	private void getStorelist(){
		// Both callbacks hide the spinner again before handling the response.
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup=new ThreadGroup(getClass().getName());
		NetWorkThread net=new NetWorkThread(mThreadGroup, "cityTreeByHotPoint", new NetHandler() {
			
			@Override
			public void onSuccess(NetMessageInfo response) {
				mProbar.setVisibility(View.INVISIBLE);
				// A result of 0 means success; otherwise the response note is toasted and the
				// dialog closes.
				if (response.responsebean.result == 0) {
					data.clear();
					CityTreeFirstLetterBean beans = (CityTreeFirstLetterBean) response.responsebean;
					ArrayList<CityTreeFirstLetterBean.ProvinceInfo> letterList = beans.detail.letterList;
					for (int i = 0; i < letterList.size(); i++) {
						CityTreeFirstLetterBean.ProvinceInfo ctemp = letterList.get(i);
						String letter = ctemp.letter;
						// count records the index of the letter group in the response, and every
						// city in that group shares it.
						int count = i;
						ArrayList<CityTreeFirstLetterBean.CityInfo> cityList = ctemp.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityTreeFirstLetterBean.CityInfo temp = cityList.get(j);
							CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
							info.letter = letter;
							info.cityId = temp.cityId;
							info.count = count;
							info.cityName = temp.cityName;
							info.provinceId = temp.provinceId;
							// Blank or "0" letters go under "#", so those rows share the hot-city
							// header and section 0.
							if ("".equals(info.letter.trim()) || "0".equals(info.letter.trim())) {
								info.letter = "#";
							}
							data.add(info);
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, response.responsebean.note, Toast.LENGTH_SHORT).show();
					CityTreeFirstLetterListDialog.this.dismiss();
				} 
				
			}
			
			@Override
			public void onFailure(NetMessageInfo response) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, response.errorsId, Toast.LENGTH_SHORT).show();
				CityTreeFirstLetterListDialog.this.dismiss();
			}
		});
		String params = PackagePostData.cityTreeByHotPoint("");
		net.post(MyApplication.APP_URL, CityTreeFirstLetterBean.class,params , null);
	}

}
