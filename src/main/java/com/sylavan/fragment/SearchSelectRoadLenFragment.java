/*
 * Shows saved search history in a two-tab pager inside a RoadLenSearchActivity. Tab 0 holds
 * vehicle searches and tab 1 holds address searches. The outer fragment builds the ViewPager and
 * its indicator. Each page is a SearchHistoryFragment that reads its tag from its arguments and
 * lists that tag's SearchHistoryModel entries through HisAdapter. Tapping an entry hands its key
 * back to the activity, a long press deletes one entry, and the footer clears the whole tab after
 * confirmation. saveHis and getTabItem read the pager's current page, so onCreateView must have
 * run before either is called.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.activity.RoadLenSearchActivity;
import com.sylavan.base.BaseFragment;
import com.sylavan.model.SearchHistoryModel;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectRoadLenFragment extends BaseFragment {
	TabPageIndicator mIndicator;
	FragmentPagerAdapter mAdapter;
	/**
	 * Static, so saveHis and getTabItem read the pager created most recently; it is null until
	 * onCreateView runs.
	 */
	static ViewPager mViewpager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchselect, null);

		mAdapter = new FragmentAdpater(getChildFragmentManager());
		mViewpager = (ViewPager) view.findViewById(R.id.pager);
		mViewpager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewpager);

		return view;
	}

	/**
	 * A page's position is also its history tag: position 0 is the vehicle tab and 1 is the
	 * address tab, passed to getInstance unchanged.
	 */
	public class FragmentAdpater extends FragmentPagerAdapter {
		String[] titles = { "搜索车辆", "搜索地址" };

		public FragmentAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return SearchHistoryFragment.getInstance(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the two titles.
			return titles[position % titles.length].toUpperCase();
		}

	}

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives each page: "android:switcher:", then the pager
	 * id, then the item id, which is the position because getItemId is not overridden. The result
	 * is null if that page has not been created yet.
	 */
	public Fragment findFragmentByPosition(int position) {
		return getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewpager.getId() + ":" + mAdapter.getItemId(position));
	}

	/**
	 * One history page; its "tag" argument selects which stored list it shows and which one the
	 * clear-all footer erases.
	 */
	public static class SearchHistoryFragment extends BaseFragment {
		ListView listview;
		LinearLayout searchHistoryLayout;
		RoadLenSearchActivity mActivity;
		View view;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = (RoadLenSearchActivity) activity;
		}

		public static SearchHistoryFragment getInstance(int tag) {
			SearchHistoryFragment fragment = new SearchHistoryFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("tag", tag);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_searchhis, container, false);
		}

		/**
		 * Does nothing until onActivityCreated has found the list; otherwise unwraps the
		 * HeaderViewListAdapter and lets HisAdapter reload from storage.
		 */
		public void notifyData() {
			if (listview != null) {
				HeaderViewListAdapter mWrapperAdapter = (HeaderViewListAdapter) listview.getAdapter();
				HisAdapter adapter = (HisAdapter) mWrapperAdapter.getWrappedAdapter();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			listview = (ListView) getView().findViewById(com.tordalia.rescuesos.R.id.listview);
			searchHistoryLayout = (LinearLayout) findView(getView(), R.id.search_history_layout);
			view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_foot_view, null);
			// The footer is added before setAdapter so that the list wraps HisAdapter in a
			// HeaderViewListAdapter, which each cast back to HisAdapter in this class relies on.
			listview.addFooterView(view);
			HisAdapter adapter = new HisAdapter();
			listview.setAdapter(adapter);
			// Loads this tag's history at once; if it is empty, the footer is removed again and
			// the history layout hidden.
			adapter.notifyDataSetChanged();

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SearchHistoryModel item = (SearchHistoryModel) parent.getAdapter().getItem(position);
					// Type 0 entries came from a vehicle search; any other type is treated as an
					// address.
					if (item.type == 0) {
						mActivity.showSearchVehicle(item.key);
					} else {
						mActivity.showSearchAddress(item.key);
					}
					mActivity.showSearchText(item.key);
				}
			});
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final SearchHistoryModel model = (SearchHistoryModel) parent.getAdapter().getItem(position);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setCancelable(true).setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Deletes the stored record, then reloads through HisAdapter so
								// the rows and the footer match the new count.
								model.delete();
								HisAdapter adapter = (HisAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
								adapter.notifyDataSetChanged();
							}
						}
					}).create().show();
					// Returning true consumes the long press, so no item click fires for it as
					// well.
					return true;
				}
			});

			LinearLayout foot_view = (LinearLayout) view.findViewById(R.id.foot_view);
			foot_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定清除所有记录？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clears only the history for this page's tag; the list reloads only
							// when clearData reports success.
							boolean flag = SearchHistoryModel.clearData(getArguments().getInt("tag"));

							if (flag) {
								HisAdapter adapter = (HisAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
								adapter.notifyDataSetChanged();
							}

						}
					});
					builder.create().show();

				}
			});
		}

		/**
		 * Holds a snapshot of the stored history; changes are shown by re-reading storage in
		 * notifyDataSetChanged, not by editing data in place.
		 */
		public class HisAdapter extends BaseAdapter {
			List<SearchHistoryModel> data = new ArrayList<SearchHistoryModel>();

			@Override
			public void notifyDataSetChanged() {
				int tag = getArguments().getInt("tag");
				data = SearchHistoryModel.getData(tag);

				if (data.size() > 0) {
					// The footer is re-added only when the list has none, so repeated reloads with
					// entries never add a second clear-all footer; with no entries it is removed
					// and the whole history block hidden.
					if (view != null && listview.getFooterViewsCount() == 0) {
						listview.addFooterView(view);
					}
					searchHistoryLayout.setVisibility(View.VISIBLE);
				} else {
					if (view != null) {
						listview.removeFooterView(view);
					}
					searchHistoryLayout.setVisibility(View.GONE);
				}

				super.notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public SearchHistoryModel getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView txt;
				// Row views are recycled, and the TextView is kept in the tag so findViewById runs
				// only when a row is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_searchhis, null);
					txt = (TextView) convertView.findViewById(R.id.textview);
					convertView.setTag(txt);
				} else {
					txt = (TextView) convertView.getTag();
				}
				txt.setText(getItem(position).key);

				return convertView;
			}

		}
	}

	/**
	 * Stores the key under the tab now shown, so a search made while the address tab is visible is
	 * saved with tag 1.
	 */
	public void saveHis(String key) {
		int tag = mViewpager.getCurrentItem();
		SearchHistoryModel.saveData(tag, key);
	}

	public int getTabItem() {
		return mViewpager.getCurrentItem();
	}
}
