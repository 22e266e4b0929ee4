/*
 * Backs a ViewPager where each page shows one marker from datas: either a stored Resource (a
 * picture or a recorded video) or a live Vehicle. instantiateItem inflates a page view, or reuses
 * the one cached for that position. It resets the page's widgets, binds the item, and wires click
 * handlers that start playback, sharing or a live-glance request through MyyHelper. The host sets
 * myyCount, which decides whether vehicle pages offer a glance or a recharge panel. playPosition
 * records which page reStopVideo should reset. The context must be a FragmentActivity, and a
 * MyyMapActivity when a vehicle glance succeeds.
 */
package com.tordalia.myyAggregation.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.DateUtil;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.oxygen.utils.LocationConvert;
import com.tordalia.myyAggregation.widget.MyViewVideo;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MyyNoAggregationContentVPAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Backing list, exposed through getDatas so the caller can fill it in place; changes show only
	 * after notifyDataSetChanged.
	 */
	private List<MyMarker> datas;
	private final RoadLensManager roadLensManager;
	/**
	 * Remaining glance count as text. It starts at "0", so vehicle pages show the recharge panel
	 * until setMyyCount supplies another value.
	 */
	private String myyCount = "0";
	/**
	 * Page views keyed by position. They are kept after destroyItem, so returning to a position
	 * reuses the same view, and instantiateItem must reset every widget before binding.
	 */
	private SparseArray<View> mSparseArrayView = new SparseArray<View>(50);
	/**
	 * Position of the last resource video the user started, or -1 when there is none; reStopVideo
	 * reads it.
	 */
	private int playPosition = -1;
	OnItemMediaListener onItemMediaListener;
	OnItemMyyListener onItemMyyListener;
	private OnItemClickListener onItemClickListener;
	ObjectAnimator animator;
	private View cecheView;

	/**
	 * The context is later cast to FragmentActivity and, on a successful vehicle glance, to
	 * MyyMapActivity, so it must be such an activity.
	 */
	public MyyNoAggregationContentVPAdapter(Context context) {
		mContext = context;
		datas = new ArrayList<MyMarker>();
		roadLensManager = RoadLensManager.getInstance(mContext);
		playPosition = -1;
	}

	public List<MyMarker> getDatas() {
		return datas;
	}

	public void setMyyCount(String myyCount) {
		this.myyCount = myyCount;
	}

	/**
	 * Returning POSITION_NONE makes ViewPager destroy and rebuild every page on
	 * notifyDataSetChanged, so new data and a new myyCount are rebound.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Vehicle pages stop the background task keyed by their vehicleId when they leave the pager.
	 * Any exception is caught, for example when datas shrank and position is out of range, so the
	 * view is still removed.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			MyMarker myMarker = datas.get(position);
			if (myMarker instanceof Vehicle) {
				String taskId = ((Vehicle) myMarker).vehicleId;
				MyyHelper.stopMyyBackTaskByTaskId(taskId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Shared image options with a placeholder drawable, used for both resource and vehicle
	 * thumbnails.
	 */
	DisplayImageOptions options = ImageLoaderUtil.getOptions(R.drawable.zhanweitu);

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Reuse the cached view for this position if there is one; otherwise inflate it without
		// attaching it, because it is added to the container at the end.
		View view = mSparseArrayView.get(position);
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.item_myy_no_aggregation_content, container, false);
			mSparseArrayView.put(position, view);
		}

		final ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
		final MyViewVideo vv_video = (MyViewVideo) view.findViewById(R.id.vv_video);
		final ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		final TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
		final TextView tv_real_time = (TextView) view.findViewById(R.id.tv_real_time);
		final TextView tv_real_time2 = (TextView) view.findViewById(R.id.tv_real_time2);
		final TextView tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		final TextView tv_temp = (TextView) view.findViewById(R.id.tv_temp);
		final TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		final TextView tv_location_desc = (TextView) view.findViewById(R.id.tv_location_desc);
		final TextView tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
		final View view_show_share = view.findViewById(R.id.view_show_share);
		final View rl_myy_recharge = view.findViewById(R.id.rl_myy_recharge);
		final ProgressBar pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
		// Widgets are reset to the idle state here because a cached view may still carry
		// visibility or a share listener from an earlier binding.
		vv_video.setZOrderOnTop(true);
		iv_refresh.setVisibility(View.GONE);
		rl_myy_recharge.setVisibility(View.GONE);
		pb_load.setVisibility(View.GONE);
		iv_content.setVisibility(View.VISIBLE);
		vv_video.setVisibility(View.GONE);
		// Sharing stays disabled until a branch below installs a handler: right away for pictures,
		// after playback starts for resource videos, and after a successful request for vehicles.
		view_show_share.setOnClickListener(null);

		MyMarker item = datas.get(position);
		if (item instanceof Resource) {
			final Resource resource = (Resource) item;

			tv_temp.setText(resource.outsideAirTemp + "℃");
			tv_weather.setText(resource.vehicleWeather);
			tv_speed.setText(resource.vehicleSpeed + "km/h");
			// posDirection is parsed as a double, so it must be a numeric string; a null or
			// non-numeric value throws here.
			tv_location_desc.setText(MyyHelper.directionStringWithDirection(Double.valueOf(resource.posDirection)));
			tv_location.setText(resource.location);

			ImageLoaderUtil.loadImageByOptions(options, iv_content, resource.thumbUrl);

			// A fileType of "2" marks a video; any other value, null included, is treated as a
			// picture.
			if ("2".equals(resource.fileType)) {
				tv_real_time.setText("视频");
				tv_real_time2.setText(DateUtil.setHisTime(resource.createTime));
				iv_refresh.setVisibility(View.VISIBLE);
				final View finalView = view;
				iv_refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recorded so reStopVideo can find this page later. This is the only place
						// playPosition is set, so vehicle playback is not tracked.
						playPosition = position;

						Log.e("asd", "view != null" + finalView);
						view_show_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyyHelper.inVideoShare((FragmentActivity) mContext, resource.playUrl, resource.resourceId, resource.deviceId, false, false,
										new MyyActivity.ShareShowInfo(resource.posLatitude, resource.posLongitude, null, resource.vehicleSpeed, resource.vehicleWeather,
												resource.outsideAirTemp, resource.createTime, resource.location));
							}
						});

						iv_refresh.setVisibility(View.GONE);
						vv_video.setVisibility(View.VISIBLE);
						pb_load.setVisibility(View.VISIBLE);

						// Restarting on completion makes the clip loop until it is stopped.
						vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								vv_video.start();
							}
						});

						// The thumbnail stays visible under the spinner until the player is
						// prepared, so the page never goes blank while loading.
						vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								pb_load.setVisibility(View.GONE);
								iv_content.setVisibility(View.GONE);
							}
						});

						vv_video.setVideoURI(Uri.parse(resource.playUrl));
						vv_video.start();
					}
				});

			} else {
				view_show_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyyHelper.inVideoShare((FragmentActivity) mContext, resource.thumbUrl, resource.resourceId, resource.deviceId, false, true,
								new MyyActivity.ShareShowInfo(resource.posLatitude, resource.posLongitude, null, resource.vehicleSpeed, resource.vehicleWeather,
										resource.outsideAirTemp, resource.createTime, resource.location));
					}
				});
				tv_real_time.setText("图片");
				tv_real_time2.setText(DateUtil.setHisTime(resource.createTime));
				vv_video.setVisibility(View.GONE);
			}

		} else if (item instanceof Vehicle) {
			final Vehicle vehicle = (Vehicle) item;

			// Vehicle coordinates are WGS-84 and must be converted to GCJ-02 before the
			// reverse-geocoding lookup, which fills tv_location asynchronously.
			double tempLat = Double.valueOf(vehicle.posLatitude);
			double tempLng = Double.valueOf(vehicle.posLongitude);
			LocationConvert.GeoPoint gp = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(tempLat, tempLng));
			AddressUtils.getSimpleAddressByLatLonPoint(mContext, new LatLonPoint(gp.lat, gp.lng), tv_location);

			tv_weather.setVisibility(View.VISIBLE);
			tv_temp.setVisibility(View.VISIBLE);
			tv_speed.setVisibility(View.VISIBLE);
			tv_real_time.setText("实时");
			tv_real_time2.setText("瞄一眼");
			// Weather, temperature and speed show placeholders until a live glance returns real
			// values.
			tv_temp.setText("--");
			tv_weather.setText("--,");
			tv_speed.setText("0km/h");
			tv_location_desc.setText(MyyHelper.directionStringWithDirection(Double.valueOf(vehicle.posDirection)));

			// With no glances left, only the recharge panel is offered; the refresh button stays
			// hidden and no thumbnail is loaded.
			if ("0".equals(myyCount)) {
				rl_myy_recharge.setVisibility(View.VISIBLE);

				tv_recharge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GenericVerticalActivity.class);
						intent.putExtra("TITLE", mContext.getString(R.string.isbuymyy));
						intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);
						// The user id is passed only when it is known; the package page opens
						// without it otherwise.
						if (ModuleManager.userId != null) {
							intent.putExtra("DATA", ModuleManager.userId);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			} else {
				iv_refresh.setVisibility(View.VISIBLE);

				ImageLoaderUtil.loadImageByOptions(options, iv_content, vehicle.thumbUrl);
				iv_refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A deviceOnline value of "0" blocks the request and shows a toast; every
						// other value, including null, proceeds.
						if ("0".equals(vehicle.deviceOnline)) {
							Toast.makeText(mContext, "车辆不在线，暂不能瞄！", Toast.LENGTH_SHORT).show();
						} else {
							iv_refresh.setVisibility(View.GONE);
							iv_content.setVisibility(View.GONE);
							vv_video.setVisibility(View.VISIBLE);
							pb_load.setVisibility(View.VISIBLE);

							// Asks the backend for a fresh clip of this vehicle; the callbacks
							// below may arrive off the UI thread.
							MyyHelper.myyVideo(vehicle.vehicleId, (FragmentActivity) mContext, ModuleManager.userId, vehicle.deviceId, new MyyHelper.MyyVideoListener() {

								@Override
								public void onSuccess(final String url, final String resourceId, final String vehicleAltitude, final String speed, final String fileTime,
										final MyyHelper.Extra extra) {
									// A finishing activity gets no UI update, which avoids
									// touching views of a closing screen.
									if (((FragmentActivity) mContext).isFinishing()) {
										return;
									}
									((FragmentActivity) mContext).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Each field is overwritten only when the response
											// carries a non-empty value, so the placeholders
											// remain otherwise.
											if (extra.weather != null && extra.weather.length() > 0) {
												tv_weather.setText(extra.weather);
											}

											if (extra.outsideAirTemp != null && extra.outsideAirTemp.length() > 0) {
												tv_temp.setText(extra.outsideAirTemp + "℃");
											}
											if (speed != null && speed.length() > 0) {
												tv_speed.setText(speed + "km/h");
											}

											view_show_share.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(vehicle.posLatitude, vehicle.posLongitude, vehicleAltitude, speed,
															null, null, fileTime, null);
													shareShowInfo.fileTime = fileTime;
													MyyHelper.inVideoShare((FragmentActivity) mContext, url, resourceId, vehicle.deviceId, true, false, shareShowInfo);
												}
											});

											// Decrements the host's glance counter, clamped at
											// zero: "3" becomes 2 and shows " X 2", while "0"
											// stays 0. The value must parse as an integer.
											int curCount = Integer.valueOf(((MyyMapActivity) mContext).userResource.takealookCount);
											if (curCount > 0) {
												curCount--;
											}
											((MyyMapActivity) mContext).userResource.takealookCount = "" + curCount;
											((MyyMapActivity) mContext).myy_time_rela_count.setText(" X " + curCount);
											((MyyMapActivity) mContext).myy_info_rela_myy.setText(MessageFormat.format("瞄一眼：{0}次", curCount));
											// The refresh button now replays this url without a
											// new request, so later taps do not use up another
											// glance.
											iv_refresh.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													iv_refresh.setVisibility(View.GONE);
													iv_content.setVisibility(View.GONE);
													vv_video.setVisibility(View.VISIBLE);
													pb_load.setVisibility(View.VISIBLE);

													vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(MediaPlayer mp) {
															vv_video.start();
														}
													});

													vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
														@Override
														public void onPrepared(MediaPlayer mp) {
															pb_load.setVisibility(View.GONE);
														}
													});

													// Only hides the spinner; returning false leaves the
													// player's default error handling in place.
													vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
														@Override
														public boolean onError(MediaPlayer mp, int what, int extra) {
															pb_load.setVisibility(View.GONE);
															return false;
														}
													});
													vv_video.setVideoURI(Uri.parse(url));
													vv_video.start();
												}
											});
											// Triggers the handler just installed so the fetched
											// clip starts playing at once.
											iv_refresh.performClick();
										}
									});
								}

								@Override
								public void onFail(final String errorMsg) {
									if (((FragmentActivity) mContext).isFinishing()) {
										return;
									}
									((FragmentActivity) mContext).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Restores the idle state so the user can retry the
											// glance.
											Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
											iv_refresh.setVisibility(View.VISIBLE);
											vv_video.setVisibility(View.GONE);

											iv_content.setVisibility(View.VISIBLE);
											pb_load.setVisibility(View.GONE);
										}
									});

								}
							});

						}

					}
				});
			}
		}

		container.addView(view);
		return view;
	}

	/**
	 * Stops any previous rotation, then spins v from 0 to 360 degrees every 500 ms, endlessly and
	 * at a constant speed, until stopAnimation is called.
	 */
	public void startAnimation(View v) {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
		animator = ObjectAnimator.ofFloat(v, "rotation", new float[] { 0.0F, 360.0F });
		animator.setRepeatCount(ObjectAnimator.INFINITE);// 设置动画重复次数
		animator.setDuration(500);// 动画时间
		animator.setInterpolator(new LinearInterpolator());
		if (animator != null) {
			animator.start();
		}
	}

	/**
	 * Does nothing if no animation is running; otherwise it ends the rotation and hides cecheView
	 * when that view is set.
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
			if (cecheView != null) {
				cecheView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With playPosition at -1, or with no cached view at that position, the lookup returns null
	 * and nothing happens. Otherwise it stops playback and puts back the thumbnail and refresh
	 * button.
	 */
	public void reStopVideo() {
		View view = mSparseArrayView.get(playPosition);

		if (view != null) {
			MyViewVideo vv_video = (MyViewVideo) view.findViewById(R.id.vv_video);
			ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
			TextView view1 = (TextView) view.findViewById(R.id.tv_location);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_load);
			ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);

			// stopPlayback is called only while the video is playing, but the widgets below are
			// reset in every case.
			if (vv_video != null && vv_video.isPlaying()) {
				vv_video.stopPlayback();
			}

			iv_refresh.setVisibility(View.VISIBLE);
			vv_video.setVisibility(View.GONE);
			iv_content.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
		}
	}

	public void reStartVideo() {

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemMyyListener(OnItemMyyListener onItemMyyListener) {
		this.onItemMyyListener = onItemMyyListener;
	}

	public void setOnItemMediaListener(OnItemMediaListener onItemMediaListener) {
		this.onItemMediaListener = onItemMediaListener;
	}

	/**
	 * Callback with the clicked view and its page position.
	 */
	public static interface OnItemClickListener {
		public void onClick(View v, int position);
	}

	public static class ViewTag {
		public String mPlayUrl;
	}

	public static interface OnItemMediaListener {
		public void onMediaShareClick(View v, int new_position);

	}

	/**
	 * Callbacks for sharing a resource by its id and for restarting a vehicle glance by vehicle
	 * id.
	 */
	public static interface OnItemMyyListener {
		public void onShareClick(View v, String resourcesId);

		public void onRestartClick(View v, String vehicleId);
	}
}
