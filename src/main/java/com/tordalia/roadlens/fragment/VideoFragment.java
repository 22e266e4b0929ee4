/*
 * Shows one recorded picture or video, described by a serialized FileResource, and lets the user
 * share, download or delete it. onCreateView wires the three buttons, fills either the picture
 * pane or the video pane, sizes the views for the current orientation with showScreenView, and
 * sets the action bar title from the stored location or from a reverse-geocode lookup on the
 * stored coordinates. Playback goes through videoViewManager, which the play buttons, seek bar,
 * player listeners and lifecycle methods all share. onStop records the position in mPreposition
 * and onResume seeks back to it. Deletion takes one of three routes chosen by fileType and
 * categoryType.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.roadlens.BaseActivity;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.video.VideoProgressNotifyListener;
import com.tordalia.roadlens.video.VideoViewManager;
import com.tordalia.roadlens.view.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import evvirel.commons.lbs.amap.LocationManager;
import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class VideoFragment extends BaseFragment {
	/**
	 * Set only in initVideoView, so it stays null for pictures; onResume, onStop and onDestroyView
	 * check for null before using it.
	 */
	private VideoViewManager videoViewManager;

	/**
	 * These four views are looked up by whichever of initPicView or initVideoView runs, and
	 * showScreenView resizes them on every orientation change.
	 */
	private LinearLayout llPic;
	private RelativeLayout rlVideo;
	private RelativeLayout rl_video_content;
	private LinearLayout ll_bottom;

	/**
	 * Portrait and landscape play toggles. Both are always given the same icon, so an orientation
	 * switch shows the correct play or pause state.
	 */
	private ImageButton btnPlay;
	private ImageButton btnLandscapePlay;

	private ImageView ivLogo;

	/**
	 * Created only when no location text is stored and both coordinates are present. onDestroyView
	 * detaches its listener so a late result no longer reaches the title-setting callback.
	 */
	private GeocodeSearch mGeocodeSearch;
	/**
	 * Null until onCreateOptionsMenu runs, so showMenuItem skips it before then; shown only in
	 * landscape.
	 */
	private MenuItem item;

	/**
	 * Playback position in milliseconds saved by onStop; -1 means nothing was saved and onResume
	 * does no seek.
	 */
	private int mPreposition = -1;

	/**
	 * Placeholder options: pictures use the picture background, the video thumbnail uses the video
	 * background.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	/**
	 * The delete confirmation dialog last shown. Earlier ones are dismissed and dropped before a new
	 * one opens, so repeated taps do not stack dialogs.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	/**
	 * Builds the fragment's root view and returns it. The buttons are wired first, then the
	 * matching pane, and only then is the layout sized, because showScreenView needs the views the
	 * pane initialisers look up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read once and captured by the server-side delete loader in initButtonView.
		final String deviceId = SPManager.getDeviceId(getActivity());
		setHasOptionsMenu(true);
		// The LoadingView is the root that is returned; each pane initialiser switches it to its
		// success state.
		LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_video, 1);
		final FileResource fileResource = (FileResource) getSerializable();
		// An empty category is turned into null before it reaches delFiles.
		final String fileCategory = TextUtils.isEmpty(fileResource.fileCategory) ? null : fileResource.fileCategory;

		// A type or fileType of "1" selects the picture pane and "2" the video pane. "1" is tested
		// first, so a resource with type "1" and fileType "2" is shown as a picture.
		initButtonView(loadingView, fileResource, deviceId, fileCategory);
		// 设置图片和视频的显示
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			initPicView(loadingView, fileResource);
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			initVideoView(loadingView, fileResource);
		}
		Utilities.getTopBarHeight(getActivity());
		Configuration configuration = getResources().getConfiguration();
		// Applies the layout for the orientation in force at creation; later changes arrive
		// through onConfigurationChanged.
		showScreenView(configuration.orientation);
		// 获取地址信息
		if (!TextUtils.isEmpty(fileResource.location)) {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle(fileResource.location);
		} else {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
			// Double.valueOf throws NumberFormatException when a coordinate string is not numeric,
			// so both fields must hold numbers here.
			if (!TextUtils.isEmpty(fileResource.posLatitude) && !TextUtils.isEmpty(fileResource.posLongitude)) {
				mGeocodeSearch = new GeocodeSearch(getActivity());
				LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(fileResource.posLatitude), Double.valueOf(fileResource.posLongitude));
				final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
				mGeocodeSearch.getFromLocationAsyn(query);
				mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						// The formatted address replaces the title only for result code 1000 with
						// a non-null address. Every other outcome sets the same fallback title
						// used when no location is stored.
						if (rCode == 1000) {
							if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
								RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
								((BaseActivity) getActivity()).getSupportActionBar().setTitle(regeocodeAddress.getFormatAddress());
							} else {
								((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
							}
						} else {
							((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
					}
				});
			}
		}
		// 获取时间信息
		if (!TextUtils.isEmpty(fileResource.date) && !TextUtils.isEmpty(fileResource.time)) {
			((BaseActivity) getActivity()).getSupportActionBar().setSubtitle(fileResource.date + "  " + fileResource.time);
		}
		// The subtitle above is set only when both date and time are non-empty; the two values are
		// joined by two spaces.
		return loadingView;
	}

	/**
	 * Location updates start here and are stopped in onStop, so they run only while the fragment
	 * is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LocationManager.getInstance(getActivity()).startLocation();
	}

	/**
	 * Wires share, download and delete. Each listener captures the same FileResource, and the
	 * download handler changes its categoryType, which later delete taps read.
	 */
	private void initButtonView(LoadingView loadingView, final FileResource fileResource, final String deviceId, final String fileCategory) {
		Button btn_share = (Button) loadingView.findViewById(R.id.btn_share);
		Button btn_down = (Button) loadingView.findViewById(R.id.btn_down);
		Button btn_delete = (Button) loadingView.findViewById(R.id.btn_delete);
		/** 分享 */
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Videos can be shared only when type is "2", eventType is "1" and fileType is not
				// "2". For example, type "2" with eventType "1" and empty fileType passes, while
				// any fileType "2" is always refused.
				if ((("2".equals(fileResource.type) && !"1".equals(fileResource.eventType)) || "2".equals(fileResource.fileType))) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_share)).show();
				} else {
					// For pictures the local path is preferred. Otherwise the bitmap kept by
					// initPicView is drawn to a file. If neither exists, picFile stays null and
					// only the text is shared.
					File picFile = null;
					StringBuffer content = new StringBuffer();
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						if(!TextUtils.isEmpty(fileResource.getPath())){
							picFile =  new File(fileResource.getPath());
						} else if(bitmap!=null){
							picFile = Utilities.DrawCacheView(getActivity(), bitmap);
						}
						content.append("该图片");
					} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
						// Reached only for an eventType "1" video, which is shared as its play URL
						// followed by the fixed text.
						content.append(fileResource.playUrl);
						content.append("该视频");
					}
					content.append("来自星途行车，http://(星途广告页)");
					Utilities.ShareSDK(getActivity(), "", picFile, content.toString());
				}
			}
		});
		/** 下载 */
		btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Downloading is offered only while categoryType is empty. Once it is set, whether
				// by an earlier tap or by opening an already downloaded item, the not-down toast
				// is shown.
				if (TextUtils.isEmpty(fileResource.categoryType)) {
					ArrayList<Downloadable> down = new ArrayList<Downloadable>();
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						// The category is written before the duplicate check so the download task
						// receives it. The early return below resets it to null so delete and
						// later taps still treat the item as not downloaded.
						fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
					} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
						fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
					}
					// Only rows whose file still exists count as a duplicate. Rows whose file was
					// removed are skipped, and an empty result goes straight to downloading.
					ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(fileResource.resourceId);
					for (FileResource f : fileResources) {
						File file = new File(f.getPath());
						if (file.exists()) {
							ToastManager.showShort(getActivity(), R.string.video_detail_download_tips);
							fileResource.categoryType = null;
							return;
						}
					}
					// After the download is started, categoryType stays set on this object, so a
					// second tap shows the not-down toast.
					down.add(fileResource);
					DownloadTask.download(getActivity(), down, new DownloadTask.DownloadCallBack() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onSuccess() {
							ToastManager.showShort(getActivity(), R.string.download_start_tips);
						}
					});
				} else {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_down)).show();
				}
			}
		});
		/** 删除 */
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items with eventType "1" cannot be deleted.
				if ("1".equals(fileResource.eventType)) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_delete)).show();
				} else {
					for (Dialog oldDialog : mDialogs) {
						oldDialog.dismiss();
					}
					mDialogs.clear();
					Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok,
							R.string.cancel }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case Dialog.BUTTON_POSITIVE:
								// The order of the tests decides the route. A non-empty fileType
								// always goes to delFiles whatever categoryType holds. Otherwise
								// an empty categoryType deletes on the server by deviceId, and a
								// set categoryType removes the local download.
								if (!TextUtils.isEmpty(fileResource.fileType)) {
									String[] resource = { fileResource.resourceId };
									delFiles(resource, fileCategory);
								} else if (TextUtils.isEmpty(fileResource.categoryType)) {
									// The dialog is cancelable. Dismissing it, whether by cancel
									// or after a result, destroys loader 0 so no further callbacks
									// arrive. delFiles uses the same loader id, and restartLoader
									// replaces whatever loader held it.
									final ProgressDialog progressDialog = new ProgressDialog(getActivity());
									progressDialog.setCancelable(true);
									progressDialog.setMessage(getString(R.string.deleting));
									progressDialog.show();
									progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											getLoaderManager().destroyLoader(0);
										}
									});
									getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<SuperInfo>() {

										@Override
										public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
											return new DeleteFileLoader(getActivity(), deviceId, new String[] { fileResource.resourceId });
										}

										@Override
										protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
											progressDialog.dismiss();
											ToastManager.showLong(getActivity(), R.string.delete_failed).show();
										}

										@Override
										protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo data, boolean fromCache) {
											progressDialog.dismiss();
											// The refresh is sent before finishing so list screens
											// drop the deleted entry.
											GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SERVER_CHANGED", null);
											ToastManager.showLong(getActivity(), R.string.delete_success).show();
											getActivity().finish();
										}
									});
								} else if (!TextUtils.isEmpty(fileResource.categoryType)) {
									// finish() only schedules the close, so getActivity() is still
									// usable for the refresh calls and the download deletion that
									// follow.
									getActivity().finish();
									GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
									Bundle bundle = new Bundle();
									bundle.putSerializable("file", fileResource);
									GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_CHANGED", bundle);
									DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(fileResource, -1L, null));
								}
								break;

							case Dialog.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					}, true, false);
					// Kept so the next delete tap can dismiss this dialog before opening another.
					mDialogs.add(dialog);
				}
			}
		});
	}

	/**
	 * Shows the video pane, picks the play source, wires the seek bar, both play buttons and the
	 * completion and error listeners, and then starts playback.
	 */
	private void initVideoView(LoadingView loadingView, FileResource fileResource) {
		llPic = (LinearLayout) loadingView.findViewById(R.id.ll_picture);
		rlVideo = (RelativeLayout) loadingView.findViewById(R.id.rl_video);
		rl_video_content = (RelativeLayout) loadingView.findViewById(R.id.rl_video_content);
		ll_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_bottom);
		llPic.setVisibility(View.GONE);
		rlVideo.setVisibility(View.VISIBLE);
		loadingView.toSuccess();
		final VideoView videoView = (VideoView) loadingView.findViewById(R.id.vv_video);
		final ImageView ivVideoLogo = (ImageView) loadingView.findViewById(R.id.iv_video);
		ivLogo = (ImageView) loadingView.findViewById(R.id.iv_logo);
		// 显示视频缩略图
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoLogo, videoOptions);
		// When the item is not a downloaded-category item, any download row whose file exists wins
		// over playUrl. A downloaded-category item plays its own path when that file exists and
		// otherwise falls back to playUrl.
		if (TextUtils.isEmpty(fileResource.categoryType)) {
			String playUrl = fileResource.playUrl;
			ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(fileResource.resourceId);
			// 如已下载则优先播放本地文件
			for (FileResource f : fileResources) {
				File file = new File(f.getPath());
				if (file.exists()) {
					playUrl = f.getPath();
					break;
				}
			}
			LogManager.logE(VideoFragment.class, "playUrl==" + playUrl);

			videoViewManager = VideoViewManager.getInstance(videoView, playUrl);

		} else {
			if (TextUtils.isEmpty(fileResource.getPath())) {
				videoViewManager = VideoViewManager.getInstance(videoView, fileResource.playUrl);
			} else {
				File file = new File(fileResource.getPath());
				if (file.exists())
					videoViewManager = VideoViewManager.getInstance(videoView, fileResource.getPath());
				else
					videoViewManager = VideoViewManager.getInstance(videoView, fileResource.playUrl);
			}

		}
		final SeekBar seekBar = (SeekBar) loadingView.findViewById(R.id.seek_main); // 总进度条
		final TextView tvTotal = (TextView) loadingView.findViewById(R.id.tv_totalTime);
		final TextView tvCurTime = (TextView) loadingView.findViewById(R.id.tv_curTime);
		ivVideoLogo.setVisibility(View.VISIBLE);
		// 视频准备完成后，设置进度条及视频时间
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The bar's range is the duration in milliseconds, so progress values from
				// notifyProgress and seekVideo use the same units as formatLongToTimeStr. For
				// example, a 90000 ms clip gives a maximum of 90000.
				seekBar.setMax(mp.getDuration()); // 总进度条长度设置为视频时间总长度
				tvTotal.setText(videoViewManager.getVideoDurationFormatTime());
				tvCurTime.setText(videoViewManager.formatLongToTimeStr((long) 0));

				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, final int percent) {
						// Posted through the VideoView's handler so the bar is updated on its UI
						// thread. Example: 40 percent of a 120000 ms clip gives a secondary
						// progress of 48000.
						videoView.getHandler().post(new Runnable() {
							@Override
							public void run() {
								seekBar.setSecondaryProgress((int) ((double) percent / 100 * videoView.getDuration()));
							}
						});
					}
				});
			}
		});
		// 播放过程中，动态刷新进度条
		videoViewManager.setProgressNotityListener(new VideoProgressNotifyListener() {
			@Override
			public void notifyProgress(int progress) {
				LogManager.logE(VideoFragment.class, "progress" + progress);
				seekBar.setProgress(progress);
				// Long.parseLong(String.valueOf(progress)) yields the same value as widening
				// progress to long.
				tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(progress))));
			}
		});

		btnPlay = (ImageButton) loadingView.findViewById(R.id.ivb_portrait_play);
		btnLandscapePlay = (ImageButton) loadingView.findViewById(R.id.ivb_landscape_play);
		// 控制进度条滚动更新
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 挪动进度条，跳转到对应位置并继续播放
				int curProgress = seekBar.getProgress();
				// The seek happens only when the finger is released, not during dragging. A paused
				// video is resumed through btnPlay.performClick so the thumbnail and both icons
				// update as well.
				videoViewManager.seekVideo(curProgress);
				tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(curProgress))));

				if (!videoViewManager.isPlaying()) {
					btnPlay.performClick();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// 播放(暂停|停止)按钮事件
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivVideoLogo.setVisibility(View.GONE);
				// The icons change only when pauseVideo or playVideo reports success, so a failed
				// call leaves them as they were.
				if (videoViewManager.isPlaying()) {
					if (videoViewManager.pauseVideo()) {
						btnPlay.setBackgroundResource(R.drawable.button_play_selector);
						btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
					}

				} else {
					if (videoViewManager.playVideo()) {
						btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
						btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
					}
				}
			}
		});

		// The simulated tap starts playback at once and hides the thumbnail. It must follow
		// setOnClickListener, or the tap would have no handler.
		btnPlay.performClick();

		// Mirrors the portrait handler so either button toggles the same player and keeps both
		// icons in step.
		btnLandscapePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivVideoLogo.setVisibility(View.GONE);
				if (videoViewManager.isPlaying()) {
					if (videoViewManager.pauseVideo()) {
						btnPlay.setBackgroundResource(R.drawable.button_play_selector);
						btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
					}

				} else {
					if (videoViewManager.playVideo()) {
						btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
						btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
					}
				}
			}
		});

		// 当视频播放完毕之后
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				// The time text is set to the full duration, while the rest is posted to run after
				// the callback returns. The progress updates are stopped first so nothing
				// overwrites the bar after it is pinned to the end, and then the icons revert to
				// play.
				tvCurTime.setText(videoViewManager.getVideoDurationFormatTime());
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						videoViewManager.destoryProgressThread();
						seekBar.setProgress(mp.getDuration());
						mp.pause();
						btnPlay.setBackgroundResource(R.drawable.button_play_selector);
						btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
					}
				});
			}
		});
		// 播放出错时提示并关闭页面
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Both the OK button and any dismissal close the screen. Returning true marks the
			// error as handled, so the VideoView shows no dialog of its own and the completion
			// listener is not called.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				DialogManager.showAlertDialog(getActivity(), R.string.alert_title, R.string.dialog_content_name_videoview_no_play,
						new int[] { R.string.alert_ok }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().finish();
							}
						}, false, true).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						getActivity().finish();
					}
				});
				return true;
			}
		});
	}

	/**
	 * Shows the picture pane and hides the video pane and the portrait play button.
	 */
	private void initPicView(LoadingView loadingView, FileResource fileResource) {
		loadingView.toSuccess();
		llPic = (LinearLayout) loadingView.findViewById(R.id.ll_picture);
		rlVideo = (RelativeLayout) loadingView.findViewById(R.id.rl_video);
		rl_video_content = (RelativeLayout) loadingView.findViewById(R.id.rl_video_content);
		ll_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_bottom);
		ivLogo = (ImageView) loadingView.findViewById(R.id.iv_logo);
		// A downloaded-category item has its path replaced with the first download whose file
		// exists; if none exists, its path is left unchanged. Image-category items are then loaded
		// from that file, and any other category from playUrl.
		if (!TextUtils.isEmpty(fileResource.categoryType)) {
			ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(fileResource.resourceId);
			// 如已下载则使用本地文件路径
			for (FileResource f : fileResources) {
				File file = new File(f.getPath());
				if (file.exists()) {
					fileResource.path = f.getPath();
					break;
				}
			}

			if (Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId().equals(fileResource.categoryType)) {
				ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivLogo, pictureOptions);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions);
			}
		} else {
			// A remote picture is loaded from playUrl, and the decoded bitmap is kept for sharing.
			ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmap = loadedImage;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		btnPlay = (ImageButton) loadingView.findViewById(R.id.ivb_portrait_play);
		btnLandscapePlay = (ImageButton) loadingView.findViewById(R.id.ivb_landscape_play);
		llPic.setVisibility(View.VISIBLE);
		rlVideo.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
	}

	/**
	 * Set only when a remote picture finishes loading; the share handler draws it to a file when
	 * no local path exists.
	 */
	Bitmap bitmap = null;

	/**
	 * Adds a hidden action item with a custom view that is always shown as an action, and then
	 * applies the current orientation so it appears only in landscape.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		item = menu.add(0, 0, 0, "选择");
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_action_bar_button, null);
		item.setActionView(llselect);
		item.setVisible(false);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		Configuration configuration = getResources().getConfiguration();
		showMenuItem(configuration.orientation);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs only after onStop has saved a position for a video. It seeks back and sets both icons
	 * from the player's actual playing state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mPreposition != -1 && videoViewManager != null) {
			VideoView videoView = videoViewManager.getVideoView();
			if (videoView != null && btnPlay != null && btnLandscapePlay != null) {
				videoView.seekTo(mPreposition);
				// 检测播放或者暂停
				if (videoView.isPlaying()) {
					btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
					btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
				} else {
					btnPlay.setBackgroundResource(R.drawable.button_play_selector);
					btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
				}
			}
		}
	}

	/**
	 * Reached only when the hosting activity handles orientation changes itself instead of being
	 * recreated; the layout is resized in place.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogManager.logE(VideoFragment.class, "Configuration===" + newConfig.orientation);
		showScreenView(newConfig.orientation);
	}

	/**
	 * Resizes the panes for the orientation. The portrait picture height is the screen height
	 * minus the status bar and the bottom bar. For example, 1920 − 75 − 150 = 1695 pixels. In
	 * landscape the bottom bar is hidden and only the status bar is subtracted.
	 */
	private void showScreenView(int ori) {

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// 获取屏幕尺寸
		Point size = new Point();

		display.getSize(size);

		int contentPortraitHeight = size.y - Utilities.STATUS_BAR_HEIGHT - getResources().getDimensionPixelOffset(R.dimen.roadlens_video_detail_bottom_height);

		int contentLandscapeHeight = size.y - Utilities.STATUS_BAR_HEIGHT;

		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			ll_bottom.setVisibility(View.VISIBLE);
			// The play buttons are swapped only when the video pane is visible, so a picture keeps
			// its portrait button hidden.
			if (rlVideo != null && rlVideo.getVisibility() == View.VISIBLE) {
				btnPlay.setVisibility(View.VISIBLE);
				btnLandscapePlay.setVisibility(View.GONE);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
					R.dimen.roadlens_video_detail_height));
			params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
			rlVideo.setLayoutParams(params);

			rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
					R.dimen.roadlens_video_detail_height)));

			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(size.x, contentPortraitHeight);
			llParams.gravity = Gravity.CENTER;
			ivLogo.setLayoutParams(llParams);

		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape hides the bottom action bar and lets the video fill the whole view.
			ll_bottom.setVisibility(View.GONE);
			if (rlVideo != null && rlVideo.getVisibility() == View.VISIBLE) {
				btnPlay.setVisibility(View.GONE);
				btnLandscapePlay.setVisibility(View.VISIBLE);
			}

			rlVideo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			ivLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentLandscapeHeight));

		} else {
			// Any other orientation value gets the portrait layout.
			ll_bottom.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			btnLandscapePlay.setVisibility(View.GONE);

			ll_bottom.setVisibility(View.VISIBLE);
			if (rlVideo != null && rlVideo.getVisibility() == View.VISIBLE) {
				btnPlay.setVisibility(View.VISIBLE);
				btnLandscapePlay.setVisibility(View.GONE);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
					R.dimen.roadlens_video_detail_height));
			params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
			rlVideo.setLayoutParams(params);

			rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
					R.dimen.roadlens_video_detail_height)));

			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(size.x, contentPortraitHeight);
			llParams.gravity = Gravity.CENTER;
			ivLogo.setLayoutParams(llParams);

		}
		// The menu item's visibility follows every layout change.
		showMenuItem(ori);
	}

	/**
	 * Visible only in landscape; does nothing while the menu has not been created yet.
	 */
	private void showMenuItem(int ori) {
		if (item != null) {
			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				item.setVisible(false);
			} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}
	}

	/** 批量删除文件 */
	private void delFiles(final String[] resourceIds, final String fileCategory) {
		// Deletes through CareyesDeleteFileLoader using fileCategory and the given ids. It shares
		// loader id 0 and the dismiss-destroys-loader pattern with the server delete.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.deleting));
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getLoaderManager().destroyLoader(0);
			}
		});
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new CareyesDeleteFileLoader(getActivity(), fileCategory, resourceIds);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean fromCache) {
				progressDialog.dismiss();
				LogManager.logE(RecordedFragment.class, "" + exception);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo data, boolean fromCache) {
				progressDialog.dismiss();
				ToastManager.showShort(getActivity(), R.string.delete_success);
				// Two refresh broadcasts are sent before the screen closes so other screens
				// reload.
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_RECORDED_CHANGED", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SDCARD", null);
				getActivity().finish();
			}
		});
	}

	/**
	 * Pauses playback and saves the position for onResume, then stops the location updates started
	 * in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (videoViewManager != null) {
			VideoView videoView = videoViewManager.getVideoView();
			videoViewManager.pauseVideo();
			if (videoView != null) {
				mPreposition = videoView.getCurrentPosition();
			}
		}
		LocationManager.getInstance(getActivity()).stopLocation();
	}

	/**
	 * Releases the player and detaches the geocode listener, because both refer to views or an
	 * activity that are going away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (videoViewManager != null) {
			videoViewManager.destoryVideo();
		}
		if (mGeocodeSearch != null) {
			mGeocodeSearch.setOnGeocodeSearchListener(null);
		}
	}
}
