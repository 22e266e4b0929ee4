/*
 * Lets the user pick a vehicle in up to three steps, brand, then series, then style, and returns
 * the choice to the caller through setResult. Each step sends a request with netPost under a
 * thread name, and uiSuccess matches that name to store the list and fill the adapter for the next
 * panel. Picking a brand from the horizontal hot-brand strip or from the indexed list loads series
 * into layout_second. Picking a series loads styles into layout_third, and picking a style
 * finishes. When selectType is 1, the first brand tap finishes at once with only the brand.
 */
package com.tordalia.rescuesos.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.adapter.CarBrandListAdapter;
import com.tordalia.rescuesos.adapter.CarProductListAdapter;
import com.tordalia.rescuesos.adapter.CarStyleListAdapter;
import com.tordalia.rescuesos.bean.BrandBean;
import com.tordalia.rescuesos.bean.HotBrandInfoListbean;
import com.tordalia.rescuesos.bean.VehicleProductInfoV2Bean;
import com.tordalia.rescuesos.bean.VehicleStyleBean;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.tordalia.rescuesos.ui.widget.HorizontalListView;
import xthird.stickylist.IndexerHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

@SuppressLint("NewApi")
public class CarSelectActivity extends BaseActivtiy {

	/**
	 * Full brand list. Tapping a row uses its position directly as an index into vehicleBrandList.
	 */
	IndexerHeadersListView mListview;

	CarBrandListAdapter carBrandListAdapter;

	CarProductListAdapter carProductListAdapter;

	CarStyleListAdapter carStyleListAdapter;

	/**
	 * Filled by uiSuccess from the "vehicleBrandInfoV3" response. The two lists below are replaced
	 * the same way on each series or style response.
	 */
	List<BrandBean.BrandInfo> vehicleBrandList;

	List<VehicleProductInfoV2Bean.SeriesInfo> vehicleProductList;

	List<VehicleStyleBean.VehicleStyle> vehicleStyleList;

	public String currentBrandId;

	public String currentProductId;

	public String currentStyleId;

	public String displacement;// 排量

	public String transmissionId;// 变速箱

	/**
	 * The three display names below are joined as "brand-product-style" in the result. Product and
	 * style have the preceding name cut off first.
	 */
	public String vehicleBrand = null;

	public String vehicleProduct = null;

	public String vehicleStyle = null;

	/**
	 * Read from the intent in onCreate and stays -1 when the extra is absent. Only the value 1
	 * changes behaviour.
	 */
	public int selectType = -1;// 1:车辆品牌查询

	HorizontalListView mhlistview;

	CarTypeAdapter carTypeAdapter;
	List<HotBrandInfoListbean.HotBrandInfo> hotBrandInfoList;

	// 显示图片的配置
	protected DisplayImageOptions options;
	ListView plistView;
	ListView slistView;
	View layout_second;
	View layout_third;
	/**
	 * Read only by getVehicleBrandList.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carselect);
		mActionBar.hideCar();
		setTitles(getString(R.string.sos_car_select));
		// Used by CarTypeAdapter for brand logos. The default logo shows while loading and for an
		// empty URI, and results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
		if (getIntent() != null) {
			selectType = getIntent().getIntExtra("selectType", -1);
		}
		// initView must run first, because initData sets an adapter on mListview, which is found
		// in initView.
		initView();
		initData();

	}

	private void initData() {
		// The hot-brand and full-brand requests are both sent at once. Each shows its own progress
		// HUD keyed by its request name.
		getHotBrandInfo();
		getVehicleBrandList();
		// This must exist before the brand response arrives, because uiSuccess calls setDataSource
		// on it.
		carBrandListAdapter = new CarBrandListAdapter(this);
		mListview.setAdapter(carBrandListAdapter);
		mListview.setFastScrollEnabled(true);

		// Created once and reused. They are attached to plistView and slistView only when their
		// first response arrives.
		carProductListAdapter = new CarProductListAdapter(this);
		carStyleListAdapter = new CarStyleListAdapter(this);
	}

	private void getHotBrandInfo() {
		showProgressHUD("getHotBrandInfo");
		String params = PackagePostData.getHotBrandInfo();
		// The first argument is the thread name, and uiSuccess compares it with msg.threadName.
		// The two strings must stay identical.
		netPost("getHotBrandInfo", params, HotBrandInfoListbean.class);
	}

	private void getVehicleBrandList() {
		String vspId = "";
		String authId = "";
		// vspId and authId are empty strings on every path, so the request is always built with
		// empty values.
		if (flag == 0) {
			vspId = "";
			authId = "";
		}
		showProgressHUD("vehicleBrandInfoV3");
		String params = PackagePostData.getBrandInfoV3(vspId, authId);
		netPost("vehicleBrandInfoV3", params, BrandBean.class);
	}

	private void getVehicleProductList(String brandId) {
		showProgressHUD("vehicleProductInfoV3");
		String params = PackagePostData.vehicleProductNewList(brandId);
		netPost("vehicleProductInfoV3", params, VehicleProductInfoV2Bean.class);
	}

	private void getVehicleStyleList(String productId) {
		showProgressHUD("vehicleStyleInfoV3");
		String params = PackagePostData.vehicleStyleNewList(productId);
		netPost("vehicleStyleInfoV3", params, VehicleStyleBean.class);
	}

	private void initView() {
		mhlistview = (HorizontalListView) findViewById(R.id.horizontallistview);
		mhlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes hotBrandInfoList, the same list CarTypeAdapter draws from, so
				// the tapped cell and the data line up.
				vehicleBrand = hotBrandInfoList.get(position).name;
				currentBrandId = hotBrandInfoList.get(position).id;
				if (selectType != 1) {
					getVehicleProductList(currentBrandId);
					// Slides in the series panel. A style panel left open from an earlier brand is
					// hidden, because its list no longer matches the new brand.
					toogleView(layout_second);
					if (layout_third.getVisibility() == View.VISIBLE) {
						hideView(layout_third);
					}
				} else {
					// Brand-only mode returns just the name and id, with no series or style.
					Intent intent = new Intent();
					intent.putExtra("vehicleBrand", vehicleBrand);
					intent.putExtra("brandId", currentBrandId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mListview = (IndexerHeadersListView) findViewById(R.id.indexstickylistview);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vehicleBrand = vehicleBrandList.get(position).name;
				currentBrandId = vehicleBrandList.get(position).id;
				if (selectType != 1) {
					getVehicleProductList(currentBrandId);
					toogleView(layout_second);
					if (layout_third.getVisibility() == View.VISIBLE) {
						hideView(layout_third);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("vehicleBrand", vehicleBrand);
					intent.putExtra("brandId", currentBrandId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// A fling on the brand list closes the style panel and then the series panel, so the full
		// brand list is visible. It is skipped in brand-only mode, where those panels never open.
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (selectType != 1) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						if (layout_second.getVisibility() == View.VISIBLE) {
							if (layout_third.getVisibility() == View.VISIBLE) {
								hideView(layout_third);
							}
							hideView(layout_second);
						}
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		plistView = (ListView) findViewById(R.id.plistView);
		plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cuts the brand off the series name. For brand "Foo" and series "FooBar", indexOf
				// gives 0 plus length 3, so vehicleProduct is "Bar". A series named exactly "Foo"
				// is kept whole rather than becoming empty.
				if (vehicleProductList.get(position).name.contains(vehicleBrand)) {
					if (vehicleProductList.get(position).name.equals(vehicleBrand)) {
						vehicleProduct = vehicleProductList.get(position).name;
					} else {
						// This takes the text after the first occurrence of the brand anywhere in
						// the name, not only at the start. For example, "XFooY" gives "Y".
						vehicleProduct = vehicleProductList.get(position).name.substring(vehicleProductList.get(position).name.indexOf(vehicleBrand)
								+ vehicleBrand.length());
					}
				} else {
					vehicleProduct = vehicleProductList.get(position).name;
				}
				currentProductId = vehicleProductList.get(position).id;
				// The series panel stays open, and the style panel slides in over it.
				getVehicleStyleList(currentProductId);
				toogleView(layout_third);
			}
		});
		// A fling on the series list closes only the style panel.
		plistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					if (layout_third.getVisibility() == View.VISIBLE) {
						hideView(layout_third);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		slistView = (ListView) findViewById(R.id.slistView);
		slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentStyleId = vehicleStyleList.get(position).styleId;
				displacement = vehicleStyleList.get(position).displacement;
				transmissionId = vehicleStyleList.get(position).transmissionType;
				Intent intent = new Intent();
				// Removes the series name from the style name in the same way. For series "Bar"
				// and style "Bar 1.6L", vehicleStyle is " 1.6L", with its leading space kept.
				if (vehicleStyleList.get(position).styleName.contains(vehicleProduct)) {
					vehicleStyle = vehicleStyleList.get(position).styleName.substring(vehicleStyleList.get(position).styleName.indexOf(vehicleProduct)
							+ vehicleProduct.length());
				} else {
					vehicleStyle = vehicleStyleList.get(position).styleName;
				}
				// For example, this builds "Foo-Bar- 1.6L".
				StringBuffer vehicleModel = new StringBuffer();
				vehicleModel.append(vehicleBrand);
				vehicleModel.append("-");
				vehicleModel.append(vehicleProduct);
				vehicleModel.append("-");
				vehicleModel.append(vehicleStyle);
				// These extras are the keys the calling screen reads.
				intent.putExtra("vehicleModel", vehicleModel.toString());
				intent.putExtra("vehicleBrand", vehicleBrand);
				intent.putExtra("brandId", currentBrandId);
				intent.putExtra("productId", currentProductId);
				intent.putExtra("styleId", currentStyleId);
				intent.putExtra("displacement", displacement);
				intent.putExtra("transmissionId", transmissionId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		layout_second = findViewById(R.id.layout_second);
		layout_third = findViewById(R.id.layout_third);
	}

	/**
	 * This always shows the view and never hides it.
	 */
	public void toogleView(View view) {
		showView(view);
	}

	public void showView(View view) {
		// The view becomes VISIBLE before the animation starts, so the slide-in is drawn.
		Animation showanim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(showanim);
	}

	public void hideView(View view) {
		Animation hideanim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		view.startAnimation(hideanim);
		view.setVisibility(View.GONE);
	}

	/**
	 * Results come back here keyed by the thread name passed to netPost. The branches are
	 * exclusive.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getHotBrandInfo".equals(msg.threadName)) {
			HotBrandInfoListbean hotBrandInfoListbean = (HotBrandInfoListbean) msg.responsebean;
			hotBrandInfoList = hotBrandInfoListbean.detail.dataList;
			// Each response creates a new adapter, because CarTypeAdapter reads hotBrandInfoList
			// directly.
			carTypeAdapter = new CarTypeAdapter();
			mhlistview.setAdapter(carTypeAdapter);
		} else if ("vehicleBrandInfoV3".equals(msg.threadName)) {
			BrandBean vehicleBrandListbean = (BrandBean) msg.responsebean;
			vehicleBrandList = vehicleBrandListbean.detail.dataList;
			carBrandListAdapter.setDataSource(vehicleBrandList);
		} else if ("vehicleProductInfoV3".equals(msg.threadName)) {
			VehicleProductInfoV2Bean vehicleProductListBean = (VehicleProductInfoV2Bean) msg.responsebean;
			vehicleProductList = vehicleProductListBean.detail.dataList;
			// Setting the adapter again on each response is harmless, because it is the same
			// instance.
			plistView.setAdapter(carProductListAdapter);
			carProductListAdapter.setDataSource(vehicleProductList);
		} else if ("vehicleStyleInfoV3".equals(msg.threadName)) {
			VehicleStyleBean vehicleStyleListBean = (VehicleStyleBean) msg.responsebean;
			vehicleStyleList = vehicleStyleListBean.detail.dataList;
			// A series with no styles finishes at once with "brand-product", such as "Foo-Bar".
			// currentStyleId keeps whatever a previous style tap set, or null. This path also
			// leaves out the brand name, displacement and transmission extras.
			if (vehicleStyleList.size() == 0) {
				Intent intent = new Intent();
				StringBuffer vehicleModel = new StringBuffer();
				vehicleModel.append(vehicleBrand);
				vehicleModel.append("-");
				vehicleModel.append(vehicleProduct);
				intent.putExtra("vehicleModel", vehicleModel.toString());
				intent.putExtra("brandId", currentBrandId);
				intent.putExtra("productId", currentProductId);
				intent.putExtra("styleId", currentStyleId);
				setResult(RESULT_OK, intent);
				finish();
			} else if (vehicleStyleList.size() > 0) {
				slistView.setAdapter(carStyleListAdapter);
				carStyleListAdapter.setDataSource(vehicleStyleList);
			}
		}
	}

	/**
	 * Feeds the horizontal hot-brand strip from the outer hotBrandInfoList. It is only constructed
	 * after that list is assigned.
	 */
	class CarTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotBrandInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotBrandInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, because items carry no other id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates the cell once and caches its two child views in a ViewHolder tag, so
			// recycled cells skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(CarSelectActivity.this).inflate(R.layout.cartype_viewpager_item, null);
				holder = new ViewHolder();
				holder.iv = ((ImageView) convertView.findViewById(R.id.view_image));
				holder.txtview = (TextView) convertView.findViewById(R.id.car_typename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Loads the logo asynchronously with the shared options, and shows the default logo
			// until it loads.
			ImageLoader.getInstance().displayImage(hotBrandInfoList.get(position).logoPath, holder.iv, options);
			holder.txtview.setText(hotBrandInfoList.get(position).name);
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv;
			public TextView txtview;
		}
	}
}
