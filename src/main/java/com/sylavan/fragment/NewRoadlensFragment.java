/*
 * Map fragment on top of AMapRoadlensFragment that, while resumed, re-requests service vehicles
 * around a target position every 20 seconds. The position resPos comes from the two-argument
 * constructor; when it is null, onActivityCreated calls setLocation and findVehicleList sends
 * nothing. onResume starts the timer task, onPause cancels it, and onDestroy cancels the whole
 * Timer. On creation it also fetches the user's UserResource from RoadLensManager and, when
 * takealookCount is empty or "0", shows a prompt dialog whose positive button opens the
 * TYPE_FRAGMENT_GLANCE_PKG screen.
 */
package com.sylavan.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.UserResource;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.map.AMapRoadlensFragment;
import com.sylavan.net.PackagePostData;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;

@SuppressLint("ValidFragment")
public class NewRoadlensFragment extends AMapRoadlensFragment {
	/**
	 * Touch-down coordinates saved by the map touch listener; move events measure their offset
	 * from this point.
	 */
	float eventx;
	float eventy;
	/**
	 * Current refresh task, replaced by each startTask call.
	 */
	TimerTask mTask;
	/**
	 * Created with the daemon flag set, so its thread does not keep the process alive.
	 */
	Timer mTimer;
	private GeocodeSearch eocoderSearch;
	private RoadLensManager roadLensManager ;
	private UserResource userResource;
	/**
	 * Reverse-geocode callback for regeocode; reads the formatted address only when rCode is 1000
	 * and the result, its address and the formatted text are all non-null.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					rs.getFormatAddress();
				}
			}
		}

		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};
	/**
	 * Dialogs opened by myyProgress; each call dismisses and clears the earlier ones first, so the
	 * list holds at most one.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();
	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		View result = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_roadlens, null);
		roadLensManager = RoadLensManager.getInstance(getActivity());
		return result;
	}
	public VehicleStyle mVehicleStyle;
	private LatLng resPos;
	
	
	/**
	 * Neither value is stored in the fragment arguments, so a fragment recreated by the system
	 * through the no-arg constructor has both fields null.
	 */
	public NewRoadlensFragment(VehicleStyle style, LatLng resPos) {
		super();
		mVehicleStyle = style;
		this.resPos = resPos;
	}
	public NewRoadlensFragment() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// startTask in onResume may cancel this Timer and build a new one.
		mTimer = new Timer(true);
		// Without a target position there is nothing to query around, so findVehicleList will skip
		// every tick.
		if (resPos == null) {
			setLocation();
		}
		eocoderSearch = new GeocodeSearch(getActivity());
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
	}
	
	public void onMapClick(LatLng latLng) {
		
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("findRoadLensVehicleListByPoint".equals(msg.threadName)) {
		}
	}
	
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startTask();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}
	
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();

		// Camera moves need the loaded map, so centering, the reverse-geocode and the zoom to
		// level 17 happen here. regeocode relies on eocoderSearch, which onActivityCreated
		// creates.
		if (resPos != null) {
			centerTo(resPos);
			regeocode(resPos.latitude, resPos.longitude);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
		setOnSurroundingChangedListener(new OnSurroundingChangedListener() {
			public void changed(LatLng southwestPos, LatLng northeastPos) {
			}
		});
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// ACTION_DOWN records the origin; ACTION_MOVE takes the absolute x and y offsets
				// from it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventx = event.getX();
					eventy = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = Math.abs(event.getX() - eventx);
					float y = Math.abs(event.getY() - eventy);
				}
			}
		});
		aMap.setTrafficEnabled(true);
	}
	
	
	/**
	 * Asks for addresses within a radius of 200 around the point in AMap coordinates; the answer
	 * arrives asynchronously in geoListener.onRegeocodeSearched.
	 */
	private void regeocode(double lat, double lng) {
		LatLonPoint point = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		eocoderSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void OnMyMarkerClick(Marker marker) {
	}
	
	@Override
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		super.onMyFirstLocationChangeListener(aLocation);
	}
	
	@Override
	public void onMyLocationChangeListener(AMapLocation aLocation) {
		super.onMyLocationChangeListener(aLocation);
	}
	
	
	/**
	 * 获取当前地图视野内的车辆
	 * 
	 * @param style
	 */
	public void findVehicleList(String style) {
		// Runs on the Timer's background thread. Any earlier request under the same thread name is
		// cancelled first, and style is passed to netPost with the request.
		cancelNet("findRoadLensVehicleListByPoint");
		if (resPos != null) {
			// resPos is in the GCJ-02 coordinates the map uses, so it is converted to WGS-84
			// before going into the request.
			LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));
			String serviceType = mVehicleStyle != null ? mVehicleStyle.serviceType:"";
			String distance = getDistance();
			String param = PackagePostData.findRoadLensVehicleListByPoint("" + fGeo1.lat, "" + fGeo1.lng, "", distance, 0, 50, "1");
			netPost("findRoadLensVehicleListByPoint", param, HxcFindServiceVehicleListByPointBean.class, style);
		}
	}

	@Override
	public String getDistance() {
		LatLng lefttop = getViewLeftTopPosition(mapView);
		LatLng righttop = getViewRightBottomPosition(mapView);
		return String.valueOf(AMapUtils.calculateLineDistance(lefttop, righttop)/2);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateMapContainer, so the manager is normally obtained here;
		// getMyyCount below needs it non-null.
		if(roadLensManager == null ){
			roadLensManager = RoadLensManager.getInstance(getActivity());
		}
		// i = 1 keeps the progress dialog visible until the callback, and true lets an empty count
		// open the prompt.
		getMyyCount(true, 1);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the Timer's thread and any task still scheduled on it; it is nulled so a later
		// startTask builds a new one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 开始车辆图标刷新定时任务
	 */
	
	public void startTask() {
		// stopTask cancels only the task, so on the next onResume both old objects exist and this
		// branch runs. A cancelled Timer cannot schedule again, so it is discarded and replaced
		// below. The first run is immediate (delay 0), then every 20 000 ms.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
			mTask = null;
			mTimer.cancel();
			mTimer = null;
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				findVehicleList(mVehicleStyle != null ? mVehicleStyle.serviceType : null);
			}
		};
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		mTimer.schedule(mTask, 0, 20 * 1000);
	}
	/**
	 * 停止车辆图标刷新定时任务
	 */
	public void stopTask() {
		// The Timer thread stays alive; startTask or onDestroy disposes of it later.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}
	
	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
	}
	@Override
	protected String[] getRefreshTypes() {
		return new String[]{"TYPE_CHANGE_MYY","TYPE_LOOK_COUNT"}; 
	}
	/**
	 * bool decides whether an empty or "0" count opens the prompt. i == 0 dismisses the progress
	 * dialog right after showing it, so the fetch runs without a visible spinner.
	 */
	public void getMyyCount(final boolean bool,int i){
		final ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("获取瞄一眼次数");
		pDialog.show();
		if(i == 0){
			pDialog.dismiss();
		}
		roadLensManager.getUserResource(MyApplication.userId, new RoadlensCmdCallBack(){

			@Override
			public void sendSuccess(Object object) {
				// Both callback paths dismiss the progress dialog before doing anything else.
				pDialog.dismiss();
				userResource = (UserResource)object;
				// Empty and "0" both mean none left; e.g. "0" with bool true opens myyProgress,
				// while "3" does nothing.
				if((TextUtils.isEmpty(userResource.takealookCount)|| "0".equals(userResource.takealookCount))&&bool){
					myyProgress();
				}
			}
			@Override
			public void sendFailture(String msg) {
				pDialog.dismiss();
				ToastManager.showShort(getActivity(), "获取当前瞄一眼次数失败！请重新点击获取！");
				
			}}, getActivity());
	}
	public void myyProgress(){
		// Closes any prompt still on screen so repeated empty counts never stack dialogs.
		if (mDialogs != null && mDialogs.size() > 0) {
			for (Dialog oldDialog : mDialogs) {
				oldDialog.dismiss();
			}
			mDialogs.clear();
		}
		// The positive button opens the TYPE_FRAGMENT_GLANCE_PKG screen for the current user id;
		// the negative button only closes the dialog.
		Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.myy_remind, R.string.myy_context, new int[] { R.string.myy_ok, com.tordalia.oxygen2.R.string.cancel }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					BaseFragment.startVerticalActivity(getActivity(), getString(com.tordalia.roadlens.R.string.isbuy), Constants.TYPE_FRAGMENT_GLANCE_PKG, MyApplication.userId);
					break;
				case DialogInterface.BUTTON_NEGATIVE:// 取消
					dialog.dismiss();
					break;
				}
			}
		}, true, false);
		// Kept so that the next call can dismiss it.
		mDialogs.add(dialog);
		
		
	}
}
