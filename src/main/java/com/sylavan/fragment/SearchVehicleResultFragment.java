/*
 * Shows the results for one vehicle keyword across four tabs: all fields, owner name, plate number
 * and phone. The outer fragment copies the keyword from its arguments into the static key and
 * builds the pager. Each tab is a nested SearchVehicleFragment whose tag argument picks the
 * keyword type sent to the server. Every page fetches its first page when its activity is created,
 * fetches more on pull, and appends the results in uiSuccess. When the detail screen opened from a
 * row returns RESULT_OK, the outer fragment redraws the current page's list.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.adapter.VehicleAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.PullListVeiwContainer;
import com.viewpagerindicator.TabPageIndicator;

public class SearchVehicleResultFragment extends BaseFragment {
	TabPageIndicator mIndicator;
	FragmentPagerAdapter mAdapter;
	ViewPager mViewpager;
	/**
	 * Static so the nested page fragments, which hold no reference to this instance, can read the
	 * keyword; it is shared by every instance and holds the value set by the one whose view was
	 * created last.
	 */
	static String key = "";

	public static SearchVehicleResultFragment getInstance(String key) {
		SearchVehicleResultFragment fragment = new SearchVehicleResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searchselect, null);

		mAdapter = new FragmentAdpater(getChildFragmentManager());
		mViewpager = (ViewPager) view.findViewById(R.id.pager);
		mViewpager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewpager);
		key = getArguments().getString("key");
		return view;
	}

	/**
	 * A page's position is the tag it receives, so tab order decides each page's keyword type.
	 */
	public class FragmentAdpater extends FragmentPagerAdapter {
		String[] titles = { "所有结果", "车主名", "车牌号", "手机号" };

		public FragmentAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public SearchVehicleFragment getItem(int position) {
			return SearchVehicleFragment.getInstance(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the four titles.
			return titles[position % titles.length].toUpperCase();
		}

	}

	/**
	 * Uses the tag FragmentPagerAdapter gives each page ("android:switcher:", pager id, item id);
	 * the item id is the position because getItemId is not overridden.
	 */
	public SearchVehicleFragment findFragmentByPosition(int position) {
		return (SearchVehicleFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewpager.getId() + ":" + mAdapter.getItemId(position));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
			// Only the page now shown is refreshed.
			SearchVehicleFragment frag = findFragmentByPosition(mViewpager.getCurrentItem());
			frag.notifyListData();
		}
	}

	public static class SearchVehicleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
		PullListVeiwContainer mPullContainer;
		VehicleAdapter mAdapter;

		public static SearchVehicleFragment getInstance(int tag) {
			SearchVehicleFragment fragment = new SearchVehicleFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("tag", tag);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.vehiclelist_container, container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			mPullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
			mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
				@Override
				public void getCurrentPageData(int pageNo) {
					getSearchVehicle(pageNo);
				}
			});
			ListView listView = mPullContainer.getListView();
			listView.setOnItemClickListener(this);
			mAdapter = new VehicleAdapter(getActivity());
			listView.setDivider(null);
			listView.setAdapter(mAdapter);
			listView.setDivider(getResources().getDrawable(R.color.card_space));
			listView.setDividerHeight((int) getResources().getDimension(R.dimen.card_space));
			// Each page starts its own search when created, including pages the pager builds
			// before they are shown.
			getSearchVehicle(0);
		}

		public void getSearchVehicle(int PageNo) {
			if (PageNo == 0) {
				showProgressHUD("findVehicleListByPoint");
			}

			String keywordType = "";
			int tag = getArguments().getInt("tag", 0);

			// Maps the tab to the server's keyword type: all fields sends an empty type, owner
			// name "0", plate "2" and phone "1". So tab 3 (phone) sends "1", the same code the
			// phone radio button uses in the standalone vehicle search.
			if (tag == 0) {
				keywordType = "";
			} else if (tag == 1) {
				keywordType = "0";
			} else if (tag == 2) {
				keywordType = "2";
			} else if (tag == 3) {
				keywordType = "1";
			}
			// Drops any pending request under the same tag before posting the new page.
			cancelNet("findVehicleListByPoint");
			String param = PackagePostData.findVehicleListByKey(key, keywordType, PageNo);
			netPost("findVehicleListByPoint", param, HxcFindServiceVehicleListByPointBean.class);
		}

		@Override
		public void uiSuccess(NetMessageInfo msg) {
			super.uiSuccess(msg);
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			mPullContainer.setVisibility(View.VISIBLE);
			mPullContainer.setPages(bean.pages);
			// The reply's pageNo decides the mode: page 0 replaces the rows and any later page
			// appends to them.
			if (bean.pageNo == 0) {
				mAdapter.clear();
			}
			if (bean.detail.serviceVehicleList != null && bean.detail.serviceVehicleList.size() != 0) {
				for (Vehicle item : bean.detail.serviceVehicleList) {
					mAdapter.getData().add(item);
				}
				mPullContainer.hideEmpty();
			} else {
				// A missing or empty list shows the no-result tip, and rows from earlier pages
				// stay.
				mPullContainer.showEmpty(getString(R.string.list_null_tip_search));
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void uiFinish(NetMessageInfo msg) {
			super.uiFinish(msg);
			mPullContainer.onRefreshComplete();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("test", "-----onItemClick VehicleDetailActivty");

			Vehicle vehicle = (Vehicle) parent.getAdapter().getItem(position);
			MyApplication.putToTransfer("vehicle", vehicle);
			Intent intent = new Intent(getActivity(), VehicleDetailActivty.class);
			// Request code 500 is the value the outer fragment's onActivityResult checks for.
			startActivityForResult(intent, 500);
		}

		/**
		 * Redraws from data already loaded; no request is made.
		 */
		public void notifyListData() {
			mAdapter.notifyDataSetChanged();
		}
	}

}
