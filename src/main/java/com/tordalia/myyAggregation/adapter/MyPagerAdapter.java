/*
 * Pages a grid's items four at a time for a ViewPager. Online vehicles that allow viewing come
 * first, followed by snapshot resources, in one continuous index. setGrid copies and filters the
 * grid's lists and parses its two count strings; getCount, onBindData and setEvent then turn a
 * page number p into global slot indices 4p to 4p+3. Vehicle slots get a placeholder image and an
 * address filled in later by an asynchronous reverse-geocode search, while resource slots load a
 * thumbnail and show weather, temperature, speed, time and location at once. Page views are cached
 * per page number and rebound on each instantiation, and taps report the global index through
 * ItemClickListener.
 */
package com.tordalia.myyAggregation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-grid state that setGrid replaces wholesale; the binding and click methods only read
 * it.
 */
public class MyPagerAdapter extends PagerAdapter {
	/**
	 * Vehicles kept by setGrid, read by onBindData at slot indices below
	 * onlineRoadlensVehicleCount.
	 */
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();
	/**
	 * Resources copied by setGrid; a global slot index i at or above onlineRoadlensVehicleCount
	 * maps to entry i - onlineRoadlensVehicleCount.
	 */
	private List<Resource> resourceList = new ArrayList<Resource>();
	/**
	 * Parsed from the grid's string rather than taken from vehicleList.size(); onBindData uses it
	 * as the boundary between vehicle slots and resource slots.
	 */
	private int onlineRoadlensVehicleCount = 0;
	/**
	 * Parsed resource count; together with onlineRoadlensVehicleCount it bounds which slots
	 * onBindData fills and setEvent makes clickable.
	 */
	private int resourceCount = 0;
	/**
	 * Starts as an empty Grid so a click before setGrid still hands listeners a non-null object.
	 */
	private Grid grid;
	private Context mContext;
	/**
	 * One inflated page view per page number, kept after destroyItem so returning to a page reuses
	 * its layout; 50 is only the initial capacity.
	 */
	private SparseArray<View> mSparseArrayView = new SparseArray<View>(50);
	DisplayImageOptions options;

	/**
	 * Builds the image options once so every thumbnail load in onBindData shares them.
	 */
	public MyPagerAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		grid = new Grid();
		// Shows the same drawable while loading, for an empty URI and on failure. Caches on disk
		// but not in memory, and decodes as RGB_565 with integer-factor downsampling, which keeps
		// thumbnail bitmaps small.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhanweitu).showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Replaces all state from the new grid, clearing both lists first so repeated calls do not
	 * accumulate items. It does not notify the ViewPager, so the caller must call
	 * notifyDataSetChanged for pages to rebuild.
	 */
	public void setGrid(Grid grid) {
		vehicleList.clear();
		resourceList.clear();
		this.grid = grid;
		// An empty or null string gives 0; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(grid.onlineRoadlensVehicleCount)) {
			onlineRoadlensVehicleCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);
		} else {
			onlineRoadlensVehicleCount = 0;
		}
		if (!TextUtils.isEmpty(grid.resourceCount)) {
			resourceCount = Integer.parseInt(grid.resourceCount);
		} else {
			resourceCount = 0;
		}
		if (grid.vehicleList != null) {
			for (Vehicle vehicle : grid.vehicleList) {
				// Keeps only vehicles whose two flags are both "1"; equals is called on the fields
				// themselves, so each vehicle needs both set.
				if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
					vehicleList.add(vehicle);
				}
			}
		}
		// Resources are copied unfiltered, keeping the grid's order.
		if (grid.resourceList != null) {
			for (Resource resource : grid.resourceList) {
				resourceList.add(resource);
			}
		}

	}

	@Override
	public int getCount() {
		int count = (resourceList.size() + vehicleList.size());
		// Ceiling division by four. For 5 vehicles and 6 resources, count is 11, so 11/4 = 2 plus
		// 1 for the remainder 3, giving 3 pages; with no items it returns 0.
		return count / 4 + (count % 4 == 0 ? 0 : 1);
	}

	// 这个方法用来决定页面之间的切换;
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
		// notifyDataSetChanged, so new grid data is rebound instead of old pages staying on
		// screen.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A cached view is reused and rebound; addView below needs it to have no parent, which
		// destroyItem provides by removing it from the container.
		View view = mSparseArrayView.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_myy_grid, container, false);
			mSparseArrayView.put(position, view);
		}
		// Binding runs on every instantiation, cached or new, because the data may have changed
		// since the view was cached.
		onBindData(view, position);
		setEvent(view, position);
		container.addView(view);
		return view;
	}

	/**
	 * Fills the four slots of a page with one of three layouts: all vehicles, a page where
	 * vehicles end and resources begin, or all resources. For example, with 6 online vehicles and
	 * 5 resources, page 0 shows vehicles 0-3. Page 1 shows vehicles 4 and 5, then resources 0 and
	 * 1. Page 2 shows resources 2-4 and hides its fourth slot because index 11 is not below the
	 * total of 11.
	 */
	void onBindData(View view, int position) {
		// Clearing every address tag means a reverse-geocode reply still in flight for an earlier
		// bind of this view no longer matches its TextView and is dropped, so slots that become
		// resources keep their own location text.
		view.findViewById(R.id.myy_grid_address1).setTag(null);
		view.findViewById(R.id.myy_grid_address2).setTag(null);
		view.findViewById(R.id.myy_grid_address3).setTag(null);
		view.findViewById(R.id.myy_grid_address4).setTag(null);
		// 先贴视频图；然后逐次贴抓拍图;
		if ((position + 1) * 4 <= onlineRoadlensVehicleCount) {// 都是视频图
			ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv1);
			imageView.setImageResource(R.drawable.zhanweitu);

			view.findViewById(R.id.item_myy_weather_rela1).setVisibility(View.GONE);
			view.findViewById(R.id.icon1).setVisibility(View.VISIBLE);//天气状态下面的icon
			view.findViewById(R.id.myy_grid_time1).setVisibility(View.GONE);
			// The latitude and longitude strings are parsed with Double.parseDouble; the resulting
			// point becomes the TextView's tag, and its address text arrives later via
			// getAddress2.
			getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4).posLatitude), Double.parseDouble(vehicleList.get(position * 4).posLongitude)),
					(TextView) view.findViewById(R.id.myy_grid_address1));

			view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
			ImageView imageView2 = (ImageView) view.findViewById(R.id.item_myy_iv2);
			imageView2.setImageResource(R.drawable.zhanweitu);
			view.findViewById(R.id.item_myy_weather_rela2).setVisibility(View.GONE);
			view.findViewById(R.id.icon2).setVisibility(View.VISIBLE);//天气状态下面的icon
			view.findViewById(R.id.myy_grid_time2).setVisibility(View.GONE);
			getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4 + 1).posLatitude), Double.parseDouble(vehicleList.get(position * 4 + 1).posLongitude)),
					(TextView) view.findViewById(R.id.myy_grid_address2));

			view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
			ImageView imageView3 = (ImageView) view.findViewById(R.id.item_myy_iv3);
			imageView3.setImageResource(R.drawable.zhanweitu);
			view.findViewById(R.id.item_myy_weather_rela3).setVisibility(View.GONE);
			view.findViewById(R.id.icon3).setVisibility(View.VISIBLE);
			view.findViewById(R.id.myy_grid_time3).setVisibility(View.GONE);
			getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4 + 2).posLatitude), Double.parseDouble(vehicleList.get(position * 4 + 2).posLongitude)),
					(TextView) view.findViewById(R.id.myy_grid_address3));

			view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
			ImageView imageView4 = (ImageView) view.findViewById(R.id.item_myy_iv4);
			imageView4.setImageResource(R.drawable.zhanweitu);
			view.findViewById(R.id.item_myy_weather_rela4).setVisibility(View.GONE);
			view.findViewById(R.id.icon4).setVisibility(View.VISIBLE);
			view.findViewById(R.id.myy_grid_time4).setVisibility(View.GONE);
			getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4 + 3).posLatitude), Double.parseDouble(vehicleList.get(position * 4 + 3).posLongitude)),
					(TextView) view.findViewById(R.id.myy_grid_address4));

		}
		// The page straddles the boundary: its first index is a vehicle but 4p+3 is at or past the
		// vehicle count. Slot four is then always a resource, since 4p+4 > count implies 4p+3 >=
		// count.
		if (position * 4 < onlineRoadlensVehicleCount && (position + 1) * 4 > onlineRoadlensVehicleCount) {// 视频图和抓图都有
			// 第一个
			if (position * 4 < onlineRoadlensVehicleCount + resourceCount) {// 是视频
				// The surrounding condition already guarantees 4p is below the vehicle count, so
				// the first slot here is always a vehicle.
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv1);
				imageView.setImageResource(R.drawable.zhanweitu);

				view.findViewById(R.id.item_myy_weather_rela1).setVisibility(View.GONE);
				view.findViewById(R.id.icon1).setVisibility(View.VISIBLE);
				view.findViewById(R.id.myy_grid_time1).setVisibility(View.GONE);
				getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4).posLatitude), Double.parseDouble(vehicleList.get(position * 4).posLongitude)),
						(TextView) view.findViewById(R.id.myy_grid_address1));

			}
			// 第二个
			if (position * 4 + 1 < onlineRoadlensVehicleCount + resourceCount) {
				// Each later slot is shown only if its index is below the total item count, and is
				// bound as a vehicle or a resource depending on which side of the vehicle count it
				// falls.
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv2);
				if (position * 4 + 1 < onlineRoadlensVehicleCount) {//是视频
					imageView.setImageResource(R.drawable.zhanweitu);

					view.findViewById(R.id.item_myy_weather_rela2).setVisibility(View.GONE);
					view.findViewById(R.id.icon2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.myy_grid_time2).setVisibility(View.GONE);
					getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4 + 1).posLatitude), Double.parseDouble(vehicleList.get(position * 4 + 1).posLongitude)),
							(TextView) view.findViewById(R.id.myy_grid_address2));

				} else {//是抓拍
					// The resource index is the global index minus the vehicle count; with 5
					// vehicles, index 5 on page 1 reads resourceList entry 0.
					ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

					view.findViewById(R.id.item_myy_weather_rela2).setVisibility(View.VISIBLE);
					TextView item_myy_weather_text2 = (TextView) view.findViewById(R.id.item_myy_weather_text2);
					item_myy_weather_text2.setText(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).vehicleWeather
							+ resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
					TextView item_myy_speed2 = (TextView) view.findViewById(R.id.item_myy_speed2);
					// An empty or null speed shows "0"; otherwise the value is truncated toward
					// zero, so "12.7" shows 12, and a non-numeric string throws
					// NumberFormatException.
					String speed = resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).vehicleSpeed;
					if (!TextUtils.isEmpty(speed)) {//速度可能为空
						speed = (int) Double.parseDouble(speed) + "";
					} else {
						speed = "0";
					}
					item_myy_speed2.setText(speed);
					view.findViewById(R.id.icon2).setVisibility(View.GONE);			
					TextView myy_grid_time2 = (TextView) view.findViewById(R.id.myy_grid_time2);
					myy_grid_time2.setVisibility(View.VISIBLE);
					// The resource's creation time is formatted by DateUtil.setHisTime into the
					// time view, which vehicle slots keep hidden.
					myy_grid_time2.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).createTime));
					TextView myy_grid_address2 = (TextView) view.findViewById(R.id.myy_grid_address2);
					myy_grid_address2.setText(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).location);
					
					

				}

			} else {
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.GONE);
			}
			// 第三个
			if (position * 4 + 2 < onlineRoadlensVehicleCount + resourceCount) {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv3);
				if (position * 4 + 2 < onlineRoadlensVehicleCount) {//是视频
					imageView.setImageResource(R.drawable.zhanweitu);

					view.findViewById(R.id.item_myy_weather_rela3).setVisibility(View.GONE);
					view.findViewById(R.id.icon3).setVisibility(View.VISIBLE);
					view.findViewById(R.id.myy_grid_time3).setVisibility(View.GONE);
					getAddress2(new LatLonPoint(Double.parseDouble(vehicleList.get(position * 4 + 2).posLatitude), Double.parseDouble(vehicleList.get(position * 4 + 2).posLongitude)),
							(TextView) view.findViewById(R.id.myy_grid_address3));

				} else {//是抓拍
					ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

					view.findViewById(R.id.item_myy_weather_rela3).setVisibility(View.VISIBLE);
					TextView item_myy_weather_text3 = (TextView) view.findViewById(R.id.item_myy_weather_text3);
					item_myy_weather_text3.setText(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).vehicleWeather
							+ resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
					TextView item_myy_speed3 = (TextView) view.findViewById(R.id.item_myy_speed3);
					String speed = resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).vehicleSpeed;
					if (!TextUtils.isEmpty(speed)) {//速度可能为空
						speed = (int) Double.parseDouble(speed) + "";
					} else {
						speed = "0";
					}
					item_myy_speed3.setText(speed);
					view.findViewById(R.id.icon3).setVisibility(View.GONE);
					TextView myy_grid_time3 = (TextView) view.findViewById(R.id.myy_grid_time3);
					myy_grid_time3.setVisibility(View.VISIBLE);
					myy_grid_time3.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).createTime));
					TextView myy_grid_address3 = (TextView) view.findViewById(R.id.myy_grid_address3);
					myy_grid_address3.setText(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).location);
					
				}

			} else {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.GONE);
			}
			// 第四个
			if (position * 4 + 3 < onlineRoadlensVehicleCount + resourceCount) {
				// No vehicle check is needed, by the boundary rule of this branch: this slot is
				// always a resource.
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv4);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

				view.findViewById(R.id.item_myy_weather_rela4).setVisibility(View.VISIBLE);
				TextView item_myy_weather_text4 = (TextView) view.findViewById(R.id.item_myy_weather_text4);
				item_myy_weather_text4.setText(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).vehicleWeather
						+ resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
				TextView item_myy_speed4 = (TextView) view.findViewById(R.id.item_myy_speed4);
				String speed = resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).vehicleSpeed;
				if (!TextUtils.isEmpty(speed)) {//速度可能为空
					speed = (int) Double.parseDouble(speed) + "";
				} else {
					speed = "0";
				}
				item_myy_speed4.setText(speed);
				
				view.findViewById(R.id.icon4).setVisibility(View.GONE);
				TextView myy_grid_time4 = (TextView) view.findViewById(R.id.myy_grid_time4);
				myy_grid_time4.setVisibility(View.VISIBLE);
				myy_grid_time4.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).createTime));
				TextView myy_grid_address4 = (TextView) view.findViewById(R.id.myy_grid_address4);
				myy_grid_address4.setText(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).location);				

			} else {
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.GONE);
			}

		}
		// Every slot is a resource when the page's first index is at or past the vehicle count,
		// which covers every page when there are no vehicles. The three branch conditions exclude
		// one another, so exactly one of them binds each page.
		if (position * 4 >= onlineRoadlensVehicleCount || onlineRoadlensVehicleCount == 0) {// 都是抓拍
			// 第一个
			if (position * 4 < onlineRoadlensVehicleCount + resourceCount) {
				// Slots past the total item count are hidden, so a last page with fewer than four
				// resources shows only what exists.
				view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv1);
				// With 6 vehicles, page 2 starts at global index 8 and reads resourceList from 8 -
				// 6 = 2.
				ImageLoader.getInstance().displayImage(resourceList.get(position * 4 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

				view.findViewById(R.id.item_myy_weather_rela1).setVisibility(View.VISIBLE);
				TextView item_myy_weather_text1 = (TextView) view.findViewById(R.id.item_myy_weather_text1);
				item_myy_weather_text1.setText(resourceList.get(position * 4 - onlineRoadlensVehicleCount).vehicleWeather + resourceList.get(position * 4 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
				TextView item_myy_speed1 = (TextView) view.findViewById(R.id.item_myy_speed1);
				String speed = resourceList.get(position * 4 - onlineRoadlensVehicleCount).vehicleSpeed;
				if (!TextUtils.isEmpty(speed)) {//速度可能为空
					speed = (int) Double.parseDouble(speed) + "";
				} else {
					speed = "0";
				}
				item_myy_speed1.setText(speed);
				
				view.findViewById(R.id.icon1).setVisibility(View.GONE);
				TextView myy_grid_time1 = (TextView) view.findViewById(R.id.myy_grid_time1);
				myy_grid_time1.setVisibility(View.VISIBLE);
				myy_grid_time1.setText(DateUtil.setHisTime(resourceList.get(position * 4 - onlineRoadlensVehicleCount).createTime));
				TextView myy_grid_address1 = (TextView) view.findViewById(R.id.myy_grid_address1);
				myy_grid_address1.setText(resourceList.get(position * 4 - onlineRoadlensVehicleCount).location);

			} else {
				view.findViewById(R.id.item_myy_lin1_rl1).setVisibility(View.GONE);
			}
			// 第二个
			if (position * 4 + 1 < onlineRoadlensVehicleCount + resourceCount) {
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv2);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

				view.findViewById(R.id.item_myy_weather_rela2).setVisibility(View.VISIBLE);
				TextView item_myy_weather_text2 = (TextView) view.findViewById(R.id.item_myy_weather_text2);
				item_myy_weather_text2.setText(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).vehicleWeather
						+ resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
				TextView item_myy_speed2 = (TextView) view.findViewById(R.id.item_myy_speed2);
				String speed = resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).vehicleSpeed;
				if (!TextUtils.isEmpty(speed)) {//速度可能为空
					speed = (int) Double.parseDouble(speed) + "";
				} else {
					speed = "0";
				}
				item_myy_speed2.setText(speed);
				view.findViewById(R.id.icon2).setVisibility(View.GONE);
				TextView myy_grid_time2 = (TextView) view.findViewById(R.id.myy_grid_time2);
				myy_grid_time2.setVisibility(View.VISIBLE);
				myy_grid_time2.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).createTime));
				TextView myy_grid_address2 = (TextView) view.findViewById(R.id.myy_grid_address2);
				myy_grid_address2.setText(resourceList.get(position * 4 + 1 - onlineRoadlensVehicleCount).location);
			} else {
				view.findViewById(R.id.item_myy_lin1_rl2).setVisibility(View.GONE);
			}
			// 第三个
			if (position * 4 + 2 < onlineRoadlensVehicleCount + resourceCount) {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv3);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

				view.findViewById(R.id.item_myy_weather_rela3).setVisibility(View.VISIBLE);
				TextView item_myy_weather_text3 = (TextView) view.findViewById(R.id.item_myy_weather_text3);
				item_myy_weather_text3.setText(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).vehicleWeather
						+ resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
				TextView item_myy_speed3 = (TextView) view.findViewById(R.id.item_myy_speed3);
				String speed = resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).vehicleSpeed;
				if (!TextUtils.isEmpty(speed)) {//速度可能为空
					speed = (int) Double.parseDouble(speed) + "";
				} else {
					speed = "0";
				}
				item_myy_speed3.setText(speed);
				view.findViewById(R.id.icon3).setVisibility(View.GONE);
				TextView myy_grid_time3 = (TextView) view.findViewById(R.id.myy_grid_time3);
				myy_grid_time3.setVisibility(View.VISIBLE);
				myy_grid_time3.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).createTime));
				TextView myy_grid_address3 = (TextView) view.findViewById(R.id.myy_grid_address3);
				myy_grid_address3.setText(resourceList.get(position * 4 + 2 - onlineRoadlensVehicleCount).location);
			} else {
				view.findViewById(R.id.item_myy_lin2_rl1).setVisibility(View.GONE);
			}
			// 第四个
			if (position * 4 + 3 < onlineRoadlensVehicleCount + resourceCount) {
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_myy_iv4);
				ImageLoader.getInstance().displayImage(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).thumbUrl, imageView, options);

				view.findViewById(R.id.item_myy_weather_rela4).setVisibility(View.VISIBLE);
				TextView item_myy_weather_text4 = (TextView) view.findViewById(R.id.item_myy_weather_text4);
				item_myy_weather_text4.setText(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).vehicleWeather
						+ resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).outsideAirTemp + "℃");
				TextView item_myy_speed4 = (TextView) view.findViewById(R.id.item_myy_speed4);
				String speed = resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).vehicleSpeed;
				if (!TextUtils.isEmpty(speed)) {//速度可能为空
					speed = (int) Double.parseDouble(speed) + "";
				} else {
					speed = "0";
				}
				item_myy_speed4.setText(speed);
				view.findViewById(R.id.icon4).setVisibility(View.GONE);
				TextView myy_grid_time4 = (TextView) view.findViewById(R.id.myy_grid_time4);
				myy_grid_time4.setVisibility(View.VISIBLE);
				myy_grid_time4.setText(DateUtil.setHisTime(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).createTime));
				TextView myy_grid_address4 = (TextView) view.findViewById(R.id.myy_grid_address4);
				myy_grid_address4.setText(resourceList.get(position * 4 + 3 - onlineRoadlensVehicleCount).location);
			} else {
				view.findViewById(R.id.item_myy_lin2_rl2).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Attaches a click listener to each slot image whose global index is below the total count.
	 * The listener field is read at click time, so a listener set after binding still receives
	 * clicks.
	 */
	void setEvent(View view, final int position) {
		if (position * 4 < onlineRoadlensVehicleCount + resourceCount) {
			view.findViewById(R.id.item_myy_iv1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Reports the global index 4p+k together with the whole grid rather than
						// the filtered lists, so mapping that index back to a vehicle or resource
						// is left to the receiver.
						listener.onItemClick(v, grid, position * 4);
					}
				}
			});
		}
		if (position * 4 + 1 < onlineRoadlensVehicleCount + resourceCount) {
			view.findViewById(R.id.item_myy_iv2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, grid, position * 4 + 1);
					}
				}
			});
		}

		if (position * 4 + 2 < onlineRoadlensVehicleCount + resourceCount) {
			view.findViewById(R.id.item_myy_iv3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, grid, position * 4 + 2);
					}
				}
			});
		}
		if (position * 4 + 3 < onlineRoadlensVehicleCount + resourceCount) {
			view.findViewById(R.id.item_myy_iv4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, grid, position * 4 + 3);
					}
				}
			});
		}

	}

	/**
	 * Only detaches the view; it stays in mSparseArrayView and is reused when the page is
	 * instantiated again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Starts an asynchronous AMap reverse-geocode search for the point and writes the formatted
	 * address into addressText when the reply comes back. The return value is always null, so
	 * callers ignore it.
	 */
	private String getAddress2(final LatLonPoint latLonPoint, final TextView addressText) {
		// The tag marks which request owns the TextView; the callback compares by reference, so
		// only the point object created for this request matches.
		addressText.setTag(latLonPoint);
		// A new GeocodeSearch with its own listener is made per call, so each reply stays tied to
		// its own TextView and point.
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// The result is written only if the search succeeded (1000) and the TextView is still
				// bound to this request.
				if (rCode == 1000 && addressText.getTag() == latLonPoint) {
					addressText.setText(result.getRegeocodeAddress().getFormatAddress());
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {

			}
		});
		// 查询范围：回调onregeocodesearched(RegeocodeResult arg0,int arg1)
		// 通知请求是否成功
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		// Searches within 200 meters of the point using the "autonavi" coordinate type; the reply
		// arrives through onRegeocodeSearched above.
		geocoderSearch.getFromLocationAsyn(query);

		return null;
	}

	/**
	 * Set through setItemClickListener; while it is null, taps on slots do nothing.
	 */
	ItemClickListener listener;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.listener = itemClickListener;
	}

	/**
	 * Callback for slot taps, receiving the tapped view, the current grid and the slot's global
	 * index across all pages.
	 */
	public interface ItemClickListener {
		void onItemClick(View view, Grid grid, int position);
	}
}
