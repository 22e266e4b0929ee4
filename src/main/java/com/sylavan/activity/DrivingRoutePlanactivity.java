/*
 * Shows a driving route between two stored points on an AMap map and, while the other party has
 * navigation open, polls the server every ten seconds for both parties' positions and moves their
 * markers. onCreate reads start and end coordinates from preferences and starts an asynchronous
 * drive route query, and onDriveRouteSearched draws the first path with one of two overlays chosen
 * by currentStatus. An EventBus event sets isOpenNaviogate, swaps the overlays and starts or stops
 * the timer task; onResume restarts polling and onPause stops it. uiSuccess handles replies to the
 * position poll and to the close-navigation request, the latter clearing the stored task
 * preferences.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.activity.shake.ShakeNaviActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseAMapActivity;
import com.sylavan.bean.NavigateTaskPositionBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.UpdateCurrentStateEvent;
import com.sylavan.map.AMapFragment;
import com.sylavan.net.PackagePostData;
import com.sylavan.overlay.DrivingRouteOverlay;
import com.sylavan.pref.NavigatePrefenrence;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class DrivingRoutePlanactivity extends BaseAMapActivity implements RouteSearch.OnRouteSearchListener, View.OnClickListener {

	AMapFragment amapfragment;
	/**
	 * Both pairs stay 0 unless preferences hold a value; uiSuccess later overwrites them when
	 * polled positions change, so they always hold the last drawn positions.
	 */
	double fromlat = 0, fromlong = 0;// 接收端的经纬度
	double desLat = 0, desLong = 0;// 发送端的经纬度
	TextView titleTip;
	ImageButton closebutton, backbutton;
	ImageButton messagebutton, phonebutton;
	RouteSearch routeSearch = null;
	private DriveRouteResult driveRouteResult;
	private DrivingRouteOverlay drivingRouteOverlay;
	private DrivingRouteOverlay responseMyDrivingRouteOverlay;
	Marker startMarker = null;
	Marker endMarker = null;

	String phone;// 通话的号码
	String phone2;
	Vehicle curVehicle;

	boolean isOpenNaviogate = false;// 是否打开对方导航

	int iconDrawer;// 车辆图标
	String iconType;// 车辆图标类型

	Handler handler;
	Timer mTimer;
	TimerTask mTask;
	/**
	 * Repeat period in milliseconds, 10 * 1000 = 10000, used by startTask with no initial delay.
	 */
	public static final int Task_Period_Time = 10 * 1000;

	@Override
	protected void onResume() {
		super.onResume();
		// onPause cancels the polling task, so polling has to be restarted here when the other
		// party's navigation is still marked open.
		if (isOpenNaviogate) {
			startTask();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		getSupportActionBar().hide();
		EventBus.getDefault().register(this);
		curVehicle = (Vehicle) MyApplication.getFromTransfer("curVehicle");
		// A daemon timer, so it does not keep the process alive; this single timer is reused by
		// every startTask and cancelled only in onDestroy.
		mTimer = new Timer(true);

		titleTip = (TextView) this.findViewById(R.id.title_tip);
		closebutton = (ImageButton) this.findViewById(R.id.icon_close_btn);
		backbutton = (ImageButton) this.findViewById(R.id.icon_hide_btn);
		messagebutton = (ImageButton) this.findViewById(R.id.icon_message_btn);
		phonebutton = (ImageButton) this.findViewById(R.id.icon_phone_btn);

		closebutton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		messagebutton.setOnClickListener(this);
		phonebutton.setOnClickListener(this);

		phone = MyApplication.getPref().vehiclePhone;
		phone2 = MyApplication.getPref().vehiclePhoneD;
		
		initMap();

		// The empty check before the null check still works for null, because "".equals(null) is
		// false; a missing value leaves the coordinate at 0, and 0.0 is also passed as the parse
		// fallback.
		if (!"".equals(MyApplication.getPref().spLatitude) && MyApplication.getPref().spLatitude != null) {
			fromlat = Utils.parseStrToDouble(MyApplication.getPref().spLatitude, 0.0);
		}
		if (!"".equals(MyApplication.getPref().spLongitude) && MyApplication.getPref().spLongitude != null) {
			fromlong = Utils.parseStrToDouble(MyApplication.getPref().spLongitude, 0.0);
		}

		if (!"".equals(MyApplication.getPref().epLatitude) && MyApplication.getPref().epLatitude != null) {
			desLat = Utils.parseStrToDouble(MyApplication.getPref().epLatitude, 0.0);
		}
		if (!"".equals(MyApplication.getPref().epLongitude) && MyApplication.getPref().epLongitude != null) {
			desLong = Utils.parseStrToDouble(MyApplication.getPref().epLongitude, 0.0);
		}
		titleTip.setText(MyApplication.getPref().currentStateWord);
		iconType = MyApplication.getPref().iconType;
		// Resolved once here; both route overlays and the polled start marker all use this
		// drawable.
		iconDrawer = getIconDrawer(iconType);

		// The listener is set before the query because the result only arrives through
		// onDriveRouteSearched; if no coordinates were stored the query runs from (0,0) to (0,0).
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		searchRouteResult(new LatLonPoint(fromlat, fromlong), new LatLonPoint(desLat, desLong));
	}

	/**
	 * Maps the stored type code to a drawable; a null or unmatched code keeps the default
	 * drawable, which "300" also selects.
	 */
	private int getIconDrawer(String iconType) {
		int mIconDrawer = R.drawable.chefenxiang;

		if ("200".equals(iconType)) {
			mIconDrawer = R.drawable.chuzu;
		} else if ("201".equals(iconType)) {
			mIconDrawer = R.drawable.zuche;
		} else if ("202".equals(iconType)) {
			mIconDrawer = R.drawable.pinche;
		} else if ("203".equals(iconType)) {
			mIconDrawer = R.drawable.huoyun;
		} else if ("204".equals(iconType)) {
			mIconDrawer = R.drawable.daijia;
		} else if ("205".equals(iconType)) {
			mIconDrawer = R.drawable.zhuanche;
		} else if ("206".equals(iconType)) {
			mIconDrawer = R.drawable.wuliu;
		} else if ("207".equals(iconType)) {
			mIconDrawer = R.drawable.zayong;
		} else if ("300".equals(iconType)) {
			mIconDrawer = R.drawable.chefenxiang;
		} else if ("301".equals(iconType)) {
			mIconDrawer = R.drawable.jiuhuche;
		} else if ("302".equals(iconType)) {
			mIconDrawer = R.drawable.jiuyuanche;
		} else if ("303".equals(iconType)) {
			mIconDrawer = R.drawable.ershouche;
		} else if ("304".equals(iconType)) {
			mIconDrawer = R.drawable.motuoche;
		}

		return mIconDrawer;
	}

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// Default driving strategy with no pass-by points, no avoid areas and an empty avoid-road
		// string.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 1000 is treated as success; 27 and 32 get their own toasts and any other code is shown
		// with its number.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// Clearing first keeps overlays from an earlier result from piling up under the
				// new route.
				aMap.clear();// 清理地图上的所有覆盖物
				drivingRouteOverlay = new MyDrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				// Both overlays are built from the same first path so the event handler can switch
				// between them later without a new search; for example, currentStatus "1" shows
				// the response overlay and any other value shows the red one.
				responseMyDrivingRouteOverlay = new ResponseMyDrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());

				responseMyDrivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.removeFromMap();
				if (!TextUtils.isEmpty(MyApplication.getPref().currentStatus) && "1".equals(MyApplication.getPref().currentStatus)) {
					responseMyDrivingRouteOverlay.addToMap();
					responseMyDrivingRouteOverlay.zoomToSpan();
				} else {
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				}

			} else {
				Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();

			}
		} else if (rCode == 27) {
			Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!" + "错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	public void onRideRouteSearched(final RideRouteResult rideRouteResult, int rCode) {

	}

	/**
	 * 自定义的驾车路线样式
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint form, LatLonPoint to) {
			super(context, amap, drivePath, form, to);
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(iconDrawer);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_ball);
		}

		@Override
		protected BitmapDescriptor getDriveBitmapDescriptor() {
			return null;

		}

		@Override
		protected int getDriveColor() {
			return getResources().getColor(android.R.color.holo_red_dark);
		}
	}

	/**
	 * 自定义的驾车路线样式
	 */
	class ResponseMyDrivingRouteOverlay extends DrivingRouteOverlay {

		/**
		 * Differs from MyDrivingRouteOverlay only in not overriding getDriveColor, so its route
		 * line keeps DrivingRouteOverlay's own colour.
		 */
		public ResponseMyDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint form, LatLonPoint to) {
			super(context, amap, drivePath, form, to);
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(iconDrawer);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_ball);
		}

		@Override
		protected BitmapDescriptor getDriveBitmapDescriptor() {
			return null;
		}
	}

	/**
	 * EventBus calls this on the main thread, so the title and map can be changed directly; the
	 * overlays exist only after a successful route search, so before that only the title and
	 * polling change.
	 */
	public void onEventMainThread(UpdateCurrentStateEvent event) {
		if (event.openOrClose) {// 对方开启导航
			isOpenNaviogate = true;
			titleTip.setText("对方已开启导航");
			if (drivingRouteOverlay != null && responseMyDrivingRouteOverlay != null) {
				drivingRouteOverlay.removeFromMap();
				responseMyDrivingRouteOverlay.removeFromMap();

				responseMyDrivingRouteOverlay.addToMap();
				responseMyDrivingRouteOverlay.zoomToSpan();
			}
			startTask();
		} else {
			isOpenNaviogate = false;
			titleTip.setText("对方已关闭导航");

			// Polling stops before the overlays swap back, so no further position replies move
			// markers on the plain route.
			stopTask();
			if (drivingRouteOverlay != null && responseMyDrivingRouteOverlay != null) {
				responseMyDrivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.removeFromMap();

				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is hidden; the timer itself stays alive for onResume.
		stopTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// threadName tells which netPost request this reply belongs to, since one callback serves
		// both.
		if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
			NavigateTaskPositionBean navigateTaskPositionBean = (NavigateTaskPositionBean) msg.responsebean;

			// Receiver coordinates are converted from WGS-84 to GCJ-02 before comparing with
			// fromlat and fromlong; the sender coordinates below are used as received.
			LocationConvert.GeoPoint fromPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.receiver.latitude, 0.0), Utils
					.parseStrToDouble(navigateTaskPositionBean.detail.current.receiver.longitude, 0.0)));
			// The marker is redrawn only when the position changed, and the old one is removed
			// first so only one start marker is shown.
			if (fromPoint.lat != fromlat || fromPoint.lng != fromlong) {
				fromlat = fromPoint.lat;
				fromlong = fromPoint.lng;

				if (startMarker != null)
					startMarker.remove();

				startMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(fromlat, fromlong)).title(null)
						.icon(BitmapDescriptorFactory.fromResource(iconDrawer)));
			}

			// A null sender or an empty latitude or longitude leaves desLat, desLong and the end
			// marker unchanged.
			if (navigateTaskPositionBean.detail.current.sender != null) {
				if (!TextUtils.isEmpty(navigateTaskPositionBean.detail.current.sender.latitude) && !TextUtils.isEmpty(navigateTaskPositionBean.detail.current.sender.longitude)) {
					double desSenderLat = Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.sender.latitude, 0.0);
					double desSenderLng = Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.sender.longitude, 0.0);
					if (desSenderLat != desLat || desSenderLng != desLong) {
						desLat = desSenderLat;
						desLong = desSenderLng;

						if (endMarker != null) {
							endMarker.remove();
						}
						endMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(desLat, desLong)).title(null)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_button_location_person)));
					}
				}
			}
		} else if ("closeNavigateTask".equals(msg.threadName)) {
			// Putting null for a key in a SharedPreferences editor removes that key, so this
			// clears every stored field of the closed task.
			SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);

			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.putString("currentStatus", null);

			editor.putString("icontype", null);
			editor.putString("recvUserId", null);
			editor.putString("vehicleId", null);
			editor.putString("vehiclephone", null);
			editor.putString("vehiclephoned", null);
			editor.commit();
		}
	}

	// 开启任务
	public void startTask() {
		// Cancelling the previous task keeps repeated calls, such as onResume followed by the
		// event, from running two polling tasks; a cancelled TimerTask cannot be scheduled again,
		// so a new one is built below.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		// 定时查询导航任务位置
		handler = new Handler();

		mTask = new TimerTask() {

			@Override
			public void run() {
				// 避免在非UI线程操作UI
				handler.post(new Runnable() {

					@Override
					public void run() {
						String taskid = MyApplication.getPref().taskId;
						// Without a stored taskId the tick sends nothing, but the task keeps
						// firing every period.
						if (!TextUtils.isEmpty(taskid)) {
							netPost("hxcNavigateTaskPosition", PackagePostData.hxcNavigateTaskPosition(taskid), NavigateTaskPositionBean.class);
						}
					}
				});
			}
		};

		// Delay 0 sends the first poll at once, then one every 10000 ms.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	// 结束任务
	public void stopTask() {
		// Only the task is cancelled; the timer is kept so startTask can schedule a new task on
		// it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_close_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("关闭后将无法查看位置导航，确定关闭？");
			builder.setTitle("关闭导航");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String taskid = MyApplication.getPref().taskId;
					if (!TextUtils.isEmpty(taskid)) {
						// The close request is sent and the screen finishes immediately, without
						// waiting for the reply handled in uiSuccess.
						showProgressHUD(null, "closeNavigateTask");
						netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskid), XErBaseBean.class);
					}
					finish();
					// The vehicle is put back into the transfer store because onCreate took it
					// from there, and the next screen reads it the same way.
					if (curVehicle != null) {
						MyApplication.putToTransfer("curVehicle", curVehicle);
					}
					startActivity(new Intent(DrivingRoutePlanactivity.this, ShakeNaviActivity.class));
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

			break;
		case R.id.icon_hide_btn:
			finish();
			break;
		case R.id.icon_message_btn:
			// Messages go only to the first phone number.
			AndroidUtils.startSend(DrivingRoutePlanactivity.this, phone, "");
			break;
		case R.id.icon_phone_btn:
			String[] phoneArray;
			// The second number is offered only when it is non-empty, so the list holds one or two
			// entries.
			if (!"".equals(phone2) && phone2 != null) {
				phoneArray = new String[] { phone, phone2 };
			} else {
				phoneArray = new String[] { phone };
			}
			// A final copy lets the item listener map the tapped index, 0 or 1, back to its
			// number.
			final String[] ss = phoneArray;
			Dialog dialog = new AlertDialog.Builder(DrivingRoutePlanactivity.this).setTitle(null).setItems(phoneArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dia, int which) {
					AndroidUtils.startDial(DrivingRoutePlanactivity.this, ss[which]);
				}
			}).setNegativeButton(getString(com.tordalia.oxygen2.R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

}
