/*
 * Drives a map screen that searches for camera-equipped vehicles near a chosen point and plays a
 * short video clip from a picked vehicle. A repeating timer sends a vehicle search around resPos,
 * and uiSuccess turns each reply into map markers. Tapping a marker calls OnMyMarkerClick, which
 * checks the user's remaining glance count and starts loadInfo. loadInfo either plays a ready clip
 * or starts a BackgroundThread that polls the task status until a clip URL arrives, fails or times
 * out. mRollCallBack connects these results to the small video panel, and a tap on the video
 * switches between the small panel and a full-screen view with a ranked list of hot locations.
 */
package com.sylavan.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.Ad;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.CarInfo;
import com.tordalia.roadlens.entity.GlanceConsume;
import com.tordalia.roadlens.entity.LocationLast;
import com.tordalia.roadlens.entity.Share;
import com.tordalia.roadlens.entity.ShareLocation;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.activity.RoadLenSearchActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.RoadlensState;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.map.AMapRoadlensFragment;
import com.sylavan.map.Markable;
import com.sylavan.net.PackagePostData;
import com.sylavan.view.MyViewVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

/**
 * The lint warning is suppressed because of the argument constructor; a fragment the system
 * recreates goes through the no-argument constructor, so mVehicleStyle and resPos start out null.
 */
@SuppressLint("ValidFragment")
public class RoadlensFragment extends AMapRoadlensFragment {

	/**
	 * Only cardvehicle_layout_roadlen is assigned here, so getCardvehicleLayout returns the field
	 * cardvehicle_layout exactly as other code has set it.
	 */
	View cardvehicle_layout_roadlen, cardvehicle_layout;

	/**
	 * Period in milliseconds between vehicle searches scheduled by startTask; the first search
	 * runs with no delay.
	 */
	public static final int Task_Period_Time = 20000;
	/**
	 * These statics are shared by every instance. The bar heights are refreshed in onResume, and
	 * the video sizes are written by the prepared listener and read back by narrow() and the
	 * hot-location path in uiSuccess.
	 */
	public static int STATUS_BAR_HEIGHT = 0;
	public static int mVideoSmallWidth = 0;
	public static int mVideoSmallHeight = 0;
	public static float mVideoWidth = 0;
	public static float mVideoHeight = 0;
	public static int STATUS_BOTTOM_BAR_HEIGHT = 0;
	/**
	 * Position returned by the search activity; when it is set, the next vehicle list reply opens
	 * the marker found at exactly this position and then clears it.
	 */
	private LatLng selectedPos;
	/**
	 * Request code that links the search activity started from btn_search to onActivityResult.
	 */
	final int INTENT_CODE = 100;

	/**
	 * Needed for system recreation; the search then centres on the device location, because
	 * onActivityCreated calls setLocation when resPos is null.
	 */
	public RoadlensFragment() {
	}

	/**
	 * Presets the service type and the search centre; onMapLoaded centres the map on pos when it
	 * is non-null.
	 */
	public RoadlensFragment(VehicleStyle mVehicleStyle, LatLng pos) {
		this.mVehicleStyle = mVehicleStyle;
		this.resPos = pos;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a completed search that returns data is handled; a cancelled search leaves the map
		// and the current list unchanged.
		if (requestCode == INTENT_CODE && resultCode == Activity.RESULT_OK
				&& null != data) {

			// A missing extra reads as 0, so a result without lat or lng moves the search centre
			// to 0 on that axis.
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);

			selectedPos = (LatLng) data.getParcelableExtra("selectedPos");
			resPos = new LatLng(lat, lng);
			changeCameraToMyPosition();
			// Sends the vehicle search at once for the new centre instead of waiting up to
			// Task_Period_Time for the timer.
			findVehicleList(mVehicleStyle != null ? mVehicleStyle.serviceType : null);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);
	public VehicleStyle mVehicleStyle;
	/**
	 * Centre of every vehicle search, in map coordinates. It is set by the constructor, the first
	 * location fix, the search result or by dragging the pin.
	 */
	private LatLng resPos;

	private TextView txt_speed, txt_weather, txt_thermometer, txt_top_speed, big_txt_thermometer, big_txt_weather,big_txt_speed;
	private TextView big_address;

	private LinearLayout ll_share,ll_refresh;
	private ShareLocation msharelocation;
	Ad adBean;
	private ListView hotclick_listview;
	private GenericAdapter adapter;
	/**
	 * 显示的文字（获取不到地址、正在获取地址）
	 */
	TextView txt_note;
	/**
	 * Reverse geocoder whose results reach geoListener; regeocode() is the only place that sends
	 * queries.
	 */
	private GeocodeSearch eocoderSearch;
	private String mAddress;
	private ImageButton btn_position, btn_traffic;
	private ImageView img_back;

	private TextView txt_date;
	private LinearLayout address_layout;
	private Button btn_refresh, btn_share;
	private Vehicle mPreVehicle;
	/**
	 * Camera type sent with every sendCameraCmd request, both from loadInfo and from initGlance.
	 */
	private String cameraType = "2";
	/**
	 * URL of the clip now playing. A refresh compares against it to tell whether a new clip has
	 * arrived, and OnMyMarkerClick clears it when the user switches to another vehicle.
	 */
	private String mPlayUrl = "";
	/**
	 * Pause in milliseconds between task status polls in BackgroundThread.
	 */
	private final int POLLINGTIME = 2000;
	/**
	 * Time limit for one polling run: 60000 ms, which allows about 30 polls at the 2000 ms
	 * interval before the run reports failure.
	 */
	private final int TOTALTIME = 1000 * 60;

	LinearLayout llviewvideo;
	private LinearLayout ll_hotclick;
	private RelativeLayout rlviewvideo;
	private ImageView mIvcompass;

	/**
	 * At most one scheduled search task exists, because startTask cancels the previous task and
	 * timer before scheduling a new one.
	 */
	TimerTask mTask;
	Timer mTimer;
	/**
	 * Set in OnMyMarkerClick and called from loadInfo, initGlance and the polling task to switch
	 * the small panel between playing, failed and uploading.
	 */
	private RollCallBack mRollCallBack;

	private Button mBtnRefreshVideoView;
	private ProgressBar mPbloading;
	/**
	 * Polling task currently running, or null. Every place that replaces or stops it also clears
	 * its mFlat flag.
	 */
	private BackgroundThread mBackground = null;
	private int screenVideoWidth, screenVideoHeight;
	/**
	 * True while the video is in the small panel; the video's click listener only goes full screen
	 * while this is true.
	 */
	public boolean isZoom = true;
	/**
	 * True in full screen; while it is set, the prepared listener does not shrink the video back
	 * to the small size.
	 */
	private boolean isZoomStatus = false;
	private RelativeLayout rlVideoViewScan;

	private boolean istraffic = false;
	private boolean isurl = false;
	private boolean isPlay = false;
	public MyViewVideo mVideoView;
	/**
	 * NORMAL lets a map drag bring back the centre pin; CLICK_CAN_MIAO is set once a glance starts
	 * for an online vehicle.
	 */
	public RoadlensState roadlensState = RoadlensState.NORMAL;
	private LinearLayout ll_big_other, ll_head;
	private RelativeLayout llVideoClose;
	private ImageView closeRoadlensLogo;
	private TextView tvPbContent, txt_lat, txt_lng, txt_altitude, txt_myycount;
	ImageView ivAdvs, image_pin;
	private ImageView img_myycount;
	/**
	 * Response to the last camera command; its resourceFileId is what sharing and usage charging
	 * refer to, and the polling and location paths update it.
	 */
	private CameraCmd cameraCmd;
	private ProgressBar progressbar;
	/**
	 * Latest remaining-glance data. A null value, an empty takealookCount or a count of "0" all
	 * make taps show the purchase prompt instead of starting a glance.
	 */
	private UserResource userResource;
	private LinearLayout layout_marquee;
	private LinearLayout btn_search;

	/**
	 * Task id from the camera command, read by BackgroundThread on every poll and required by the
	 * retry tap on the scan panel.
	 */
	private String requestId;

	/**
	 * Touch-down point on the map, used to tell a drag from a tap (see onMapLoaded).
	 */
	float eventx;
	float eventy;

	DisplayImageOptions defalutAdOption = ImageLoaderFactory.getImageOptions(
			R.drawable.roadlens_ad_def_pic, R.drawable.roadlens_ad_def_pic);
	private RoadLensManager roadLensManager;
	/**
	 * Ads that passed the status, placement and time-window filters in onActivityCreated;
	 * displayAd picks one from this list.
	 */
	List<Ad> adEnableList = new ArrayList<>();
	/**
	 * Markers now on the map, kept in insertion order; uiSuccess rebuilds the list and
	 * onDestroyView releases their icons.
	 */
	ArrayList<Vehicle> marks = new ArrayList<Vehicle>();

	/**
	 * The translucent window format is set before the map and video views are created, so a video
	 * surface can blend with the window.
	 */
	@Override
	protected View onCreateMapContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.roadlen_map_fragment, null);
		// Also fetched in onCreate; onDestroyView sets it to null after exiting, so it has to be
		// fetched again whenever the view is rebuilt.
		roadLensManager = RoadLensManager.getInstance(getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A daemon timer, so a pending search does not keep the process alive; startTask may
		// replace it.
		mTimer = new Timer(true);
		// Without a preset position, the device location becomes the search centre through
		// onMyFirstLocationChangeListener.
		if (resPos == null)
			setLocation();

		btn_search = (LinearLayout) findView(this.getView(), R.id.btn_search);

		// The search activity returns lat, lng and selectedPos to onActivityResult under
		// INTENT_CODE.
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RoadLenSearchActivity.class);
				startActivityForResult(intent, INTENT_CODE);

			}
		});
		image_pin = (ImageView) findView(this.getView(), R.id.image_pin);
		txt_note = (TextView) findView(this.getView(), R.id.txt_note);
		eocoderSearch = new GeocodeSearch(getActivity());
		eocoderSearch.setOnGeocodeSearchListener(geoListener);

		btn_position = (ImageButton) getView().findViewById(R.id.btn_position);
		btn_position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});

		cardvehicle_layout_roadlen = findView(getView(),
				R.id.cardvehicle_layout_roadlen);
		// Consumes every touch on the vehicle card so that it does not reach the map below and
		// change the selection.
		cardvehicle_layout_roadlen.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rlVideoViewScan = (RelativeLayout) findView(getView(),
				R.id.rlVideoScan);
		llVideoClose = (RelativeLayout) findView(getView(), R.id.rlVideoClose);
		closeRoadlensLogo = (ImageView) findView(getView(),
				R.id.closeRoadlensLogo);
		// These views come from another module's R class, so the layout has to include views with
		// those ids.
		mPbloading = (ProgressBar) findView(getView(),
				com.tordalia.rescuesos.R.id.pbloading);
		tvPbContent = (TextView) findView(getView(),
				com.tordalia.rescuesos.R.id.tvloadingContent);
		ivAdvs = (ImageView) findView(getView(),
				com.tordalia.rescuesos.R.id.roadlensLogo);
		mVideoView = (MyViewVideo) findView(getView(), R.id.video);
		mBtnRefreshVideoView = (Button) findView(getView(),
				R.id.btn_refresh_video);

		txt_speed = (TextView) findView(this.getView(), R.id.txt_speed);
		txt_weather = (TextView) findView(this.getView(), R.id.txt_weather);
		txt_thermometer = (TextView) findView(this.getView(),
				R.id.txt_thermometer);
		mIvcompass = (ImageView) findView(this.getView(), R.id.ivcompass);
		rlviewvideo = (RelativeLayout) findView(this.getView(), R.id.rlviewvideo);
		llviewvideo = (LinearLayout) findView(this.getView(), R.id.llviewvideo);
		address_layout = (LinearLayout) findView(this.getView(),
				R.id.address_layout);
		txt_date = (TextView) findView(this.getView(),
				com.tordalia.rescuesos.R.id.txt_date);

		big_txt_thermometer = (TextView) findView(this.getView(),
				R.id.big_txt_thermometer);
		big_txt_weather = (TextView) findView(this.getView(),
				R.id.big_txt_weather);
		big_txt_speed = (TextView) findView(this.getView(), R.id.big_txt_speed);
		big_address = (TextView) findView(this.getView(), R.id.big_address);
		txt_lat = (TextView) findView(this.getView(), R.id.lat);
		txt_lng = (TextView) findView(this.getView(), R.id.lng);
		txt_altitude = (TextView) findView(this.getView(), R.id.altitude);
		txt_top_speed = (TextView) findView(this.getView(), R.id.speed);
		txt_myycount = (TextView) findView(this.getView(), R.id.myycount);
		img_myycount = (ImageView) findView(this.getView(), R.id.img_myycount);
		// Opens the glance package screen for the current user.
		img_myycount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseFragment.startVerticalActivity(getActivity(),
						getString(com.tordalia.roadlens.R.string.isbuymyy),
						Constants.TYPE_FRAGMENT_GLANCE_PKG, MyApplication.userId);
			}
		});
		img_back = (ImageView) findView(this.getView(), R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				narrow();

			}
		});
		progressbar = (ProgressBar) findView(this.getView(), R.id.progressbar);
		ll_head = (LinearLayout) findView(this.getView(), R.id.ll_head);
		ll_big_other = (LinearLayout) findView(this.getView(),
				R.id.ll_big_other);
		ll_hotclick = (LinearLayout) findView(this.getView(), R.id.ll_hotclick);
		ll_share = (LinearLayout) findView(this.getView(), R.id.ll_share);

		btn_refresh = (Button) findView(this.getView(), R.id.refresh);
		// Re-requests a clip for the vehicle whose clip is shown; nothing happens when no vehicle
		// has been opened yet.
		btn_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isurl) {
					ToastManager.showShort(getActivity(), "暂无新视频！");
				} else {
					if (mPreVehicle == null) {
					} else {
						initGlance(mPreVehicle);
					}
				}

			}
		});
		ll_refresh = (LinearLayout) findView(this.getView(), R.id.ll_refresh);
		hotclick_listview = (ListView) findView(this.getView(),
				R.id.hotclick_list);
		// A tap on a hot location searches for one vehicle within 500 m of that place and, if one
		// is found, selects it.
		hotclick_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Refreshes the count without a prompt; the check below uses userResource as it
				// stands, which the request replaces when its callback runs.
				getMyyCount(false, 1);
				if (userResource == null || (TextUtils.isEmpty(userResource.takealookCount))
						|| "0".equals(userResource.takealookCount)) {
					myyProgress();
				} else {
					msharelocation = (ShareLocation) adapter.queryDataHolder(
							position).getData();
					// Hot locations are given in map coordinates, but the search API takes WGS-84,
					// so the point is converted first.
					LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(Double
							.valueOf(msharelocation.latitude),
							Double.valueOf(msharelocation.longitude)));
					// The arguments are latitude, longitude, an empty string, a 500 m radius, page
					// 0, one result and "1"; the reply is handled by the second branch of
					// uiSuccess.
					String param = PackagePostData
							.findRoadLensVehicleLocationByPoint(""+fGeo1.lat,
									""+fGeo1.lng, "", "500", 0, 1,"1");
					netPost("findRoadLensVehicleLocationByPoint", param,
							HxcFindServiceVehicleListByPointBean.class,mVehicleStyle != null ? mVehicleStyle.serviceType : null);

				}

			}
		});

		btn_share = (Button) findView(this.getView(), R.id.btn_shareurl);
		// Shares the clip named by cameraCmd.resourceFileId; the progress dialog is dismissed on
		// every path, including the empty id case.
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ProgressDialog progressDialog = new ProgressDialog(
						getActivity());
				progressDialog.setMessage("获取中");
				progressDialog.show();
				if (!TextUtils.isEmpty(cameraCmd.resourceFileId)) {
					roadLensManager.getShareUrl(cameraCmd.resourceFileId,
							new RoadlensCmdCallBack() {
								@Override
								public void sendSuccess(Object object) {
									progressDialog.dismiss();
									Share share = (Share) object;
									if (!TextUtils.isEmpty(share.url)) {
										Utilities
												.ShareSDK(
														getActivity(),
														"",
														null,
														"我瞄到一段超精彩的视频，一起看看吧"
																+ share.url);
									}
								}

								@Override
								public void sendFailture(String msg) {
									progressDialog.dismiss();
									ToastManager.showShort(getActivity(),
											"很抱歉,该视频已过期");
								}
							}, getActivity());
				} else {
					progressDialog.dismiss();
					ToastManager.showShort(getActivity(), "很抱歉,未获取到视频信息");
				}

			}
		});

		// A tap anywhere on the video container is passed on to the video view, so it toggles full
		// screen the same way a tap on the video does.
		rlviewvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
					mVideoView.performClick();
				}
			}
		});

		// Retry on the scan panel. It only works after rollFailure has tagged mPbloading and while
		// a requestId exists.
		rlVideoViewScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPbloading != null && mPbloading.getTag() != null
						&& !TextUtils.isEmpty(requestId)) {
					// Clears the retry tag first, so a second tap during the new attempt does
					// nothing.
					mPbloading.setTag(null);
					rlVideoViewScan.setVisibility(View.VISIBLE);
					tvPbContent.setVisibility(View.VISIBLE);
					mVideoView.setVisibility(View.GONE);
					tvPbContent.setText("正在瞄一眼");
					llVideoClose.setVisibility(View.GONE);
					if (mPreVehicle != null) {
						loadInfo(mPreVehicle);
					}
				}
			}
		});

		// Asks for a newer clip for the current vehicle through initGlance.
		mBtnRefreshVideoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isPlay) {
					llVideoClose.setVisibility(View.GONE);
					rlVideoViewScan.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
				} else {
					rlVideoViewScan.setVisibility(View.VISIBLE);
				}
				if (mPreVehicle != null) {
					initGlance(mPreVehicle);
				}
			}
		});

		// Loads the ad list once per view creation and keeps only the ads that may show now.
		roadLensManager
				.getAdRoadLens(MyApplication.userId, new RoadlensCmdCallBack() {

					@Override
					public void sendSuccess(Object object) {
						ArrayList<Ad> adList = (ArrayList<Ad>) object;
						List<Ad> listBean = new ArrayList<>();
						// An ad is kept only when status and locationBeforeDevicePlay are both
						// "1".
						if (adList != null && adList.size() > 0) {
							listBean.clear();
							for (int i = 0; i < adList.size(); i++) {
								if ("1".equals(adList.get(i).status)
										&& "1".equals(adList.get(i).locationBeforeDevicePlay)) {
									listBean.add(adList.get(i));
								}
							}
						}
						// The list is emptied before refilling, so when the reply has no usable
						// ads, none remain enabled.
						adEnableList.clear();
						if (listBean != null && listBean.size() > 0) {
							for (int i = 0; i < listBean.size(); i++) {
								// Timed ads are kept only when the current time lies in the
								// inclusive window from jobStartTime to jobEndTime, for example
								// 2000-01-01 08:00:00 to 20:00:00. An ad whose times fail to parse
								// is dropped without notice.
								if ("1".equals(listBean.get(i).isTimedJob)) {
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									try {
										Date dateS = format
												.parse(listBean.get(i).jobStartTime);
										Date dateE = format
												.parse(listBean.get(i).jobEndTime);

										if (System.currentTimeMillis() >= dateS
												.getTime()
												&& System.currentTimeMillis() <= dateE
														.getTime()) {
											adEnableList.add(listBean.get(i));
										}
									} catch (Exception e) {
									}

								} else {
									adEnableList.add(listBean.get(i));
								}

							}
						}

					}

					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(getActivity(), msg);
					}
				}, getActivity());
	}

	/**
	 * Tapping empty map closes the vehicle card and the refresh button and puts the pin drag logic
	 * back into NORMAL.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		roadlensState = RoadlensState.NORMAL;
		super.onMapClick(arg0);
		cardvehicle_layout_roadlen.setVisibility(View.GONE);
		
			if (mBtnRefreshVideoView != null)
				mBtnRefreshVideoView.setVisibility(View.GONE);

		
		
	}

	/**
	 * Handles replies from two requests: the periodic vehicle list, and the single vehicle lookup
	 * for a hot location.
	 */
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// A reply arriving after the fragment has been detached is ignored, because the code below
		// needs the activity and the views.
		if (!isAdded())
			return;
		if ("findRoadLensVehicleListByPoint".equals(msg.threadName)) {

			// Shows the resolved address again in place of the searching text set through the
			// handler.
			txt_note.setText(mAddress);
			if(!marks.isEmpty()){
				cleanMark(marks);
			}
		
			// When the reply has no vehicles, the method returns after the old markers are
			// cleared, so the map shows none.
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (bean.detail.serviceVehicleList == null
					|| bean.detail.serviceVehicleList.isEmpty()) {
				return;
			}
			for (Markable curMarkable : marks) {
				for (BitmapDescriptor bitmapDescriptor : curMarkable.getMarker()
						.getIcons())
					bitmapDescriptor.recycle();
				curMarkable.getMarker().destroy();
			}
			System.gc();
			marks.clear();
			String type = (String) msg.object;

			ArrayList<Vehicle> vlist = new ArrayList<Vehicle>();
			// The service type passed to netPost comes back as msg.object and sets the filter
			// style of every vehicle when it is not empty.
			for (Vehicle item : bean.detail.serviceVehicleList) {
				if (!TextUtils.isEmpty(type)) {
					item.setFifterStyle(type);
				}
				// Vehicles whose deviceOnline is not "1" go into marks first, and online vehicles
				// are appended after them. Markers are therefore added with the online ones last;
				// for example offline A, online B, offline C gives the order A, C, B.
				if (!"1".equals(item.deviceOnline))
					marks.add(item);
				else
					vlist.add(item);
			}
			if (!vlist.isEmpty()) {
				for (Vehicle item : vlist) {
					marks.add(item);
				}
			}
			// Adds the markers for marks; the Vehicle objects also serve as the marker data that
			// OnMyMarkerClick reads back.
			addPoiCollectionNoTitle(marks);
			// Opens the vehicle the search activity chose, matching on exact position equality,
			// and then clears the choice so later timer replies do not reopen it.
			if (selectedPos != null) {
				for (Vehicle v : marks) {
					LatLng tempLl = v.position();
					if (tempLl!=null&&tempLl.equals(selectedPos)) {
						onMarkerClick(v.getMarker());
						break;
					}
				}
				selectedPos = null;
			}

		}
		// Reply to the hot-location lookup sent from the list item click.
		if ("findRoadLensVehicleLocationByPoint".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			// With no vehicle near the hot location, the last stored clip for that location is
			// played instead and the info panel is filled from it.
			if (bean.detail.serviceVehicleList == null
					|| bean.detail.serviceVehicleList.isEmpty()) {

				final ProgressDialog progressDialog = new ProgressDialog(
						getActivity());
				progressDialog.setMessage("获取中");
				progressDialog.show();
				roadLensManager.getLocationLastResource(
						msharelocation.locationId, new RoadlensCmdCallBack() {
							@Override
							public void sendSuccess(Object object) {
								progressDialog.dismiss();
								LocationLast loactionlast = (LocationLast) object;
								// The playing clip is replaced and cameraCmd.resourceFileId is
								// changed, so sharing then refers to this stored clip.
								mVideoView.pause();
								mVideoView.setVideoURI(Uri
										.parse(loactionlast.playUrl));
								mVideoView.start();
								cameraCmd.resourceFileId = loactionlast.resourceFileId;

								big_address.setText(loactionlast.location);
								txt_date.setText(loactionlast.resourceTime);
								if (!TextUtils.isEmpty(loactionlast.speed)) {
									txt_speed.setText(loactionlast.speed
											+ "Km/h");
									big_txt_speed.setText(loactionlast.speed
											+ "Km/h");
									txt_top_speed.setText("," + loactionlast.speed);
								} else {
									txt_speed.setText("0Km/h");
									big_txt_speed.setText("0Km/h");
									txt_top_speed.setText("N/A");
								}
								if (!TextUtils.isEmpty(loactionlast.weather)) {
									txt_weather.setText(loactionlast.weather);
									big_txt_weather.setText(loactionlast.weather);
								} else {
									txt_weather.setText("未知");
									big_txt_weather.setText("未知");
								}

								if (!TextUtils
										.isEmpty(loactionlast.outsideAirTemp)) {
									txt_thermometer
											.setText(loactionlast.outsideAirTemp
													+ "℃");
									big_txt_thermometer
											.setText(loactionlast.outsideAirTemp
													+ "℃");
								} else {
									txt_thermometer.setText("未知");
									big_txt_thermometer.setText("未知");
								}

								if (!TextUtils
										.isEmpty(loactionlast.posDirection)) {
									// The compass image is rotated by the reported direction plus
									// 45 degrees; for example a direction of "90" gives 135.
									float rotateAngle = Float
											.parseFloat(loactionlast.posDirection) + 45;
									mIvcompass.setRotation(rotateAngle);
								}

								if (!TextUtils
										.isEmpty(loactionlast.posLatitude)) {
									txt_lat.setText(","
											+ loactionlast.posLatitude);
								} else {
									txt_lat.setText(",N/A");
								}

								if (!TextUtils
										.isEmpty(loactionlast.posLongitude)) {
									txt_lng.setText(loactionlast.posLongitude);
								} else {
									txt_lng.setText("N/A");
								}

								if (!TextUtils
										.isEmpty(loactionlast.vehicleAltitude)) {
									txt_altitude
											.setText(","
													+ loactionlast.vehicleAltitude);
								} else {
									txt_altitude.setText(",N/A");
								}

							}

							@Override
							public void sendFailture(String msg) {
								progressDialog.dismiss();
								ToastManager.showShort(getActivity(), "获取资源失败");
							}
						}, getActivity());
			} else {
				// A vehicle was found: the view leaves full screen, with the same steps as
				// narrow(), and moves to that vehicle.
				isurl = false;
				mvehicle = null;
				// The loop keeps the last vehicle of the list; the request asked for one result.
				for(Vehicle v:bean.detail.serviceVehicleList){
					mvehicle = v;
				}
				mVideoView.setVolume(0, 0);
				btn_search.setVisibility(View.VISIBLE);
				int padding = getActivity().getResources()
						.getDimensionPixelOffset(R.dimen.roadlens_padding);
				llviewvideo.setPadding(padding, padding, padding, padding);
				((BaseActivtiy) getActivity()).getSupportActionBar().show();
				mapView.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.GONE);
				ll_big_other.setVisibility(View.GONE);
				ll_hotclick.setVisibility(View.GONE);
				ll_share.setVisibility(View.GONE);
				hotclick_listview.setVisibility(View.GONE);
				mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
						mVideoSmallWidth, mVideoSmallHeight));
				rlviewvideo.setLayoutParams(new LayoutParams(screenVideoWidth,
						screenVideoHeight));
				isZoom = true;
				isZoomStatus = false;
				// Vehicle positions come in WGS-84 and are converted to map coordinates before the
				// camera moves.
				LocationConvert.GeoPoint resGeo = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(mvehicle
						.getLat(), mvehicle.getLng()));
				LatLng latlng = new LatLng(resGeo.lat, resGeo.lng);
				LogManager.logE(RoadlensFragment.class, mvehicle
						.getLat() + "-"+ mvehicle.getLng());
				
				// Centres on the vehicle at zoom level 17.
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latlng).zoom(17).build()));
				// getSelectCar has to run before getClickmark, whose marker is then opened as if
				// the user had tapped it.
				getSelectCar(marks, mvehicle);
				mVideoView.pause();
				onMarkerClick(getClickmark().getMarker());
				

			}
		}

	}

	/**
	 * Hides the marquee layout when the marquee request fails.
	 */
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
		if ("hxcMarqueeInfo".equals(msg.threadName)) {
			layout_marquee.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getBottomBarHeight(getActivity());
		getTopBarHeight(getActivity());

		// Restarts the periodic search; onPause only cancelled the task.
		startTask();
		// The video surface is placed above the window again so that it stays visible over the
		// map.
		if (mVideoView != null) {
			mVideoView.start();
			mVideoView.setZOrderOnTop(true);
		}
	}

	/**
	 * Reads the system navigation bar height; when the resource does not exist, the id is 0 and
	 * the stored value stays unchanged.
	 */
	public void getBottomBarHeight(Activity context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			STATUS_BOTTOM_BAR_HEIGHT = resources
					.getDimensionPixelSize(resourceId);
			LogManager.logE(
					RoadlensFragment.class,
					"STATUS_BOTTOM_BAR_HEIGHT"
							+ resources.getDimensionPixelOffset(resourceId));
		}
	}

	/**
	 * Reads the status bar height by reflection on the system's internal dimension class. Any
	 * failure is only printed, and STATUS_BAR_HEIGHT keeps its previous value, 0 at first.
	 */
	public void getTopBarHeight(Activity context) {
		try {
			// The class is instantiated only so that the static field can be read through an
			// object.
			Class<?> class2 = Class.forName("com.android.internal.R$dimen");
			Object obj = class2.newInstance();
			int statusBarFiled = Integer.parseInt(class2.getField(
					"status_bar_height").get(obj).toString());
			STATUS_BAR_HEIGHT = context.getResources()
					.getDimensionPixelSize(statusBarFiled);
			LogManager.logE(RoadlensFragment.class, "STATUS_BAR_HEIGHT"
					+ STATUS_BAR_HEIGHT);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Stops the periodic search and the pending list request while paused; the timer itself stays
	 * until startTask or onDestroyView.
	 */
	@Override
	public void onPause() {
		dissmisProgressHUD();
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		cancelNet("findRoadLensVehicleListByPoint");
		super.onPause();

	}

	/**
	 * After the map loads, a preset position becomes the centre, and the pin, drag and traffic
	 * handling is installed.
	 */
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// The pin marks the search centre; reverse geocoding it fills the address, and geoListener
		// then restarts the search.
		if (resPos != null) {
			centerTo(resPos);
			image_pin.setVisibility(View.VISIBLE);
			regeocode(resPos.latitude, resPos.longitude);
			aMap.moveCamera( CameraUpdateFactory.zoomTo(17));
		}
		// While the pin is visible, every camera change moves resPos to the point under the bottom
		// centre of the pin and geocodes it again.
		setOnSurroundingChangedListener(new OnSurroundingChangedListener() {

			@Override
			public void changed(LatLng southwestPos, LatLng northeastPos) {
				if (image_pin.getVisibility() == View.VISIBLE) {
					resPos = getViewBottomCenterPosition(image_pin);
					regeocode(resPos.latitude, resPos.longitude);
				}
			}
		});
		// Tells a drag from a tap: a move of more than 10 pixels on either axis from the
		// touch-down point counts as a drag.
		aMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventx = event.getX();
					eventy = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					float xbs = Math.abs(event.getX() - eventx);
					float ybs = Math.abs(event.getY() - eventy);

					// A drag in NORMAL state shows the pin and a note; during a glance the pin is
					// left hidden.
					if (xbs > 10 || ybs > 10) {
						if (roadlensState == RoadlensState.NORMAL) {
							txt_note.setText(R.string.map_move_note);
							image_pin.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		aMap.setTrafficEnabled(true);
	}

	/**
	 * Cancels every network request of this fragment, not only the vehicle search.
	 */
	public void cancelNet() {
		cancelAllNet();
	}

	/**
	 * Runs the glance flow for a tapped vehicle marker: login check, count check, then the offline
	 * panel, a reuse of the current clip, or a new glance.
	 */
	@Override
	public void OnMyMarkerClick(Marker marker) {
		roadlensState = RoadlensState.NORMAL;
		isurl = false;
		isPlay = false;

		// Hiding the pin stops camera moves from replacing resPos while a vehicle is selected.
		image_pin.setVisibility(View.GONE);
		// The geocoder answers through geoListener, so the two texts set next still show the
		// previous value of mAddress until that answer arrives.
		regeocode(marker.getPosition().latitude, marker.getPosition().longitude);
		txt_note.setText(mAddress);
		LogManager.logE(RoadlensFragment.class, mAddress);
		Message message = new Message();
		message.what = 1;
		big_address.setText(mAddress);

		Vehicle curVehicle = (Vehicle) marker.getObject();
		// Without a user id, only a login toast is shown and no state besides the flags above
		// changes.
		if (TextUtils.isEmpty(MyApplication.userId)) {
			ToastManager.showShort(getActivity(), "请先登录");
		} else {
			// With no remaining glances, the purchase prompt is shown instead of the card.
			if (userResource == null || (TextUtils.isEmpty(userResource.takealookCount))
					|| "0".equals(userResource.takealookCount)) {
				myyProgress();
				mBtnRefreshVideoView.setVisibility(View.GONE);
			} else {
				cardvehicle_layout_roadlen.setVisibility(View.VISIBLE);
				// An offline device gets the closed panel with the default ad picture, and any
				// polling or loaders for the previous vehicle are stopped.
				if (!"1".equals(curVehicle.deviceOnline)) {
					llVideoClose.setVisibility(View.VISIBLE);
					rlVideoViewScan.setVisibility(View.GONE);
					mBtnRefreshVideoView.setVisibility(View.GONE);
					if (mVideoView != null)
						mVideoView.setVisibility(View.GONE);
	
					// Destroys the activity's loaders with the ids the manager reports, so their
					// results no longer arrive.
					for (int i : roadLensManager.getAllLoaders()) {
						getActivity().getSupportLoaderManager().destroyLoader(i);
					}
					// The polling loop only ends when mFlat is false or a final status arrives,
					// because an interrupt during its sleep is caught and logged; clearing mFlat
					// is what stops it.
					if (mBackground != null) {
						mBackground.cancel(true);
						mBackground.mFlat = false;
						mBackground = null;
					}
					closeRoadlensLogo
							.setImageResource(R.drawable.roadlens_ad_def_pic);
					closeRoadlensLogo.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					
	
				} else {
					// An exception anywhere in this setup is only logged, and the panel stays as
					// far as the setup got.
					try {
						if (mPreVehicle != null) {
							// Tapping the vehicle already shown only brings back the refresh
							// button; the early return keeps the current clip, mRollCallBack and
							// mPreVehicle.
							if (mPreVehicle.deviceId.equals(curVehicle.deviceId)) {
	
								mBtnRefreshVideoView.setVisibility(View.VISIBLE);
								return;
							} else {
								// Switching vehicles drops the old URL, so the first clip of the
								// new vehicle is never taken for an unchanged one.
								mPlayUrl = null;
	
								if (mBackground != null) {
									mBackground.cancel(true);
									mBackground.mFlat = false;
									mBackground = null;
								}
							}
						}
						// Shows the scanning panel with its loading text while the clip is
						// requested.
						llVideoClose.setVisibility(View.GONE);
						rlVideoViewScan.setVisibility(View.VISIBLE);
						mVideoView.setVisibility(View.GONE);
						tvPbContent.setText("正在瞄一眼");
						roadlensState = RoadlensState.CLICK_CAN_MIAO;
						mBtnRefreshVideoView.setVisibility(View.GONE);
						if (mVideoView != null) {
							mVideoView.pause();
						}
						mVideoView.setZOrderOnTop(true);
						// Sets a buffer size for the surface before the real video size is known;
						// onPrepared resizes it.
						mVideoView.getHolder().setFixedSize(320, 480);
						// Size of the small video box, from dimension resources; it limits the
						// small video and is restored by narrow().
						screenVideoWidth = getActivity().getResources()
								.getDimensionPixelOffset(R.dimen.roadlens_width);
						screenVideoHeight = getActivity().getResources()
								.getDimensionPixelOffset(R.dimen.roadlens_height);
						mVideoView.setVolume(0, 0);
						// When the clip is ready, it loops muted and is scaled into the small box
						// with its aspect ratio kept.
						mVideoView.setOnPreparedListener(new OnPreparedListener() {
	
							@Override
							public void onPrepared(MediaPlayer mp) {
	
								llVideoClose.setVisibility(View.GONE);
								rlVideoViewScan.setVisibility(View.GONE);
								mp.setLooping(true);
								// The video size is stored in statics, because the full-screen
								// scaling in the click listener needs it later.
								float width = mp.getVideoWidth();
								float height = mp.getVideoHeight();
								mVideoWidth = width;
								mVideoHeight = height;
	
								// 保持视频宽高比缩放到小窗口内
								float scaleX = screenVideoWidth / width;
								int curWidth = screenVideoWidth;
								int curHeight;
								// Scales to the box width first; if the height then overflows,
								// both are scaled to fit the height. For a 300x200 box: a 640x480
								// clip gives 300x225, which is too tall, so 267x200; a 640x360
								// clip gives 300x169.
								if (height * scaleX >= screenVideoHeight) {
									float scaleY = screenVideoHeight / (height * scaleX);
									curHeight = screenVideoHeight;
									curWidth = (int) (curWidth * scaleY + 0.5f);
								} else {
									curHeight = (int) (height * scaleX + 0.5f);
								}
	
								mVideoSmallWidth = curWidth;
								mVideoSmallHeight = curHeight;
								LogManager.logE(RoadlensFragment.class, "开始播放！");
								// Charges the glance once the clip is ready; a non-zero deduction
								// sends the TYPE_LOOK_COUNT refresh, which reloads the count
								// without a prompt.
								roadLensManager.getGlanceConsume(
										MyApplication.userId,
										cameraCmd.resourceFileId,
										new RoadlensCmdCallBack() {
	
											@Override
											public void sendSuccess(
													Object object) {
												GlanceConsume consume = (GlanceConsume) object;
												if (consume != null) {
													if (!TextUtils
															.isEmpty(consume.deduction)) {
														int i = Integer
																.valueOf(consume.deduction);
														if (i != 0) {
															GenericActivity.sendRefresh(
																	getActivity(),
																	"TYPE_LOOK_COUNT",
																	null);
															ToastManager
																	.showShort(
																			getActivity(),
																			"消耗了"
																					+ consume.deduction
																					+ "次瞄一眼机会");
														}
													}
												}
											}
	
											@Override
											public void sendFailture(String msg) {
											}
										}, getActivity());
								// In full screen the size set by the click listener is kept, so a
								// clip that becomes ready again does not shrink the view.
								if (!isZoomStatus) {
									mVideoView.getHolder().setFixedSize(curWidth,
											curHeight);
									mVideoView
											.setLayoutParams(new RelativeLayout.LayoutParams(
													curWidth, curHeight));
								}
	
							}
						});
						// Playback errors show an alert; returning true marks the error as handled
						// by this listener.
						mVideoView.setOnErrorListener(new OnErrorListener() {
	
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								DialogManager.showAlertDialog(getActivity(),
										com.tordalia.rescuesos.R.string.alert_title,
										com.tordalia.rescuesos.R.string.dialog_content_name_videoview_no_play,
										new int[] { com.tordalia.rescuesos.R.string.alert_ok },
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
	
											}
										}, false, true);
								return true;
							}
						});
	
						// Enters full screen while isZoom is set; leaving full screen goes through
						// img_back and narrow().
						mVideoView.setOnClickListener(new OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// Nothing happens once the view is already full screen.
								if (isZoom) {
	
									btn_search.setVisibility(btn_search.GONE);
									((BaseActivtiy) getActivity())
											.getSupportActionBar().hide();
	
									Display display = getActivity()
											.getWindowManager()
											.getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
	
									mVideoView.setVolume(1, 1);
									isurl = false;
									int screenWidth = size.x;
									// The usable height is the display height minus half the
									// status bar height, in integer division. For 1080x1920 with a
									// 72 px bar it is 1884, and a 640x480 clip becomes 1080x810.
									int screenHeight = size.y - STATUS_BAR_HEIGHT
											/ 2;
									float width = mVideoWidth;
									float height = mVideoHeight;
	
									// 保持视频宽高比缩放到全屏区域内
									float scaleX = screenWidth / width;
									int curWidth = screenWidth;
									int curHeight;
									// Same fit-width-then-height rule as the small view, applied
									// to the screen size.
									if (height * scaleX >= screenHeight) {
										float scaleY = screenHeight / (height * scaleX);
										curHeight = screenHeight;
										curWidth = (int) (curWidth * scaleY + 0.5f);
									} else {
										curHeight = (int) (height * scaleX + 0.5f);
									}
	
									// The container loses its padding and fills the display, and
									// the map is made invisible behind it.
									llviewvideo.setPadding(0, 0, 0, 0);
									rlviewvideo.setLayoutParams(new LayoutParams(
											size.x, size.y));
									mapView.setVisibility(View.INVISIBLE);
									progressbar.setVisibility(View.VISIBLE);
									ll_head.setVisibility(View.VISIBLE);
									ll_big_other.setVisibility(View.VISIBLE);
									ll_share.setVisibility(View.VISIBLE);
									// Loads the hot locations for the full-screen list; the
									// progress bar stays until the request succeeds or fails.
									roadLensManager.getShareLocation(
											new RoadlensCmdCallBack() {
	
												@Override
												public void sendSuccess(
														Object object) {
													progressbar
															.setVisibility(View.GONE);
													ll_hotclick
															.setVisibility(View.VISIBLE);
													hotclick_listview
															.setVisibility(View.VISIBLE);
													ArrayList<ShareLocation> list = (ArrayList<ShareLocation>) object;
													if ((list != null)
															&& (list.size() >= 0)) {
														ArrayList<DataHolder> dataholders = new ArrayList<DataHolder>();
														int i = 0;
														// Only the first five locations become rows, which
														// is the number of positions MyDataHolder styles.
														for (ShareLocation shareLocation : list) {
															if (i <= 4) {
																MyDataHolder dataholder = new MyDataHolder(
																		shareLocation);
																dataholders
																		.add(dataholder);
																i++;
															} else {
																break;
															}
														}
														adapter = new GenericAdapter(
																getActivity(),
																dataholders);
														hotclick_listview
																.setAdapter(adapter);
													} else {
														progressbar
																.setVisibility(View.GONE);
														ll_hotclick
																.setVisibility(View.GONE);
														hotclick_listview
																.setVisibility(View.GONE);
														ToastManager
																.showShort(
																		getActivity(),
																		"未获取到热门点击信息");
													}
												}
	
												@Override
												public void sendFailture(
														String msg) {
													progressbar
															.setVisibility(View.GONE);
													ll_hotclick
															.setVisibility(View.GONE);
													hotclick_listview
															.setVisibility(View.GONE);
													ToastManager
															.showShort(
																	getActivity(),
																	"位获取到热门点击信息");
												}
	
											}, getActivity());
	
									// The info strip below the header, the video below the strip
									// and the hot list below the video are stacked by
									// RelativeLayout rules, with the strip as wide as the scaled
									// video.
									RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
											curWidth,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									mparams.addRule(RelativeLayout.BELOW,
											ll_head.getId());
									ll_big_other.setLayoutParams(mparams);
	
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											curWidth, curHeight);
									params.addRule(RelativeLayout.BELOW,
											ll_big_other.getId());
									mVideoView.setLayoutParams(params);
	
									RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									llparams.addRule(RelativeLayout.BELOW,
											mVideoView.getId());
									ll_hotclick.setLayoutParams(llparams);
	
									// The two flags change together, which marks the full-screen
									// state for the prepared listener and for the next tap.
									isZoom = false;
									isZoomStatus = true;
	
								}
	
							}
						});
						// Starts the car info, the ad and the camera command for this vehicle.
						loadInfo(curVehicle);
	
					} catch (Exception e) {
						LogManager.logE(RoadlensFragment.class, e.getMessage());
					}
				}
				// mRollCallBack is assigned here, after loadInfo has been started; the callbacks
				// of loadInfo, initGlance and the polling task call it.
				mRollCallBack = new RollCallBack() {
	
					@Override
					public void rollSuccess() {
						mVideoView.setVisibility(View.VISIBLE);
						mBtnRefreshVideoView.setVisibility(View.VISIBLE);
						mVideoView.setZOrderOnTop(true);
						rlVideoViewScan.setVisibility(View.GONE);
						llVideoClose.setVisibility(View.GONE);
						// Success clears the retry tag, so a tap on the scan panel no longer
						// retries.
						mPbloading.setTag(null);
					}
	
					@Override
					public void rollFailure() {
						mVideoView.setVisibility(View.GONE);
						mBtnRefreshVideoView.setVisibility(View.GONE);
						rlVideoViewScan.setVisibility(View.VISIBLE);
						tvPbContent.setVisibility(View.VISIBLE);
						tvPbContent.setText("没瞄到，点击重瞄");
						llVideoClose.setVisibility(View.GONE);
						// Any non-null tag turns on the retry tap handled by the rlVideoViewScan
						// listener.
						mPbloading.setTag("1");
	
					}
	
					@Override
					public void rollUpload() {
						mVideoView.setVisibility(View.GONE);
						mBtnRefreshVideoView.setVisibility(View.GONE);
						rlVideoViewScan.setVisibility(View.VISIBLE);
						tvPbContent.setVisibility(View.VISIBLE);
						tvPbContent.setText("瞄好了，上传中");
						llVideoClose.setVisibility(View.GONE);
	
					}
	
				};
				// Recorded for both online and offline vehicles, so refresh and retry use the last
				// tapped vehicle.
				mPreVehicle = curVehicle;
			}
		}
	}

	/**
	 * The first location fix becomes the search centre when no preset or chosen position exists,
	 * and the search starts.
	 */
	@Override
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		super.onMyFirstLocationChangeListener(aLocation);
		// Zooms to level 17 and shows the pin at the centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		image_pin.setVisibility(View.VISIBLE);
		mAddress = aLocation.getAddress();
		txt_note.setText(mAddress);
		resPos = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
		// Restarts the timer, so the first search for this position runs at once.
		startTask();
	}

	@Override
	public void onMyLocationChangeListener(AMapLocation aLocation) {
		super.onMyLocationChangeListener(aLocation);

	}

	/**
	 * 获取所选服务类型的车辆列表
	 * 
	 * @param styleId
	 *            服务类型
	 */
	public void findVehicleList(String styleId) {
		// Drops a pending list request first, so an older reply cannot arrive after a newer query.
		// The searching note goes through the handler because the timer calls this method on its
		// own thread.
		cancelNet("findRoadLensVehicleListByPoint");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
		if (resPos != null) {
			// The centre is converted from map coordinates to WGS-84 before it is sent.
			LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude));

			String serviceType = "";
			if (mVehicleStyle != null)
				serviceType = mVehicleStyle.serviceType;

			// The radius grows with the visible map area; see getDistance.
			String distance = getDistance();
			// The arguments are the centre, an empty string, the radius, page 0, at most 50
			// vehicles and "1"; styleId is passed as the request object and comes back to
			// uiSuccess as msg.object.
			String param = PackagePostData.findRoadLensVehicleListByPoint(""+fGeo1.lat, ""+fGeo1.lng, "", distance,0,
					50,"1");
			netPost("findRoadLensVehicleListByPoint", param,
					HxcFindServiceVehicleListByPointBean.class, styleId);

		}
	}

	/**
	 * Returns half the straight-line distance in metres from the top-left to the bottom-right
	 * corner of the map view, as a string; for a 3000 m diagonal it returns "1500.0".
	 */
	@Override
	public String getDistance() {
		LatLng lefttop = getViewLeftTopPosition(mapView);
		LatLng righttop = getViewRightBottomPosition(mapView);

		float distance = AMapUtils.calculateLineDistance(lefttop, righttop);
		return String.valueOf(distance / 2F);
	}

	/**
	 * The current search centre in map coordinates, or null before any position is known.
	 */
	public LatLng getCenterPosition() {
		return resPos;
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so message 1 updates txt_note on
	 * that thread even when the timer thread sends it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				txt_note.setText(R.string.search_vehicle_doing);
			}
		}
	};

	/**
	 * Asks for the address within 200 m of the point, in the map's own coordinate type; the answer
	 * arrives at geoListener.
	 */
	private void regeocode(double lat, double lon) {
		LatLonPoint point = new LatLonPoint(lat, lon);
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		eocoderSearch.getFromLocationAsyn(query);
		txt_note.setText(R.string.encode_addressing);
	}

	/**
	 * Only answers with code 1000 and a formatted address are used; other answers leave the
	 * "addressing" note shown by regeocode.
	 */
	private OnGeocodeSearchListener geoListener = new OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000 && result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress rs = result.getRegeocodeAddress();
				mAddress = rs.getFormatAddress();
				txt_note.setText(mAddress);
				big_address.setText(mAddress);
				// A resolved address restarts the timer, so vehicles around the new point are
				// searched at once.
				startTask();
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};

	/**
	 * The manager may be null here because onCreate runs before the view is created, where it is
	 * also fetched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (roadLensManager == null) {
			roadLensManager = RoadLensManager.getInstance(getActivity());
		}
		// Loads the remaining glance count when the fragment is created and prompts if it is empty
		// or zero.
		getMyyCount(true, 1);
	}

	/**
	 * Stops polling, the timer, the manager and playback, and releases the marker icons, before
	 * the view goes.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Same stop sequence as elsewhere: cancel, then clear mFlat so that the polling loop
		// exits.
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// The manager is set to null after exiting, so onCreateMapContainer or onCreate has to
		// fetch it again for a new view.
		if (roadLensManager != null) {
			roadLensManager.exitRoadLens();
			roadLensManager = null;
		}

		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}

		// The icons of each marker are recycled before the marker is destroyed, releasing their
		// bitmaps together with the view.
		if (marks != null) {
			for (Markable markable : marks) {
				for (BitmapDescriptor bitmapDescriptor : markable.getMarker()
						.getIcons())
					bitmapDescriptor.recycle();
				markable.getMarker().destroy();
			}
			System.gc();
		}
		mPreVehicle = null;
	}

	/**
	 * Drops the vehicle chosen from a hot location.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mvehicle = null;
	}

	/**
	 * Pauses the clip when the screen is no longer visible; onResume starts it again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	/**
	 * Replaces any running schedule with a new timer that searches at once and then every
	 * Task_Period_Time ms. Repeated calls, from onResume, the first fix and each geocode result,
	 * therefore restart the period.
	 */
	public void startTask() {
		// The timer is cancelled only when a task also exists; a timer without a task is reused
		// below.
		if ((mTimer != null) && (mTask != null)) {
			mTask.cancel();
			mTask = null;
			mTimer.cancel(); // 退出计时器
			mTimer = null;
		}
		// Runs on the timer's thread; without mVehicleStyle the search is sent with no
		// service type.
		mTask = new TimerTask() {
			@Override
			public void run() {
				findVehicleList(mVehicleStyle != null ? mVehicleStyle.serviceType : null);
			}
		};
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		// A cancelled timer cannot schedule again, which is why a new one was created above when
		// the old one was discarded.
		mTimer.schedule(mTask, 0, Task_Period_Time);

	}

	/**
	 * Cancels only the task; the timer stays and startTask replaces it later.
	 */
	public void stopTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	/**
	 * Returns the field as it stands, which may be null.
	 */
	public View getCardvehicleLayout() {
		return (cardvehicle_layout != null) ? cardvehicle_layout : null;
	}

	/**
	 * Vehicle found by the hot-location lookup; getSelectCar and getClickmark turn it into the
	 * marker to open.
	 */
	private Vehicle mvehicle;

	/**
	 * Polls the task status for requestId on a background thread and reports each step to the UI
	 * thread through publishProgress.
	 */
	private class BackgroundThread extends

	OptionalExecutorTask<Object, Object, Object> {
		/**
		 * Volatile because the UI thread clears it while the worker reads it before every poll.
		 */
		public volatile boolean mFlat = true;
		/**
		 * Whether the run comes from a refresh (initGlance) rather than a first glance (loadInfo);
		 * it chooses between toasts and mRollCallBack.
		 */
		private boolean mRefresh = false;

		/**
		 * Expects one Boolean argument, the refresh flag; a run ends on a final status, on timeout
		 * or when mFlat is cleared.
		 */
		@Override
		protected Object doInBackground(Object... args) {

			// Start of the run, for the TOTALTIME limit.
			long curTime = System.currentTimeMillis();
			mRefresh = ((Boolean) args[0]).booleanValue();

			// Every pass makes one status request and then sleeps POLLINGTIME, whatever the
			// outcome.
			while (mFlat) {
				try {
					// Checked before the request, so the last poll happens just under TOTALTIME
					// after the start.
					if ((System.currentTimeMillis() - curTime) > TOTALTIME) { // 时间到了就提前结束
						publishProgress(false);
						break;
					}

					// Request parameters are rebuilt on every pass from the current requestId
					// field.
					Map<String, String> params = new HashMap<String, String>();
					params.put("requestId", requestId);
					LogManager.logE(RoadlensFragment.class, "requestId===" + requestId);
					TaskStatusEntity taskStatusEntity = NetManager
							.doPost("roadlenDeviceResourceRequestTaskStatus",
									params, TaskStatusEntity.class);
					// A failed request or a missing detail throws, is caught below and only
					// logged, and the loop polls again.
					TaskStatus taskStatus = taskStatusEntity.detail;
					// 失败状态，结束轮询
					if ("2".equals(taskStatus.status)
							|| "5".equals(taskStatus.status)
							|| "8".equals(taskStatus.status)
							|| "7".equals(taskStatus.status)) {
						publishProgress(false);
						break;
					}
					// 展示视频
					if ("6".equals(taskStatus.status)) {
						// Status "6" hands the whole status object to the UI thread, which plays
						// its clip.
						publishProgress(taskStatus);
						break;
					}
					// 仍在处理中，继续轮询
					if ("1".equals(taskStatus.status)
							|| "3".equals(taskStatus.status)
							|| "4".equals(taskStatus.status)) {
						// Statuses "1", "3" and "4" report progress and keep polling; any other
						// status is polled again with no report.
						publishProgress("1");
					}

				} catch (Exception e) {
					LogManager.logE(RoadlensFragment.class, "check status load failed");
				}
				// The sleep sits in its own try, so a failed request still waits before the next
				// poll.
				try {
					Thread.sleep(POLLINGTIME);
				} catch (InterruptedException e) {
					LogManager.logE(RoadlensFragment.class, "sleep failed", e);
				}

			}
			return null;
		}

		/**
		 * Runs on the UI thread; the type of the value chooses the case: Boolean for failure,
		 * String for upload progress, TaskStatus for a finished clip.
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			Object object = values[0];
			// A first glance shows the failed panel with the retry tap; a refresh only shows a
			// toast.
			if (object instanceof Boolean) {

				// Refresh runs never touch the panel, so a refresh failure leaves the clip that is
				// playing.
				if ((mRollCallBack != null) && !mRefresh) {
					mRollCallBack.rollFailure();
				}
				if (mRefresh)
					ToastManager.showShort(getActivity(), "刷新失败");
			} else if (object instanceof String) {

				// Upload progress changes the panel text on a first glance, or shows a toast on a
				// refresh.
				if ("1".equals((String) object)) {
					if ((mRollCallBack != null) && !mRefresh) {
						mRollCallBack.rollUpload();
					}
					if (mRefresh)
						ToastManager.showShort(getActivity(), "瞄好了，上传中");
				}
			} else if (object instanceof TaskStatus) {
				// The clip is ready: the info strip is filled, and playback starts unless a
				// refresh brought back the same URL.
				TaskStatus taskStatus = (TaskStatus) object;
				// Keeps sharing and charging tied to the clip that was just received.
				cameraCmd.resourceFileId = taskStatus.resourceFileId;

				if (!TextUtils.isEmpty(taskStatus.fileTime)) {
					txt_date.setText(taskStatus.fileTime);
				} else {
					txt_date.setText("未知");
				}

				if (!TextUtils.isEmpty(taskStatus.posLongitude)) {
					txt_lng.setText(taskStatus.posLongitude);
				} else {
					txt_lng.setText("N/A");
				}

				if (!TextUtils.isEmpty(taskStatus.posLatitude)) {
					txt_lat.setText("," + taskStatus.posLatitude);
				} else {
					txt_lat.setText(",N/A");
				}

				if (!TextUtils.isEmpty(taskStatus.vehicleAltitude)) {
					txt_altitude.setText("," + taskStatus.vehicleAltitude);
				} else {
					txt_altitude.setText(",N/A");
				}

				if (!TextUtils.isEmpty(taskStatus.speed)) {
					txt_speed.setText(taskStatus.speed + "Km/h");
					big_txt_speed.setText(taskStatus.speed + "Km/h");
					txt_top_speed.setText("," + taskStatus.speed);
				} else {
					txt_speed.setText("0Km/h");
					big_txt_speed.setText("0Km/h");
					txt_top_speed.setText(",N/A");
				}

				String playUrl = taskStatus.playUrl;
				if ((mRollCallBack != null) && !mRefresh) {
					mRollCallBack.rollSuccess();
				}
				// On a refresh, a URL equal to mPlayUrl means no newer clip exists yet, so
				// playback and charging are skipped; a first glance always plays.
				if (mRefresh && !TextUtils.isEmpty(mPlayUrl)
						&& playUrl.equals(mPlayUrl)) {
					ToastManager.showShort(getActivity(), "瞄一眼视频还未刷新，请再等待几秒");
				} else {
					mPlayUrl = playUrl;
					mVideoView.setVideoURI(Uri.parse(mPlayUrl));
					MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_miaosucceed","请求瞄一眼成功次数");
					mVideoView.start();
					rlVideoViewScan.setVisibility(View.VISIBLE);
					// The glance is charged here, as in the prepared listener; a non-zero
					// deduction refreshes the count through TYPE_LOOK_COUNT.
					roadLensManager.getGlanceConsume(MyApplication.userId,
							taskStatus.resourceFileId, new RoadlensCmdCallBack() {

								@Override
								public void sendSuccess(Object object) {
									GlanceConsume consume = (GlanceConsume) object;
									if (consume != null) {
										if (!TextUtils
												.isEmpty(consume.deduction)) {
											int i = Integer
													.valueOf(consume.deduction);
											if (i != 0) {
												GenericActivity.sendRefresh(
														getActivity(),
														"TYPE_LOOK_COUNT",
														null);
												ToastManager.showShort(
														getActivity(),
														"消耗了"
																+ consume.deduction
																+ "次瞄一眼机会");
											}
										}
									}
								}

								@Override
								public void sendFailture(String msg) {

								}
							}, getActivity());
				}

			}
		}
	}

	/**
	 * Three states of the small video panel: playing, failed with a retry tap, and uploading.
	 */
	interface RollCallBack {
		void rollSuccess();

		void rollFailure();

		void rollUpload();

	}

	/**
	 * Starts a first glance for a vehicle: car info for the strip, an ad on the loading view, and
	 * the camera command that either returns a ready clip or a requestId to poll.
	 */
	private void loadInfo(final Vehicle curVehicle) {
		Log.e("loadInfo22", "curVehicle.deviceId" + curVehicle.deviceId);
		MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_miaoclick","发起瞄一眼请求次数");
		// The car info arrives on its own and only fills weather, temperature and compass; a
		// failure sets them to the unknown text.
		roadLensManager.getCarInfo(curVehicle.deviceId,
				new RoadlensCmdCallBack() {

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void sendSuccess(Object object) {
						CarInfo carInfo = (CarInfo) object;
						if (!TextUtils.isEmpty(carInfo.weather)) {
							txt_weather.setText(carInfo.weather);
							big_txt_weather.setText(carInfo.weather);
						} else {
							txt_weather.setText("未知");
							big_txt_weather.setText("未知");
						}
						if (!TextUtils.isEmpty(carInfo.outsideAirTemp)) {
							txt_thermometer
									.setText(carInfo.outsideAirTemp + "℃");
							big_txt_thermometer
									.setText(carInfo.outsideAirTemp + "℃");
						} else {
							txt_thermometer.setText("未知");
							big_txt_thermometer.setText("未知");
						}
						// The compass rotation is the direction plus 45 degrees, as in the
						// hot-location path.
						if (!TextUtils.isEmpty(carInfo.posDirection)) {
							float rotateAngle = Float
									.parseFloat(carInfo.posDirection) + 45;
							mIvcompass.setRotation(rotateAngle);
						}

					}

					@Override
					public void sendFailture(String msg) {
						txt_weather.setText("未知");
						txt_thermometer.setText("未知");

						big_txt_weather.setText("未知");
						big_txt_thermometer.setText("未知");
						ToastManager.showShort(getActivity(),"获取车辆其他信息失败");
					}

				}, getActivity());
		// The ad picked by displayAd fills the loading view while the clip is requested.
		displayAd(ivAdvs);
		ivAdvs.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// The command response chooses the path: status "6" plays the included clip at once, and
		// any other status polls with its requestId.
		roadLensManager.sendCameraCmd(MyApplication.userId,
				curVehicle.deviceId, cameraType, new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						cameraCmd = (CameraCmd) object;
						// Recorded only when the command succeeds, so refresh and retry target
						// this vehicle.
						mPreVehicle = curVehicle;

						String status = cameraCmd.status;
						// A ready clip plays at once and fills the strip from the command
						// response; the charge then comes from the prepared listener.
						if ("6".equals(status)) {
							mPlayUrl = cameraCmd.playUrl;
							mVideoView.setVideoURI(Uri.parse(mPlayUrl));
							mRollCallBack.rollSuccess();
							mVideoView.start();
							if (!TextUtils.isEmpty(cameraCmd.fileTime)) {
								txt_date.setText(cameraCmd.fileTime);
							} else {
								txt_date.setText("--");
							}

							if (!TextUtils.isEmpty(cameraCmd.posLongitude)) {
								txt_lng.setText(cameraCmd.posLongitude);
							} else {
								txt_lng.setText("N/A");
							}

							if (!TextUtils.isEmpty(cameraCmd.posLatitude)) {
								txt_lat.setText("," + cameraCmd.posLatitude);
							} else {
								txt_lat.setText(",N/A");
							}

							if (!TextUtils.isEmpty(cameraCmd.vehicleAltitude)) {
								txt_altitude.setText("," + cameraCmd.vehicleAltitude);
							} else {
								txt_altitude.setText(",N/A");
							}

							if (!TextUtils.isEmpty(cameraCmd.speed)) {
								txt_speed.setText(cameraCmd.speed + "Km/h");
								big_txt_speed.setText(cameraCmd.speed + "Km/h");
								txt_top_speed.setText("," + cameraCmd.speed);
							} else {
								txt_speed.setText("0Km/h");
								big_txt_speed.setText("0Km/h");
								txt_top_speed.setText(",N/A");
							}
							MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_miaosucceed","请求瞄一眼成功次数");
						} else {
							// Without a requestId there is nothing to poll, so the panel goes
							// straight to failure.
							if (!TextUtils.isEmpty(cameraCmd.requestId)) {
								requestId = cameraCmd.requestId;
								mBackground = new BackgroundThread();
								mBackground.mFlat = true;
								mBackground.execute(false);
							} else {
								ToastManager.showShort(getActivity(),"开启路眼失败");
								mRollCallBack.rollFailure();
							}
						}
						// The scan panel is made visible on every successful response, whichever
						// path was taken.
						rlVideoViewScan.setVisibility(View.VISIBLE);
					}

					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(getActivity(),msg);
						mRollCallBack.rollFailure();
					}
				}, getActivity());
	}

	/**
	 * 刷新瞄一眼
	 * @param curVehicle
	 */
	private void initGlance(final Vehicle curVehicle) {
		// Stops a running poll first, so only one BackgroundThread updates the view at a time.
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}
		ToastManager.showShort(getActivity(), "正在获取刷新数据...");
		// Sends the same camera command as loadInfo but treats the result as a refresh: unchanged
		// clips only show a toast, and polling runs with the refresh flag.
		roadLensManager.sendCameraCmd(MyApplication.userId,
				curVehicle.deviceId, cameraType, new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						// This local shadows the field; the field is replaced only when a new clip
						// URL arrives.
						CameraCmd cameraCmd = (CameraCmd) object;
						String status = cameraCmd.status;
						if ("6".equals(status)) {
							// A response with the same URL as mPlayUrl means the device has no
							// newer clip, so nothing is played or charged.
							if (cameraCmd.playUrl.equals(mPlayUrl)) {
								ToastManager.showShort(getActivity(), "瞄一眼视频还未刷新，请再等待几秒");
							} else {
								mPlayUrl = cameraCmd.playUrl;
								RoadlensFragment.this.cameraCmd = cameraCmd;
								mVideoView.setVideoURI(Uri.parse(mPlayUrl));
								mRollCallBack.rollSuccess();
								rlVideoViewScan.setVisibility(View.VISIBLE);
								mVideoView.start();
								roadLensManager.getGlanceConsume(
										MyApplication.userId,
										cameraCmd.resourceFileId,
										new RoadlensCmdCallBack() {

											@Override
											public void sendSuccess(
													Object object) {
												GlanceConsume consume = (GlanceConsume) object;
												if (consume != null) {
													if (!TextUtils
															.isEmpty(consume.deduction)) {
														int i = Integer
																.valueOf(consume.deduction);
														if (i != 0) {
															GenericActivity.sendRefresh(
																	getActivity(),
																	"TYPE_LOOK_COUNT",
																	null);
															ToastManager
																	.showShort(
																			getActivity(),
																			"消耗了"
																					+ consume.deduction
																					+ "次瞄一眼机会");
														}
													}
												}
											}

											@Override
											public void sendFailture(String msg) {

											}
										}, getActivity());
								MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_miaosucceed","请求瞄一眼成功次数");
							}

						} else {
							// Polling with the refresh flag leaves the panel as it is and reports
							// only through toasts.
							if (!TextUtils.isEmpty(cameraCmd.requestId)) {

								requestId = cameraCmd.requestId;
								mBackground = new BackgroundThread();
								mBackground.mFlat = true;
								mBackground.execute(true);
							} else {
								ToastManager.showShort(getActivity(), "刷新瞄一眼失败");
							}
						}
					}

					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(getActivity(),"刷新瞄一眼失败");
					}

				}, getActivity());
	}

	/**
	 * Dialogs shown by myyProgress, kept so that the next call can dismiss them.
	 */
	private List<Dialog> mDialogs = new ArrayList<Dialog>();

	/**
	 * Loads the remaining glance count into txt_myycount. remind decides whether an empty or zero
	 * count shows the purchase prompt; mode 0 dismisses the progress dialog at once, making the
	 * call silent.
	 */
	public void getMyyCount(boolean remind, final int mode) {

		final ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("获取瞄一眼次数");

		pDialog.show();

		// onRefresh uses mode 0 for TYPE_LOOK_COUNT, so the count reload after a charge shows no
		// dialog.
		if (mode == 0) {
			pDialog.dismiss();
		}
		roadLensManager.getUserResource(MyApplication.userId,
				new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						pDialog.dismiss();
						userResource = (UserResource) object;

						// An empty or "0" count is still shown, and prompts only when remind is
						// set.
						if ((TextUtils.isEmpty(userResource.takealookCount))
								|| "0".equals(userResource.takealookCount)) {
							if (remind) {
								myyProgress();
							}
							txt_myycount.setText(userResource.takealookCount
									+ "次");

						} else {
							txt_myycount.setText(userResource.takealookCount
									+ "次");
						}

					}

					@Override
					public void sendFailture(String msg) {
						pDialog.dismiss();
						txt_myycount.setText(" — ");
						ToastManager.showShort(getActivity(),"获取当前瞄一眼次数失败！请重新点击获取！");
					}
				}, getActivity());

	}

	/**
	 * Shows the purchase prompt: cancel closes it, and the positive button opens the glance
	 * package screen for the current user.
	 */
	public void myyProgress() {
		// Earlier prompts are dismissed first so only one is visible.
		if (mDialogs != null && mDialogs.size() > 0) {
			for (Dialog oldDialog : mDialogs) {
				oldDialog.dismiss();
			}
			mDialogs.clear();
		}

		// The two button labels come from resources in two modules, in the order positive, then
		// cancel.
		Dialog dialog = DialogManager.showAlertDialog(getActivity(),
				R.string.myy_remind, R.string.myy_context, new int[] {
						R.string.myy_ok, com.tordalia.oxygen2.R.string.cancel },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							BaseFragment
									.startVerticalActivity(
											getActivity(),
											getString(com.tordalia.roadlens.R.string.isbuy),
											Constants.TYPE_FRAGMENT_GLANCE_PKG,
											MyApplication.userId);
							break;
						default:
							break;
						}

					}
				}, true, false);
		// Recorded so that the next call dismisses it before a new one appears.
		mDialogs.add(dialog);

	}

	/**
	 * Leaves full screen: mutes, restores padding, action bar and map, hides the large panels, and
	 * sets both flags back to the small-panel state.
	 */
	public void narrow() {
		mVideoView.setVolume(0, 0);
		btn_search.setVisibility(btn_search.VISIBLE);
		int padding = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.roadlens_padding);
		llviewvideo.setPadding(padding, padding, padding, padding);
		((BaseActivtiy) getActivity()).getSupportActionBar().show();
		mapView.setVisibility(View.VISIBLE);
		ll_head.setVisibility(View.GONE);
		ll_big_other.setVisibility(View.GONE);
		ll_hotclick.setVisibility(View.GONE);
		ll_share.setVisibility(View.GONE);
		hotclick_listview.setVisibility(View.GONE);
		// Restores the small video size stored by the last prepared callback and the box size set
		// in OnMyMarkerClick.
		mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
				mVideoSmallWidth, mVideoSmallHeight));
		rlviewvideo.setLayoutParams(new LayoutParams(screenVideoWidth,
				screenVideoHeight));
		isZoom = true;
		isZoomStatus = false;
	}

	/**
	 * Refresh broadcasts change the glance count: TYPE_CHANGE_MYY reloads it with the prompt and a
	 * visible dialog, TYPE_LOOK_COUNT reloads it silently.
	 */
	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// refreshType must not be null, since equals is called on it.
		if (refreshType.equals("TYPE_CHANGE_MYY")) {
			getMyyCount(true, 1);
		} else if (refreshType.equals("TYPE_LOOK_COUNT")) {
			getMyyCount(false, 0);
		}
	}

	/**
	 * The refresh types this fragment listens for; they have to match the cases in onRefresh.
	 */
	@Override
	protected String[] getRefreshTypes() {
		return new String[] { "TYPE_CHANGE_MYY",
				"TYPE_LOOK_COUNT" };
	}

	/**
	 * Picks an ad for the given view: the first timed ad, else the first ad with playType "0",
	 * else a random one. adBean is a field, so an empty list keeps the ad from the last call.
	 */
	private void displayAd(ImageView imageView) {
		boolean isAllEnable = false;
		if (adEnableList != null && adEnableList.size() > 0
				) {
			boolean isTime = false;
			// Every timed ad in adEnableList is already inside its time window, so the first one
			// found is used.
			for (int i = 0; i < adEnableList.size(); i++) {
				if ("1".equals(adEnableList.get(i).isTimedJob)) {
					adBean = adEnableList.get(i);
					isTime = true;
					isAllEnable = true;
					break;
				}
			}
			if (!isTime) {

				for (int i = 0; i < adEnableList.size(); i++) {
					if ("0".equals(adEnableList.get(i).playType)) {
						adBean = adEnableList.get(i);

						isAllEnable = true;
						break;
					}
				}

			}
		}

		// The random pick covers the whole list; for 3 ads, Math.random() times 3 truncated gives
		// index 0, 1 or 2.
		if (!isAllEnable && adEnableList != null && adEnableList.size() > 0) {
			int index = (int) (Math.random() * adEnableList.size());
			adBean = adEnableList.get(index);
		}

		// Without an ad or picture URL, the view is still passed to the loader with the default ad
		// options.
		if (adBean != null && !TextUtils.isEmpty(adBean.picUrl)) {
			ImageLoader.getInstance().displayImage(adBean.picUrl, imageView,
					defalutAdOption);
		} else {
			ImageLoader.getInstance().displayImage("", imageView,
					defalutAdOption);
		}
	}

	/**
	 * Row of the ranked hot-location list; rows are built by onCreateView, reused by onUpdateView,
	 * and the data is a ShareLocation.
	 */
	public class MyDataHolder extends DataHolder {

		public MyDataHolder(Object data) {
			super(data);
		}

		/**
		 * Builds a row and styles it by rank, then stores its five views in a ViewHolder for
		 * onUpdateView.
		 */
		@Override
		public View onCreateView(Context context, int position, Object data) {
			 
			ShareLocation share = (ShareLocation) data;
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.listitem_hotclick_top, null);
			ImageView image_title = (ImageView) view
					.findViewById(R.id.img_title);
			TextView txt_address = (TextView) view
					.findViewById(R.id.txt_address);
			TextView txt_count = (TextView) view.findViewById(R.id.count);
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			View  line = view.findViewById(R.id.line);
			// Ranks 1 to 3, positions 0 to 2, show a title image instead of a number.
			if (position == 0) {
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);

			}

			if (position == 1) {
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}

			if (position == 2) {
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}

			// Ranks 4 and 5 show their number as text; for position 3 the text is "4".
			if (position == 3) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position + 1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}

			// The fifth row is the last one the list can hold, so its divider is hidden.
			if (position == 4) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position + 1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}

			txt_address.setText(share.location);
			txt_count.setText(share.clickCount);

			// The order image, address, count, title, divider must match the indexes read in
			// onUpdateView.
			ViewHolder viewholder = new ViewHolder(image_title, txt_address,
					txt_count , txt_title,line);
			view.setTag(viewholder);
			return view;
		}

		/**
		 * Restyles a reused row for its new position, with the same rules as onCreateView.
		 */
		@Override
		public void onUpdateView(Context context, int position, View view,
				Object data) {
			 
			ShareLocation share = (ShareLocation) data;
			// Indexes 0 to 4 follow the order in which onCreateView built the ViewHolder.
			View[] views = ((ViewHolder) view.getTag()).getParams();
			ImageView image_title = (ImageView) views[0];
			TextView txt_address = (TextView) views[1];
			TextView txt_count = (TextView) views[2];
			TextView txt_title = (TextView) views[3];
			View  line = views[4];
			if (position == 0) {
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}

			if (position == 1) {
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}

			if (position == 2) {
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}

			if (position == 3) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position + 1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}

			if (position == 4) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(String.valueOf(position + 1));
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}

			txt_address.setText(share.location);
			txt_count.setText(share.clickCount);
		}

	}

}
