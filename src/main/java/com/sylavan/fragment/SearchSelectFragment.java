/*
 * Search page with two tabs: a ViewPager whose pages are HistoryPage instances for tab 0
 * (vehicles) and tab 1 (addresses), titled from TITLES and bound to a TabPageIndicator. saveHis
 * files a key under the currently selected tab through SearchHistoryModel. Each HistoryPage loads
 * its own tab's records from SearchHistoryModel into a list. A tap re-runs the search through the
 * SearchAllActivity host, a long press deletes one record, and the footer clears them all. After
 * every change, refresh reloads the list from the model.
 */
package com.sylavan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordalia.haoxiangche.R;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.base.BaseFragment;
import com.sylavan.model.SearchHistoryModel;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的标签（0 搜索车辆，1 搜索地址）与各自的搜索历史
 */
public class SearchSelectFragment extends BaseFragment {
	private ViewPager mViewpager;
	/**
	 * The array order fixes the tab indexes, and each index serves as both the page title and the
	 * history tag of that page.
	 */
	private static final String[] TITLES = { "搜索车辆", "搜索地址" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchselect, null);
		mViewpager = (ViewPager) view.findViewById(R.id.pager);
		mViewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The position becomes the page's tag, so page 0 reads and writes vehicle history
				// and page 1 address history.
				return HistoryPage.getInstance(position);
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		((TabPageIndicator) view.findViewById(R.id.indicator)).setViewPager(mViewpager);
		return view;
	}

	public void saveHis(String key) {
		SearchHistoryModel.saveData(getTabItem(), key);
	}

	/**
	 * Falls back to tab 0 when the pager does not exist yet, so saveHis then files the key under
	 * vehicle history.
	 */
	public int getTabItem() {
		return mViewpager == null ? 0 : mViewpager.getCurrentItem();
	}

	/**
	 * 一个标签的搜索历史：点击再次搜索，长按删除，底部清除全部
	 */
	public static class HistoryPage extends BaseFragment {
		private ListView listview;
		private View searchHistoryLayout;
		/**
		 * The adapter is built on this list, so refresh changes it in place rather than replacing
		 * it, keeping the adapter's reference valid.
		 */
		private final List<SearchHistoryModel> data = new ArrayList<SearchHistoryModel>();
		private ArrayAdapter<SearchHistoryModel> adapter;

		public static HistoryPage getInstance(int tag) {
			HistoryPage fragment = new HistoryPage();
			Bundle bundle = new Bundle();
			bundle.putInt("tag", tag);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_searchhis, container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The cast ties the page to SearchAllActivity, whose methods the tap handler calls.
			final SearchAllActivity host = (SearchAllActivity) getActivity();
			listview = (ListView) getView().findViewById(com.tordalia.rescuesos.R.id.listview);
			searchHistoryLayout = getView().findViewById(R.id.search_history_layout);
			View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_foot_view, null);
			// The footer is the "clear all" control and sits at position data.size(), which is why
			// both item handlers reject positions at or past that size.
			listview.addFooterView(footView);
			adapter = new ArrayAdapter<SearchHistoryModel>(getActivity(), R.layout.listitem_searchhis, R.id.textview, data) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The row text is set to the record's key rather than left to ArrayAdapter's
					// default rendering of the item.
					View v = super.getView(position, convertView, parent);
					((android.widget.TextView) v.findViewById(R.id.textview)).setText(getItem(position).key);
					return v;
				}
			};
			listview.setAdapter(adapter);
			// Runs only after the adapter is assigned, because refresh calls
			// adapter.notifyDataSetChanged.
			refresh();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// With 3 records the footer is at position 3; a tap on it does nothing here.
					if (position >= data.size()) {
						return;
					}
					SearchHistoryModel item = data.get(position);
					// Type 0 opens a vehicle search and any other type an address search; the
					// search text is filled in both cases.
					if (item.type == 0) {
						host.showSearchVehicle(item.key);
					} else {
						host.showSearchAddress(item.key);
					}
					host.showSearchText(item.key);
				}
			});
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					if (position >= data.size()) {
						// Returning false for the footer leaves the long press unhandled.
						return false;
					}
					new AlertDialog.Builder(getActivity()).setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the record through the model and then re-reads the list,
							// rather than only removing it from data.
							data.get(position).delete();
							refresh();
						}
					}).show();
					return true;
				}
			});
			footView.findViewById(R.id.foot_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity()).setMessage("确定清除所有记录？").setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clears only this page's tag, so the other tab's history
									// stays.
									SearchHistoryModel.clearData(getArguments().getInt("tag"));
									refresh();
								}
							}).show();
				}
			});
		}

		private void refresh() {
			data.clear();
			data.addAll(SearchHistoryModel.getData(getArguments().getInt("tag")));
			// The history section is hidden when the tab has no records.
			searchHistoryLayout.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
}
