/*
 * Shows vehicles, photo and video resources and cluster cells for the visible map area, and lets
 * the user play a stored clip or request a live clip from a vehicle camera. Once the map loads,
 * onMapLoaded starts location. The first fix centres the map and calls initData, which turns the
 * screen corners into WGS-84 bounds and posts a request. uiSuccess converts the reply back to
 * GCJ-02, builds icons with setMarkerIconView, fills vehicleList, resourceList and gridList, and
 * addMarkers redraws the map from those lists. Marker clicks, map gestures and pager item clicks
 * decide which panel is shown and what plays in the shared myy_myviewvideo. A live request goes
 * through roadLensManager.sendCameraCmd; if it is not ready at once, BackgroundThread polls the
 * task status every 2 s for up to 60 s.
 */
package com.tordalia.myyAggregation.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.adapter.BigMyPagerAdapter;
import com.tordalia.myyAggregation.adapter.MyPagerAdapter;
import com.tordalia.myyAggregation.adapter.MyyNoAggregationContentVPAdapter;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.base.BaseActivity;
import com.tordalia.myyAggregation.bean.Grid;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.sylavan.util.DensityUtil;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.oxygen.utils.LocationConvert.GeoPoint;
import com.sylavan.util.ScreenUtil;
import com.tordalia.myyAggregation.widget.MyViewVideo;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.GlanceConsume;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

public class MyyMapActivity extends BaseActivity
		implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, MyPagerAdapter.ItemClickListener, BigMyPagerAdapter.ItemClickListener {

	/**
	 * Map view found in setupMap; its onCreate, onResume, onPause, onSaveInstanceState and
	 * onDestroy are forwarded by this activity's lifecycle methods, which the map view needs to
	 * keep running.
	 */
	public MapView mapView;
	public AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Shows the remaining count text; getMyyCount rewrites it after each successful count request.
	 */
	public TextView myy_info_rela_myy;
	private Button myy_info_rela_recharge;
	private ImageButton btn_back;
	/**
	 * Pager of single, non-clustered items, filled by refreshVpNoAggregationContent and
	 * onItemClick; selecting a page focuses that item's marker on the map.
	 */
	public ViewPager vp_content_list;
	private RelativeLayout myy_search_rela;
	private ImageButton myy_search_ib;
	private ImageButton myy_map_zoom_rl_btn1;
	private ImageButton myy_map_zoom_rl_btn2;
	private RelativeLayout myy_time_rela;
	private LinearLayout myy_viewpager_lin;
	/**
	 * Small pager shown when a busy cluster is tapped at a zoom from 10.5 up to 15; its adapter
	 * receives the tapped Grid.
	 */
	private ViewPager myy_viewpager;
	private MyPagerAdapter myPagerAdapter;
	//大导航主界面导航器
	private LinearLayout myy_viewpager_lin_big;
	/**
	 * Large pager shown when a busy cluster is tapped at zoom 15 or above; it also receives the
	 * tapped Grid and can be told which item to focus.
	 */
	private ViewPager myy_viewpager_6;
	private BigMyPagerAdapter bigMyPagerAdapter;
	private LinearLayout myy_top_lin;
	private ImageView myy_imageView;
	/**
	 * One video view shared by stored resource playback and live vehicle clips; each start path
	 * sets its URI and flips isplayVideo.
	 */
	private MyViewVideo myy_myviewvideo;
	private ImageButton myy_myviewvideo_start;
	private ImageButton myy_myviewvideo_close;
	private TextView myy_video_direction;
	private TextView myy_video_speed2;
	private TextView myy_myviewvideo_text_rela_address;
	private TextView myy_myviewvideo_text_rela_lati;
	private TextView myy_myviewvideo_text_rela_long;
	private TextView myy_myviewvideo_text_rela_weather;
	private TextView myy_myviewvideo_text_rela_airTemp;
	/**
	 * Loading icon that startAnimation spins while a clip is being fetched or prepared; stopMyy
	 * and the reveal runnable hide it.
	 */
	private ImageView myy_video_load_rela_iv;
	public TextView myy_time_rela_count;
	/**
	 * Recharge prompt over the video area, shown only for vehicle items when the known count is
	 * below 1.
	 */
	private RelativeLayout myy_video_recharge_rela;
	private Button myy_video_recharge_btn;
	private MyyNoAggregationContentVPAdapter myyNoAggregationContentVPAdapter;

	private RelativeLayout rl_four_list_location;
	private TextView tv_four_list_location;
	private ImageView iv_four_list_location_hide;
	private ImageView iv_location;

	private ImageView iv_big;
	private VideoView vv_big;
	private ProgressBar pb_big_video;

	private RoadLensManager roadLensManager;
	/**
	 * Camera type string passed unchanged to every sendCameraCmd call in this class.
	 */
	private String cameraType = "2";
	/**
	 * Latest camera command reply; the share click listeners read it when they are tapped, so a
	 * later reply changes what gets shared.
	 */
	private CameraCmd cameraCmd;
	private final int POLLINGTIME = 2000;
	/**
	 * Upper bound in milliseconds for BackgroundThread; once elapsed time exceeds it, the poller
	 * reports failure and stops.
	 */
	private final int TOTALTIME = 60000;

	/**
	 * The single rotation animator; startAnimation ends any existing one before creating a new
	 * one, so at most one spins at a time.
	 */
	ObjectAnimator animator;
	/**
	 * At most one status poller; it is created in getMyyVideo and cancelled and cleared by
	 * stopMyy.
	 */
	private BackgroundThread mBackground = null;
	/**
	 * True while playback is wanted. The prepared listener and its delayed reveal both read it,
	 * and onPause, stopVideo and the error listener clear it.
	 */
	private boolean isplayVideo = false;
	/**
	 * Generation counter for the delayed video reveal. Each scheduled reveal captures the
	 * incremented value and stopVideo bumps it, so a reveal queued for earlier playback finds a
	 * different value and does nothing.
	 */
	private int videoRevealToken = 0;

	public UserResource userResource;
	/**
	 * Remaining count as text. It stays "-" until getMyyCount succeeds, and every parse of it is
	 * guarded by a check against "-".
	 */
	private String myyCount = "-";

	/**
	 * Request id from a camera command that was not ready at once; BackgroundThread sends it on
	 * every status poll.
	 */
	private String requestId;
	//是否阻碍请求list
	private boolean refresh = true;

	/**
	 * The three lists are the only source addMarkers draws from. uiSuccess, refreshMarkerList,
	 * onItemClick and the cluster expansion in onMarkerClick rebuild or extend them.
	 */
	public List<Vehicle> vehicleList = new ArrayList<Vehicle>();
	public List<Resource> resourceList = new ArrayList<Resource>();
	public List<Grid> gridList = new ArrayList<Grid>();

	/**
	 * Handler used to delay location start after map load and the data request after the first
	 * fix.
	 */
	private Handler handler = new Handler();
	AMapLocationClientOption mLocationOption;
	AMapLocationClient mlocationClient;
	/**
	 * Set by onMapLoaded. onResume reloads the count only after this, because on first start
	 * onCreate has already requested it.
	 */
	private boolean isMapLoaded = false;
	/**
	 * Vehicle id returned by search; uiSuccess uses it to open that vehicle or its cluster and
	 * then sets it back to null.
	 */
	private String vehicleId = null;
	/**
	 * getData sets this to true and onMarkerClick sets it to false; uiSuccess drops viewport
	 * replies while it is false, so a reply arriving after a marker tap does not redraw the map
	 * under the user.
	 */
	private boolean isCanRefresh = false;

	/**
	 * Screen corners used by initData. They are computed from the map view's bounds on the first
	 * call and reused on later calls.
	 */
	Point pointRightTop = null;
	Point pointLeftBottom = null;

	/**
	 * Last accepted viewport reply, kept so refreshMarkerList can rebuild markers without a new
	 * request.
	 */
	RoadlenIndexMapResourceListBean bean;
	//之前选中的marker
	MyMarker focusMyMarker;

	//视频资源icon
	BitmapDescriptor resBitmap = null;
	/**
	 * Resource marker descriptors are created lazily in setMarkerIconView and shared by every
	 * photo or video marker, so each is loaded only once.
	 */
	BitmapDescriptor resBitmap2 = null;
	//照片资源icon
	BitmapDescriptor resPicBitmap = null;
	BitmapDescriptor resPicBitmap2 = null;

	/**
	 * Request code for the search screen; onActivityResult handles only results carrying it.
	 */
	final int INTENT_CODE = 100;

	private DisplayImageOptions resourceOptions = ImageLoaderUtil.getOptions(R.drawable.zhanweitu);

	/**
	 * Thumbnail options: placeholder while loading, on empty URI and on failure, disk cache but no
	 * memory cache, RGB_565 bitmaps and in-sample scaling.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhanweitu).showImageForEmptyUri(R.drawable.zhanweitu)
			.showImageOnFail(R.drawable.zhanweitu).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myy_map);

		// The manager must exist before getMyyCount runs below, because that call goes through it.
		if (roadLensManager == null) {
			roadLensManager = RoadLensManager.getInstance(getApplicationContext());
		}

		setupMap(savedInstanceState);
		initView();
		initEvent();
		// initVideo runs after initView because it sets up listeners on the video view that
		// initView looks up.
		getMyyCount();
		initVideo();
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		myy_top_lin = (LinearLayout) findViewById(R.id.myy_top_lin);

		myy_search_rela = (RelativeLayout) findViewById(R.id.myy_search_rela);
		myy_time_rela = (RelativeLayout) findViewById(R.id.myy_time_rela);
		myy_time_rela_count = (TextView) findViewById(R.id.myy_time_rela_count);
		myy_info_rela_myy = (TextView) findViewById(R.id.myy_info_rela_myy);
		myy_info_rela_recharge = (Button) findViewById(R.id.myy_info_rela_recharge);
		myy_search_ib = (ImageButton) findViewById(R.id.myy_search_ib);
		myy_map_zoom_rl_btn1 = (ImageButton) findViewById(R.id.myy_map_zoom_rl_btn1);
		myy_map_zoom_rl_btn2 = (ImageButton) findViewById(R.id.myy_map_zoom_rl_btn2);
		myy_viewpager_lin = (LinearLayout) findViewById(R.id.myy_viewpager_lin);
		myy_viewpager = (ViewPager) findViewById(R.id.myy_viewpager);
		myPagerAdapter = new MyPagerAdapter(this);
		myy_viewpager.setAdapter(myPagerAdapter);
		// Keeps up to three pages on each side of the current one, so nearby cards are not rebuilt
		// on every swipe.
		myy_viewpager.setOffscreenPageLimit(3);
		myy_viewpager.setPageMargin(DensityUtil.dp2px(this, 5));

		myy_viewpager_lin_big = (LinearLayout) findViewById(R.id.myy_viewpager_lin_big);
		myy_viewpager_6 = (ViewPager) findViewById(R.id.myy_viewpager_6);
		bigMyPagerAdapter = new BigMyPagerAdapter(this);
		myy_viewpager_6.setAdapter(bigMyPagerAdapter);
		myy_viewpager_6.setOffscreenPageLimit(3);

		myy_imageView = (ImageView) findViewById(R.id.myy_imageView);
		myy_myviewvideo = (MyViewVideo) findViewById(R.id.myy_myviewvideo);
		myy_myviewvideo_start = (ImageButton) findViewById(R.id.myy_myviewvideo_start);
		myy_myviewvideo_close = (ImageButton) findViewById(R.id.myy_myviewvideo_close);
		myy_video_direction = (TextView) findViewById(R.id.myy_video_direction);
		myy_video_speed2 = (TextView) findViewById(R.id.myy_video_speed2);
		myy_myviewvideo_text_rela_address = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_address);
		myy_myviewvideo_text_rela_lati = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_lati);
		myy_myviewvideo_text_rela_long = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_long);
		myy_myviewvideo_text_rela_weather = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_weather);
		myy_myviewvideo_text_rela_airTemp = (TextView) findViewById(R.id.myy_myviewvideo_text_rela_airTemp);
		myy_video_load_rela_iv = (ImageView) findViewById(R.id.myy_video_load_rela_iv);
		myy_video_recharge_rela = (RelativeLayout) findViewById(R.id.myy_video_recharge_rela);
		myy_video_recharge_btn = (Button) findViewById(R.id.myy_video_recharge_btn);
		vp_content_list = (ViewPager) findViewById(R.id.vp_content_list);
		myyNoAggregationContentVPAdapter = new MyyNoAggregationContentVPAdapter(this);
		vp_content_list.setAdapter(myyNoAggregationContentVPAdapter);
		vp_content_list.setOffscreenPageLimit(3);
		vp_content_list.setPageMargin(DensityUtil.dp2px(this, 5));

		iv_big = (ImageView) findViewById(R.id.iv_big);
		vv_big = (VideoView) findViewById(R.id.vv_big);
		pb_big_video = (ProgressBar) findViewById(R.id.pb_big_video);

		rl_four_list_location = (RelativeLayout) findViewById(R.id.rl_four_list_location);
		tv_four_list_location = (TextView) findViewById(R.id.tv_four_list_location);
		iv_four_list_location_hide = (ImageView) findViewById(R.id.iv_four_list_location_hide);
		iv_location = (ImageView) findViewById(R.id.iv_location);
	}

	private void initEvent() {
		btn_back.setOnClickListener(this);
		myy_search_rela.setOnClickListener(this);
		myy_time_rela.setOnClickListener(this);
		myy_info_rela_recharge.setOnClickListener(this);
		myy_search_ib.setOnClickListener(this);
		myy_map_zoom_rl_btn1.setOnClickListener(this);
		myy_map_zoom_rl_btn2.setOnClickListener(this);
		myy_video_recharge_btn.setOnClickListener(this);

		myPagerAdapter.setItemClickListener(this);
		bigMyPagerAdapter.setItemClickListener(this);

		findViewById(R.id.fl_big_img).setOnClickListener(this);
		findViewById(R.id.fl_big_video).setOnClickListener(this);

		vp_content_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page positions match the adapter's data order: online vehicles that allow a look
				// come first, then resources. The item must already have a map marker, because
				// refreshFocusMarker changes its icon.
				MyMarker item = myyNoAggregationContentVPAdapter.getDatas().get(position);
				refreshFocusMarker(item);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		iv_four_list_location_hide.setOnClickListener(this);
		iv_location.setOnClickListener(this);
		myy_viewpager_lin_big.setOnClickListener(this);
	}

	private void initVideo() {
		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
		}

		// The video view is set as a media overlay so it draws above the map surface, and it is
		// muted.
		myy_myviewvideo.setZOrderMediaOverlay(true);
		myy_myviewvideo.setVolume(0, 0);
		myy_myviewvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Fits the video to the screen width. For a 1280x720 video on a 1080x1920 screen,
				// max is 0.84375 and the scaled height 607.5 fits, so the size becomes 1080 by
				// 608. When the scaled height is larger than the screen, the height is set to the
				// screen height and the width shrinks by the same ratio.
				float vWidth = mp.getVideoWidth();
				float vHeight = mp.getVideoHeight();
				int screenWidth = ScreenUtil.getScreenWidth(MyyMapActivity.this);
				int screenHeight = ScreenUtil.getScreenHeight(MyyMapActivity.this);

				float max;
				max = screenWidth / vWidth;

				int curVHeight;
				int curVWidth;

				curVWidth = screenWidth;
				if (vHeight * max < screenHeight) {
					curVHeight = (int) (vHeight * max + 0.5f);
				} else {
					curVHeight = screenHeight;
					float max2 = screenHeight / (vHeight * max);
					curVWidth = (int) (curVWidth * max2 + 0.5f);
				}

				// Only the computed width is applied; the surface height is fixed at 200 dp.
				myy_myviewvideo.getHolder().setFixedSize(curVWidth, DensityUtil.dp2px(MyyMapActivity.this, 200));
				// isplayVideo is checked when preparation ends and again when the 3 s reveal runs.
				if (isplayVideo) {
					// Each scheduled reveal takes a new token, so only the most recent one can
					// act.
					final int token = ++videoRevealToken;
					Handler mHandlerVideo = new Handler();
					// The reveal waits 3 s after preparation. Until then the placeholder image and
					// spinning loader stay up.
					mHandlerVideo.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Skips the reveal if playback was stopped in the meantime, or if a
							// newer reveal or stopVideo has changed the token.
							if (!isplayVideo || token != videoRevealToken) {
								return;
							}
							myy_video_load_rela_iv.setVisibility(View.GONE);
							myy_imageView.setVisibility(View.GONE);
							myy_myviewvideo.setVisibility(View.VISIBLE);
							stopAnimation();
							myy_myviewvideo.start();
						}
					}, 3000);
				}
			}
		});

		// Restarts on completion, so both stored clips and live clips loop.
		myy_myviewvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				myy_myviewvideo.start();
			}
		});

		// On a playback error, restores the idle look: the video is hidden, the start button and
		// placeholder are shown, and the loader stops.
		myy_myviewvideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isplayVideo = false;
				myy_myviewvideo.setVisibility(View.GONE);
				myy_myviewvideo_start.setVisibility(View.VISIBLE);
				myy_imageView.setVisibility(View.VISIBLE);
				stopAnimation();
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		roadLensManager = RoadLensManager.getInstance(getApplicationContext());

		if (isMapLoaded) {
			getMyyCount();
		}

		// When returning with the large pager and the video both visible, playback resumes with
		// the loader shown, and isplayVideo is set again because onPause cleared it.
		if (myy_viewpager_lin_big.getVisibility() == View.VISIBLE && myy_myviewvideo.getVisibility() == View.VISIBLE) {
			myy_video_load_rela_iv.setVisibility(View.VISIBLE);
			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			myy_imageView.setVisibility(View.VISIBLE);
			startAnimation(myy_video_load_rela_iv);
			myy_myviewvideo.start();
			isplayVideo = true;
		}
	}

	/**
	 * Builds the viewport request. The top-right and bottom-left screen corners are projected to
	 * map coordinates, converted from GCJ-02 to WGS-84, and sent with the map view size and the
	 * given zoom string.
	 */
	private void initData(String mZoom) {
		String zoom = mZoom;
		String areaTopRightLongitude = null;
		String areaTopRightLatitude = null;
		String areaBottomLeftLongitude = null;
		String areaBottomLeftLatitude = null;

		// The projection is read at call time, so the bounds follow the current camera even though
		// the screen points are cached.
		if (aMap != null) {
			if (pointRightTop == null) {
				pointRightTop = new Point();
				pointRightTop.x = mapView.getLeft() + mapView.getWidth();
				pointRightTop.y = mapView.getTop();
			}

			LatLng latLng = aMap.getProjection().fromScreenLocation(pointRightTop);
			areaTopRightLongitude = "" + latLng.longitude;
			areaTopRightLatitude = "" + latLng.latitude;

		}
		if (aMap != null) {
			if (pointLeftBottom == null) {
				pointLeftBottom = new Point();
				pointLeftBottom.x = mapView.getLeft();
				pointLeftBottom.y = mapView.getTop() + mapView.getHeight();
			}

			LatLng latLng = aMap.getProjection().fromScreenLocation(pointLeftBottom);
			areaBottomLeftLongitude = "" + latLng.longitude;
			areaBottomLeftLatitude = "" + latLng.latitude;

		}

		// Map coordinates are GCJ-02; the request carries WGS-84, and uiSuccess converts the reply
		// back with castLatLngFromWgs84ToGcj02.
		GeoPoint GeoPoint = LocationConvert.gcj02ToWgs84(new GeoPoint(Double.valueOf(areaTopRightLatitude), Double.valueOf(areaTopRightLongitude)));
		areaTopRightLatitude = "" + GeoPoint.lat;
		areaTopRightLongitude = "" + GeoPoint.lng;
		GeoPoint GeoPoint2 = LocationConvert.gcj02ToWgs84(new GeoPoint(Double.valueOf(areaBottomLeftLatitude), Double.valueOf(areaBottomLeftLongitude)));
		areaBottomLeftLatitude = "" + GeoPoint2.lat;
		areaBottomLeftLongitude = "" + GeoPoint2.lng;

		// The last three integers are fixed flags passed straight to PackagePostData; the request
		// is never paged from here.
		getData(zoom, "" + mapView.getWidth(), "" + mapView.getHeight(), areaTopRightLongitude, areaTopRightLatitude, areaBottomLeftLongitude, areaBottomLeftLatitude, 0, 1, 1);
	}

	private void getData(String mapZoomLevel, String screenWidth, String screenHeight, String areaTopRightLongitude, String areaTopRightLatitude, String areaBottomLeftLongitude,
			String areaBottomLeftLatitude, int vehicleTakelook, int converge, int convergeResource) {
		// Allows uiSuccess to accept the reply to this request; a marker tap before the reply
		// arrives clears it again.
		isCanRefresh = true;
		String json = PackagePostData.roadlenIndexMapResourceList(null, null, null, null, mapZoomLevel, screenWidth, screenHeight, areaTopRightLongitude, areaTopRightLatitude,
				areaBottomLeftLongitude, areaBottomLeftLatitude, vehicleTakelook, converge, convergeResource);
		netPost(NetNameID.roadlenIndexMapResourceList, json, RoadlenIndexMapResourceListBean.class);
	}

	/**
	 * 初始化地图
	 */
	private void setupMap(Bundle savedInstanceState) {
		// Rotation gestures and the built-in zoom controls are turned off. The activity registers
		// itself for load, marker click and touch events, and those callbacks drive all reloading.
		if (mapView == null) {
			mapView = (MapView) findViewById(R.id.mapView);
		}

		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapTouchListener(this);
	}

	/**
	 * 改变地图缩放比例
	 * 
	 * @param zoom
	 */
	protected void changeCameraZoomTo(float zoom) {
		// Zoom values outside 3 to 19 are ignored rather than clamped.
		if (zoom >= 3 && zoom <= 19) {
			changeCamera(CameraUpdateFactory.zoomTo(zoom), true, null);
		}
	}

	/**
	 * 改变地图缩放比例无动画
	 * 
	 * @param zoom
	 */
	protected void changeCameraZoomToNoAnim(float zoom) {
		if (zoom >= 3 && zoom <= 19) {
			changeCamera(CameraUpdateFactory.zoomTo(zoom), false, null);
		}
	}

	/**
	 * 改变地图变化
	 * 
	 * @param update
	 * @param isAnimated
	 * @param callback
	 */
	protected void changeCamera(CameraUpdate update, boolean isAnimated, AMap.CancelableCallback callback) {
		if (isAnimated) {
			// Animated moves always take 1000 ms. The callback, when given, is how the cluster
			// zoom-in triggers a reload after the animation ends.
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	protected void changeCameraToMyPosition(boolean isAnimated) {
		// A latitude of exactly 0 is taken to mean no fix yet, so the camera stays put; the
		// current zoom is kept.
		if (ModuleManager.curlat != 0) {
			changeCameraToPoint(new LatLng(ModuleManager.curlat, ModuleManager.curlng), aMap.getCameraPosition().zoom, isAnimated);
		}
	}

	protected void changeCameraToPoint(LatLng point, float zoom, boolean isAnimated) {
		// Uses tilt 0 and bearing 0 at the given zoom.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, zoom, 0, 0)), isAnimated, null);
	}

	public MarkerOptions getMarkerOptions(LatLng latLng, BitmapDescriptor bitmapDescriptor) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		// Empty title and snippet; clicks are consumed in onMarkerClick, so no info window is
		// relied on.
		markerOption.title("").snippet("");
		markerOption.icon(bitmapDescriptor);
		return markerOption;
	}

	/**
	 * 在地图上显示标志/绑定
	 */
	public void setMarker(MyMarker myMarker, int i) {
		//添加车辆marker
		if (myMarker instanceof Vehicle) {
			// Each branch parses the string coordinates, which must already be GCJ-02, and adds a
			// marker with the normal icon. It then links both ways: the map marker carries the
			// MyMarker for onMarkerClick, and the MyMarker keeps the map marker for icon changes
			// in refreshFocusMarker. The index argument is not read.
			LatLng latLng = new LatLng(Double.parseDouble(((Vehicle) myMarker).posLatitude), Double.parseDouble(((Vehicle) myMarker).posLongitude));
			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);//设置关联
			myMarker.setMarker(marker);
		}

		//添加照片/视频 marker
		if (myMarker instanceof Resource) {
			LatLng latLng = new LatLng(Double.parseDouble(((Resource) myMarker).posLatitude), Double.parseDouble(((Resource) myMarker).posLongitude));
			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);//设置关联
			myMarker.setMarker(marker);
		}

		//添加聚合 marker
		if (myMarker instanceof Grid) {
			LatLng latLng = new LatLng(Double.parseDouble(((Grid) myMarker).centerLatitude), Double.parseDouble(((Grid) myMarker).centerLongitude));
			Log.e("asd", "addMarkers???grid:" + latLng.latitude + ">>" + latLng.longitude);
			MarkerOptions markerOptions = getMarkerOptions(latLng, myMarker.getBitmapNormal());
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(myMarker);//设置关联
			myMarker.setMarker(marker);
		}
	}

	/**
	 * The current-location marker has no object attached, so onMarkerClick ignores taps on it.
	 */
	private void MyLocation() {
		// 在当前位置显示定位marker
		LatLng latLng = new LatLng(ModuleManager.curlat, ModuleManager.curlng);
		MarkerOptions markerOptions = getMarkerOptions(latLng, BitmapDescriptorFactory.fromResource(R.drawable.my_location));
		aMap.addMarker(markerOptions);
	}

	public void addMarkers() {
		// Clearing the map removes every marker, including the focused one, so the focus reference
		// is reset before vehicles, resources and clusters are drawn again in that order.
		aMap.clear();
		focusMyMarker = null;
		MyLocation();

		Log.e("addMarkers", "vehicleList = " + vehicleList.size());
		for (Vehicle vehicle : vehicleList) {
			setMarker(vehicle, 0);
		}
		Log.e("addMarkers", "resourceList = " + resourceList.size());
		for (int i = 0; i < resourceList.size(); i++) {
			Resource resource = resourceList.get(i);
			setMarker(resource, i);
		}
		Log.e("addMarkers", "gridList = " + gridList.size());
		for (Grid grid : gridList) {
			setMarker(grid, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 停止视频播放
	 */
	private void stopVideo() {
		// Bumping the token cancels any reveal still waiting in the prepared listener; the view is
		// then hidden, paused and stopped.
		isplayVideo = false;
		videoRevealToken++;
		myy_myviewvideo.setVisibility(View.GONE);
		myy_myviewvideo_start.setVisibility(View.VISIBLE);
		myy_imageView.setVisibility(View.VISIBLE);
		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
			myy_myviewvideo.stopPlayback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Clearing the flag makes a reveal that fires while paused return without starting
		// playback.
		isplayVideo = false;

		if (myy_myviewvideo != null) {
			myy_myviewvideo.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//如果动画没关闭
		stopMyy();
		// stopMyy cancels any status poller and stopVideo stops playback before the location
		// client, map and manager are released.
		stopVideo();

		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}

		// 销毁地图
		mapView.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		if (roadLensManager != null) {
			roadLensManager.exitRoadLens();
			roadLensManager = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only fixes with error code 0 update the shared position. While refresh is true,
			// which lasts until the first viewport reply arrives, each fix recentres the map and
			// loads data.
			if (amapLocation.getErrorCode() == 0) {
				ModuleManager.curlng = amapLocation.getLongitude();
				ModuleManager.curlat = amapLocation.getLatitude();
				if (refresh) {
					changeCameraToMyPosition(false);
					// The zoom is read 500 ms after the move, and its integer part is sent as the
					// zoom string.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							initData("" + (int) aMap.getCameraPosition().zoom);
						}
					}, 500);
				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Drops any viewport reply still in flight, so the panel opened here is not redrawn
		// underneath.
		isCanRefresh = false;
		// Only markers carrying a MyMarker react. The click is still consumed for the others, such
		// as the location marker.
		if (marker.getObject() != null) {
			if (marker.getObject() instanceof MyMarker) {
				//隐藏竖直翻页控件
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);
				//隐藏全景视频
				hideNoAggregationContent();
				//视频停止
				stopVideo();
				stopMyy();

				if (marker.getObject() instanceof Vehicle) {
					//地图居中到点击的marker
					changeCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(((Vehicle) marker.getObject()).posLatitude), Double.parseDouble(((Vehicle) marker.getObject()).posLongitude))),
							true, null);
					Vehicle vehicle = (Vehicle) marker.getObject();
					// Both flags must be exactly "1" for the vehicle's card to open; otherwise
					// only the offline toast shows.
					if (vehicle.allowTakelook.equals("1") && vehicle.deviceOnline.equals("1")) {
						showNoAggregationContent((Vehicle) marker.getObject());
					} else {
						Toast.makeText(this, R.string.myy_car_offline, Toast.LENGTH_SHORT).show();
					}

				}

				if (marker.getObject() instanceof Resource) {
					//地图居中到点击的marker
					changeCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(((Resource) marker.getObject()).posLatitude), Double.parseDouble(((Resource) marker.getObject()).posLongitude))),
							true, null);
					showNoAggregationContent((Resource) marker.getObject());
				}
				if (marker.getObject() instanceof Grid) {
					Grid grid = (Grid) marker.getObject();

					// Cluster taps branch on zoom (below 10.5, below 15, otherwise) and on whether
					// online vehicles plus resources reach 6. For example, 4 online vehicles and 2
					// resources make 6, so the cell counts as busy; 3 and 2 make 5, so it is
					// expanded in place.
					int ovCount = 0;
					int vehCount = 0;
					int resCount = 0;
					if (!TextUtils.isEmpty(grid.onlineRoadlensVehicleCount)) {
						ovCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);//在线车
					}

					if (!TextUtils.isEmpty(grid.vehicleCount)) {
						vehCount = Integer.parseInt(grid.vehicleCount);//总车
					}

					if (!TextUtils.isEmpty(grid.resourceCount)) {
						resCount = Integer.parseInt(grid.resourceCount);//总资源
					}

					Log.e("zoom", "::" + aMap.getCameraPosition().zoom);
					// At low zoom a busy cell animates to its bounds with 5 px padding and reloads
					// in onFinish, where the final zoom and viewport are read.
					if (aMap.getCameraPosition().zoom < 10.5) {
						//在线车与资源数达到6个时放大到grid区域并重新请求
						if (resCount + ovCount >= 6) {
							//获取grid包围盒
							final LatLng p1 = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
							final LatLng p2 = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));

							LatLngBounds latLngBounds = new LatLngBounds.Builder().include(p1).include(p2).build();
							//latLngBounds转化成 animateCamera
							// Zooms into the cluster bounds with a 1 s animation, then reloads
							// once the animation finishes, reading the final zoom and viewport.
							changeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 5), true, new AMap.CancelableCallback() {
								@Override
								public void onFinish() {
									initData("" + (int) aMap.getCameraPosition().zoom);
								}

								@Override
								public void onCancel() {
								}
							});
						} else {
							final LatLng p1 = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
							final LatLng p2 = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));
							LatLngBounds latLngBounds = new LatLngBounds.Builder().include(p1).include(p2).build();
							//latLngBounds转化成 moveCamera
							changeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 5), false, null);

							// A cell with no online vehicles and no resources expands all of its
							// vehicles. Otherwise only online vehicles that allow a look are
							// expanded, plus every resource. The cell leaves gridList as soon as
							// one member is added, so a cell with no qualifying members stays
							// drawn as a cluster.
							if (ovCount == 0 && resCount == 0) {
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							} else {
								//只展开在线且允许瞄一眼的车
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										if (!vehicle.deviceOnline.equals("1") || !vehicle.allowTakelook.equals("1")) {
											//do nothing
										} else {
											castLatLngFromWgs84ToGcj02(vehicle);
											setMarkerIconView(vehicle);
											vehicleList.add(vehicle);
											if (gridList.contains(grid)) {
												gridList.remove(grid);
											}
										}
									}
								}
								if (grid.resourceList != null) {
									for (Resource resource : grid.resourceList) {
										castLatLngFromWgs84ToGcj02(resource);
										setMarkerIconView(resource);
										resourceList.add(resource);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}

							//刷新list跟marker
							addMarkers();
							refreshVpNoAggregationContent();

						}
					} else if (aMap.getCameraPosition().zoom < 15) {
						//在线车与资源数达到6个时显示翻页列表
						if (resCount + ovCount >= 6) {
							// In the middle band a busy cell is centred and shown in the small
							// pager, with the location strip that uiSuccess fills by reverse
							// geocoding.
							changeCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(((Grid) marker.getObject()).centerLatitude), Double.parseDouble(((Grid) marker.getObject()).centerLongitude))),
									false, null);
							//显示翻页列表
							myy_viewpager_lin.setVisibility(View.VISIBLE);
							myy_viewpager_lin_big.setVisibility(View.GONE);
							myy_top_lin.setVisibility(View.VISIBLE);

							myPagerAdapter.setGrid(grid);
							myPagerAdapter.notifyDataSetChanged();
							rl_four_list_location.setVisibility(View.VISIBLE);
						} else {
							final LatLng p1 = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
							final LatLng p2 = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));
							LatLngBounds latLngBounds = new LatLngBounds.Builder().include(p1).include(p2).build();
							//latLngBounds转化成 moveCamera
							changeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 5), false, null);

							// Same expansion rule as at low zoom: all vehicles when the cell has
							// no online vehicles and no resources, otherwise online look-allowed
							// vehicles plus all resources.
							if (ovCount == 0 && resCount == 0) {
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							} else {
								//只展开在线且允许瞄一眼的车
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										if (!vehicle.deviceOnline.equals("1") || !vehicle.allowTakelook.equals("1")) {
											//do nothing
										} else {
											castLatLngFromWgs84ToGcj02(vehicle);
											setMarkerIconView(vehicle);
											vehicleList.add(vehicle);
											if (gridList.contains(grid)) {
												gridList.remove(grid);
											}
										}
									}
								}

								if (grid.resourceList != null) {
									for (Resource resource : grid.resourceList) {
										castLatLngFromWgs84ToGcj02(resource);
										setMarkerIconView(resource);
										resourceList.add(resource);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}

							//刷新list跟marker
							addMarkers();
							refreshVpNoAggregationContent();
						}
					} else {
						//缩放级别不小于15
						if (resCount + ovCount >= 6) {
							// Shifts the camera so the cell sits above the middle of the screen,
							// leaving room for the large pager. If the viewport spans 0.02 degrees
							// of latitude, a centre at 30.00 moves the camera to 29.995, a quarter
							// of the screen height below the cell.
							double centerLati = Double.parseDouble(((Grid) marker.getObject()).centerLatitude);
							double centerLong = Double.parseDouble(((Grid) marker.getObject()).centerLongitude);
							//计算当前窗口的纬度跨度
							double dLati = 0;
							if (aMap != null) {
								Point pointRightTop = new Point();
								pointRightTop.x = mapView.getLeft() + mapView.getWidth();
								pointRightTop.y = mapView.getTop();
								LatLng latLngTop = aMap.getProjection().fromScreenLocation(pointRightTop);
								Point pointRightTop2 = new Point();
								pointRightTop2.x = mapView.getLeft();
								pointRightTop2.y = mapView.getTop() + mapView.getHeight();
								LatLng latLngBottom = aMap.getProjection().fromScreenLocation(pointRightTop2);
								dLati = Math.abs(latLngBottom.latitude - latLngTop.latitude);
							}
							//grid中心下移四分之一窗口高度，给大列表留出位置
							changeCamera(CameraUpdateFactory.newLatLng(new LatLng(centerLati - dLati / 4, centerLong)), false, null);
							//显示大翻页列表
							myy_viewpager_lin.setVisibility(View.GONE);
							myy_viewpager_lin_big.setVisibility(View.VISIBLE);
							myy_top_lin.setVisibility(View.VISIBLE);
							bigMyPagerAdapter.setGrid(grid);
							bigMyPagerAdapter.notifyDataSetChanged();

							// When a searched vehicle is in the cell, it is opened as a vehicle
							// item (type 1). position counts only the online, look-allowed
							// vehicles before it. For example, with A online and allowed, B
							// offline, then the target, position is 1. With no pending search id,
							// equals never matches.
							int position = 0;
							if (grid.vehicleList != null) {
								for (int i = 0; i < grid.vehicleList.size(); i++) {
									if (grid.vehicleList.get(i).vehicleId.equals(vehicleId)) {
										onItemClick(null, grid.vehicleList.get(i), 1);
										Log.e("vasdas", "车牌 = " + grid.vehicleList.get(i).lpno);
										bigMyPagerAdapter.setFocusPosition(position);
										break;
									}
									if (grid.vehicleList.get(i).deviceOnline.equals("1") && grid.vehicleList.get(i).allowTakelook.equals("1")) {
										position++;
									}
								}
							}
						} else {
							final LatLng p1 = new LatLng(Double.parseDouble(grid.topRightLatitude), Double.parseDouble(grid.topRightLongitude));
							final LatLng p2 = new LatLng(Double.parseDouble(grid.bottomLeftLatitude), Double.parseDouble(grid.bottomLeftLongitude));
							LatLngBounds latLngBounds = new LatLngBounds.Builder().include(p1).include(p2).build();
							//latLngBounds转化成 moveCamera
							changeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 5), false, null);

							// Same expansion rule as in the lower bands before the redraw.
							if (ovCount == 0 && resCount == 0) {
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										castLatLngFromWgs84ToGcj02(vehicle);
										setMarkerIconView(vehicle);
										vehicleList.add(vehicle);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							} else {
								//只展开在线且允许瞄一眼的车
								if (grid.vehicleList != null) {
									for (Vehicle vehicle : grid.vehicleList) {
										if (!vehicle.deviceOnline.equals("1") || !vehicle.allowTakelook.equals("1")) {
											//do nothing
										} else {
											castLatLngFromWgs84ToGcj02(vehicle);
											setMarkerIconView(vehicle);
											vehicleList.add(vehicle);
											if (gridList.contains(grid)) {
												gridList.remove(grid);
											}
										}
									}
								}

								if (grid.resourceList != null) {
									for (Resource resource : grid.resourceList) {
										castLatLngFromWgs84ToGcj02(resource);
										setMarkerIconView(resource);
										resourceList.add(resource);
										if (gridList.contains(grid)) {
											gridList.remove(grid);
										}
									}
								}
							}

							//刷新list跟marker
							addMarkers();
							refreshVpNoAggregationContent();
							// After expanding, opens the searched vehicle's preview if it was
							// among the cell's vehicles.
							if (grid.vehicleList != null) {
								for (Vehicle vehicle : grid.vehicleList) {
									if (vehicle.vehicleId.equals(vehicleId)) {
										onItemClick(null, vehicle, 1);
										Log.e("vasdas", "车牌 = " + vehicle.lpno);
									}
								}
							}
						}
					}
				}

				// The tapped item becomes the focused marker: the previous focus gets its normal
				// icon back and this one gets its focus icon.
				refreshFocusMarker((MyMarker) marker.getObject());
			}
		}

		// Returns true so the map SDK's own marker handling does not run.
		return true;
	}

	/**
	 * Builds a new Grid with the same bounds and counts, all resources, and only the vehicles
	 * whose online and look flags are both "1". New lists are used, so the source cell's lists are
	 * not changed. The string comparisons put the literal first, so null flags simply fail the
	 * test.
	 */
	private Grid getOnlineGrid(Grid grid) {
		Grid copyGrid = new Grid();
		copyGrid.centerLongitude = grid.centerLongitude;
		copyGrid.centerLatitude = grid.centerLatitude;
		copyGrid.topRightLongitude = grid.topRightLongitude;
		copyGrid.topRightLatitude = grid.topRightLatitude;
		copyGrid.bottomLeftLongitude = grid.bottomLeftLongitude;
		copyGrid.bottomLeftLatitude = grid.bottomLeftLatitude;
		copyGrid.onlineRoadlensVehicleCount = grid.onlineRoadlensVehicleCount;
		copyGrid.vehicleCount = grid.vehicleCount;
		copyGrid.resourceCount = grid.resourceCount;

		copyGrid.resourceList = new ArrayList<>();
		if (grid.resourceList != null && grid.resourceList.size() > 0) {
			copyGrid.resourceList.addAll(grid.resourceList);
		}

		copyGrid.vehicleList = new ArrayList<>();
		if (grid.vehicleList != null && grid.vehicleList.size() > 0) {
			for (Vehicle v : grid.vehicleList) {
				if ("1".equals(v.deviceOnline) && "1".equals(v.allowTakelook)) {
					copyGrid.vehicleList.add(v);
				}
			}
		}

		return copyGrid;
	}

	/**
	 * 将之前选中的地图的状态改变
	 */
	public void refreshFocusMarker(MyMarker myMarker) {
		// focusMyMarker holds the one highlighted marker. Its icon is restored first, then the new
		// item gets its focus icon and is drawn on top. The item passed in must already have a map
		// marker.
		if (focusMyMarker != null) {
			focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
		}

		focusMyMarker = myMarker;
		myMarker.getMarker().setIcon(myMarker.getBitmapFocus());
		myMarker.getMarker().setToTop();
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// Only replies to the viewport request are handled here; other replies go only to the base
		// class.
		if (NetNameID.roadlenIndexMapResourceList.equals(msg.threadName)) {
			// After the first reply, location updates stop recentring the map and reloading.
			refresh = false;
			// Replies arriving after a marker tap are ignored until the next getData call
			// re-enables them.
			if (isCanRefresh) {
				bean = (RoadlenIndexMapResourceListBean) msg.responsebean;
				if (bean.detail != null) {
					// Page 0 starts over; any other page number would be appended to the current
					// lists.
					if (bean.pageNo == 0) {
						vehicleList.clear();
						resourceList.clear();
						gridList.clear();
					}

					if (bean.detail.vehicleList != null) {
						for (Vehicle vehicle : bean.detail.vehicleList) {
							castLatLngFromWgs84ToGcj02(vehicle);
							setMarkerIconView(vehicle);
							vehicleList.add(vehicle);
						}
					}

					if (bean.detail.resourceList != null) {
						for (Resource resource : bean.detail.resourceList) {
							castLatLngFromWgs84ToGcj02(resource);
							setMarkerIconView(resource);
							resourceList.add(resource);
						}
					}

					if (bean.detail.gridList != null) {
						// The first cell's centre is reverse geocoded into the location strip that
						// the small pager shows.
						if (bean.detail.gridList.size() > 0) {
							double tempLat = Double.parseDouble(bean.detail.gridList.get(0).centerLatitude);
							double tempLng = Double.parseDouble(bean.detail.gridList.get(0).centerLongitude);
							AddressUtils.getAddressByLatLonPoint(MyyMapActivity.this, new LatLonPoint(tempLat, tempLng), tv_four_list_location);
						}
						for (Grid grid : bean.detail.gridList) {
							// At zoom 15 or above, cells with at least 6 online vehicles plus
							// resources stay clustered. Smaller cells are drawn as their members:
							// with 2 online vehicles and 3 resources, the 5 items get their own
							// markers. Below zoom 15 every cell stays clustered. A null count here
							// counts as 0.
							if (aMap.getCameraPosition().zoom >= 15) {
								int onlineRoadlensVehicleCount = 0;
								int resourceCount = 0;
								if (grid.onlineRoadlensVehicleCount == null) {
									onlineRoadlensVehicleCount = 0;
								} else {
									onlineRoadlensVehicleCount = Integer.parseInt(grid.onlineRoadlensVehicleCount);
								}

								if (grid.resourceCount == null) {
									resourceCount = 0;
								} else {
									resourceCount = Integer.parseInt(grid.resourceCount);
								}

								//在线车与资源数达到6个时保持聚合，否则展开
								if (onlineRoadlensVehicleCount + resourceCount >= 6) {
									castLatLngFromWgs84ToGcj02(grid);
									setMarkerIconView(grid);
									gridList.add(grid);
								} else {
									if (grid.vehicleList != null) {
										for (Vehicle vehicle : grid.vehicleList) {
											castLatLngFromWgs84ToGcj02(vehicle);
											setMarkerIconView(vehicle);
											vehicleList.add(vehicle);
										}
									}

									if (grid.resourceList != null) {
										for (Resource resource : grid.resourceList) {
											castLatLngFromWgs84ToGcj02(resource);
											setMarkerIconView(resource);
											resourceList.add(resource);
										}
									}
								}
							} else {
								castLatLngFromWgs84ToGcj02(grid);
								setMarkerIconView(grid);
								gridList.add(grid);
							}
						}
					}

					// Markers are drawn before the pager is filled, so each pager item already has
					// a map marker when the search follow-up below clicks it.
					addMarkers();
					refreshVpNoAggregationContent();

					//定位到搜索返回的车
					if (!TextUtils.isEmpty(vehicleId)) {
						// Search follow-up. The vehicle's own marker is clicked if it is drawn
						// alone, and any cluster listing it is clicked too. vehicleId is cleared
						// only after these calls, because the cluster branch of onMarkerClick
						// reads it to open the vehicle inside the cell.
						for (int i = 0; i < myyNoAggregationContentVPAdapter.getDatas().size(); i++) {
							MyMarker tempMarker = myyNoAggregationContentVPAdapter.getDatas().get(i);
							if (tempMarker instanceof Vehicle) {
								Vehicle tempVehicle = (Vehicle) tempMarker;
								if (tempVehicle.vehicleId.equals(vehicleId) && tempMarker.getMarker() != null) {
									onMarkerClick(tempMarker.getMarker());
								}
							}
						}

						for (int i = 0; i < gridList.size(); i++) {
							if (gridList.get(i).vehicleList != null) {
								for (int j = 0; j < gridList.get(i).vehicleList.size(); j++) {
									if (gridList.get(i).vehicleList.get(j).vehicleId.equals(vehicleId) && gridList.get(i).getMarker() != null) {
										onMarkerClick(gridList.get(i).getMarker());
									}
								}
							}
						}
						vehicleId = null;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the single-item pager: online look-allowed vehicles first, then every resource.
	 * onPageSelected and showNoAggregationContent rely on this order.
	 */
	private void refreshVpNoAggregationContent() {
		// 刷新非聚合车辆item
		myyNoAggregationContentVPAdapter.getDatas().clear();
		if (vehicleList != null && vehicleList.size() > 0) {
			for (Vehicle vehicle : vehicleList) {
				if ("1".equals(vehicle.allowTakelook) && "1".equals(vehicle.deviceOnline)) {
					myyNoAggregationContentVPAdapter.getDatas().add(vehicle);
				}
			}
		}

		if (resourceList != null && resourceList.size() > 0) {
			for (Resource resource : resourceList) {
				myyNoAggregationContentVPAdapter.getDatas().add(resource);
			}
		}
		myyNoAggregationContentVPAdapter.notifyDataSetChanged();
	}

	/**
	 * 转化坐标点
	 * 
	 * @param myMarker
	 */
	private void castLatLngFromWgs84ToGcj02(MyMarker myMarker) {
		// Rewrites the object's own coordinate strings from WGS-84 to GCJ-02. Calling it again on
		// the same object converts the already-converted values a second time.
		if (myMarker instanceof Vehicle) {
			GeoPoint GeoPoint = LocationConvert.wgs84ToGcj02(new GeoPoint(Double.parseDouble(((Vehicle) myMarker).posLatitude), Double.parseDouble((((Vehicle) myMarker).posLongitude))));
			((Vehicle) myMarker).posLatitude = "" + GeoPoint.lat;
			((Vehicle) myMarker).posLongitude = "" + GeoPoint.lng;
		} else if (myMarker instanceof Resource) {
			GeoPoint GeoPoint = LocationConvert.wgs84ToGcj02(new GeoPoint(Double.parseDouble(((Resource) myMarker).posLatitude), Double.parseDouble((((Resource) myMarker).posLongitude))));
			((Resource) myMarker).posLatitude = "" + GeoPoint.lat;
			((Resource) myMarker).posLongitude = "" + GeoPoint.lng;
		} else if (myMarker instanceof Grid) {
			//centerXXX topRight bottomLeft
			GeoPoint GeoPoint = LocationConvert.wgs84ToGcj02(new GeoPoint(Double.parseDouble(((Grid) myMarker).centerLatitude), Double.parseDouble((((Grid) myMarker).centerLongitude))));
			((Grid) myMarker).centerLatitude = "" + GeoPoint.lat;
			((Grid) myMarker).centerLongitude = "" + GeoPoint.lng;

			// A cell's two corners are converted as well as its centre, because the click handling
			// builds camera bounds from them.
			GeoPoint = LocationConvert.wgs84ToGcj02(new GeoPoint(Double.parseDouble(((Grid) myMarker).topRightLatitude), Double.parseDouble((((Grid) myMarker).topRightLongitude))));
			((Grid) myMarker).topRightLatitude = "" + GeoPoint.lat;
			((Grid) myMarker).topRightLongitude = "" + GeoPoint.lng;

			GeoPoint = LocationConvert.wgs84ToGcj02(new GeoPoint(Double.parseDouble(((Grid) myMarker).bottomLeftLatitude), Double.parseDouble((((Grid) myMarker).bottomLeftLongitude))));
			((Grid) myMarker).bottomLeftLatitude = "" + GeoPoint.lat;
			((Grid) myMarker).bottomLeftLongitude = "" + GeoPoint.lng;
		}
	}

	/**
	 * 生成marker的普通与选中图标
	 * 
	 * @param myMarker
	 */
	private void setMarkerIconView(MyMarker myMarker) {
		//车辆marker
		if (myMarker instanceof Vehicle) {
			//普通
			View normalView = LayoutInflater.from(this).inflate(R.layout.item_marker_car, null);
			normalView.findViewById(R.id.marker_cat_normal).setVisibility(View.VISIBLE);

			// Both icons come from inflated layouts. A device online flag of exactly "0" swaps in
			// the disabled car image in both the normal and the focused view.
			if ("0".equals(((Vehicle) myMarker).deviceOnline)) {
				//修改图标
				ImageView iv_car_icon = (ImageView) normalView.findViewById(R.id.iv_car_icon);
				iv_car_icon.setImageResource(R.drawable.cxz_common_map_car_disable);
			}
			myMarker.setBitmapNormal(BitmapDescriptorFactory.fromView(normalView));

			//选中
			View focusView = LayoutInflater.from(this).inflate(R.layout.item_marker_car, null);
			focusView.findViewById(R.id.marker_cat_focus).setVisibility(View.VISIBLE);
			if ("0".equals(((Vehicle) myMarker).deviceOnline)) {
				//修改图标
				ImageView iv_car_icon = (ImageView) focusView.findViewById(R.id.iv_car_icon_focus);
				iv_car_icon.setImageResource(R.drawable.cxz_common_map_car_disable);
			}
			myMarker.setBitmapFocus(BitmapDescriptorFactory.fromView(focusView));
		}

		//照片/视频marker
		if (myMarker instanceof Resource) {
			// fileType "1" gets the photo icons; any other value gets the video icons.
			if (((Resource) myMarker).fileType.equals("1")) {
				if (resPicBitmap == null) {
					resPicBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_photo);
				}
				myMarker.setBitmapNormal(resPicBitmap);
			} else {
				if (resBitmap == null) {
					resBitmap = BitmapDescriptorFactory.fromResource(R.drawable.myy_video);
				}
				myMarker.setBitmapNormal(resBitmap);
			}

			if (((Resource) myMarker).fileType.equals("1")) {
				if (resPicBitmap2 == null) {
					resPicBitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.myy_photo_selected);
				}
				myMarker.setBitmapFocus(resPicBitmap2);
			} else {
				if (resBitmap2 == null) {
					resBitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.myy_video_selected);
				}
				myMarker.setBitmapFocus(resBitmap2);
			}

		}

		//聚合marker
		if (myMarker instanceof Grid) {
			// Empty or null counts are treated as 0 before the label is chosen.
			int ovCount = 0;
			int vehCount = 0;
			int resCount = 0;
			if (!TextUtils.isEmpty(((Grid) myMarker).onlineRoadlensVehicleCount)) {
				ovCount = Integer.parseInt(((Grid) myMarker).onlineRoadlensVehicleCount);//在线车
			}

			if (!TextUtils.isEmpty(((Grid) myMarker).vehicleCount)) {
				vehCount = Integer.parseInt(((Grid) myMarker).vehicleCount);//总车
			}

			if (!TextUtils.isEmpty(((Grid) myMarker).resourceCount)) {
				resCount = Integer.parseInt(((Grid) myMarker).resourceCount);//总资源
			}

			//普通
			View normalView = LayoutInflater.from(this).inflate(R.layout.item_marker_grid, null);
			normalView.findViewById(R.id.marker_grid_normal).setVisibility(View.VISIBLE);

			final TextView normalText = (TextView) normalView.findViewById(R.id.marker_grid_normal_txt);
			normalText.setBackgroundResource(R.drawable.myy_text_bg);
			// Label rules for cells: with no online vehicles but some resources, the photo icon
			// shows vehicles plus resources. With 0 online, 3 resources and 2 vehicles, the label
			// is "5" on the second background.
			if (ovCount < 1 && resCount > 0) {
				//修改图标
				ImageView iv = (ImageView) normalView.findViewById(R.id.marker_grid_normal_iv);
				iv.setImageResource(R.drawable.myy_polymerization_photo);

				int totalCount = vehCount + resCount;
				normalText.setText(totalCount + "");
				if (vehCount == 0) {
					normalText.setBackgroundResource(R.drawable.myy_text_bg);
				} else {
					normalText.setBackgroundResource(R.drawable.myy_text_bg2);
				}
			} else {
				//修改图标
				ImageView iv = (ImageView) normalView.findViewById(R.id.marker_grid_normal_iv);
				iv.setImageResource(R.drawable.myy_polymerization_car);
				// With no online vehicles and no resources, the raw vehicle count is shown. With
				// no resources and 3 of 5 vehicles online, the label is "3/5"; with 5 of 5 online
				// it is "5". With 2 online, 4 vehicles and 3 resources, it is "2/7", counting
				// resources in the total.
				if (ovCount < 1) {
					normalText.setText(((Grid) myMarker).vehicleCount);
					normalText.setBackgroundResource(R.drawable.myy_text_bg2);
				} else if (resCount < 1) {
					if (ovCount < vehCount) {
						//在线数/总数
						int totalCount = vehCount + resCount;
						normalText.setText(ovCount + "/" + totalCount);
						normalText.setBackgroundResource(R.drawable.myy_text_bg3);

					} else {
						normalText.setText(ovCount + "");
						normalText.setBackgroundResource(R.drawable.myy_text_bg);
					}
				} else {
					//在线数/总数
					int totalCount = vehCount + resCount;
					normalText.setText(ovCount + "/" + totalCount);
					normalText.setBackgroundResource(R.drawable.myy_text_bg3);
				}
			}
			// The focused view repeats the same label rules with the enlarged icons, so a focused
			// cell shows the same numbers.
			myMarker.setBitmapNormal(BitmapDescriptorFactory.fromView(normalView));

			//选中
			View focusView = LayoutInflater.from(this).inflate(R.layout.item_marker_grid, null);
			focusView.findViewById(R.id.marker_grid_focus).setVisibility(View.VISIBLE);

			final TextView focusText = (TextView) focusView.findViewById(R.id.marker_grid_focus_txt);
			focusText.setBackgroundResource(R.drawable.myy_text_bg);
			if (ovCount < 1 && resCount > 0) {
				//修改图标
				ImageView iv = (ImageView) focusView.findViewById(R.id.marker_grid_focus_iv);
				iv.setImageResource(R.drawable.myy_polymerization_photo_enlarge);
				int totalCount = vehCount + resCount;
				focusText.setText(totalCount + "");
				if (vehCount == 0) {
					focusText.setBackgroundResource(R.drawable.myy_text_bg);
				} else {
					focusText.setBackgroundResource(R.drawable.myy_text_bg2);
				}

			} else {
				//修改图标
				ImageView iv = (ImageView) focusView.findViewById(R.id.marker_grid_focus_iv);
				iv.setImageResource(R.drawable.myy_polymerization_car_enlarge);

				if (ovCount < 1) {
					focusText.setText(((Grid) myMarker).vehicleCount);
					focusText.setBackgroundResource(R.drawable.myy_text_bg2);
				} else if (resCount < 1) {
					if (ovCount < vehCount) {
						//在线数/总数
						int totalCount = vehCount + resCount;
						focusText.setText(ovCount + "/" + totalCount);
						focusText.setBackgroundResource(R.drawable.myy_text_bg3);
					} else {
						//在线数等于总车数时只显示在线数
						focusText.setText(ovCount + "");
						focusText.setBackgroundResource(R.drawable.myy_text_bg);
					}
				} else {
					//在线数/总数
					int totalCount = vehCount + resCount;
					focusText.setText(ovCount + "/" + totalCount);
					focusText.setBackgroundResource(R.drawable.myy_text_bg3);
				}
			}
			myMarker.setBitmapFocus(BitmapDescriptorFactory.fromView(focusView));
		}
	}

	/**
	 * 根据上次返回的数据重新生成marker
	 * 
	 * @param isShow 是否显示全部车辆
	 */
	private void refreshMarkerList(boolean isShow) {
		// Rebuilds from the last accepted reply. With isShow false, only online look-allowed
		// vehicles are kept. Every cell stays a cluster here whatever the zoom.
		if (bean != null && bean.detail != null) {
			if (bean.pageNo == 0) {
				vehicleList.clear();
				resourceList.clear();
				gridList.clear();
			}

			if (bean.detail.vehicleList != null) {
				for (Vehicle vehicle : bean.detail.vehicleList) {
					if (isShow) {
						castLatLngFromWgs84ToGcj02(vehicle);
						setMarkerIconView(vehicle);
						vehicleList.add(vehicle);
					} else {
						if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
							castLatLngFromWgs84ToGcj02(vehicle);
							setMarkerIconView(vehicle);
							vehicleList.add(vehicle);
						}
					}
				}
			}

			if (bean.detail.resourceList != null) {
				for (Resource resource : bean.detail.resourceList) {
					castLatLngFromWgs84ToGcj02(resource);
					setMarkerIconView(resource);
					resourceList.add(resource);
				}
			}

			if (bean.detail.gridList != null) {
				for (Grid grid : bean.detail.gridList) {
					castLatLngFromWgs84ToGcj02(grid);
					setMarkerIconView(grid);
					gridList.add(grid);
				}
			}

			addMarkers();
		}
	}

	@Override
	public void onMapLoaded() {
		isMapLoaded = true;
		// Starts at zoom 15 without animation. The location client is created 500 ms later in
		// high-accuracy mode, with this activity as its listener.
		changeCameraZoomToNoAnim(15);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mlocationClient = new AMapLocationClient(MyyMapActivity.this);
				mLocationOption = new AMapLocationClientOption();
				//设置定位监听
				mlocationClient.setLocationListener(MyyMapActivity.this);
				//设置为高精度定位模式
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				//设置定位参数
				mlocationClient.setLocationOption(mLocationOption);
				//开始定位
				mlocationClient.startLocation();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		// Taps on the large pager container return before the stop calls below, so they do not
		// interrupt the video inside it.
		if (v.getId() == R.id.myy_viewpager_lin_big) {
			return;
		}
		//视频停止
		stopVideo();
		// Every other click first stops playback and any status poller.
		stopMyy();

		if (v.getId() == R.id.btn_back) {
			finish();
		}

		if (v.getId() == R.id.myy_search_rela) {
			startSearch();
		}

		// The count label and both recharge buttons open the same purchase screen with the user
		// id, when present, as data.
		if (v.getId() == R.id.myy_time_rela) {
			Serializable data = ModuleManager.userId;
			Intent intent = new Intent(this, GenericVerticalActivity.class);
			intent.putExtra("TITLE", "购买瞄一眼次数");
			intent.putExtra("TYPE", "TYPE_FRAGMENT_GLANCE_PKG");
			if (data != null) {
				intent.putExtra("DATA", data);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		if (v.getId() == R.id.myy_info_rela_recharge) {
			Serializable data = ModuleManager.userId;
			Intent intent = new Intent(this, GenericVerticalActivity.class);
			intent.putExtra("TITLE", "购买瞄一眼次数");
			intent.putExtra("TYPE", "TYPE_FRAGMENT_GLANCE_PKG");
			if (data != null) {
				intent.putExtra("DATA", data);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		if (v.getId() == R.id.myy_video_recharge_btn) {
			Serializable data = ModuleManager.userId;
			Intent intent = new Intent(this, GenericVerticalActivity.class);
			intent.putExtra("TITLE", "购买瞄一眼次数");
			intent.putExtra("TYPE", "TYPE_FRAGMENT_GLANCE_PKG");
			if (data != null) {
				intent.putExtra("DATA", data);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		if (v.getId() == R.id.myy_search_ib) {
			startSearch();

		}

		// Tapping the full-screen image or video overlay closes it; the video is paused first.
		if (v.getId() == R.id.fl_big_img) {
			findViewById(R.id.fl_big_img).setVisibility(View.GONE);
		}

		if (v.getId() == R.id.fl_big_video) {
			//暂停
			vv_big.pause();
			vv_big.setVisibility(View.GONE);

			findViewById(R.id.fl_big_video).setVisibility(View.GONE);
		}

		// Closing the list strip hides all panels and gives the focused marker its normal icon
		// back, leaving focusMyMarker set.
		if (v.getId() == R.id.iv_four_list_location_hide) {
			//隐藏列表
			myy_viewpager_lin.setVisibility(View.GONE);
			myy_viewpager_lin_big.setVisibility(View.GONE);
			myy_top_lin.setVisibility(View.GONE);
			//恢复之前的marker图标
			if (focusMyMarker != null) {
				focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
			}

			rl_four_list_location.setVisibility(View.GONE);
		}

		if (v.getId() == R.id.iv_location) {
			changeCameraToMyPosition(true);
			// The reload waits 1000 ms, the same as the animated move, so it reads the viewport
			// after the camera arrives. The zoom is sent as a float string such as "15.0".
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initData(aMap.getCameraPosition().zoom + "");
				}
			}, 1000);
		}
	}

	private void startSearch() {
		// Sends the current viewport to the search screen in the same WGS-84 form initData uses.
		// The corner points are rebuilt on each call instead of using the cached ones.
		int zoom = (int) aMap.getCameraPosition().zoom;

		String areaTopRightLongitude = null;
		String areaTopRightLatitude = null;
		String areaBottomLeftLongitude = null;
		String areaBottomLeftLatitude = null;

		if (aMap != null) {
			Point pointRightTop = new Point();
			pointRightTop.x = mapView.getLeft() + mapView.getWidth();
			pointRightTop.y = mapView.getTop();

			LatLng latLng = aMap.getProjection().fromScreenLocation(pointRightTop);

			// 高德坐标(gcj02) 转化为 wgs84
			GeoPoint GeoPoint = LocationConvert.gcj02ToWgs84(new GeoPoint(latLng.latitude, latLng.longitude));

			areaTopRightLongitude = "" + GeoPoint.lng;
			areaTopRightLatitude = "" + GeoPoint.lat;
		}
		if (aMap != null) {
			Point pointRightTop = new Point();
			pointRightTop.x = mapView.getLeft();
			pointRightTop.y = mapView.getTop() + mapView.getHeight();

			LatLng latLng = aMap.getProjection().fromScreenLocation(pointRightTop);
			// 高德坐标(gcj02) 转化为 wgs84
			GeoPoint GeoPoint = LocationConvert.gcj02ToWgs84(new GeoPoint(latLng.latitude, latLng.longitude));
			areaBottomLeftLongitude = "" + GeoPoint.lng;
			areaBottomLeftLatitude = "" + GeoPoint.lat;
		}

		Intent intent = new Intent(this, MyySearchActivity.class);
		intent.putExtra("zoom", zoom);
		intent.putExtra("screenWidth", "" + mapView.getWidth());
		intent.putExtra("screenHeight", "" + mapView.getHeight());
		intent.putExtra("areaTopRightLongitude", areaTopRightLongitude);
		intent.putExtra("areaTopRightLatitude", areaTopRightLatitude);
		intent.putExtra("areaBottomLeftLongitude", areaBottomLeftLongitude);
		intent.putExtra("areaBottomLeftLatitude", areaBottomLeftLatitude);
		startActivityForResult(intent, INTENT_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A search result closes every panel, clears the highlight and records the vehicle id.
		// When coordinates are returned, the map jumps to them at zoom 17. The reload then lets
		// uiSuccess open the vehicle or its cluster.
		if ((requestCode == INTENT_CODE) && (resultCode == RESULT_OK) && (data != null)) {
			//隐藏竖直item
			myy_viewpager_lin.setVisibility(View.GONE);
			myy_viewpager_lin_big.setVisibility(View.GONE);
			myy_top_lin.setVisibility(View.GONE);
			hideNoAggregationContent();

			if (focusMyMarker != null) {
				focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
			}

			vehicleId = data.getStringExtra("vehicleId");
			String lat = data.getStringExtra("lat");
			String lng = data.getStringExtra("lng");
			Log.e("搜索返回", "lat = " + lat + "::lng" + lng);
			Log.e("搜索返回", "vehicleId = " + vehicleId);
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 17), false, null);
			}
			initData(aMap.getCameraPosition().zoom + "");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示vpItem
	 * 
	 * @param showMarker
	 */
	private void showNoAggregationContent(MyMarker showMarker) {
		// Shows the single-item list and selects the page whose vehicleId or resourceId matches.
		// Vehicles are only compared with vehicles, and resources with resources. With no match,
		// the list opens on its current page.
		findViewById(R.id.fl_content_list).setVisibility(View.VISIBLE);
		myy_top_lin.setVisibility(View.VISIBLE);

		for (int i = 0; i < myyNoAggregationContentVPAdapter.getDatas().size(); i++) {
			MyMarker tempMarker = myyNoAggregationContentVPAdapter.getDatas().get(i);

			//分别判断车跟事件
			if (tempMarker instanceof Vehicle && showMarker instanceof Vehicle) {
				Vehicle tempVehicle = (Vehicle) tempMarker;
				Vehicle showVehicle = (Vehicle) showMarker;

				if (tempVehicle.vehicleId.equals(showVehicle.vehicleId)) {
					vp_content_list.setCurrentItem(i);
					return;
				}
			} else if (tempMarker instanceof Resource && showMarker instanceof Resource) {
				Resource tempResource = (Resource) tempMarker;
				Resource showResource = (Resource) showMarker;
				if (tempResource.resourceId.equals(showResource.resourceId)) {
					vp_content_list.setCurrentItem(i);
					return;
				}
			}

		}
	}

	private void hideNoAggregationContent() {
		// Hiding the list also stops the helper's background tasks and any video playing inside
		// the list's adapter.
		findViewById(R.id.fl_content_list).setVisibility(View.GONE);
		MyyHelper.stopAllMyyBackTasks();
		myyNoAggregationContentVPAdapter.reStopVideo();
	}

	/**
	 * 显示大图
	 * 
	 * @param url
	 */
	public void showBigImageView(String url) {
		ImageLoaderUtil.loadImage(iv_big, url, R.drawable.zhanweitu);
		findViewById(R.id.fl_big_img).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示大视频
	 * 
	 * @param url
	 */
	public void showBigVideoView(String url) {
		// The spinner stays until the prepared callback hides it. The completion listener restarts
		// the clip, so it loops until the overlay is closed.
		findViewById(R.id.fl_big_video).setVisibility(View.VISIBLE);

		pb_big_video.setVisibility(View.VISIBLE);
		vv_big.setVisibility(View.VISIBLE);
		vv_big.setZOrderOnTop(true);
		vv_big.setVideoURI(Uri.parse(url));
		vv_big.start();

		vv_big.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_big.start();
			}
		});

		vv_big.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_big_video.setVisibility(View.GONE);
				vv_big.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Touch gesture states: free, one-finger scroll, and a pinch that has moved enough to need a
	 * reload when the gesture ends.
	 */
	public static final int PINCH_MODE_FREE = 0;
	public static final int PINCH_MODE_SCROLL = 1;
	public static final int PINCH_MODE_SCALE_WAIT_REFRESH = 3;
	private int mPinchMode = PINCH_MODE_FREE;
	/**
	 * The first finger's start point for the drag and pinch checks, and the second finger's start
	 * point for pinches.
	 */
	private PointF mLastMovePoint = new PointF();
	private PointF mSecondMovePoint = new PointF();

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Reloads data only after a real pan or pinch ends. Drags shorter than a third of the
		// screen width and pinches in which neither finger moved a tenth of it leave the data
		// alone.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mPinchMode = PINCH_MODE_SCROLL;
				mLastMovePoint.set(motionEvent.getX(), motionEvent.getY());
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Once a pinch already qualifies for a reload, a new second finger does not reset
				// its start point.
				if (mPinchMode != PINCH_MODE_SCALE_WAIT_REFRESH) {
					mSecondMovePoint.set(motionEvent.getX(1), motionEvent.getY(1));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Every move event closes all panels, stops playback and unfocuses a focused
				// cluster, so panning always returns to the plain map.
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);
				//视频停止
				stopVideo();
				stopMyy();
				resetAggregationMarker();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, getX(1) is still valid because the lifted pointer is
				// counted in this event. If the first finger lifts, the remaining finger becomes
				// the start point for the final drag check.
				if (refreshOrNotScaleFirst(motionEvent.getX(), motionEvent.getY()) || refreshOrNotScaleSecond(motionEvent.getX(1), motionEvent.getY(1))) {
					mPinchMode = PINCH_MODE_SCALE_WAIT_REFRESH;
				} else {
					mPinchMode = PINCH_MODE_SCROLL;
				}

				if (motionEvent.getActionIndex() == 0) {
					mLastMovePoint.set(motionEvent.getX(1), motionEvent.getY(1));
				}
				break;
			case MotionEvent.ACTION_UP:
				// Example on a 1080 px wide screen: a scroll must exceed 360 px to reload, and a
				// pinch qualifies once either finger moves more than 108 px.
				if (mPinchMode == PINCH_MODE_SCROLL) {
					//whether refresh
					if (refreshOrNot(motionEvent.getX(), motionEvent.getY())) {
						initData(aMap.getCameraPosition().zoom + "");
						//手动滑动地图的时候直接隐藏车辆详情
						hideNoAggregationContent();
					}
				} else if (mPinchMode == PINCH_MODE_SCALE_WAIT_REFRESH) {
					//refresh when a scale gesture moved far enough
					initData(aMap.getCameraPosition().zoom + "");
					//手动滑动地图的时候直接隐藏车辆详情
					hideNoAggregationContent();
				}
				// Every gesture ends in the free state, so the next ACTION_DOWN starts fresh.
				mPinchMode = PINCH_MODE_FREE;
				break;
			default:
				break;
		}
	}

	/**
	 * 重置聚合，设置为不选中状态
	 */
	private void resetAggregationMarker() {
		// Only clusters lose focus on a move; a focused vehicle or resource keeps its highlight.
		if (focusMyMarker != null && focusMyMarker instanceof Grid) {
			focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
			focusMyMarker = null;
		}
	}

	private Boolean refreshOrNot(float x, float y) {
		//get x and y
		int dx = (int) Math.abs(x - mLastMovePoint.x);
		// Distances are truncated to whole pixels before the comparison. dx 300 and dy 200 give
		// 360, which does not exceed 360 on a 1080 px screen, so no reload happens.
		int dy = (int) Math.abs(y - mLastMovePoint.y);

		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		int screenWidth = getScreenWidth(this);

		//moved more than a third of the screen width
		return distance > screenWidth / 3 ? true : false;
	}

	private Boolean refreshOrNotScaleSecond(float x, float y) {
		//get x and y
		int dx = (int) Math.abs(x - mSecondMovePoint.x);
		int dy = (int) Math.abs(y - mSecondMovePoint.y);

		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		// Same check with a tenth of the width, measured from the second finger's start point.
		int screenWidth = getScreenWidth(this);

		//moved more than a tenth of the screen width
		return distance > screenWidth / 10 ? true : false;
	}

	private Boolean refreshOrNotScaleFirst(float x, float y) {
		//get x and y
		int dx = (int) Math.abs(x - mLastMovePoint.x);
		int dy = (int) Math.abs(y - mLastMovePoint.y);

		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		int screenWidth = getScreenWidth(this);

		//moved more than a tenth of the screen width
		return distance > screenWidth / 10 ? true : false;
	}

	/**
	 * Width in pixels of the default display, used for all gesture thresholds.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	public void onItemClick(View v, Grid grid, int position) {
		Log.e("onItemClick", "position = " + position);

		//隐藏竖直item
		myy_viewpager_lin.setVisibility(View.GONE);
		myy_viewpager_lin_big.setVisibility(View.GONE);
		Log.e("onItemClick", "position = " + position);

		// A pager item replaces all three lists with the cell's contents: online look-allowed
		// vehicles and every resource. No clusters are kept, so the tapped cell disappears from
		// the redrawn map.
		vehicleList.clear();
		resourceList.clear();
		gridList.clear();

		if (grid.vehicleList != null) {
			for (Vehicle vehicle : grid.vehicleList) {
				if (vehicle.deviceOnline.equals("1") && vehicle.allowTakelook.equals("1")) {
					castLatLngFromWgs84ToGcj02(vehicle);
					setMarkerIconView(vehicle);
					vehicleList.add(vehicle);
				}
			}
		}

		if (grid.resourceList != null) {
			for (Resource resource : grid.resourceList) {
				castLatLngFromWgs84ToGcj02(resource);
				setMarkerIconView(resource);
				resourceList.add(resource);
			}
		}

		addMarkers();

		//刷新video vp
		myyNoAggregationContentVPAdapter.getDatas().clear();
		// position indexes the pager data built here, vehicles first and then resources. With 2
		// vehicles and 3 resources, position 3 opens resource index 1, and a position of 5 or more
		// opens nothing.
		myyNoAggregationContentVPAdapter.getDatas().addAll(vehicleList);
		myyNoAggregationContentVPAdapter.getDatas().addAll(resourceList);

		myyNoAggregationContentVPAdapter.notifyDataSetChanged();

		MyMarker myMarker = null;
		if (position < vehicleList.size()) {
			myMarker = vehicleList.get(position);
		} else if (position < vehicleList.size() + resourceList.size()) {
			myMarker = resourceList.get(position - vehicleList.size());
		}

		if (myMarker != null) {
			showNoAggregationContent(myMarker);
		}
	}

	@Override
	public void onItemClick(final View v, final MyMarker myMarker, final int type) {
		//视频停止
		stopVideo();
		// Type 0 is handled as a resource and any other type as a vehicle throughout this method.
		// The recharge prompt appears only for vehicles, and only once a count below 1 is known.
		stopMyy();
		//余额不足的话展示
		if (!myyCount.equals("-") && Integer.parseInt(myyCount) < 1) {
			if (type == 0) {
				myy_video_recharge_rela.setVisibility(View.GONE);
			} else {
				myy_video_recharge_rela.setVisibility(View.VISIBLE);
			}
		} else {
			myy_video_recharge_rela.setVisibility(View.GONE);
		}

		// Photo resources show their thumbnail; video resources and vehicles show the placeholder.
		if (type == 0) {
			if (((Resource) myMarker).fileType.equals("1")) {
				ImageLoader.getInstance().displayImage(((Resource) myMarker).thumbUrl, myy_imageView, options);
			} else {
				myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			}
		} else {
			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
		}

		// Photos get no start button. For a video resource the start button plays playUrl with the
		// loader. For a vehicle it requests a live clip through getMyyVideo. Listeners are
		// replaced on each call, so they act on the latest item.
		if (type == 0 && ((Resource) myMarker).fileType.equals("1")) {
			myy_myviewvideo_start.setVisibility(View.GONE);
		} else {
			//更新video item
			myy_myviewvideo_start.setVisibility(View.VISIBLE);
			myy_myviewvideo_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting isplayVideo after start lets the prepared listener schedule the 3 s
					// reveal.
					if (type == 0) {
						//加载资源
						myy_myviewvideo.setVisibility(View.VISIBLE);
						Log.e("onItemClick", "playUrl" + ((Resource) myMarker).playUrl);

						myy_video_load_rela_iv.setVisibility(View.VISIBLE);
						myy_imageView.setImageResource(R.drawable.zhanweitu_l);
						myy_myviewvideo_start.setVisibility(View.GONE);
						startAnimation(myy_video_load_rela_iv);

						myy_myviewvideo.setVideoURI(Uri.parse(((Resource) myMarker).playUrl));
						myy_myviewvideo.start();
						isplayVideo = true;
					} else {
						//瞄一眼
						getMyyVideo(((Vehicle) myMarker).deviceId);
					}
				}
			});
		}

		// 照片点击分享到第三方
		myy_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0 && ((Resource) myMarker).fileType.equals("1")) {
					MyyHelper.inVideoShare(MyyMapActivity.this, ((Resource) myMarker).thumbUrl, ((Resource) myMarker).resourceId, ((Resource) myMarker).deviceId, type == 1,
							((Resource) myMarker).fileType.equals("1"), new MyyActivity.ShareShowInfo(((Resource) myMarker).posLatitude, ((Resource) myMarker).posLongitude, "0", ((Resource) myMarker).vehicleSpeed,
									((Resource) myMarker).vehicleWeather, ((Resource) myMarker).outsideAirTemp, ((Resource) myMarker).createTime, ((Resource) myMarker).location));
				}
			}
		});

		//点击视频分享
		if (type == 0) {
			myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyyHelper.inVideoShare(MyyMapActivity.this, ((Resource) myMarker).playUrl, ((Resource) myMarker).resourceId, ((Resource) myMarker).deviceId, type == 1,
							((Resource) myMarker).fileType.equals("1"), new MyyActivity.ShareShowInfo(((Resource) myMarker).posLatitude, ((Resource) myMarker).posLongitude, "0", ((Resource) myMarker).vehicleSpeed,
									((Resource) myMarker).vehicleWeather, ((Resource) myMarker).outsideAirTemp, ((Resource) myMarker).createTime, ((Resource) myMarker).location));
				}
			});
		}

		// The close button hides the panels, restores the focused marker's normal icon, and stops
		// playback and polling.
		myy_myviewvideo_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏竖直item
				myy_viewpager_lin.setVisibility(View.GONE);
				myy_viewpager_lin_big.setVisibility(View.GONE);
				myy_top_lin.setVisibility(View.GONE);
				//修改为非选中状态
				if (focusMyMarker != null) {
					focusMyMarker.getMarker().setIcon(focusMyMarker.getBitmapNormal());
				}

				stopVideo();
				stopMyy();
			}
		});

		// Resource cards take direction, speed, address, position, weather and temperature from
		// the resource. Vehicle cards show 0 km/h, fixed weather and temperature text, and an
		// address reverse geocoded from the vehicle's position.
		if (type == 0) {
			myy_video_direction.setText(MyyHelper.directionStringWithDirection(Double.parseDouble(((Resource) myMarker).posDirection)));
			myy_video_speed2.setText(((Resource) myMarker).vehicleSpeed + "km/h");
			myy_myviewvideo_text_rela_address.setText(((Resource) myMarker).location);
			myy_myviewvideo_text_rela_lati.setText("N" + ((Resource) myMarker).posLatitude);
			myy_myviewvideo_text_rela_long.setText("E" + ((Resource) myMarker).posLongitude);
			myy_myviewvideo_text_rela_weather.setText(((Resource) myMarker).vehicleWeather);

			myy_myviewvideo_text_rela_airTemp.setText(((Resource) myMarker).outsideAirTemp + "℃");
		} else {
			myy_video_direction.setText(MyyHelper.directionStringWithDirection(Double.parseDouble(((Vehicle) myMarker).posDirection)));
			myy_video_speed2.setText("0km/h");

			//根据最新经纬度改为address
			AddressUtils.getSimpleAddressByLatLonPoint(MyyMapActivity.this, new LatLonPoint(Double.parseDouble(((Vehicle) myMarker).posLatitude), Double.parseDouble(((Vehicle) myMarker).posLongitude)),
					myy_myviewvideo_text_rela_address);

			myy_myviewvideo_text_rela_lati.setText("N" + ((Vehicle) myMarker).posLatitude);
			myy_myviewvideo_text_rela_long.setText("E" + ((Vehicle) myMarker).posLongitude);
			myy_myviewvideo_text_rela_weather.setText("暂无天气");
			myy_myviewvideo_text_rela_airTemp.setText("暂无温度");
		}
	}

	/**
	 * 开始动画
	 * 
	 * @param v
	 */
	public void startAnimation(View v) {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}

		// Infinite linear spin, one full turn every 500 ms.
		animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		if (animator != null) {
			animator.start();
		}
	}

	/**
	 * 结束动画
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
	}

	private void stopMyy() {
		// Ends the loading state. Setting mFlat to false stops the poller's loop at its next
		// check, and clearing the field lets the next request start a fresh poller.
		myy_video_load_rela_iv.setVisibility(View.GONE);
		stopAnimation();
		//停止线程，线程只有一个
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}
	}

	/**
	 * 获取视频
	 */
	private void getMyyVideo(final String deviceId) {
		// Needs a known count above 0; otherwise only a recharge toast shows. Any earlier poller
		// is stopped before the loader starts.
		if (!myyCount.equals("-") && Integer.parseInt(myyCount) > 0) {
			stopMyy();

			myy_imageView.setImageResource(R.drawable.zhanweitu_l);
			myy_myviewvideo_start.setVisibility(View.GONE);
			myy_video_load_rela_iv.setVisibility(View.VISIBLE);
			startAnimation(myy_video_load_rela_iv);

			// The video view is shown before the command returns, and the loader and placeholder
			// cover it meanwhile.
			myy_myviewvideo.setVisibility(View.VISIBLE);
			roadLensManager.sendCameraCmd(ModuleManager.userId, deviceId, cameraType, new RoadlensCmdCallBack() {
				@Override
				public void sendSuccess(Object object) {
					cameraCmd = (CameraCmd) object;
					String status = cameraCmd.status;
					// A reply status of "6" is treated as ready: playback starts at once, a share
					// listener is attached, and the consume call is made. A reply with a request
					// id starts BackgroundThread instead. Anything else shows a failure toast.
					if ("6".equals(status)) {
						myy_video_load_rela_iv.setVisibility(View.GONE);
						stopAnimation();
						myy_myviewvideo.setVideoURI(Uri.parse(cameraCmd.playUrl));
						myy_myviewvideo.start();
						isplayVideo = true;

						//设置点击视频的监听
						myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(cameraCmd.posLatitude, cameraCmd.posLongitude, cameraCmd.vehicleAltitude, cameraCmd.speed, cameraCmd.weather,
										cameraCmd.outsideAirTemp, cameraCmd.fileTime, cameraCmd.location);
								MyyHelper.inVideoShare(MyyMapActivity.this, cameraCmd.playUrl, cameraCmd.resourceFileId, deviceId, true, false, shareShowInfo);
							}
						});
						// The consume reply's deduction decides the follow-up. A non-zero value
						// broadcasts a refresh, shows how many uses were spent and reloads the
						// count.
						Toast.makeText(MyyMapActivity.this, "瞄一眼成功", Toast.LENGTH_SHORT).show();

						//瞄一眼消费
						roadLensManager.getGlanceConsume(ModuleManager.userId, cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
							@Override
							public void sendSuccess(Object object) {
								GlanceConsume consume = (GlanceConsume) object;
								if (consume != null && !TextUtils.isEmpty(consume.deduction)) {
									int i = Integer.valueOf(consume.deduction);
									if (i != 0) {
										GenericActivity.sendRefresh(MyyMapActivity.this, "TYPE_LOOK_COUNT", null);
										Toast.makeText(MyyMapActivity.this, "消耗了" + consume.deduction + "次瞄一眼机会", Toast.LENGTH_SHORT).show();
										getMyyCount();
									}
								}
							}

							@Override
							public void sendFailture(String msg) {

							}
						}, MyyMapActivity.this);

						myy_video_speed2.setText(cameraCmd.speed + "km/h");
						myy_myviewvideo_text_rela_address.setText(cameraCmd.location);
						myy_myviewvideo_text_rela_weather.setText(cameraCmd.weather);
						myy_myviewvideo_text_rela_airTemp.setText(cameraCmd.outsideAirTemp + "℃");
					} else if (!TextUtils.isEmpty(cameraCmd.requestId)) {
						// The id is stored in the field because the poller reads it from there,
						// not from its own fields.
						requestId = cameraCmd.requestId;

						// The poller is created with its loop flag set and the device id that is
						// needed later to fetch the share details. It runs with refresh off.
						mBackground = new BackgroundThread();
						mBackground.mFlat = true;
						mBackground.mDeviceId = deviceId;
						mBackground.execute(false);
					} else {
						//失败
						Toast.makeText(MyyMapActivity.this, "开启路眼失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void sendFailture(String msg) {
					Toast.makeText(MyyMapActivity.this, "开启路眼失败！！", Toast.LENGTH_SHORT).show();
				}
			}, this);
		} else {
			Toast.makeText(this, "瞄一眼次数不足，请充值！", Toast.LENGTH_SHORT).show();
		}
	}

	public void getMyyCount() {
		// Stores the count, writes it into both labels and passes it to the list adapter. A
		// failure leaves myyCount unchanged and shows a toast.
		roadLensManager.getUserResource(ModuleManager.userId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				userResource = (UserResource) object;
				myyCount = userResource.takealookCount;

				myy_info_rela_myy.setText("瞄一眼：" + userResource.takealookCount + "次");
				myy_time_rela_count.setText(" X " + userResource.takealookCount);
				myyNoAggregationContentVPAdapter.setMyyCount(myyCount);
				myyNoAggregationContentVPAdapter.notifyDataSetChanged();

				// The purchase prompt appears only on the first successful load, and only when the
				// count is exactly "0". The flag is cleared after the first success either way.
				if (isFirstHintRecharge && "0".equals(userResource.takealookCount)) {
					DialogManager.showAlertDialog(MyyMapActivity.this, R.string.myy_myy_remind, R.string.myy_myy_context, new int[] { R.string.myy_myy_ok, R.string.cancel },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											break;
										case DialogInterface.BUTTON_POSITIVE:
											startVerticalActivity(MyyMapActivity.this, getString(R.string.isbuymyy), Constants.TYPE_FRAGMENT_GLANCE_PKG, ModuleManager.userId);
											break;
										default:
											break;
									}
								}
							}, true, false);
				}

				isFirstHintRecharge = false;
			}

			@Override
			public void sendFailture(String msg) {
				Toast.makeText(MyyMapActivity.this, "获取当前瞄一眼次数失败！", Toast.LENGTH_SHORT).show();
			}
		}, this);
	}

	private boolean isFirstHintRecharge = true;

	/**
	 * Opens the generic vertical screen with a title, type and optional serializable data.
	 * NEW_TASK is added, so any Context can start it.
	 */
	public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
		Intent intent = new Intent(context, GenericVerticalActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back closes the full-screen image, then the full-screen video, before it leaves the
		// activity.
		if (findViewById(R.id.fl_big_img).getVisibility() == View.VISIBLE) {
			findViewById(R.id.fl_big_img).setVisibility(View.GONE);
		} else if (findViewById(R.id.fl_big_video).getVisibility() == View.VISIBLE) {
			//暂停
			vv_big.pause();
			vv_big.setVisibility(View.GONE);

			findViewById(R.id.fl_big_video).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Polls a pending camera request on a worker thread and hands results to the UI thread through
	 * publishProgress: false for failure, a TaskStatus when ready. doInBackground itself always
	 * returns null.
	 */
	private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {
		public volatile boolean mFlat = true;
		public String mDeviceId = "";
		private boolean mRefresh = false;

		@Override
		protected Object doInBackground(Object... arg0) {
			// The start time is taken once, so the 60 s limit covers the whole polling run,
			// including request time.
			long curTime = System.currentTimeMillis();

			// The first execute argument turns on the extra refresh-failure toast; getMyyVideo
			// passes false.
			mRefresh = (Boolean) arg0[0];
			while (mFlat) {
				try {
					// With 2 s sleeps and the 60 s limit, this makes at most about 30 polls, fewer
					// if requests are slow.
					if ((System.currentTimeMillis() - curTime) > TOTALTIME) {
						publishProgress(false);
						return null;
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("requestId", requestId);
					LogManager.logE(MyyMapActivity.class, "requestId===" + requestId);

					// Each poll is a blocking post that sends the activity's current requestId
					// field.
					TaskStatusEntity taskStatusEntity = NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", params, TaskStatusEntity.class);
					TaskStatus taskStatus = taskStatusEntity.detail;
					// These statuses end polling as failures.
					if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status) || "8".equals(taskStatus.status) || "7".equals(taskStatus.status)) {
						publishProgress(false);
						return null;
					}

					// Status "6" is passed to the UI thread as a TaskStatus, which starts
					// playback.
					if ("6".equals(taskStatus.status)) {
						publishProgress(taskStatus);
						return null;
					}

					// These statuses, and any status not listed, fall through to the sleep and
					// another poll.
					if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status) || "4".equals(taskStatus.status)) {
						//goto thread sleep
					}
				} catch (final Exception e) {
					//try it again
					LogManager.logE(MyyMapActivity.class, "check status load failed");
				}
				try {
					// A fixed 2 s pause between polls. An exception from the poll is logged and
					// retried, while an interrupted sleep ends the task without reporting to the
					// UI.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// Ending here publishes nothing, so the UI keeps whatever state it had.
					LogManager.logE(MyyMapActivity.class, "sleep failed", e);
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Object... values) {
			super.onProgressUpdate(values);
			Object object = values[0];
			// A Boolean means failure: the loader stops, the video is hidden and the start button
			// returns so the user can try again.
			if (object instanceof Boolean) {
				if (mRefresh) {
					ToastManager.showShort(MyyMapActivity.this, "刷新失败");
				}
				Toast.makeText(MyyMapActivity.this, "瞄一眼失败", Toast.LENGTH_SHORT).show();
				myy_myviewvideo_start.setVisibility(View.VISIBLE);
				myy_video_load_rela_iv.setVisibility(View.GONE);
				stopAnimation();
				myy_myviewvideo.setVisibility(View.GONE);
			} else if (object instanceof String) {
				String result = (String) object;
				if ("1".equals(result) && mRefresh) {
					ToastManager.showShort(MyyMapActivity.this, "刷新失败");
				}
			} else if (object instanceof TaskStatus) {
				TaskStatus taskStatus = (TaskStatus) object;

				// The file id from the status is written into cameraCmd before playback, and the
				// consume call below uses the same id.
				cameraCmd.resourceFileId = taskStatus.resourceFileId;
				String playUrl = taskStatus.playUrl;
				myy_myviewvideo.setVideoURI(Uri.parse(playUrl));
				myy_myviewvideo.start();
				// The command is sent again for the same device to get a fresh cameraCmd. Only a
				// "6" reply attaches the share listener, which reads cameraCmd when tapped.
				roadLensManager.sendCameraCmd(ModuleManager.userId, mDeviceId, cameraType, new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						cameraCmd = (CameraCmd) object;
						String status = cameraCmd.status;
						if ("6".equals(status)) {
							//设置点击视频的监听
							myy_myviewvideo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(cameraCmd.posLatitude, cameraCmd.posLongitude, cameraCmd.vehicleAltitude, cameraCmd.speed, cameraCmd.weather,
											cameraCmd.outsideAirTemp, cameraCmd.fileTime, cameraCmd.location);
									MyyHelper.inVideoShare(MyyMapActivity.this, cameraCmd.playUrl, cameraCmd.resourceFileId, mDeviceId, true, false, shareShowInfo);
								}
							});
						}
					}

					@Override
					public void sendFailture(String msg) {

					}
				}, MyyMapActivity.this);

				isplayVideo = true;
				// isplayVideo is set above so the prepared listener reveals the clip; the consume
				// handling below matches the immediate-success path in getMyyVideo.
				Toast.makeText(MyyMapActivity.this, "瞄一眼成功", Toast.LENGTH_SHORT).show();

				//瞄一眼消费
				roadLensManager.getGlanceConsume(ModuleManager.userId, taskStatus.resourceFileId, new RoadlensCmdCallBack() {
					@Override
					public void sendSuccess(Object object) {
						GlanceConsume consume = (GlanceConsume) object;
						if (consume != null && !TextUtils.isEmpty(consume.deduction)) {
							int i = Integer.valueOf(consume.deduction);
							if (i != 0) {
								GenericActivity.sendRefresh(MyyMapActivity.this, "TYPE_LOOK_COUNT", null);
								Toast.makeText(MyyMapActivity.this, "消耗了" + consume.deduction + "次瞄一眼机会", Toast.LENGTH_SHORT).show();
								getMyyCount();
							}
						}
					}

					@Override
					public void sendFailture(String msg) {

					}
				}, MyyMapActivity.this);

			}

		}
	}
}
