/*
 * Exposes a single shared manager that starts remote requests, each wrapped by its own loader
 * class and run through the caller's support LoaderManager under a fixed id from 0 to 15, one id
 * per public request method. Most request methods first check their required string arguments. On
 * bad input they report the "8000" message at once and start nothing; otherwise the
 * RoadlensCmdCallBack hears later from the loader's success or failure hook. getInstance must come
 * first, because its constructor sets up the network, database, download and image helpers and
 * keeps the application context that every loader receives. Each started id is appended to one
 * list that getAllLoaders hands out.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.loader.CheckTaskStatusLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetAdUserLoader;
import com.tordalia.roadlens.loader.GetCarInfoLoader;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.loader.GetGlanceConsumeLoader;
import com.tordalia.roadlens.loader.GetGlancePkgLoader;
import com.tordalia.roadlens.loader.GetLoactionLastLoader;
import com.tordalia.roadlens.loader.GetMapIconLoader;
import com.tordalia.roadlens.loader.GetPlayUrlLoader;
import com.tordalia.roadlens.loader.GetShareLoactionLoader;
import com.tordalia.roadlens.loader.GetShareUrlLoader;
import com.tordalia.roadlens.loader.GetUserResourceLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.loader.SendCameraCmdLoader;
import com.tordalia.roadlens.loader.SetRoadlensShareLoader;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.imageloader.ExtraSourceImageDownloader;
import evvirel.commons.util.CommonUtilities;
import evvirel.commons.util.LogManager;

public class RoadLensManager {

	/**
	 * Set by getInstance on first use and reset to null by exitRoadLens, after which the next
	 * getInstance runs the constructor again.
	 */
	private static RoadLensManager manager;

	/**
	 * Static rather than per instance, so an interface set through initRoadLensPay outlives
	 * exitRoadLens and is seen by a rebuilt manager.
	 */
	private static RoadLensPayInterface roadLensPayInterface;

	/**
	 * Every loader gets this application context rather than the caller's activity, so a running
	 * loader does not hold the activity that started it.
	 */
	private Context appContext;

	// 用来记录所有已经开启的LoaderManager的id
	private List<Integer> mListLoaderTaskId = new ArrayList<Integer>();

	// 指令结果码对应的提示信息
	private static Map<String, String> CMD_MSG_LIST = new HashMap<String, String>();

	static {
		// Each validation failure below reads the "8000" entry and passes its text to sendFailture
		// without starting a loader.
		CMD_MSG_LIST.put("0", "成功发送指令");
		CMD_MSG_LIST.put("1", "指令发送失败");
		CMD_MSG_LIST.put("8000", "指令参数有误");
	}

	/**
	 * Sets up the network, database, download and image-loading helpers once, so they are ready
	 * before any loader built by this class runs. Only the application context of the context given
	 * to the first getInstance call is kept.
	 */
	private RoadLensManager(Context context) {
		// Later getInstance calls ignore their context argument until exitRoadLens clears the
		// singleton, so the first caller's application context is the one every loader uses.
		this.appContext = context.getApplicationContext();

		// These helpers are set up inside the constructor, the only way to get an instance, so
		// they are ready before any request method can build a loader.
		NetManager.init(appContext);
		DataBaseOpenHelper.createInstance(appContext);
		DownloadTask.init(appContext);

		// Shared static corner radius for icons, converted from 7 dp to pixels for the current
		// device.
		Utilities.ICON_CORNER_RADIUS = CommonUtilities.dip2px(appContext, 7);

		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. Disk cache files are named by
		// MD5 of the image URI, and only one size per image is kept in memory. The newest queued
		// request is served first (LIFO). The disk cache holds 10 * 1024 * 1024 = 10,485,760
		// bytes, and the memory cache takes 12% of available app memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).threadPriority(Thread.NORM_PRIORITY - 2).diskCacheFileNameGenerator(new Md5FileNameGenerator()).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheSize(10 * 1024 * 1024).memoryCacheSizePercentage(12).imageDownloader(new ExtraSourceImageDownloader(appContext)).build();
		// ImageLoader is a process-wide singleton, so this configuration governs every image load
		// made through it in the app.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds the manager only when none exists, that is on the first call or after exitRoadLens;
	 * otherwise it returns the existing instance and the context given here is not used.
	 */
	public static RoadLensManager getInstance(Context context) {
		if (manager == null) {
			manager = new RoadLensManager(context);
		}
		return manager;
	}

	/**
	 * 初始化支付接口
	 * 
	 * @param roadLensPayInterface
	 */
	public void initRoadLensPay(RoadLensPayInterface roadLensPayInterface) {
		// A null argument is rejected with IllegalArgumentException, so once set the stored
		// interface can be replaced through this method but never cleared.
		if (roadLensPayInterface == null) {
			throw new IllegalArgumentException("RoadLensMananger roadLensPayInterface can not be initialized with null");
		}
		RoadLensManager.roadLensPayInterface = roadLensPayInterface;
	}

	/**
	 * Returns true once initRoadLensPay has succeeded; the answer stays true across exitRoadLens
	 * because the field is static.
	 */
	public boolean checkRoadLensPayInterface() {
		if (roadLensPayInterface != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null until initRoadLensPay has been called, so callers must check the result before
	 * using it.
	 */
	public RoadLensPayInterface getRoadLensPayInterface() {
		if (checkRoadLensPayInterface()) {
			return roadLensPayInterface;
		} else {
			return null;
		}
	}

	/**
	 * 将单例置为null，下次使用时重新初始化
	 */
	public void exitRoadLens() {
		// Only the singleton reference is dropped; the pay interface and any loaders still
		// registered with activities are left in place, and the next getInstance repeats the
		// constructor's initialisation calls.
		manager = null;
	}

	/**
	 * 之前开启的所有Loader
	 */
	public List<Integer> getAllLoaders() {
		// Returns the live list, not a copy. It gains one entry per started request, so two
		// getCarInfo calls leave [5, 5], and nothing in this class removes entries.
		return mListLoaderTaskId;
	}

	/**
	 * 发送摄像头指令
	 * 
	 * @param userId
	 * @param deviceId
	 * @param type
	 * @param callBack
	 * @param activity
	 */
	public void sendCameraCmd(final String userId, final String deviceId, final String type, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// TextUtils.isEmpty treats null and "" alike, so either value in any of the three
		// arguments fails at once. In that case sendFailture is called synchronously, before this
		// method returns.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(type)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));

		} else {
			// Destroying id 0 first drops any earlier loader and its callback under that id.
			// restartLoader then builds a fresh SendCameraCmdLoader from this call's arguments,
			// and a result from the older request does not reach the new callback.
			activity.getSupportLoaderManager().destroyLoader(0);
			// The callbacks follow the given activity's lifecycle through its support
			// LoaderManager. Any other loader that activity runs with the same id would be
			// replaced here.
			activity.getSupportLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CameraCmdEntity>() {

				@Override
				public Loader<LoaderResult<CameraCmdEntity>> onCreateLoader(int arg0, Bundle arg1) {
					// The id and Bundle are ignored; the request arguments come from the final
					// parameters captured by this anonymous class.
					return new SendCameraCmdLoader(appContext, userId, deviceId, type);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CameraCmdEntity>> arg0, CameraCmdEntity data, boolean arg2) {
					// Only the entity's detail field is handed on, and the boolean flag of the
					// hook is not consulted.
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CameraCmdEntity>> arg0, Exception exception, boolean arg2) {
					// The exception is logged in full, and the callback receives only the message
					// text that Utilities.getExceptionMessage derives from it.
					LogManager.logE(RoadLensManager.class, "send camera cmd failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});

			// Recorded only after the loader was started; the validation branch above adds nothing
			// to the list.
			mListLoaderTaskId.add(0);
		}

	}

	/**
	 * 检查任务状态
	 * 
	 * @param taskId
	 * @param callBack
	 */
	public void checkTaskStatus(final String taskId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Only taskId is required here, and null or empty fails with the "8000" message.
		if (TextUtils.isEmpty(taskId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			// Id 1 is reserved for task status checks; it is destroyed first for the same reason
			// as id 0 in sendCameraCmd.
			activity.getSupportLoaderManager().destroyLoader(1);
			activity.getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<TaskStatusEntity>() {

				@Override
				public Loader<LoaderResult<TaskStatusEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new CheckTaskStatusLoader(appContext, taskId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<TaskStatusEntity>> arg0, TaskStatusEntity data, boolean arg2) {
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<TaskStatusEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "check task status failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});

			mListLoaderTaskId.add(1);
		}
	}

	/**
	 * 获取回看地址
	 * 
	 * @param id
	 * @param urlCategory
	 * @param callBack
	 */
	public void getRoadlensPlayUrl(final String id, final Constants.UrlCategory urlCategory, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// urlCategory is not checked and is passed to the loader as given, null included.
		if (TextUtils.isEmpty(id)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(2);
			activity.getSupportLoaderManager().restartLoader(2, null, new BaseLoaderCallbacks<PlayUrlEntity>() {

				@Override
				public Loader<LoaderResult<PlayUrlEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new GetPlayUrlLoader(appContext, id, urlCategory);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<PlayUrlEntity>> arg0, PlayUrlEntity data, boolean arg2) {
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<PlayUrlEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "get video or pic  url  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));

				}
			});

			mListLoaderTaskId.add(2);
		}

	}

	/**
	 * 获取视频或者图像文件列表
	 * 
	 * @param deviceId
	 * @param userId
	 * @param fileType
	 * @param resourceType
	 * @param dataStartPoint
	 * @param callBack
	 */
	public void getRoadlensFilesList(final String deviceId, final String userId, final String fileType, final String resourceType, final String dataStartPoint, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Only deviceId and userId are checked; fileType, resourceType and dataStartPoint reach
		// the loader as given, even when empty or null.
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(3);
			activity.getSupportLoaderManager().restartLoader(3, null, new BaseLoaderCallbacks<FileListEntity>() {

				@Override
				public Loader<LoaderResult<FileListEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new GetVideoFileListLoader(appContext, deviceId, userId, fileType, resourceType, dataStartPoint);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> arg0, FileListEntity data, boolean arg2) {
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "get files list  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));

				}
			});

			mListLoaderTaskId.add(3);
		}

	}

	/**
	 * 设置车机文件分享
	 * 
	 * @param deviceId
	 * @param shareId
	 * @param callBack
	 */
	public void setRoadlensShare(final String deviceId, final String shareId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(shareId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(4);
			activity.getSupportLoaderManager().restartLoader(4, null, new BaseLoaderCallbacks<SuperInfo>() {

				@Override
				public Loader<LoaderResult<SuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
					return new SetRoadlensShareLoader(appContext, deviceId, shareId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> arg0, SuperInfo data, boolean arg2) {
					// Unlike most methods, this passes on the whole SuperInfo instead of a detail
					// field, so the success payload type differs here.
					callBack.sendSuccess(data);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "set roadlens share  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});

			mListLoaderTaskId.add(4);
		}
	}

	/**
	 * 获取车机的信息
	 * 
	 * @param deviceId
	 * @param callBack
	 */
	public void getCarInfo(final String deviceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// deviceId is the only input and must be non-empty before loader 5 starts.
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(5);
			activity.getSupportLoaderManager().restartLoader(5, null, new BaseLoaderCallbacks<CarInfoEntity>() {

				@Override
				public Loader<LoaderResult<CarInfoEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new GetCarInfoLoader(appContext, deviceId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CarInfoEntity>> arg0, CarInfoEntity data, boolean arg2) {
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CarInfoEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "get roadlens carInfo  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});

			mListLoaderTaskId.add(5);
		}
	}

	/**
	 * 获取碰撞报警列表
	 * 
	 * @param deviceId
	 * @param callBack
	 */
	public void getRoadlensCollisionFilesList(final String deviceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// deviceId must be non-empty; loader 6 is then rebuilt for this device.
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(6);
			activity.getSupportLoaderManager().restartLoader(6, null, new BaseLoaderCallbacks<CollisionEntity>() {

				@Override
				public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new GetCollisionLoader(appContext, deviceId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> arg0, CollisionEntity data, boolean arg2) {
					callBack.sendSuccess(data.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "get collision files list  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(6);
		}
	}

	/**
	 * 删除车机上的文件
	 * 
	 * @param deviceId
	 * @param resourcesId
	 * @param callBack
	 */
	public void deleteRoadlensFiles(final String deviceId, final String[] resourcesId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Only deviceId is checked; resourcesId may be null or empty and is handed to
		// DeleteFileLoader unchanged.
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(7);
			activity.getSupportLoaderManager().restartLoader(7, null, new BaseLoaderCallbacks<SuperInfo>() {

				@Override
				public Loader<LoaderResult<SuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
					return new DeleteFileLoader(appContext, deviceId, resourcesId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> arg0, SuperInfo data, boolean arg2) {
					// Success reports the resultNote text of the response instead of a detail
					// object.
					callBack.sendSuccess(data.resultNote);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "del  files   failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});
			mListLoaderTaskId.add(7);
		}
	}

	/**
	 * 获取广告
	 * 
	 * @param userId
	 * @param callBack
	 * @param activity
	 */
	public void getAdRoadLens(final String userId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if (TextUtils.isEmpty(userId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(8);
			activity.getSupportLoaderManager().restartLoader(8, null, new BaseLoaderCallbacks<AdEntity>() {

				@Override
				public Loader<LoaderResult<AdEntity>> onCreateLoader(int arg0, Bundle arg1) {
					return new GetAdUserLoader(appContext, userId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<AdEntity>> arg0, AdEntity data, boolean arg2) {
					// Goes two levels into the response and passes on only the advert list inside
					// detail.
					callBack.sendSuccess(data.detail.advertList);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<AdEntity>> arg0, Exception exception, boolean arg2) {
					LogManager.logE(RoadLensManager.class, "get ad failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});
			mListLoaderTaskId.add(8);
		}
	}

	/**
	 * 获取流量包信息
	 * 
	 * @param callBack
	 * @param activity
	 */
	public void getGlancePkg(final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// With no input to check, there is no validation branch, and every call restarts loader 9.
		activity.getSupportLoaderManager().destroyLoader(9);
		activity.getSupportLoaderManager().restartLoader(9, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetGlancePkgLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> arg0, FlowBuyEntity data, boolean arg2) {
				// Passes on only the package list found inside detail.
				callBack.sendSuccess(data.detail.packageList);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> arg0, Exception exception, boolean arg2) {
				LogManager.logE(RoadLensManager.class, "get glance pkg failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(9);
	}

	/**
	 * 获取资源信息
	 * 
	 * @param userId
	 * @param callBack
	 * @param activity
	 */
	public void getUserResource(final String userId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// userId is not checked here, unlike in getAdRoadLens, so an empty or null id reaches
		// GetUserResourceLoader.
		activity.getSupportLoaderManager().destroyLoader(10);
		activity.getSupportLoaderManager().restartLoader(10, null, new BaseLoaderCallbacks<UserResourceEntity>() {

			@Override
			public Loader<LoaderResult<UserResourceEntity>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetUserResourceLoader(appContext, userId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<UserResourceEntity>> arg0, UserResourceEntity data, boolean arg2) {
				callBack.sendSuccess(data.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<UserResourceEntity>> arg0, Exception exception, boolean arg2) {
				LogManager.logE(RoadLensManager.class, "get user resource  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(10);
	}

	/**
	 * 获取分享地址
	 *
	 *
	 */

	public void getShareUrl(final String resourceId,final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if(TextUtils.isEmpty(resourceId)){
				callBack.sendFailture(CMD_MSG_LIST.get("8000"));
				// Besides calling the callback, the rejection writes an error-level log entry
				// holding only the code string.
				LogManager.logE(RoadLensManager.class, "8000");
			} else {
				activity.getSupportLoaderManager().destroyLoader(11);
				activity.getSupportLoaderManager().restartLoader(11, null, new BaseLoaderCallbacks<ShareEntity>() {

							@Override
							public Loader<LoaderResult<ShareEntity>> onCreateLoader(int id, Bundle args){
								return new GetShareUrlLoader(appContext,resourceId);
							}

							@Override
							protected void onLoadSuccess(Loader<LoaderResult<ShareEntity>> loader, ShareEntity data, boolean isCache) {
								callBack.sendSuccess(data.detail);
								// The success path also writes an error-level log entry after
								// calling the callback.
								LogManager.logE(RoadLensManager.class, "9000");
							}

							@Override
							protected void onLoadFailure(Loader<LoaderResult<ShareEntity>> loader, Exception exception, boolean isCache) {
								LogManager.logE(RoadLensManager.class, "get URL failed.", exception);
								LogManager.logE(RoadLensManager.class, "8000" + exception);
								callBack.sendFailture(Utilities.getExceptionMessage(exception));
							}
				});
				mListLoaderTaskId.add(11);
			}

	}


	/**
	 * 获取位置
	 *
	 *
	 */

	public void getShareLocation( final RoadlensCmdCallBack callBack, FragmentActivity activity) {

		// No arguments are taken, so loader 12 is restarted on every call.
		activity.getSupportLoaderManager().destroyLoader(12);
		activity.getSupportLoaderManager().restartLoader(12, null, new BaseLoaderCallbacks<ShareLoactionEntity>() {

			@Override
			public Loader<LoaderResult<ShareLoactionEntity>> onCreateLoader(int id, Bundle args){
				return new GetShareLoactionLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<ShareLoactionEntity>> loader, ShareLoactionEntity data, boolean isCache) {
				// Passes on the ranks list from detail rather than detail itself.
				callBack.sendSuccess(data.detail.ranks);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<ShareLoactionEntity>> loader, Exception exception, boolean isCache) {
				LogManager.logE(RoadLensManager.class, "get location failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(12);
	}

	/**
	 * 标签位置
	 *
	 *
	 */

	public void getLocationLastResource( final String locationId,final RoadlensCmdCallBack callBack, FragmentActivity activity) {

		// locationId must be non-empty; otherwise the failure is both reported and logged.
		if(TextUtils.isEmpty(locationId)){
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class, "8000");
		} else {
			activity.getSupportLoaderManager().destroyLoader(13);
			activity.getSupportLoaderManager().restartLoader(13, null, new BaseLoaderCallbacks<LocationLastEntity>() {

				@Override
				public Loader<LoaderResult<LocationLastEntity>> onCreateLoader(int id, Bundle args) {
					return new GetLoactionLastLoader(appContext, locationId);
				}

				// The failure hook is declared before the success hook here; the order of the
				// overrides has no effect on which one runs.
				@Override
				protected void onLoadFailure(Loader<LoaderResult<LocationLastEntity>> loader, Exception exception, boolean isCache) {
					LogManager.logE(RoadLensManager.class, "get Resource failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<LocationLastEntity>> loader, LocationLastEntity data, boolean isCache) {
					callBack.sendSuccess(data.detail);
				}
			});

				mListLoaderTaskId.add(13);
			}

	}
	/**
	 * 消耗的flow 流量
	 *
	 *
	 */

	public void getGlanceConsume(final String userId ,final String resourceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
					// Both userId and resourceId are required; either one null or empty stops the
					// request before loader 14.
					if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(resourceId)) {
						callBack.sendFailture(CMD_MSG_LIST.get("8000"));
						LogManager.logE(RoadLensManager.class, "8000");
					} else {
						activity.getSupportLoaderManager().destroyLoader(14);
						activity.getSupportLoaderManager().restartLoader(14, null, new BaseLoaderCallbacks<GlanceConsumeEntity>() {

									@Override
									public Loader<LoaderResult<GlanceConsumeEntity>> onCreateLoader(int id, Bundle args){
										return new GetGlanceConsumeLoader(appContext, userId,resourceId);
									}

									@Override
									protected void onLoadFailure(Loader<LoaderResult<GlanceConsumeEntity>> loader, Exception exception, boolean isCache) {
										LogManager.logE(RoadLensManager.class, "get Resource failed.", exception);
										callBack.sendFailture(Utilities.getExceptionMessage(exception));
									}

									@Override
									protected void onLoadSuccess(Loader<LoaderResult<GlanceConsumeEntity>> loader, GlanceConsumeEntity GlanceConsumeEntity, boolean isCache) {
										callBack.sendSuccess(GlanceConsumeEntity.detail);
									}
								});

								mListLoaderTaskId.add(14);
							}

	}
	/**
	 *  获取图标
	 *
	 *
	 */

	public void getMapIcon( final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Like getGlancePkg, this has no input and no validation. It uses id 15, the highest id
		// this class assigns.
		activity.getSupportLoaderManager().destroyLoader(15);
		activity.getSupportLoaderManager().restartLoader(15, null, new BaseLoaderCallbacks<MapIconEntity>() {

			@Override
			public Loader<LoaderResult<MapIconEntity>> onCreateLoader(int id, Bundle args){
				return new GetMapIconLoader(appContext);
			}
			@Override
			protected void onLoadSuccess(Loader<LoaderResult<MapIconEntity>> loader, MapIconEntity data, boolean isCache) {
				callBack.sendSuccess(data.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<MapIconEntity>> loader, Exception exception, boolean isCache) {
				LogManager.logE(RoadLensManager.class, "get MapIcon failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		// As with every other request, the id is appended even if loader 15 is already in the
		// list.
		mListLoaderTaskId.add(15);
	}


}
