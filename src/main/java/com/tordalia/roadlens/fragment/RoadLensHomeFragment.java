/*
 * Builds the home screen for a device reached over a Wi-Fi hotspot. isRoadWifi checks that the
 * phone is on the hotspot and stores its gateway as NetManager.CAREYES_IP. After that, the connect
 * button or onResume logs in through loader 0, starts Wi-Fi AP video through VdrClientManager and
 * shows an ad image, until onWifiApModeStart and onLiveVideoStarted put the live SurfaceView into
 * ll_main_video. Capture buttons send a command through loader 1, and a BackgroundThread then
 * polls the task every 2 s for up to 60 s and passes the returned URL to DownloadTask. A separate
 * glance path (loaders 2 to 4 plus GlanceBackgroundThread) polls a request until a play URL
 * arrives and loops it muted. Two Timers refresh a clock every second and the speed every 10 s;
 * lifecycle methods cancel and rebuild their TimerTasks, while the static isConnectRoadlens and
 * isLogin flags and mPlayUrl are shared by all these paths.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.Ad;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.entity.CareyesSpeed;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.entity.DeviceOnlineStatus;
import com.tordalia.roadlens.entity.DeviceOnlineStatusEnity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.loader.CareyesLoginLoader;
import com.tordalia.roadlens.loader.CareyesSpeedLoader;
import com.tordalia.roadlens.loader.CayeyesSendCameraLoader;
import com.tordalia.roadlens.loader.GetDeviceOnlineStatusLoader;
import com.tordalia.roadlens.loader.SendCameraCmdLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.view.MyFloatWindow;
import com.tordalia.roadlens.view.MyViewVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sly.vdrsdk.MonetClient;
import com.sly.vdrsdk.SDKInitializer;
import com.sly.vdrsdk.VdrClient;
import com.sly.vdrsdk.VdrClientManager;
import com.sly.vdrsdk.WifiApClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.DateUtilities;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

/**
 * Implements the SDK listener interfaces, so VdrClientManager and the live client call back into
 * this fragment with login results, Wi-Fi AP mode start and stop, and live or local video
 * surfaces. The deprecation suppression covers older platform calls used below, such as
 * NetworkInfo lookups and ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class RoadLensHomeFragment extends BaseFragment implements VdrClientManager.OnMonetModeLoginListener,VdrClient.OnLiveVideoListener,VdrClientManager.OnVdrClientModeListener
{
	
	/**
	 * Static, so the value outlives this fragment instance and is shared by every instance. It is
	 * recomputed by isRoadWifi on view creation, on each connect click and on return from Wi-Fi
	 * settings. Disconnect and the connectivity receiver clear it.
	 */
	public static boolean isConnectRoadlens= false;
	/**
	 * Set true only by a successful loader-0 login. It is cleared by a failed login, by the
	 * connectivity receiver when the hotspot is lost outside glance mode, and by onDestroyView.
	 * The four capture buttons require it together with a live hotspot and a stored user.
	 */
	public static boolean isLogin= false;
	/**
	 * Prefix tested against the SSID after quotes are stripped and the SSID is lowercased, so any
	 * letters in this constant must already be lowercase to match.
	 */
	private static final String WIFISSID= "迪纳路眼";
	/**
	 * Request code for the system Wi-Fi settings screen. onActivityResult uses it only to recheck
	 * the hotspot; it does not log in.
	 */
	private final int REQUESTCODE_WIFI_ACTIVITY= 909;
	private LinearLayout ll_main_top;
	private RelativeLayout rl_main_connect;
	/**
	 * The three pollers: one for glance, one for photo tasks and one for clip tasks. Each is
	 * cancelled and nulled before it is replaced, so each kind has at most one poller running.
	 */
	private GlanceBackgroundThread mGlanceBackgroundThread;
	private BackgroundThread mPicBackground= null;
	private BackgroundThread mVideoBackgound= null;
	private MyViewVideo mGlanceVideoView;
	private ProgressBar mPbloading;
	private TextView tvPbContent;
	/**
	 * Login dialog reused across loginCareyes calls; onDestroyView dismisses it if it was ever
	 * created.
	 */
	private ProgressDialog mProgressDialog;
	private LinearLayout ll_video_landscape;
	private LinearLayout ll_video_portrait;
	private LinearLayout llGlance;
	private LinearLayout ll_glance_video;
	private Button disconnectBtn;
	private Button setbtn;
	private RollCallBack mRollCallBack;
	/**
	 * Together with TOTALTIME this bounds each poller to about 60000 / 2000 = 30 rounds, plus the
	 * time each request takes.
	 */
	private final int POLLINGTIME= 2000;// 轮询间隔
	private final int TOTALTIME= 60000;// 轮询总时长
	/**
	 * Action codes sent to CayeyesSendCameraLoader and passed on to BackgroundThread as its type.
	 * Index 0 takes the photo path (a .jpg download) and index 1 the clip path (a .mp4 download).
	 */
	private final String[] camercaTypes= {"0","1"};
	/**
	 * Same action string as ConnectivityManager.CONNECTIVITY_ACTION; the receiver built in
	 * onCreateView listens for it.
	 */
	private final String ACTION_CONNECTIVITY_CHANG= "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * URL of the glance clip last played. glanceRefresh compares new results against it to decide
	 * whether anything changed, and disconnect and onDestroy reset it to empty.
	 */
	private String mPlayUrl;// 当前浏览Url
	/**
	 * Fixed coordinates written into every FileResource that BackgroundThread downloads.
	 */
	private  String posLatitude= "39.90865";
	private  String posLongitude= "116.39751";
	private CarUnit carunit;
	private BroadcastReceiver mBroadcastReceiver;
	// 视频外网模式
	private final String realVideoUser= "13000000001";
	/**
	 * Account passed to monetModeLogin by realVideoLogin. vdrNumber is the target that startCall
	 * dials once that login succeeds.
	 */
	private final String realVideoPwd= "YOUR_PASSWORD";
	private final String vdrNumber= "13000000002";
	/**
	 * When true, realVideoLogin dials vdrNumber directly instead of logging in first.
	 */
	private boolean isRealLogin= false;
	/**
	 * While true, the connectivity receiver leaves the connect panel and both static flags alone,
	 * and disconnect also tears down the glance loaders and player.
	 */
	private boolean isOpenGlance= false;// 是否已开启瞄一眼
	/**
	 * Loader ids started by glance, glanceRefresh and getCareyesSpeed. An id is appended on every
	 * call, so repeats build up in the list. Disconnect and onDestroy destroy every listed id.
	 */
	List<Integer> mLoaderIds= new ArrayList<Integer>();
	/**
	 * Screen-dim wake lock held during a live video call; startCall creates it and
	 * onLiveVideoStopped releases it.
	 */
	private PowerManager.WakeLock wakeLock;
	private LinearLayout ll_main_video;
	private TextView tv_video_landscape_time;
	private TextView tv_video_portrait_time;
	/**
	 * Clock-update body run by timerTask on the Timer's thread. onDestroyView sets it to null,
	 * which also stops onStart from scheduling a new clock task until the view is rebuilt.
	 */
	private Runnable pollRunnable;
	private Handler handler;
	/**
	 * Floating download-status window, created two seconds after inflation and refreshed through
	 * handler message 1.
	 */
	private MyFloatWindow mf;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Parsed with Integer.parseInt in initWifiVideo. onWifiApModeStart writes the same port into
	 * its dial string as a literal, so the two must change together.
	 */
	private final String WIFIPORT= "5060";

	/**
	 * Inflates the layout and resolves the CarUnit. It wires every button, starts the clock timer
	 * and prepares the speed poller without scheduling it. It also registers the connectivity
	 * receiver, requests the ad list, checks the hotspot once and initialises the SDK with this
	 * fragment as mode listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view= inflater.inflate(R.layout.fragment_frist, null);
		// Clears any stored device id first, so a fragment opened without a CarUnit, or with an
		// empty deviceId, does not keep the previous device's id.
		SPManager.delDeviceId(getActivity());
		// When getSerializable is null, a blank CarUnit with empty ids is used, so later calls
		// such as loginCareyes(carunit.deviceId) get empty strings instead of null.
		if (getSerializable() != null)
		{
			carunit= (CarUnit) getSerializable();
			if(!TextUtils.isEmpty(carunit.deviceId)){
				SPManager.setDeviceId(getActivity(), carunit.deviceId);
			}
		} else{
			carunit= new CarUnit();
			carunit.userId= "";
			carunit.deviceId= "";
		}
		// Shows the floating window 2000 ms later on this thread's looper. Exceptions are caught
		// and logged; if construction throws, mf stays null and handler message 1 is then ignored.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			try {
				mf = new MyFloatWindow(getActivity(),RoadLensHomeFragment.this);
			    mf.showAtLocation(false, view);
			    mf.setPopDismiss();
			} catch (Exception e) {
				LogManager.logE(RoadLensHomeFragment.class, e+"");
			}
			}
		}, 2000);
		// Handles message 1, sent by onRefresh on a download-state change. With pending downloads
		// it shows the window with their count; with none it resets the window and hides it again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (mf == null) {
						break;
					}
					mf.setPopShow();
					int size = DownloadTask.getDownloadables().size();
					if(size!=0){
						mf.setData(size);
					}else if(size==0){
						mf.initPop();
						mf.setPopDismiss();
					}
					break;
				}
			}
		};
	    setHasOptionsMenu(true);
	    ll_main_top= (LinearLayout) view.findViewById(R.id.ll_main_top);
	    rl_main_connect= (RelativeLayout) view.findViewById(R.id.rl_main_connect);
	    ll_video_landscape= (LinearLayout) view.findViewById(R.id.ll_video_landscape);
	    ll_video_portrait= (LinearLayout) view.findViewById(R.id.ll_video_portrait);
		setbtn= (Button) view.findViewById(R.id.set_btn);
		setbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startVerticalActivity(RoadLensHomeFragment.this.getActivity(), getString(R.string.roadlensset), Constants.TYPE_FRAGMENT_SETTING, RoadLensHomeFragment.this.carunit);
			}
		});
		// myy_btn and the settings button open the same settings screen and pass the current
		// CarUnit.
		Button myy_btn = (Button) view.findViewById(R.id.myy_btn);
		myy_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startVerticalActivity(RoadLensHomeFragment.this.getActivity(), getString(R.string.roadlensset), Constants.TYPE_FRAGMENT_SETTING, RoadLensHomeFragment.this.carunit);
			}
		});
	    Button link_btn = (Button) view.findViewById(R.id.link_btn);
	    link_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				LogManager.logE(RoadLensHomeFragment.class, "isConnectRoadlens"+isConnectRoadlens);
				// The hotspot is rechecked on every click, so the static flag reflects the network
				// at that moment rather than a value cached earlier.
				isConnectRoadlens= isRoadWifi(getActivity());
				// Connecting through the hotspot leaves glance mode, so the connectivity receiver
				// can again reset the panel when the hotspot is lost.
				isOpenGlance= false;
				if (!isConnectRoadlens)
				{
					// Off the hotspot, only the positive button acts: it opens system Wi-Fi
					// settings for a result. Cancelling leaves the screen as it was.
					DialogManager.showAlertDialog(getActivity(), R.string.alert_title, R.string.dialog_content_name_connect_device, new int[] { R.string.alert_ok, R.string.alert_cancel }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (DialogInterface.BUTTON_POSITIVE == which)
							{
								 Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
								 startActivityForResult(wifiSettingsIntent,REQUESTCODE_WIFI_ACTIVITY);
							}
						}
					}, true, false);
				} else
				{
					// On the hotspot the order is: log in, hide the connect panel, match the
					// overlay to the orientation, start Wi-Fi AP video, then show an ad in the
					// video area until a surface arrives.
					loginCareyes(carunit.deviceId);
					initConnectView(false);
					initConfig();
					initWifiVideo();
					displayAd();
				}
			}
		});
		// Glance views. Tapping ll_glance_video starts glance again with type "2" for the current
		// device, and that is also the retry action after rollFailure.
		llGlance= (LinearLayout) view.findViewById(R.id.ll_glance_main_video);mGlanceVideoView= (MyViewVideo) view.findViewById(R.id.vv_glance_main);mPbloading= (ProgressBar) view.findViewById(R.id.pbloading);tvPbContent= (TextView) view.findViewById(R.id.tvloadingContent);ll_glance_video= (LinearLayout) view.findViewById(R.id.ll_glance_video);ll_glance_video.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				glance(getActivity(), carunit.userId, carunit.deviceId, "2");
			}
		});
		// Four UI states for the glance area. initRoll shows the tip text, rollUpload and
		// rollFailure put upload or retry text over a hidden player, and rollSuccess reveals the
		// player. mPbloading's tag is "1" after a failure and null after a success.
		mRollCallBack= new RollCallBack()
		{
			
			@Override
			public void rollUpload()
			{
				mGlanceVideoView.setVisibility(View.INVISIBLE);
				ll_glance_video.setVisibility(View.VISIBLE);
				tvPbContent.setVisibility(View.VISIBLE);
				tvPbContent.setText(R.string.glance_upload);
			}
			
			@Override
			public void rollSuccess()
			{
				// new Handler() binds to the calling thread's looper, so the visibility swap runs
				// on a later turn of that thread while the tag is cleared at once.
				new Handler().post(new Runnable() {
					
					@Override
					public void run()
					{
						mGlanceVideoView.setVisibility(View.VISIBLE);
						ll_glance_video.setVisibility(View.GONE);
					}
				});
				mPbloading.setTag(null);
			}
			
			@Override
			public void rollFailure()
			{
				mGlanceVideoView.setVisibility(View.INVISIBLE);
				ll_glance_video.setVisibility(View.VISIBLE);
				tvPbContent.setVisibility(View.VISIBLE);
				tvPbContent.setText(R.string.glance_retry);
				mPbloading.setTag("1");
			}
			
			@Override
			public void initRoll()
			{
				ll_glance_video.setVisibility(View.VISIBLE);
				mGlanceVideoView.setVisibility(View.INVISIBLE);
				tvPbContent.setText(R.string.glance_tips);
			}
		};
		// Glance video is always muted, and onPrepared turns on looping so the short clip repeats.
		// setVolume is called again after each setVideoURI below.
		mGlanceVideoView.setVolume(0f, 0f);
		mGlanceVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mp.setLooping(true);
			}
		});
		disconnectBtn= (Button) view.findViewById(R.id.disconnect_btn);
		// Tears down whichever mode is active. Hotspot mode forgets the stored user, stops the
		// pollers and the live call, and removes the video surface. Glance mode destroys the
		// tracked loaders, stops the pollers and the player, and forgets mPlayUrl. Both blocks can
		// run in one click, and the connect panel is shown afterwards in every case.
		disconnectBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isConnectRoadlens)
				{
					ToastManager.showShort(RoadLensHomeFragment.this.getActivity(), R.string.action_bar_record_disconnect);
					isConnectRoadlens= false;
					UserManager.deleteUser(getActivity());
					destoryQueryThread();
					stopCall();
					if (ll_main_video != null){
						ll_main_video.removeAllViews();
					}
				}
				if (isOpenGlance)
				{
					isOpenGlance= false;
					for (int id : mLoaderIds)
					{
						getActivity().getLoaderManager().destroyLoader(id);
					}
					destoryQueryThread();
					if(mGlanceVideoView!=null){
						mGlanceVideoView.stopPlayback();
						mGlanceVideoView.setVisibility(View.INVISIBLE);
					}
					mPlayUrl= "";
				}
				initConnectView(true);
			}
		});
		// Four capture buttons, two per orientation layout, share one guard: logged in, on the
		// hotspot and with a stored user. Index 0 sends the photo action and index 1 the clip
		// action; otherwise a toast asks the user to connect.
		Button btnPortraitCamerca= (Button) view.findViewById(R.id.btn_video_portrait_camerca);
		Button btnPortraitShot= (Button) view.findViewById(R.id.btn_video_portrait_shot);
		btnPortraitCamerca.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isLogin && isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null)
                {
					sendCareyeCmd(carunit.deviceId, camercaTypes[0], getResources().getString(R.string.camera_send_tips));
                }else{
                	ToastManager.showShort(getActivity() , R.string.connect_device_tips);
                }
			}
		});
		btnPortraitShot.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isLogin && isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null)
                {
					sendCareyeCmd(carunit.deviceId, camercaTypes[1], getResources().getString(R.string.shot_send_tips));
                }else{
                	ToastManager.showShort(getActivity() , R.string.connect_device_tips);
                }
			}
		});
		Button btnLandscapeCamerca= (Button) view.findViewById(R.id.btn_landscape_camera);
		Button btnLandscapeShot= (Button) view.findViewById(R.id.btn_landscape_shot);
		btnLandscapeCamerca.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isLogin && isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null)
                {
					sendCareyeCmd(carunit.deviceId, camercaTypes[0], getResources().getString(R.string.camera_send_tips));
                }else{
                	ToastManager.showShort(getActivity() , R.string.connect_device_tips);
                }
			}
		});
		btnLandscapeShot.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (isLogin && isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null)
                {
					sendCareyeCmd(carunit.deviceId, camercaTypes[1], getResources().getString(R.string.shot_send_tips));
                }else{
                	ToastManager.showShort(getActivity() , R.string.connect_device_tips);
                }
			}
		});
		//横屏、竖屏时间
		tv_video_landscape_time= (TextView) view.findViewById(R.id.tv_video_landscape_time);
		tv_video_portrait_time= (TextView) view.findViewById(R.id.tv_video_portrait_time);
		// The Timer thread must not touch views, so the text update is posted to mTimehandler,
		// which was created when the fragment object was built.
		pollRunnable= new Runnable() {
			@Override
			public void run() {
				mTimehandler.post(new Runnable() {
					@Override
					public void run() {
						final String timeStr= DateUtilities.getFormatDate("yyyy-MM-dd  HH:mm:ss");
						tv_video_landscape_time.setText(timeStr);
						tv_video_portrait_time.setText(timeStr);				
					}
				});
			}
		};
		// 定时器，每秒刷新时间
		timer= new Timer();
		// onDestroyView cancels the old Timer, and a cancelled Timer rejects new tasks, so each
		// view creation builds its own. Any task left from an earlier view is cancelled before
		// this one replaces it.
		if (timerTask != null)
		{
			timerTask.cancel();
		}
		timerTask= new TimerTask()
		{
			
			@Override
			public void run()
			{
				pollRunnable.run();
			}
		};
		// The first tick comes after 1000 ms and then every 1000 ms. onStop cancels and nulls
		// timerTask, and onStart schedules a replacement on the same Timer.
		timer.schedule(timerTask, 1000, 1000);
		tv_video_landscape_speed= (TextView) view.findViewById(R.id.tv_video_landscape_speed);
		tv_video_portrait_speed= (TextView) view.findViewById(R.id.tv_video_portrait_speed);
		// The speed Timer is replaced on each view creation. Its task is not scheduled here:
		// onStart schedules it when a stored token exists, and a successful login does the same.
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		speedTimer= new Timer();
		// getCareyesSpeed uses the LoaderManager, so the Timer-thread callback hands it to
		// mSpeedhandler instead of calling it directly.
		speedPollRunnable= new Runnable()
		{
			
			@Override
			public void run()
			{
				mSpeedhandler.post(new Runnable() {
					
					@Override
					public void run()
					{
						getCareyesSpeed();
					}
				});
			}
		};
		// On any connectivity change outside glance mode, losing the hotspot shows the connect
		// panel and clears both static flags. Regaining it changes nothing here, so reconnecting
		// still goes through the connect button or onResume.
		mBroadcastReceiver= new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogManager.logE(RoadLensHomeFragment.class, "网络发生变化");
				if (!isOpenGlance && !isRoadWifi(getActivity())){
					rl_main_connect.setVisibility(View.VISIBLE);
					isConnectRoadlens= false;
					isLogin = false;
				}
			}
		};
		// 动态注册广播
		IntentFilter mFilter= new IntentFilter();
		mFilter.addAction(ACTION_CONNECTIVITY_CHANG);
		// The receiver is registered on the activity, so it must be unregistered on the activity
		// as well. onDestroyView does that.
		getActivity().registerReceiver(mBroadcastReceiver, mFilter);
		ll_main_video= (LinearLayout) view.findViewById(R.id.ll_main_video);
		// The logo image also serves as the ad slot. displayAd fills it, and the live and local
		// video callbacks hide it once a surface arrives.
		ivAdvs = (ImageView) view.findViewById(R.id.roadlensLogo);
		// Fetches ads once per view creation. Only entries with status "1" and
		// locationBeforeDevicePlay "1" pass. Of those, entries with isTimedJob "1" are kept only
		// while the current time lies between jobStartTime and jobEndTime; the rest are kept
		// without a time check.
		RoadLensManager.getInstance(getActivity()).getAdRoadLens(carunit.userId, new RoadlensCmdCallBack()
		{

			@Override
			public void sendSuccess(Object object)
			{
				// The callback result is cast to ArrayList<Ad>; a null or empty result leaves
				// listBean empty.
				final ArrayList<Ad> adList = (ArrayList<Ad>) object;
				List<Ad>listBean = new ArrayList<>();
				if (adList != null && adList.size()>0){
					listBean.clear();
					for (int i = 0; i < adList.size(); i++) {
						if ("1".equals(adList.get(i).status)&& "1".equals(adList.get(i).locationBeforeDevicePlay)){
							listBean.add(adList.get(i));
						}
					}					
				}
				// Cleared before refilling, so a fetch that yields nothing empties the list, and
				// displayAd then loads an empty URI with the default options.
				adEnableList.clear();
				if (listBean != null && listBean.size()>0){
                	
					for (int i = 0; i < listBean.size(); i++) {
							if ("1".equals(listBean.get(i).isTimedJob)) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								try {
									// Both times must match yyyy-MM-dd HH:mm:ss. A parse failure
									// falls into the empty catch and that ad is left out. Both
									// bounds are inclusive, so a current time exactly equal to the
									// end still passes.
									Date dateS = sdf.parse(listBean.get(i).jobStartTime);
									Date dateE = sdf.parse(listBean.get(i).jobEndTime);
									if (System.currentTimeMillis() >= dateS.getTime() && System.currentTimeMillis() <= dateE.getTime()) {
										adEnableList.add(listBean.get(i));
									}
								} catch (Exception e) {
								}
							}else{
								adEnableList.add(listBean.get(i));
							}
					}
                }
			}

			@Override
			public void sendFailture(String msg)
			{
				// Shows a toast only when the failure carries a message.
				if (!TextUtils.isEmpty(msg)){
					ToastManager.showShort(getActivity(), msg);
				}
			}
		}, getActivity());
		// albummanage_btn opens the photo screen without a CarUnit; album_btn below opens it with
		// the current one.
		view.findViewById(R.id.albummanage_btn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startVerticalActivity(getActivity(), getString(R.string.action_bar_picture_title), Constants.TYPE_FRAGMENT_PHOTO, null);
			}
		});
		view.findViewById(R.id.album_btn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startVerticalActivity(getActivity(), getString(R.string.action_bar_picture_title), Constants.TYPE_FRAGMENT_PHOTO, carunit);
			}
		});
		// Initial hotspot check. Whenever any Wi-Fi is connected, it also sets
		// NetManager.CAREYES_IP from the gateway, before this fragment registers as mode listener.
		isConnectRoadlens= isRoadWifi(getActivity());
		SDKInitializer.initialize(getActivity(), "");
		VdrClientManager.getInstance().setOnVdrClientModeListener(this);
		return view;
	}
	
	private List<Ad> adEnableList = new ArrayList<>();
    private ImageView ivAdvs;
    /**
     * Options built with the logo drawable and used for every ad load, including the empty-URI
     * fallback.
     */
    private DisplayImageOptions defalutAdOption  = Utilities.createDisplayImageOptions(R.drawable.roadlens_logo, true);
	/**
	 * Picks one ad from adEnableList. The first entry with playType "1" wins outright; otherwise
	 * one is chosen uniformly at random. For example, with 3 entries, Math.random() of 0.7 gives
	 * (int)2.1 = 2. With no candidates, or a chosen ad without picUrl, an empty URI is loaded. The
	 * image is then stretched to fill its RelativeLayout parent and shown.
	 */
	private void displayAd() {
		boolean isAllEnable = false;
		Ad adBean =null;
		if (adEnableList != null && adEnableList.size()>0){
			for (int i = 0; i < adEnableList.size(); i++) {
				if ("1".equals(adEnableList.get(i).playType)){
					isAllEnable = true;
					adBean = adEnableList.get(i);
					break;
				}
			}
		}
		if (!isAllEnable && adEnableList != null && adEnableList.size()>0){
			int index = (int)(Math.random() * adEnableList.size()); 
			adBean = adEnableList.get(index);
		}
		if (ivAdvs != null){
			if (adBean != null && !TextUtils.isEmpty(adBean.picUrl)){
				ImageLoader.getInstance().displayImage(adBean.picUrl, ivAdvs, defalutAdOption);
			}else{
				ImageLoader.getInstance().displayImage("", ivAdvs, defalutAdOption);
			}
			ivAdvs.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			ivAdvs.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Restarts the clock task that onStop cancelled. It restarts the speed poll (after 1 s, then
	 * every speedCycleTime = 10000 ms) only when a stored user has a non-empty token; otherwise it
	 * resets the speed text to zero.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// timerTask is null only after onStop. On the first start, onCreateView has already
		// scheduled a task, so this block is skipped and no second task is added.
		if (pollRunnable != null && timerTask == null){
			timerTask = new TimerTask() {
				@Override
				public void run() {
					pollRunnable.run();
				}
			};
			timer.schedule(timerTask, 1000, 1000);
		}
		if (UserManager.getUser(getActivity())!=null&&!TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken())){
			// Only one speed task is scheduled at a time; a task already pending, for example from
			// a login that just succeeded, is left as it is.
			if (speedPollRunnable != null && speedTimerTask == null){
				speedTimerTask = new TimerTask() {
					@Override
					public void run() {
						speedPollRunnable.run();
					}
				};
				speedTimer.schedule(speedTimerTask, 1000, speedCycleTime);
			}
		}else {
			initCareyeSpeed();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from Wi-Fi settings only refreshes the flag. Logging in still needs a connect
		// click, or onResume, which follows this callback and repeats the hotspot check.
		if (requestCode == REQUESTCODE_WIFI_ACTIVITY)
		{
			isConnectRoadlens= isRoadWifi(getActivity());
		}
	}
	
	/**
	 * Stops glance playback and the clock Timer and unregisters the receiver; the field is set to
	 * null so onDestroy skips a second unregister. It then clears isLogin, ends any live call and
	 * dismisses the login dialog.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(mGlanceVideoView!=null){
			mGlanceVideoView.stopPlayback();
		}
		// After cancel the Timer cannot schedule again, and pollRunnable is set to null just
		// below, so onStart will not reschedule until onCreateView builds both again.
		timer.cancel();
		timer = null;
		pollRunnable = null;
		if (mBroadcastReceiver != null){
			getActivity().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		isLogin = false;
		stopCall();
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Final cleanup: stops the pollers, destroys the tracked loader ids through the activity's
	 * LoaderManager and forgets the glance URL.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mBroadcastReceiver != null){
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		destoryQueryThread();
		for(int id:mLoaderIds){
			getActivity().getLoaderManager().destroyLoader(id);
		}
		mPlayUrl= "";
	}
	
	/**
	 * Pauses glance playback and cancels both TimerTasks, keeping the Timers alive for onStart,
	 * then ends any live call. Nulling the task fields is what lets onStart schedule replacements.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if (mGlanceVideoView != null){
			mGlanceVideoView.pause();
		}
		if (timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if (speedTimerTask != null){
			speedTimerTask.cancel();
			speedTimerTask = null;
		}
		stopCall();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Resumes the glance player. On the hotspot it restarts Wi-Fi AP video, logs in only if no
	 * user is stored yet, hides the connect panel and shows an ad. isRoadWifi has just refreshed
	 * NetManager.CAREYES_IP, so initWifiVideo uses the current gateway.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (mGlanceVideoView != null){
			mGlanceVideoView.start();
		}
		Utilities.getBottomBarHeight(getActivity());
		Utilities.getTopBarHeight(getActivity());
		if (isRoadWifi(getActivity()))
		{
			initWifiVideo();
			LogManager.logE(RoadLensHomeFragment.class, "deviceId="+carunit.deviceId);
			if (UserManager.getUser(getActivity()) == null)
            {
			loginCareyes(carunit.deviceId);
            }
			initConnectView(false);
			displayAd();
		}
	}
	
	/**
	 * Portrait and any other non-landscape value get the fixed-height top area, the portrait
	 * overlay and the settings button. Landscape makes the top area fill the parent and hides the
	 * settings button. Android calls this only when the host activity handles the orientation
	 * change itself instead of being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		LogManager.logE(RoadLensHomeFragment.class, "Configuration==="+newConfig.orientation);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ll_main_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.roadlens_main_window_height)));
			ll_video_landscape.setVisibility(View.GONE);
			ll_video_portrait.setVisibility(View.VISIBLE);
			setbtn.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			ll_main_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			ll_video_landscape.setVisibility(View.VISIBLE);
			ll_video_portrait.setVisibility(View.GONE);
			setbtn.setVisibility(View.GONE);
		}else {
			ll_main_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.roadlens_main_window_height)));
			ll_video_landscape.setVisibility(View.GONE);
			ll_video_portrait.setVisibility(View.VISIBLE);
			setbtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true only when a Wi-Fi network is connected and its SSID, unquoted and lowercased,
	 * starts with WIFISSID. On API 21 and above it scans getAllNetworks, and the first Wi-Fi entry
	 * decides, connected or not; older releases ask for TYPE_WIFI directly. Whenever Wi-Fi is
	 * connected, it stores the DHCP gateway as NetManager.CAREYES_IP, even if the SSID then fails
	 * to match.
	 */
	public static boolean isRoadWifi(Context context)
	{
		boolean isWifi= false;
		ConnectivityManager connManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 21) {
		Network[] networks= connManager.getAllNetworks();
		NetworkInfo networkInfo;
		if (networks != null)
		{
			for (Network mNetwork : networks)
			{
				networkInfo= connManager.getNetworkInfo(mNetwork);
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					if (networkInfo.isAvailable() && networkInfo.isConnected())
					{
						isWifi= true;
						break;
					}else{
						isWifi= false;
						break;
					}
				}else{
					// Non-Wi-Fi networks only reset the flag, and the scan moves on to the next
					// network.
					isWifi= false;
				}
			}
		}else{
			isWifi= false;
		}
		} else{
		NetworkInfo mWifi= connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi != null)
		{
			if (mWifi.isAvailable() && mWifi.isConnected())
			{
				isWifi= true;
			}else{
				isWifi= false;
			}
		}else{
			isWifi= false;
		}
		}
		if (isWifi)
		{
			// 判断连接点是否为设备热点
			WifiManager wm= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo= wm.getConnectionInfo();
			DhcpInfo dhcpInfo= wm.getDhcpInfo();
			// formatIpAddress reads the int in little-endian byte order; for example, 0x0101A8C0
			// becomes 192.168.1.1.
			NetManager.CAREYES_IP= Formatter.formatIpAddress(dhcpInfo.gateway);
			LogManager.logE(RoadLensHomeFragment.class, "ssid="+wifiInfo.getSSID());
			LogManager.logE(RoadLensHomeFragment.class, "gateway ip="+Formatter.formatIpAddress(dhcpInfo.gateway));
			LogManager.logE(RoadLensHomeFragment.class, "CAREYES_IP ="+NetManager.CAREYES_IP);
			if (!TextUtils.isEmpty(wifiInfo.getSSID()) && wifiInfo != null){
            	// getSSID wraps names that decode as UTF-8 in double quotes, so "\"name\"" becomes
            	// name before the prefix test.
            	String curSSID =  wifiInfo.getSSID().contains("\"")?wifiInfo.getSSID().replace("\"", ""):wifiInfo.getSSID();
                if (curSSID.toLowerCase().startsWith(WIFISSID))
                {
                    isWifi= true;
                }else{
                    isWifi= false;
                }
            }else{
            	isWifi= false;
			}
		}
		return isWifi;
	}
	
	/** 断开WIFI连接 */
	public boolean disconnectWifi()
	{
		// Asks WifiManager to drop the current network and returns its result, or false when there
		// is no connection info.
		WifiManager mWifiManager= ((WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE));
		WifiInfo currentWifiInfo= mWifiManager.getConnectionInfo();
		if (currentWifiInfo != null)
		{
			return mWifiManager.disconnect();
		}
		return false;
	}
	
	/**
	 * UI states for the glance area, driven by glance, glanceRefresh and GlanceBackgroundThread
	 * through mRollCallBack.
	 */
	interface RollCallBack
	{
		void initRoll();
		void rollSuccess();
		void rollFailure();
		void rollUpload();
	}
	
	/**
	 * Shows a progress dialog and logs in to deviceId through loader 0. On success it stores the
	 * user, sets isLogin, hides the glance area and restarts the speed poll at 1 s, then every
	 * speedCycleTime ms. On failure it toasts the reason and clears isLogin.
	 */
	private void loginCareyes(String deviceId){
		// The dialog is reused across calls; the message and the dismiss listener are set again on
		// each call so they stay current.
		if (mProgressDialog == null)
        {
        	mProgressDialog = new ProgressDialog(getActivity());
        }
		mProgressDialog.setMessage(getResources().getString(R.string.connect_car_eyes_tips));
		mProgressDialog.show();
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every dismissal, whether by the user or by either result callback, destroys
				// loader 0, but only while the fragment is still added.
				if (isAdded()) {
					getLoaderManager().destroyLoader(0);
				}
			}
		});
		// The speed text stays at zero until the new session delivers a reading.
		initCareyeSpeed();
		// restartLoader replaces any login loader still running from an earlier call, so only the
		// latest request reports back.
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesUser>(){

			@Override
			public Loader<LoaderResult<CareyesUser>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new CareyesLoginLoader(getActivity(),deviceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesUser>> arg0,
					CareyesUser careyesUser, boolean arg2) {
				mProgressDialog.dismiss();
				ToastManager.showShort(getActivity() , R.string.connect_car_eyes_login_success);
				UserManager.setUser(getActivity(), careyesUser);
				isLogin = true;
				llGlance.setVisibility(View.GONE);
				// Cancelling first keeps a single speed task on speedTimer when login succeeds
				// more than once, or after onStart has already scheduled one.
				if (speedTimerTask != null){
					speedTimerTask.cancel();
				}
				speedTimerTask = new TimerTask() {
					@Override
					public void run() {
						speedPollRunnable.run();
					}
				};
				speedTimer.schedule(speedTimerTask, 1000, speedCycleTime);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesUser>> arg0,
					Exception arg1, boolean arg2) {
				mProgressDialog.dismiss();
				ToastManager.showShort(getActivity() , getActivity().getResources().getString(R.string.connect_car_eyes_login_failed) + Utilities.getExceptionMessage(arg1));
				LogManager.logE(RoadLensHomeFragment.class, "login="+arg1);
				isLogin= false;
			}
		});
	}
	/**
	 * true shows the connect panel and false hides it; before the view is bound this does nothing.
	 */
	private void initConnectView(boolean isShow){
		if (rl_main_connect!=null) {
			if (isShow) {
				rl_main_connect.setVisibility(View.VISIBLE);
				
			}else{
				rl_main_connect.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sends a photo ("0") or clip ("1") action through loader 1 behind a progress dialog. On
	 * success it starts a BackgroundThread with the stored token, the returned task_id and the
	 * action. Each action has its own poller, so a photo and a clip can be tracked at the same
	 * time, while a new request of the same kind replaces the old poller.
	 */
	private void sendCareyeCmd(final String deviceId,final String action,String tips){
		final ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setMessage(tips);
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, whether by the user or by either callback below, destroys loader
				// 1.
				getLoaderManager().destroyLoader(1);
			}
		});
		getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<CareyesCameraCmd>(){

			@Override
			public Loader<LoaderResult<CareyesCameraCmd>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new CayeyesSendCameraLoader(getActivity(), action);
			}

			@Override
			protected void onLoadSuccess(
					Loader<LoaderResult<CareyesCameraCmd>> arg0,
					CareyesCameraCmd arg1, boolean arg2) {
				progressDialog.dismiss();
				// Needs a stored user; every button that calls in has already checked
				// UserManager.getUser.
				String token = UserManager.getUser(RoadLensHomeFragment.this.getActivity()).getToken();
				String taskId = arg1.task_id;
				if ("0".equals(action)) {
					ToastManager.showShort(getActivity(), R.string.camera_tips);
					// Clearing mFlat as well as calling cancel(true) ends the old poller's loop at
					// its next check, because an interrupted sleep is only logged and the loop
					// then tests mFlat.
					if (mPicBackground != null) {
						mPicBackground.cancel(true);
						mPicBackground.mFlat =false;
						mPicBackground = null;
					}
					mPicBackground = new BackgroundThread();
					mPicBackground.mFlat = true;
					mPicBackground.execute(token, taskId,action);
				} else if ("1".equals(action)) {
					ToastManager.showShort(getActivity(), R.string.shot_tips);
					if (mVideoBackgound != null) {
						mVideoBackgound.cancel(true);
						mVideoBackgound.mFlat =false;
						mVideoBackgound = null;
					}
					mVideoBackgound = new BackgroundThread();
					mVideoBackgound.mFlat = true;
					mVideoBackgound.execute(token, taskId,action);
				}
			}

			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<CareyesCameraCmd>> arg0, Exception arg1,
					boolean arg2) {
				progressDialog.dismiss();
				LogManager.logE(RoadLensHomeFragment.class, arg1+"");
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(arg1));
			}
		});
	}
	/** 清除查询线程 */
    private void destoryQueryThread()
    {
    	// Stops all three pollers the same way. Clearing mFlat ends each loop at its next test,
    	// cancel(true) interrupts a sleep in progress, and nulling the field lets the next request
    	// create a fresh task.
    	if (mPicBackground!=null) {
    		mPicBackground.cancel(true);
    		mPicBackground.mFlat = false;
    		mPicBackground=null;
		}
    	if (mVideoBackgound!=null) {
    		mVideoBackgound.cancel(true);
    		mVideoBackgound.mFlat = false;
    		mVideoBackgound=null;
		}
    	if (mGlanceBackgroundThread != null)
        {
            mGlanceBackgroundThread.mFlat= false;
            mGlanceBackgroundThread.cancel(true);
            mGlanceBackgroundThread= null;
        }
    }
    
    /**
     * Polls roadlenDeviceResourceRequestTaskStatus with requestId (arg 0) every POLLINGTIME until
     * a final status, an error or TOTALTIME. It publishes false on failure or timeout, "1" for
     * statuses 1, 3 or 4, and the play URL on status 6. Arg 1 is the refresh flag, which decides
     * whether results become toasts or RollCallBack updates.
     */
    private class GlanceBackgroundThread extends OptionalExecutorTask<Object, Object, Object>
    {
        /**
         * volatile because the UI thread clears it while doInBackground reads it on a worker
         * thread.
         */
        public volatile boolean mFlat= true;
        public Boolean mRefresh= false;
        
        @Override
        protected Object doInBackground(Object... arg0)
        {
            // Example: with TOTALTIME 60000 and POLLINGTIME 2000, the timeout check trips on about
            // the 31st round, once more than 60 s have passed since this start time.
            long curTime= System.currentTimeMillis();
            mRefresh= (Boolean)arg0[1];
            while (mFlat)
            {
                try
                {
                    if ((System.currentTimeMillis() - curTime) > TOTALTIME)
                    {
                        publishProgress(false);
                        break;
                    }
                    Map<String, String> params= new HashMap<String, String>();
                    params.put("requestId", (String)arg0[0]);
                    LogManager.logE(RoadLensHomeFragment.class, "requestId==="+(String)arg0[0]);
                    TaskStatusEntity taskStatusEntity= NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", params, TaskStatusEntity.class);
                    TaskStatus taskStatus= taskStatusEntity.detail;
                    // Statuses 2, 5, 7 and 8 end polling as failures. Any status not named in
                    // these branches keeps polling without publishing anything.
                    if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status) || "8".equals(taskStatus.status) || "7".equals(taskStatus.status))
                    {
                        publishProgress(false);
                        break;
                    } else if ("6".equals(taskStatus.status)){
                    	
                    	// The URL is published as a String; onProgressUpdate tells it apart from
                    	// the "1" progress marker.
                    	publishProgress(taskStatus.playUrl);
                    	break;
                    } else if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status) || "4".equals(taskStatus.status)){
                    	String status = "1";//正在上传
                    	publishProgress(status);
                    }
                } catch (Exception e)
                {
                    // Any request or parse failure, including a null detail, stops polling and
                    // reports failure.
                    LogManager.logE(RoadLensHomeFragment.class, "check status load failed");
                    publishProgress(false);
                    break;
                }
                try
                {
                    Thread.sleep(POLLINGTIME);
                } catch (InterruptedException e)
                {
                    LogManager.logE(RoadLensHomeFragment.class, "sleep failed", e);
                }
            }
            return null;
        }
        
        /**
         * Runs on the main thread. On a first glance (mRefresh false) it drives RollCallBack; on a
         * refresh it only shows toasts, including for the progress marker. A URL is then stored in
         * mPlayUrl and played muted.
         */
        @Override
        protected void onProgressUpdate(Object... values)
        {
            super.onProgressUpdate(values);
            Object object= values[0];
            if (object instanceof Boolean)
            {
                if (mRollCallBack != null && !mRefresh)
                {
                    mRollCallBack.rollFailure();
                }
                if (mRefresh)
                {
                    ToastManager.showShort(RoadLensHomeFragment.this.getActivity(), "刷新失败");
                }
            } else if (object instanceof String)
            {
            	if ("1".equals((String)object)) {
            		if (mRollCallBack != null && !mRefresh){
            			mRollCallBack.rollUpload();
            		}
            		if (mRefresh)
            		{
            			ToastManager.showShort(RoadLensHomeFragment.this.getActivity(), "刷新失败");
            		}
            	}else {
            		String playUrl= (String)object;
            		if (mRollCallBack != null && !mRefresh){
            			mRollCallBack.rollSuccess();
            		}
            		if (mRefresh)
            		{
            			if (TextUtils.isEmpty(mPlayUrl) && playUrl.equals(mPlayUrl)){
            				ToastManager.showShort(RoadLensHomeFragment.this.getActivity(), "瞄一眼视频还未刷新，请再等待几秒");
            				return;
            			}
            			ToastManager.showShort(RoadLensHomeFragment.this.getActivity(), "瞄一眼刷新成功");
            		}
            		// Reached on both first glance and refresh. The new URL replaces mPlayUrl
            		// before playback, so the next glanceRefresh compares against it.
            		mPlayUrl = playUrl;
            		mGlanceVideoView.setVideoURI(Uri.parse(mPlayUrl));
            		mGlanceVideoView.setVolume(0f, 0f);
            		mGlanceVideoView.start();
            	}
            }
        }
    }
	
    /**
     * A download-state change is turned into handler message 1, so the floating-window update runs
     * through that handler.
     */
    @Override
    protected void onRefresh(String refreshType, Bundle bundle) {
    	super.onRefresh(refreshType, bundle);
    	if (refreshType.equals("TYPE_DOWNLOAD_STATE_CHANGED")) {
    		Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
    	}
    };

/**
 * The single refresh type this fragment asks for; it must match the string tested in onRefresh.
 */
@Override
	protected String[] getRefreshTypes() {
		return new String[] { "TYPE_DOWNLOAD_STATE_CHANGED" };
	}
	
	/**
	 * 外网模式登录
	 */
	private void realVideoLogin(){
		LogManager.logE(RoadLensHomeFragment.class, "realVideoUser"+realVideoUser);
		// If isRealLogin is set, it dials vdrNumber at once. Otherwise the login result arrives in
		// onMonetModeLoginResult, which dials only on success.
		if (isRealLogin) {
			startCall(vdrNumber);
		}else {
			VdrClientManager.getInstance().monetModeLogin(realVideoUser, realVideoPwd);
		}
	}
	/**
	 * 对外方法----拨打视频
	 */
	public  void startCall(String vdrName) {
		// Requires an attached activity. The new lock is acquired only when a VdrClient exists;
		// without one the lock stays unheld and a toast names the target that failed.
		if (getActivity() != null)
		{
			MonetClient.getInstance().setOnLiveVideoListener(this);	// 设置videoListener接收监听
	        PowerManager mPowerManager= (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
	        // The screen-dim wake lock acquired here is released in onLiveVideoStopped, or here
	        // before a new one replaces it.
	        if (wakeLock != null && wakeLock.isHeld()) {
	        	wakeLock.release();
	        }
	        wakeLock= mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"VideoCallActivity");
			VdrClient vdrClient =VdrClientManager.getInstance().getClientInstance();
			
			if (vdrClient != null){
				wakeLock.acquire();    //保持屏幕常亮
				vdrClient.startLiveVideo(vdrName);
			}else {
				ToastManager.showShort(getActivity(), "连接"+vdrName+"失败！");
			}
		}
	}
	/**
	 * 视频结束
	 */
	public void stopCall(){
		// Does nothing without a client. It is called from disconnect, onStop and onDestroyView,
		// so live video ends when the fragment leaves the screen.
		VdrClient vdrClient =VdrClientManager.getInstance().getClientInstance();
		if (vdrClient != null){
			vdrClient.stopLiveVideo();
		}
	}
	
	/**
	 * 设备是否在线
	 */
	private void deviceOnlineStatus(final String deviceId){
		// Checks the device through loader 4. roadlenDevice 0 gives the unbind toast; with
		// roadlenDevice 1, deviceOnline 0 gives the offline toast, and deviceOnline 1 opens the
		// glance area, starts glance with type "2", enters glance mode, hides the connect panel
		// and matches the overlay to the orientation. Other values do nothing.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.glance_check_pro_tips));
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, including the ones in both result callbacks, destroys loader 4.
				getLoaderManager().destroyLoader(4);
			}
		});
		getLoaderManager().restartLoader(4, null, new BaseLoaderCallbacks<DeviceOnlineStatusEnity>(){

			@Override
			public Loader<LoaderResult<DeviceOnlineStatusEnity>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new GetDeviceOnlineStatusLoader(getActivity() , deviceId);
			}

			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<DeviceOnlineStatusEnity>> arg0,
					Exception arg1, boolean arg2) {
				ToastManager.showShort(getActivity() , R.string.glance_check_failed);
				progressDialog.dismiss();
			}

			@Override
			protected void onLoadSuccess(
					Loader<LoaderResult<DeviceOnlineStatusEnity>> arg0,
					DeviceOnlineStatusEnity deviceOnlineStatusEnity, boolean arg2) {
				progressDialog.dismiss();
				DeviceOnlineStatus deviceOnlineStatus = deviceOnlineStatusEnity.detail;
				if (deviceOnlineStatus.roadlenDevice == 0) {
					ToastManager.showShort(getActivity() , R.string.glance_unbind_tips);
				}else if (deviceOnlineStatus.roadlenDevice == 1) {
					if (deviceOnlineStatus.deviceOnline == 0) {
						ToastManager.showShort(getActivity() , R.string.glance_device_offline);
					}else if (deviceOnlineStatus.deviceOnline == 1) {
						llGlance.setVisibility(View.VISIBLE);
						glance(getActivity(), carunit.userId, deviceId, "2");
						isOpenGlance= true;
						initConnectView(false);
						initConfig();
					}
				}
			}
		});
	}
	
	/**
	 * 瞄一眼视频播放
	 */
	private void glance(final Context context,final String userId,final String deviceId,final String type){
		// Starts one glance. It drops any earlier loader 2 and poller, resets the glance UI and
		// pauses playback, then requests a clip through loader 2. Status "6" plays the returned
		// URL at once; any other status with a requestId starts a GlanceBackgroundThread with
		// refresh false; no requestId, or a load error, shows the retry state.
		getLoaderManager().destroyLoader(2);
		if (mGlanceBackgroundThread != null)
        {
            mGlanceBackgroundThread.mFlat= false;
            mGlanceBackgroundThread.cancel(true);
            mGlanceBackgroundThread= null;
        }
		mRollCallBack.initRoll();
		if (mGlanceVideoView != null)
        {
            mGlanceVideoView.pause();
        }
		// Recorded so disconnect and onDestroy can destroy this loader; a new entry is added on
		// each call.
		mLoaderIds.add(2);
		getLoaderManager().restartLoader(2, null, new BaseLoaderCallbacks<CameraCmdEntity>(){

			@Override
			public Loader<LoaderResult<CameraCmdEntity>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new SendCameraCmdLoader(context, userId, deviceId, type);
			}

			@Override
			protected void onLoadSuccess(
					Loader<LoaderResult<CameraCmdEntity>> arg0,
					CameraCmdEntity arg1, boolean arg2) {
				CameraCmd cameraCmd = arg1.detail;
				String status = cameraCmd.status;
				if ("6".equals(status)) {
					mPlayUrl = cameraCmd.playUrl;
					mGlanceVideoView.setVideoURI(Uri.parse(mPlayUrl));
					mRollCallBack.rollSuccess();
					mGlanceVideoView.setVolume(0f, 0f);
					mGlanceVideoView.start();
				}else {
					if (!TextUtils.isEmpty(cameraCmd.requestId)) {
						String requestId = cameraCmd.requestId;
						mGlanceBackgroundThread=new GlanceBackgroundThread();
						mGlanceBackgroundThread.mFlat= true;
						mGlanceBackgroundThread.execute(requestId, false);
					}else {
						ToastManager.showShort(getActivity() , R.string.glance_failed);
						mRollCallBack.rollFailure();
					}
				}
			}

			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<CameraCmdEntity>> arg0, Exception arg1,
					boolean arg2) {
				ToastManager.showShort(getActivity() , R.string.glance_failed);
				LogManager.logE(RoadLensHomeFragment.class, arg1+"");
				mRollCallBack.rollFailure();
			}
		});
	}
	/** 
     * 瞄一眼视频刷新 
     */  
	private void glanceRefresh(final Context context,final String userId,final String deviceId,final String type){
		// Sends the same request on loader 3 but leaves the glance UI alone. Status "6" with the
		// same URL as mPlayUrl only shows a toast, while a new URL replaces playback. Other
		// statuses with a requestId start polling with refresh true, so results arrive as toasts.
		getLoaderManager().destroyLoader(3);
		if (mGlanceBackgroundThread != null)
        {
            mGlanceBackgroundThread.mFlat= false;
            mGlanceBackgroundThread.cancel(true);
            mGlanceBackgroundThread= null;
        }
		mLoaderIds.add(3);
		getLoaderManager().restartLoader(3, null, new BaseLoaderCallbacks<CameraCmdEntity>(){

			@Override
			public Loader<LoaderResult<CameraCmdEntity>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new SendCameraCmdLoader(context, userId, deviceId, type);
			}

			@Override
			protected void onLoadSuccess(
					Loader<LoaderResult<CameraCmdEntity>> arg0,
					CameraCmdEntity arg1, boolean arg2) {
				CameraCmd cameraCmd = arg1.detail;
				String status = cameraCmd.status;
				if ("6".equals(status)) {
					// Dereferences playUrl directly, so a status "6" reply without a URL would
					// throw here instead of counting as unchanged.
					if (cameraCmd.playUrl.equals(mPlayUrl))
					{
						ToastManager.showShort(getActivity() , R.string.glance_unrefresh_tips);
					}else
					{
						mPlayUrl= cameraCmd.playUrl;
						mGlanceVideoView.pause();
						mGlanceVideoView.setVideoURI(Uri.parse(mPlayUrl));
						mRollCallBack.rollSuccess();
						mGlanceVideoView.setVolume(0f, 0f);
						mGlanceVideoView.start();
						ToastManager.showShort(getActivity(), R.string.glance_refresh_success);
					}
				}else {
					if (!TextUtils.isEmpty(cameraCmd.requestId)) {
						String requestId = cameraCmd.requestId;
						mGlanceBackgroundThread=new GlanceBackgroundThread();
						mGlanceBackgroundThread.mFlat= true;
						mGlanceBackgroundThread.execute(requestId, true);
					}else {
						ToastManager.showShort(getActivity() , R.string.glance_refresh_failed);
					}
				}
			}

			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<CameraCmdEntity>> arg0, Exception arg1,
					boolean arg2) {
				ToastManager.showShort(getActivity() , R.string.glance_refresh_failed);
				LogManager.logE(RoadLensHomeFragment.class, arg1+"");
			}
		});
	}
	
	/*********************************************************横竖屏*********************************************************************/
	private void initConfig() {
		final Configuration configuration = getResources().getConfiguration();//屏幕方向
		// Sets the overlay once for the current orientation without resizing the top area;
		// undefined orientations change nothing.
		switch (configuration.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:// 横屏
			ll_video_landscape.setVisibility(View.VISIBLE);
			ll_video_portrait.setVisibility(View.GONE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:// 竖屏
			ll_video_landscape.setVisibility(View.GONE);
			ll_video_portrait.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Points the SDK at the hotspot gateway on port 5060 and starts Wi-Fi AP mode; an empty
	 * CAREYES_IP skips both steps. The SDK reports back through onWifiApModeStart.
	 */
	private void initWifiVideo() {
		if (!TextUtils.isEmpty(NetManager.CAREYES_IP)) {
			VdrClientManager.setWifiApServerInfo(NetManager.CAREYES_IP, Integer.parseInt(WIFIPORT));
			VdrClientManager.getInstance().startWifiApMode();
			LogManager.logE(RoadLensHomeFragment.class, "CAREYES_IP"+NetManager.CAREYES_IP);
		}
	}
	
	@Override
	public void onMonetModeLoginResult(int result, String reason)
	{
		// A result of 0 dials vdrNumber; any other value only shows a toast and writes a log
		// entry.
		if (result == 0){
			ToastManager.showShort(getActivity(), "登录成功!");
			LogManager.logE(RoadLensHomeFragment.class, "视频外网模式 登录成功");
			startCall(vdrNumber);
		} else{
			ToastManager.showShort(getActivity(), "登录失败!");
			LogManager.logE(RoadLensHomeFragment.class, "视频外网模式 登录失败");
		}
	}
	
	@Override
	public void onMonetModeLogoutResult(int arg0, String arg1)
	{
		LogManager.logE(RoadLensHomeFragment.class, "视频外网模式 登出");
	}
	/**
	 * 开始播放回调
	 */
	@Override
	public void onStartLiveVideoResult(int result)
	{
		LogManager.logE(RoadLensHomeFragment.class, "开始播放视频="+result);
		if (result == 0){
			LogManager.logE(RoadLensHomeFragment.class, "开始播放视频");
		}
	}
	/**
	 * 视频停止回调
	 */
	@Override
	public void onLiveVideoStopped()
	{
		// Releases the lock taken in startCall and clears the field, so the next startCall builds
		// a fresh lock. A failing release is logged.
		LogManager.logE(RoadLensHomeFragment.class, "Live video stopped one!");
		if (wakeLock != null && wakeLock.isHeld() == true){try
		{
			wakeLock.release();
			wakeLock= null;
		} catch (Exception e){
			LogManager.logE(RoadLensHomeFragment.class, "Live video stopped two!"+e);
		}
		}
	}
	/**
	 * 视频开始回调
	 */
	@Override
	public void onLiveVideoStarted(final SurfaceView surfaceView)
	{
		// Hides the ad through a posted runnable, then swaps the SDK's SurfaceView into
		// ll_main_video, replacing any earlier surface. A null surface leaves the area empty and
		// is only logged.
		new Handler().post(new Runnable()
		{
			
			@Override
			public void run()
			{
				ivAdvs.setVisibility(View.GONE);
			}
		});
		ll_main_video.removeAllViews();
		LogManager.logE(RoadLensHomeFragment.class, "网络视频");
		if (surfaceView == null){
			LogManager.logE(RoadLensHomeFragment.class, "网络视频 surfaceView = " + surfaceView);
		}
		if (surfaceView!=null) {
			ll_main_video.addView(surfaceView);
		}
	}
	/**
	 * 【本地】视屏播放结果
	 */
	@Override
	public void onLocalVideoStarted(final SurfaceView surfaceView)
	{
		
		// Same surface swap as onLiveVideoStarted, used for the local video result.
		new Handler().post(new Runnable()
		{
			
			@Override
			public void run()
			{
				ivAdvs.setVisibility(View.GONE);
			}
		});
		ll_main_video.removeAllViews();
		LogManager.logE(RoadLensHomeFragment.class, "开始播放本地视频");
		if (surfaceView == null){
			LogManager.logE(RoadLensHomeFragment.class, "开始播放本地 surfaceView = " + surfaceView);
		}
		if (surfaceView!=null) {
			ll_main_video.addView(surfaceView);
		}
	}
	
	@Override
	public void onMonetModeStart(MonetClient arg0)
	{
		LogManager.logE(RoadLensHomeFragment.class, "视频外网模式开启");
	}
	
	@Override
	public void onMonetModeStop()
	{
		LogManager.logE(RoadLensHomeFragment.class, "视频外网模式关闭");
	}
	
	@Override
	public void onWifiApModeStart(WifiApClient wifiClient)
	{
		LogManager.logE(RoadLensHomeFragment.class, "wifi视频直连模式开启");
		if (!TextUtils.isEmpty(NetManager.CAREYES_IP))
		{
			
			VdrClient vdrClient= VdrClientManager.getInstance().getClientInstance();
			if (vdrClient != null)
			{
				vdrClient.setOnLiveVideoListener(this); // 设置videoListener接收监听
			}
			new Handler().post(new Runnable()
			{
				
				@Override
				public void run()
				{
					initConnectView(false);
					startCall(NetManager.CAREYES_IP + ":5060");
				}
			});
		}
	}
	
	@Override
	public void onWifiApModeStop()
	{
		LogManager.logE(RoadLensHomeFragment.class, "wifi视频直连模式关闭");
	}
	
	/**获取车速*/
	private int speedCycleTime = 10000;
	/**
	 * Recreated in onCreateView; its task is swapped by onStart, onStop and the login success
	 * path.
	 */
	private Timer speedTimer;
	private TimerTask speedTimerTask;
	private Runnable speedPollRunnable;
	private TextView tv_video_landscape_speed;
	private TextView tv_video_portrait_speed;
	/**
	 * Both handlers are created when the fragment object is built, so runnables posted from Timer
	 * threads run on that thread's looper.
	 */
	private Handler mTimehandler = new Handler();
	private Handler mSpeedhandler = new Handler();
	/**
	 * Reloads the speed through loader 5 on every tick. The old loader is destroyed first, so
	 * restartLoader starts a fresh request. A non-empty speed is shown with a Km/H suffix in both
	 * layouts; failures are only logged, and the last shown value stays.
	 */
	private void getCareyesSpeed() {
		getLoaderManager().destroyLoader(5);
		mLoaderIds.add(5);
		getLoaderManager().restartLoader(5, null, new BaseLoaderCallbacks<CareyesSpeed>(){

			@Override
			public Loader<LoaderResult<CareyesSpeed>> onCreateLoader(
					int arg0, Bundle arg1) {
				return new CareyesSpeedLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(
					Loader<LoaderResult<CareyesSpeed>> arg0,
					CareyesSpeed arg1, boolean arg2) {
				final String speed = arg1.speed;
				if (tv_video_landscape_speed!=null && tv_video_portrait_speed!=null && !TextUtils.isEmpty(speed)) {
					tv_video_landscape_speed.setText(speed+"Km/H");
					tv_video_portrait_speed.setText(speed+"Km/H");
				}
			}

			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<CareyesSpeed>> arg0, Exception arg1,
					boolean arg2) {
				LogManager.logE(RoadLensHomeFragment.class, "get careyes speed failed!"+arg1);
			}
		});
	}
	
	/**
	 * Resets both speed labels to zero; before the views are bound this does nothing.
	 */
	private void initCareyeSpeed()
	{
		if (tv_video_landscape_speed != null && tv_video_portrait_speed != null)
		{
			tv_video_landscape_speed.setText("0.00Km/H");
			tv_video_portrait_speed.setText("0.00Km/H");
		}
	}
	
	/**
	 * Polls /careyes/query_task with token (arg 0) and task_id (arg 1) every POLLINGTIME, and
	 * stores the action type (arg 2) for the UI step. Each successful reply publishes its url. A
	 * CodeException with code "1000" is ignored and polling continues; any other error, or
	 * TOTALTIME, ends the loop with a failure toast for that type.
	 */
	private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object>{
        public volatile boolean mFlat = true;
        private String type;
		@Override
		protected Object doInBackground(Object... arg0) {
			long curTime= System.currentTimeMillis();
            while (mFlat) {
            	// Stays empty when doCareyesPost throws, so the failure logs then show an empty
            	// code.
            	String code = "";
				try {
	                if ((System.currentTimeMillis() - curTime) > TOTALTIME)
	                {
	                    publishProgress(false);
	                    break;
	                }
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("token", (String)arg0[0]);
	                params.put("task_id", (String)arg0[1]);
	                type=(String)arg0[2];
	                LogManager.logE(RoadLensHomeFragment.class, "task_id==="+(String)arg0[1]);
	                CareyesCameraCmd careyesCameraCmd = NetManager.doCareyesPost("/careyes/query_task", params, CareyesCameraCmd.class);
	                code = careyesCameraCmd.code;
	                // Published even when url is null. onProgressUpdate only acts on a String, so
	                // a null url keeps polling going until a real URL arrives or time runs out.
	                publishProgress(careyesCameraCmd.url);
				} catch (Exception e) {
					if (e instanceof CodeException) {
						CodeException codecException = (CodeException)e;
						String curCode = codecException.getCode();
						 if (!("1000".equals(curCode))) {
								LogManager.logE(RoadLensHomeFragment.class, "check status load failed  22"+code+e);
							 	publishProgress(false);
					            break;
					       }
					}else {
						LogManager.logE(RoadLensHomeFragment.class, "check status load failed  333"+code+e);
						publishProgress(false);
						break;
					}
				}
                try {
                    Thread.sleep(POLLINGTIME);
                } catch (InterruptedException e)
                {
                    LogManager.logE(RoadLensHomeFragment.class, "sleep failed", e);
                }
            }
			return null;
		}
        
		@Override
        protected void onProgressUpdate(Object... values)
        {
            super.onProgressUpdate(values);
            Object object= values[0];
            // A failure toast is chosen by type; a type other than "0" or "1" shows nothing.
            if (object instanceof Boolean)
            {
            	if ("0".equals(type)) {
            		ToastManager.showShort(getActivity(), R.string.camera_error_tips);
				}else if ("1".equals(type)){
					ToastManager.showShort(getActivity(), R.string.shot_error_tips);
				}
            } else if (object instanceof String)
            {	
            	final String url = (String)object;
            	LogManager.logE(RoadLensHomeFragment.class, "url========"+url);
            	LogManager.logE(RoadLensHomeFragment.class, "url========"+NetManager.getCareyesUrl(url));
                // Set from the main thread after the first URL; the worker sees false at its next
                // loop test, once its current sleep ends.
                mFlat = false;
                if ("0".equals(type)) {
                    // Photo path: a random resourceId keeps each download distinct, and the same
                    // URL serves as both play and thumbnail URL. categoryType is assigned twice,
                    // and the later "1" is the value kept.
                    FileResource fileResource= new FileResource();
                    fileResource.resourceId= UUID.randomUUID().toString();
                    fileResource.type= "1";
                    fileResource.playUrl= NetManager.getCareyesUrl(url);
                    fileResource.thumbImageUrl= NetManager.getCareyesUrl(url);
                    fileResource.fileName= "999.jpg";
                    fileResource.bussinessType= "2";
                    fileResource.eventType= "0";
                    fileResource.date= DateUtilities.getFormatDate("yyyy-MM-dd");
                    fileResource.time= DateUtilities.getFormatDate("HH:mm:ss");
                    fileResource.categoryType= Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
                    fileResource.posLatitude= posLatitude;
                    fileResource.posLongitude= posLongitude;
                    fileResource.categoryType= "1";
                    DownloadTask.download(getActivity(), fileResource, new DownloadTask.DownloadCallBack()
                    {
                        @Override
                        public void onSuccess()
                        {
                        }
                        @Override
                        public void onCancel()
                        {
                        }
                    });
				}else if ("1".equals(type)){
                	 // Clip path: no thumbnail, and categoryType comes from the small-video enum.
                	 FileResource fileResource= new FileResource();
                	 fileResource.resourceId= UUID.randomUUID().toString();
                	 fileResource.type= "2";
                     fileResource.playUrl= NetManager.getCareyesUrl(url);
                     fileResource.thumbImageUrl= "";
                     fileResource.fileName= "999.mp4";
                     fileResource.bussinessType= "1";
                     fileResource.eventType= "0";
                     fileResource.date= DateUtilities.getFormatDate("yyyy-MM-dd");
                     fileResource.time= DateUtilities.getFormatDate("HH:mm:ss");
                     fileResource.categoryType= Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
                     fileResource.posLatitude= posLatitude;
                     fileResource.posLongitude= posLongitude;
					 DownloadTask.download(getActivity(), fileResource,
                         new DownloadTask.DownloadCallBack()
                         {
                             @Override
                             public void onSuccess()
                             {
                             }
                             @Override
                             public void onCancel()
                             {
                             }
                         });
				}
            }
        }
		@Override
		protected void onPostExecute(Object result)
		{
		    super.onPostExecute(result);
		}
	}
}
