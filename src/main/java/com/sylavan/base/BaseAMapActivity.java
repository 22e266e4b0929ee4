/*
 * Base activity for map screens: it connects an AMap map fragment to a location client that keeps
 * running, and adds a Baidu navigation launcher. A subclass calls initMap() after setting a layout
 * that holds R.id.mapFragment. initMap registers this activity as the map's load, info-window and
 * marker-click listener, then starts location. Each good fix updates myPos and desc, creates the
 * animated position marker on first use and moves it. While initMyPos is set, a fix also centres
 * the camera once through changeCamera, which follows the animated flag. showBaiDduNavi asks the
 * user before it hands a start/end pair to BaiduNaviManager, and initDirs prepares a folder on
 * external storage.
 */
package com.sylavan.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.sylavan.activity.NavigationReceiveActivity;
import com.sylavan.listener.BNRoutePlanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseAMapActivity extends BaseActivtiy implements 
		AMapLocationListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	private Handler mapHandler = new Handler();
	/**
	 * Chooses how changeCamera moves the map: a 1000 ms animateCamera when true, an instant
	 * moveCamera when false.
	 */
	private boolean animated; 
	/**
	 * One-shot flag: while true, the next successful fix centres the camera and then clears the
	 * flag.
	 */
	private boolean initMyPos;
	/**
	 * Written only by onLocationChanged, so it stays null until the first fix with error code 0.
	 */
	private LatLng myPos;
	private String desc;
	public AMap aMap;
	public UiSettings mUiSettings;
	public String mSDCardPath = null;
	public String authinfo;

	/**
	 * aMap is fetched from the fragment only when still null, so a subclass may assign it first.
	 * It must be non-null before startLocation, because location callbacks add and move a marker
	 * on it.
	 */
	protected void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		}
		mUiSettings = aMap.getUiSettings();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		startLocation();
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return this.aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	protected String getDesc() {
		return desc;
	}

	/**
	 * Returning false leaves the click unconsumed, so the map's default marker handling still runs
	 * unless a subclass overrides this.
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Returning null from both info-window methods leaves rendering to the map's default unless a
	 * subclass overrides them.
	 */
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onMapLoaded() {

	}

	private AMapLocationClientOption mLocationOption;
	private AMapLocationClient mlocationClient;

	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		if (aLoc == null || aLoc.getErrorCode() != 0) {
			return;
		}
		if (aLoc.getExtras() != null) {
			desc = aLoc.getExtras().getString("desc");
		}
		myPos = new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
		addMyLocationOverLay();
		mLocationMarker.setPosition(myPos);
		if (initMyPos) {
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(14).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
			initMyPos = false;
		}
	}

	/**
	 * Can be called more than once: a null client is skipped, and clearing the field lets
	 * startLocation build a fresh client later.
	 */
	public void stopLocation() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Builds a client only when none exists, so calling initMap again does not stack clients.
	 * High-accuracy mode with a 10000 ms interval delivers about one fix every 10 seconds to
	 * onLocationChanged until stopLocation.
	 */
	private void startLocation(){
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(10000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	/**
	 * The callback is used only on the animated path; an instant move never invokes it.
	 */
	protected void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	Marker mLocationMarker;

	/**
	 * Created once. The six drawables are passed as frames to icons so the marker animates, and
	 * the 0.5/0.5 anchor centres the icon on the position.
	 */
	private void addMyLocationOverLay() {
		
		if (null == mLocationMarker) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
			mLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist));
		}
	}
	
	/**
	 * BNRoutePlanNode takes longitude first, so each node is built as (lng, lat). The start is
	 * tagged WGS84 and the destination GCJ02. SendMessage runs just before launchNavigator. Only
	 * NavigationReceiveActivity gets a negative-button handler, which finishes the screen.
	 */
	public  void showBaiDduNavi(final double fromlat,final double fromlng,final double deslat,final double deslng,final String taskId){
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaiduNaviManager.isNaviInited()) {
					BNRoutePlanNode sNode = new BNRoutePlanNode(fromlng, fromlat, null, null, BNRoutePlanNode.CoordinateType.WGS84);
					BNRoutePlanNode eNode = new BNRoutePlanNode(deslng, deslat, null, null, BNRoutePlanNode.CoordinateType.GCJ02);
					if (sNode != null && eNode != null) {
						SendMessage();
						List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
						list.add(sNode);
						list.add(eNode);
						BaiduNaviManager.getInstance().launchNavigator(BaseAMapActivity.this, list, 1, true, new BNRoutePlanListener(sNode,BaseAMapActivity.this,taskId));
					} else {
						showToast("位置信息为空，百度导航无法启动");
					}
				} else {
					showToast("百度导航启动失败");
				}
			}
		});
		if (this instanceof NavigationReceiveActivity) {
			dialog.setNegativeButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Returns false when external storage is not mounted (mSDCardPath stays null) or the folder
	 * cannot be created. Returns true when the folder already exists or mkdir succeeds.
	 */
	public boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, "HaoXiangChe");
		if (!f.exists()) {
			try {
				if (!f.mkdir()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	
	/**
	 * Builds an intent URI from origin and destination coordinates, each followed by a label
	 * string resource. If parsing or launching throws, it shows an install hint and opens a web
	 * page instead.
	 */
	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		try {
			Intent intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + orglat + "," + orglng + getResources().getString(R.string.my_position) + "&destination=latlng:" + deslat + "," + deslng
					+ getResources().getString(R.string.car_position) + "&&mode=driving" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, com.tordalia.roadlens.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook that showBaiDduNavi calls right before navigation starts; subclasses override it.
	 */
	public void SendMessage(){}
}
