/*
 * Fetches a paged list of nearby businesses for a category and a position taken from the launching
 * intent, shows them in a pull-to-refresh list, and opens a detail screen when a row is tapped.
 * The extras must be read before initView, because initView sends the first request right away.
 * Each page request goes through netPost with its page number attached. uiSuccess reads that
 * number back to decide whether to replace or append rows and how many pages the container
 * reports. uiFinish stops the refresh indicator.
 */
package com.sylavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.ServiceListBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.SpecialPullListVeiwContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种需要检索附近的功能、检索后展示列表
 */
public class NearbyServiceActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {

	private int	category;
	private int	titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_service);
		// Both extras default to 1 when missing; titleName is an int and is handed to setTitle as
		// a string resource ID.
		category = getIntent().getIntExtra("category", 1);
		titleName = getIntent().getIntExtra("titleName", 1);
		posLongitude = getIntent().getStringExtra("posLongitude");
		posLatitude = getIntent().getStringExtra("posLatitude");
		getSupportActionBar().setTitle(titleName);
		// initView must run first, since it assigns listView, which setListenter then uses.
		initView();
		setListenter();

	}

	Intent						intent;
	String						posLongitude, posLatitude;
	List<ServiceListBean.Business>	businesses;

	private ListView			listView;
	SpecialPullListVeiwContainer	mPullContainer;
	ServiceListAdapter			adapter;

	private void initView() {
		mPullContainer = (SpecialPullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container calls this with the page it wants loaded, so scrolling and refreshing
		// reuse the same request path.
		mPullContainer.setRefreshDataListener(new SpecialPullListVeiwContainer.RefreshDataListener() {
			@Override
			public void getCurrentPageData(int page) {
				netPost(posLongitude, posLatitude, category, page);
			}
		});
		// Page 1 is the first page, matching the initial request below and the page-1 reset in
		// uiSuccess.
		mPullContainer.setFirstPage(1);
		listView = mPullContainer.getListView();
		adapter = new ServiceListAdapter(NearbyServiceActivity.this);
		listView.setAdapter(adapter);
		netPost(posLongitude, posLatitude, category, 1);
	}

	private void setListenter() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the list's own adapter rather than from businesses, so it matches
		// what is on screen.
		ServiceListBean.Business business = (ServiceListBean.Business) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, NearByServiceDetailWebActivity.class);
		// The business object is handed over through the application-wide transfer store under
		// "Business" instead of as an intent extra.
		MyApplication.putToTransfer("Business", business);
		intent.putExtra("category", category);
		startActivityForResult(intent, 1000);
	}

	class ServiceListAdapter extends BaseAdapter {
		Context								context;
		/**
		 * Rows the adapter shows; uiSuccess fills it directly through getData().
		 */
		List<ServiceListBean.Business>			list	= new ArrayList<ServiceListBean.Business>();
		private DisplayImageOptions	displayImageOptions;

		public ServiceListAdapter(Context context) {
			super();
			this.context = context;
			this.context = context;
		}

		public void clear() {
			list.clear();
		}

		public List<ServiceListBean.Business> getData() {
			return list;
		}

		class ViewHolder {
			TextView		tell, name, address, distance;
			ImageView	picture;
		}

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_list, null);
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
				viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
				viewHolder.tell = (TextView) convertView.findViewById(R.id.shop_tell);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ServiceListBean.Business business = list.get(position);
			ImageLoader.getInstance().displayImage(business.s_photo_url, viewHolder.picture, displayImageOptions);
			viewHolder.name.setText(business.name);
			viewHolder.address.setText(business.address);
			viewHolder.tell.setText(business.telephone);
			// A distance that is not an integer string throws NumberFormatException here; for
			// "1234" the next line gives 1234 / 10.0 = 123.4, which rounds to 123, then / 100.0 =
			// 1.23 km.
			int distance = Integer.parseInt(business.distance);
			// metres to kilometres, rounded to two decimals
			double distanceKM = Math.round(distance / 10.0) / 100.0;
			viewHolder.distance.setText(getString(R.string.distance_to_you, distanceKM));
			return convertView;
		}
	}

	int	page	= 1;

	/**
	 * The page is passed as the last argument, and uiSuccess reads it back from msg.object to
	 * learn which page a response belongs to.
	 */
	public void netPost(String posLongitude, String posLatitude, int category, int page) {
		showProgressHUD("hxcFindBusinessList");
		String data = PackagePostData.hxcFindBusinessList(posLongitude, posLatitude, category + "", page);
		showProgressHUD("hxcFindBusinessList");
		netPost("hxcFindBusinessList", data, ServiceListBean.class, page);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		ServiceListBean bean = (ServiceListBean) msg.responsebean;
		// This is the page number sent with the request in netPost.
		int currentPage = (Integer) msg.object;
		List<ServiceListBean.Business> businesses = bean.detail.dataList;
		// With fewer than 40 records in total, the current page is reported as the page count,
		// e.g. 25 records on page 1 gives setPages(1); otherwise one more page is allowed, e.g.
		// page 2 gives setPages(3).
		if (bean.totalRecordNum < 40) {
			mPullContainer.setPages(currentPage);
		} else {
			mPullContainer.setPages(currentPage + 1);
		}
		this.businesses = businesses;
		// Page 1 means a fresh load or refresh, so old rows are dropped; later pages are appended.
		if (currentPage == 1) {
			adapter.clear();
		}
		// A null or empty page adds nothing and does not call hideEmpty.
		if (businesses != null && businesses.size() != 0) {
			for (ServiceListBean.Business business : bean.detail.dataList) {
				adapter.getData().add(business);
			}
			mPullContainer.hideEmpty();
		}
		// Runs even when nothing was added, so a list cleared on page 1 is redrawn empty.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

}
