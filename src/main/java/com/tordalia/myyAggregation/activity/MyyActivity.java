/*
 * Shows one shared roadside video or picture together with its position, weather, temperature,
 * speed and time, plus a list of up to five popular locations. initData reads the intent extras,
 * asks RoadLensManager for the user's remaining count and for the popular locations, and fills the
 * text views from ShareShowInfo. Tapping a location either opens a purchase dialog when the count
 * is empty or zero, or posts a nearby-vehicle query whose answer reaches uiSuccess. From there the
 * first vehicle's clip is fetched through MyyHelper, or the location's latest resource through
 * playHotClick. mPlayUrl, resourceFileId, isPic and userResource are shared by these paths, and
 * each asynchronous callback checks myViewVideo for null to drop results that arrive after
 * onDestroy.
 */
package com.tordalia.myyAggregation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.bean.RoadlenIndexMapResourceListBean;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetNameID;
import com.tordalia.myyAggregation.net.PackagePostData;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.util.ScreenUtil;
import com.tordalia.myyAggregation.widget.MyViewVideo;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.LocationLast;
import com.tordalia.roadlens.entity.Share;
import com.tordalia.roadlens.entity.ShareLocation;
import com.tordalia.roadlens.entity.UserResource;

import java.io.Serializable;
import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;

/**
 * Screen for one shared clip or picture; network replies for getHotVehicle come back through
 * uiSuccess, which this class overrides from its parent.
 */
public class MyyActivity extends ThreeShareActivity implements View.OnClickListener {
	private ImageView iv_pic, img_back;
	private MyViewVideo myViewVideo;
	/**
	 * mPlayUrl is the current clip or picture address, replaced by each new playback;
	 * resourceFileId is the resource that share() turns into a link and is empty when the screen
	 * was opened without one.
	 */
	private String mPlayUrl, userId, deviceId, resourceFileId;
	private CameraCmd cameraCmd;
	private TextView big_address, big_txt_weather, big_txt_thermometer, big_txt_speed;
	private ListView hotclick_list;
	private Button btn_shareurl;
	private UserResource userResource;
	private ProgressBar pb_load;
	/**
	 * isMyy skips the initial media setup in initData; isPic marks picture mode, which blocks
	 * sharing and is cleared once a popular location is tapped.
	 */
	private boolean isMyy, isPic;
	private RoadLensManager roadLensManager;
	private MyyActivity mActivity;
	private TextView tv_info, tv_time;
	private GenericAdapter adapter;
	private Vehicle mvehicle;
	/**
	 * Set to true when playHotClick supplies the clip and to false when the vehicle-location reply
	 * is handled in uiSuccess.
	 */
	boolean isurl;
	/**
	 * Key under which refreshMyy registers its MyyHelper request, so a later call can stop the
	 * earlier one by the same id.
	 */
	private String taskId = "myyDescTaskId";
	/**
	 * Main-thread handler used only to delay hiding the placeholder after the video is prepared.
	 */
	private Handler handler = new Handler();
	private ShareLocation msharelocation;
	/**
	 * Lets only the first successful getMyyCount reply start playback of the intent's clip; later
	 * replies only refresh userResource.
	 */
	boolean isFirstRefresh = true;
	private ShareShowInfo shareShowInfo;
	/**
	 * Passed unchanged to sendCameraCmd when share() has to request a resource id first.
	 */
	private String cameraType = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be bound before listeners are attached and before initData uses them, so
		// the three init calls keep this order.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myy_activity_myy);
		mActivity = this;
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback resumes only when an address is known; without one the video view has nothing
		// to start.
		if (myViewVideo != null) {
			if (mPlayUrl != null && mPlayUrl.length() > 0) {
				myViewVideo.start();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pausing in onStop rather than onPause keeps the clip running while the screen is only
		// partly covered.
		if (myViewVideo != null) {
			myViewVideo.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing myViewVideo also tells pending callbacks (getMyyCount, uiSuccess, playHotClick)
		// that the screen is gone, since each of them returns when it sees null.
		super.onDestroy();
		if (myViewVideo != null) {
			myViewVideo.stopPlayback();
			myViewVideo = null;
		}
		if (roadLensManager != null) {
			roadLensManager = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	private void initView() {
		img_back = findView(R.id.img_back);
		big_address=findView(R.id.big_address);
		tv_info=findView(R.id.tv_info);
		tv_time=findView(R.id.tv_time);
		big_txt_thermometer = findView(R.id.big_txt_thermometer);
		big_txt_weather = findView(R.id.big_txt_weather);
		big_txt_speed = findView(R.id.big_txt_speed);
		myViewVideo = findView(R.id.video);
		hotclick_list = findView(R.id.hotclick_list);
		btn_shareurl = findView(R.id.btn_shareurl);
		pb_load = findView(R.id.pb_load);
		iv_pic = findView(R.id.iv_pic);

	}

	private void initEvent() {
		img_back.setOnClickListener(this);
		btn_shareurl.setOnClickListener(this);
		// Restarting on completion makes each clip loop until another one is loaded.
		myViewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				myViewVideo.start();
			}
		});
		hotclick_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a known count that is empty or "0" the purchase dialog is shown instead; if
				// the count has not arrived yet (userResource null) the tap still goes ahead.
				if (userResource != null && (TextUtils.isEmpty(userResource.takealookCount) || "0".equals(userResource.takealookCount))) {
					myyProgress();
				} else {
					// Leaving picture mode hides the grey share overlay and puts the placeholder
					// back, and clearing isPic also re-enables the share button.
					if (isPic) {
						isPic = false;
						findView(R.id.ll_share_gray).setVisibility(View.GONE);
						iv_pic.setImageResource(R.drawable.zhanweitu_l);
					}
					// The tapped row's ShareLocation is kept because getHotVehicle and
					// playHotClick both read its coordinates and locationId.
					msharelocation = (ShareLocation) adapter.queryDataHolder(position).getData();
					showLoadVideo();
					getHotVehicle();
				}

			}
		});
		myViewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The placeholder and spinner stay for another 500 ms after preparation, then
				// showVideo hides both.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showVideo();
					}
				}, 500);
			}
		});
		myViewVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// An error keeps the placeholder visible but stops the spinner.
				showError();
				return false;
			}
		});
	}

	private void initData() {
		mPlayUrl = getIntent().getStringExtra("mPlayUrl");
		resourceFileId = getIntent().getStringExtra("resourceFileId");
		deviceId = getIntent().getStringExtra("deviceId");
		isMyy = getIntent().getBooleanExtra("isMyy", false);
		isPic = getIntent().getBooleanExtra("isPic", false);
		shareShowInfo = (ShareShowInfo) getIntent().getSerializableExtra("shareShowInfo");
		// userId comes from the shared module state, not from the intent, and is used by every
		// count, share and video request.
		userId = ModuleManager.userId;
		if (roadLensManager == null) {
			roadLensManager = RoadLensManager.getInstance(this);
		}
		// The count request also starts playback of the intent's clip on its first success, so the
		// clip may be started both here and in the branch below.
		getMyyCount();
		if (!isMyy) {
			if (isPic) {
				iv_pic.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadImage(iv_pic, mPlayUrl, R.drawable.zhanweitu_l);
				findView(R.id.ll_share_gray).setVisibility(View.VISIBLE);
			} else {
				iv_pic.setVisibility(View.VISIBLE);
				iv_pic.setImageResource(R.drawable.zhanweitu_l);
				// In video mode the placeholder stays visible until onPrepared hides it; with an
				// empty address nothing is played.
				if (mPlayUrl != null && mPlayUrl.length() > 0) {
					myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
					myViewVideo.start();
					showLoadVideo();
				}
			}
		}
		roadLensManager.getShareLocation(new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				ArrayList<ShareLocation> locationList = (ArrayList<ShareLocation>) object;
				if (locationList != null && locationList.size() > 0) {
					ArrayList<DataHolder> dataholders = new ArrayList<>();
					int i = 0;
					for (ShareLocation shareLocation : locationList) {
						// The counter stops after five entries (i from 0 to 4), which matches the
						// five positions MyDataHolder knows how to style.
						if (i > 4) {
							break;
						}
						dataholders.add(new MyDataHolder(shareLocation));
						i++;
					}
					adapter = new GenericAdapter(mActivity, dataholders);
					hotclick_list.setAdapter(adapter);
				} else {
					// An empty or null location list gives the same message as a failed request.
					ToastManager.showShort(MyyActivity.this, "未获取到热门点击信息");
				}
			}

			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(MyyActivity.this, "未获取到热门点击信息");
			}
			
		}, mActivity);

		
		if (shareShowInfo != null) {
			// Builds "lat,lng,altitude,speed" with coordinates cut to their first six characters,
			// e.g. "39.904211" and "116.407395" with null altitude and speed give
			// "39.904,116.40,0,0".
			StringBuffer sb = new StringBuffer();
			sb.append(shareShowInfo.posLatitude.length() <= 6 ? shareShowInfo.posLatitude : shareShowInfo.posLatitude.substring(0, 6)).append(",");
			sb.append(shareShowInfo.posLongitude.length() <= 6 ? shareShowInfo.posLongitude : shareShowInfo.posLongitude.substring(0, 6));
			if (shareShowInfo.vehicleAltitude != null) {
				// An empty altitude string is written as the integer 0, matching the ",0" used
				// when it is null.
				sb.append(",").append(!TextUtils.isEmpty(shareShowInfo.vehicleAltitude) ? shareShowInfo.vehicleAltitude : 0);
			} else {
				sb.append(",0");
			}
			if (shareShowInfo.speed != null) {
				sb.append(",").append(!TextUtils.isEmpty(shareShowInfo.speed) ? shareShowInfo.speed : 0);
			} else {
				sb.append(",0");
			}
			tv_info.setText(sb.toString());
			if (TextUtils.isEmpty(shareShowInfo.address)) {
				// With no stored address, the coordinates are reverse-geocoded into big_address;
				// this needs both coordinate strings to parse as doubles, or Double.valueOf
				// throws.
				AddressUtils.getSimpleAddressByLatLonPoint(mActivity,
						new LatLonPoint(Double.valueOf(shareShowInfo.posLatitude), Double.valueOf(shareShowInfo.posLongitude)), big_address);
			} else {
				big_address.setText(shareShowInfo.address);
			}
			if (shareShowInfo.outsideAirTemp != null && shareShowInfo.outsideAirTemp.length() > 0) {
				big_txt_thermometer.setText(shareShowInfo.outsideAirTemp + "℃");
			}
			if (shareShowInfo.speed != null && shareShowInfo.speed.length() > 0) {
				// The outer check already rules out an empty speed, so the value is shown as sent,
				// e.g. "60" becomes "60km/h".
				big_txt_speed.setText((!TextUtils.isEmpty(shareShowInfo.speed) ? shareShowInfo.speed : 0) + "km/h");
			}
			if (shareShowInfo.weather != null && shareShowInfo.weather.length() > 0) {
				big_txt_weather.setText(shareShowInfo.weather);
			}
			if (shareShowInfo.fileTime != null && shareShowInfo.fileTime.length() > 0) {
				tv_time.setText(shareShowInfo.fileTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.btn_shareurl) {
			// Sharing is ignored in picture mode.
			if (!isPic) {
				share();
			}
		} else if (id == R.id.video) {
			finish();
		}
	}

	private void share() {
		// Without a resource id a camera command is sent first, and its returned resourceFileId is
		// then used to fetch the share link; with an id the link is fetched directly.
		if (TextUtils.isEmpty(resourceFileId)) {
			RoadLensManager.getInstance(this).sendCameraCmd(userId, deviceId, cameraType, new RoadlensCmdCallBack() {
				@Override
				public void sendSuccess(Object object) {
					cameraCmd = (CameraCmd) object;
					RoadLensManager.getInstance(MyyActivity.this).getShareUrl(cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object object) {
							Share share = (Share) object;
							// An empty link shares nothing and shows no message.
							if (!TextUtils.isEmpty(share.url)) {
								Utilities.ShareSDK(MyyActivity.this, "", null, "小视频大世界" + share.url + "&appName=HaoXiangChe");
							}
						}

						@Override
						public void sendFailture(String msg) {
							ToastManager.showShort(MyyActivity.this, "很抱歉,获取分享信息失败");
						}
					}, MyyActivity.this);
				}

				@Override
				public void sendFailture(String msg) {
					ToastManager.showShort(MyyActivity.this, "获取分享信息失败");
				}
			}, this);
		} else {
			RoadLensManager.getInstance(this).getShareUrl(resourceFileId, new RoadlensCmdCallBack() {
				@Override
				public void sendSuccess(Object object) {
					Share share = (Share) object;
					if (!TextUtils.isEmpty(share.url)) {
						Utilities.ShareSDK(MyyActivity.this, "", null, "小视频大世界" + share.url + "&appName=HaoXiangChe");
					}
				}

				@Override
				public void sendFailture(String msg) {
					ToastManager.showShort(MyyActivity.this, "很抱歉,获取分享信息失败");
				}
			}, this);
		}
	}

	private void showLoadVideo() {
		// The placeholder covers the view while the spinner runs; showVideo and showError each
		// undo one or both of these.
		iv_pic.setVisibility(View.VISIBLE);
		pb_load.setVisibility(View.VISIBLE);
	}

	private void showVideo() {
		iv_pic.setVisibility(View.INVISIBLE);
		pb_load.setVisibility(View.INVISIBLE);
	}

	private void showError() {
		iv_pic.setVisibility(View.VISIBLE);
		pb_load.setVisibility(View.INVISIBLE);
	}

	private void getHotVehicle() {
		// Queries vehicles around the tapped location; longitude is passed before latitude, and
		// the screen size is sent as strings.
		String param = PackagePostData.roadlenIndexMapResourceList4MyyDesc(500, 0, msharelocation.longitude, msharelocation.latitude, "1",
				"" + ScreenUtil.getScreenWidth(mActivity), "" + ScreenUtil.getScreenHeight(mActivity), 1, 0);
		// The reply is delivered to uiSuccess under the thread name
		// NetNameID.roadlenIndexMapResourceList.
		netPost(NetNameID.roadlenIndexMapResourceList, param, RoadlenIndexMapResourceListBean.class);

	}

	private void myyProgress() {
		DialogManager.showAlertDialog(mActivity, R.string.myy_myy_remind, R.string.myy_myy_context, new int[] { R.string.myy_myy_ok, R.string.cancel },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens the purchase page for this user; the negative
						// one only closes the dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							startVerticalActivity(mActivity, getString(R.string.isbuy), Constants.TYPE_FRAGMENT_GLANCE_PKG, ModuleManager.userId);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						}
					}
				}, true, false);
	}

	/**
	 * Static so it can be called with any Context; FLAG_ACTIVITY_NEW_TASK lets startActivity work
	 * when that Context is not an Activity, and DATA is added only when non-null.
	 */
	public static void startVerticalActivity(Context activity, String title, String type, Serializable data) {
		Intent intent = new Intent(activity, GenericVerticalActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private void refreshMyy() {
		// Any earlier request under the same taskId is stopped first, so at most one refresh is
		// pending for this screen.
		MyyHelper.stopMyyBackTaskByTaskId(taskId);
		// Needs userResource to be set already; the request runs only when the count is neither
		// empty nor "0", otherwise a recharge message is shown.
		if (!TextUtils.isEmpty(userResource.takealookCount) && !"0".equals(userResource.takealookCount)) {
			myViewVideo.stopPlayback();
			pb_load.setVisibility(View.VISIBLE);
			MyyHelper.myyVideo(taskId, mActivity, userId, deviceId, new MyyHelper.MyyVideoListener() {
				@Override
				public void onSuccess(final String url, final String resourceId, final String vehicleAltitude, final String speed,
						final String fileTime, final MyyHelper.Extra extra) {
					// MyyHelper calls back off the UI thread, so the result is dropped if the
					// screen is finishing and otherwise moved to the UI thread.
					if (mActivity.isFinishing()) {
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (myViewVideo == null) {
								return;
							}
							// The count is reloaded after a successful request, but since
							// isFirstRefresh is already false that reload only updates
							// userResource.
							getMyyCount();
							mPlayUrl = url;
							myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
							myViewVideo.start();
						}
					});
				}

				@Override
				public void onFail(final String errorMsg) {
					if (mActivity.isFinishing()) {
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pb_load.setVisibility(View.GONE);
							ToastManager.showShort(MyyActivity.this, errorMsg);
						}
					});
				}
			});
		} else {
			ToastManager.showShort(this, "瞄一眼次数不足，请先充值！");
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Replies are told apart by threadName; each of the two branches handles one request type.
		if (NetNameID.roadlenIndexMapResourceList.equals(msg.threadName)) {
			RoadlenIndexMapResourceListBean videoVehicleListBean = (RoadlenIndexMapResourceListBean) msg.responsebean;
			if (videoVehicleListBean.detail != null && videoVehicleListBean.detail.vehicleList != null && videoVehicleListBean.detail.vehicleList.size() > 0) {
				// Only the first vehicle of the list is used; its deviceId is what MyyHelper
				// fetches a clip for.
				com.tordalia.myyAggregation.bean.Vehicle firstVehicle = videoVehicleListBean.detail.vehicleList.get(0);
				// Uses the fixed task id "0" rather than taskId, so this request is separate from
				// the one refreshMyy can stop.
				MyyHelper.myyVideo("0", mActivity, userId, firstVehicle.deviceId, new MyyHelper.MyyVideoListener() {
					@Override
					public void onSuccess(final String url,final String resourceId,final String vehicleAltitude,final String speed,final String fileTime,final MyyHelper.Extra extra) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (myViewVideo == null) {
									return;
								}
								StringBuffer sb = new StringBuffer();
								// Same six-character cut as in initData, but altitude and speed
								// are appended only when non-null, so the text can have two to
								// four parts.
								sb.append(extra.lat.length() <= 6 ? extra.lat : extra.lat.substring(0, 6)).append(",");
								sb.append(extra.lng.length() <= 6 ? extra.lng : extra.lng.substring(0, 6));
								if (vehicleAltitude != null) {
									sb.append(",").append(vehicleAltitude);
								}
								if (speed != null) {
									sb.append(",").append(speed);
								}
								tv_info.setText(sb.toString());
								AddressUtils.getSimpleAddressByLatLonPoint(mActivity, new LatLonPoint(Double.valueOf(extra.lat),
										Double.valueOf(extra.lng)), big_address);
								if (extra.outsideAirTemp != null && extra.outsideAirTemp.length() > 0) {
									big_txt_thermometer.setText(extra.outsideAirTemp + "℃");
								}
								if (speed != null && speed.length() > 0) {
									big_txt_speed.setText(speed + "km/h");
								}
								if (extra.weather != null && extra.weather.length() > 0) {
									big_txt_weather.setText(extra.weather);
								}
								if (fileTime != null && fileTime.length() > 0) {
									tv_time.setText(fileTime);
								}
								// The new resource id replaces the old one, so a later share()
								// links this clip instead of the one the screen opened with.
								resourceFileId = resourceId;
								myViewVideo.setVideoURI(Uri.parse(url));
								myViewVideo.start();
							}
						});
					}

					@Override
					public void onFail(final String errorMsg) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
								showError();
							}
						});
					}

				});

			} else {
				// With no vehicles nearby, the location's latest stored resource is played
				// instead.
				playHotClick();
			}

		}
		if ("findRoadLensVehicleLocationByPoint".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean videoVehicleListBean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (videoVehicleListBean.detail.serviceVehicleList != null && !videoVehicleListBean.detail.serviceVehicleList.isEmpty()) {
				// 处理业务请求返回参数
				isurl = false;
				mvehicle = null;
				// The loop leaves mvehicle set to the last vehicle of the list.
				for (Vehicle v : videoVehicleListBean.detail.serviceVehicleList) {
					mvehicle = v;
				}
				mActivity.getResources().getDimensionPixelOffset(R.dimen.roadlens_padding);
				// The vehicle's WGS-84 position is converted to GCJ-02 coordinates.
				LocationConvert.GeoPoint resGeo = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(mvehicle.getLat(), mvehicle.getLng()));

				LatLng pointCompute = new LatLng(resGeo.lat, resGeo.lng);
			} else {
				playHotClick();
			}

		}
	}

	private void playHotClick() {
		// The progress dialog is dismissed in both callbacks unless the screen has already been
		// destroyed.
		final ProgressDialog progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("获取中");
		progressDialog.show();

		// Looks up the latest resource stored for the tapped location by its locationId.
		roadLensManager.getLocationLastResource(msharelocation.locationId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				if (myViewVideo == null) {
					return;
				}
				progressDialog.dismiss();
				LocationLast loactionlast = (LocationLast) object;
				myViewVideo.pause();
				// The clip address, resource id and every text field are replaced together, so
				// sharing and the info line describe this resource.
				isurl = true;
				mPlayUrl = loactionlast.playUrl;
				myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
				myViewVideo.start();
				resourceFileId = loactionlast.resourceFileId;
				big_address.setText(loactionlast.location);
				tv_time.setText(loactionlast.resourceTime);
				if (!TextUtils.isEmpty(loactionlast.speed)) {
					String s1 = loactionlast.speed + "Km/h";
					big_txt_speed.setText(loactionlast.speed + "Km/h");
				} else {
					big_txt_speed.setText("0Km/h");
				}
				if (!TextUtils.isEmpty(loactionlast.weather)) {
					String weather = loactionlast.weather;
					big_txt_weather.setText(loactionlast.weather);
				} else {
					big_txt_weather.setText("未知");
				}

				if (!TextUtils.isEmpty(loactionlast.outsideAirTemp)) {
					String s1 = loactionlast.outsideAirTemp + "℃";
					big_txt_thermometer.setText(loactionlast.outsideAirTemp + "℃");
				} else {
					big_txt_thermometer.setText("未知");
				}

				if (!TextUtils.isEmpty(loactionlast.posDirection)) {
					float f = Float.parseFloat(loactionlast.posDirection) + 45;
				}
				// Each empty coordinate or altitude is shown as "N/A", e.g. only latitude "39.9"
				// and speed "40" give "39.9,N/A,N/A,40"; speed is appended as received.
				String posLatitude = "N/A";
				String posLongitude = "N/A";
				String vehicleAltitude = "N/A";
				if (!TextUtils.isEmpty(loactionlast.posLatitude))
					posLatitude = loactionlast.posLatitude;
				if (!TextUtils.isEmpty(loactionlast.posLongitude))
					posLongitude = loactionlast.posLongitude;
				if (!TextUtils.isEmpty(loactionlast.vehicleAltitude))
					vehicleAltitude = loactionlast.vehicleAltitude;
				tv_info.setText(posLatitude + "," + posLongitude + "," + vehicleAltitude + "," + loactionlast.speed);
			}

			@Override
			public void sendFailture(String msg) {
				if (myViewVideo == null) {
					return;
				}
				progressDialog.dismiss();
				ToastManager.showShort(mActivity, "获取资源失败");
			}
		}, mActivity);

	}

	/**
	 * Row for one popular location: rows 0 to 2 get an image badge, rows 3 and 4 a number, and
	 * only the last row hides its divider.
	 */
	public class MyDataHolder extends DataHolder {

		public MyDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object data) {
			ShareLocation share = (ShareLocation) data;

			// Inflated with a null parent, so the root layout parameters from the XML are not
			// applied.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.listitem_hotclick_top, null);
			ImageView image_title = (ImageView) view.findViewById(R.id.img_title);
			TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
			TextView txt_count = (TextView) view.findViewById(R.id.count);
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			View line = view.findViewById(R.id.line);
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
				// Rows are numbered from one, so position 3 shows "4".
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
			// The ViewHolder keeps the five views in this order; onUpdateView reads them back by
			// index 0 to 4, so the two must stay in step.
			ViewHolder viewholder = new ViewHolder(image_title, txt_address, txt_count, txt_title, line);
			view.setTag(viewholder);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object data) {
			ShareLocation share = (ShareLocation) data;

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			View[] rs = viewHolder.getParams();
			ImageView image_title = (ImageView) rs[0];
			TextView txt_address = (TextView) rs[1];
			TextView txt_count = (TextView) rs[2];
			TextView txt_title = (TextView) rs[3];
			View line = rs[4];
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

	public void getMyyCount() {
		// The stored userResource is what the list tap and refreshMyy read to decide whether the
		// count allows another clip.
		roadLensManager.getUserResource(userId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				userResource = (UserResource) object;
				if (isFirstRefresh) {
					isFirstRefresh = false;
					// Only the first reply starts the intent's clip, and only outside picture mode
					// and while the view still exists.
					if (!isPic && myViewVideo != null && mPlayUrl != null && mPlayUrl.length() > 0) {
						myViewVideo.setVideoURI(Uri.parse(mPlayUrl));
						myViewVideo.start();
						showLoadVideo();
					}
				}
			}

			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(MyyActivity.this, "获取当前瞄一眼次数失败！请重新点击获取！");
			}
		}, this);
	}

	/**
	 * The cast is unchecked, so binding a view to a field of the wrong type fails with
	 * ClassCastException at the assignment, not here.
	 */
	private <T extends View> T findView(int viewId) {
		return (T) findViewById(viewId);
	}

	/**
	 * Info passed in the intent under "shareShowInfo", hence Serializable; if address is empty,
	 * posLatitude and posLongitude must be numeric strings.
	 */
	public static class ShareShowInfo implements Serializable {
		public String posLatitude;
		public String posLongitude;
		public String vehicleAltitude;
		public String speed;
		public String weather;
		public String outsideAirTemp;
		public String fileTime;
		public String address;

		public ShareShowInfo(String posLatitude, String posLongitude, String vehicleAltitude, String speed, String weather, String outsideAirTemp,
				String fileTime, String address) {
			this.posLatitude = posLatitude;
			this.posLongitude = posLongitude;
			this.vehicleAltitude = vehicleAltitude;
			this.speed = speed;
			this.weather = weather;
			this.outsideAirTemp = outsideAirTemp;
			this.fileTime = fileTime;
			this.address = address;
		}
	}

}
