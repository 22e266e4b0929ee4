/*
 * Decides whether a Moment can be shown and starts an APK download that is guarded against repeat
 * starts. downloadHxcApk checks the static isDownloading flag and passes the URL and a file name
 * built from Global.hxcNewVersion to DownloadManagerUtil. It then saves the returned download id
 * in private SharedPreferences under DOWNLOAD_HXC_APK_ID_KEY.
 */
package com.sylavan.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.sylavan.app.Global;
import com.sylavan.bean.Media;
import com.sylavan.bean.Moment;
import com.sylavan.util.StringUtil;
import com.sylavan.util.download.DownloadManagerUtil;

public class MomentsHelper {
	public static final String MOMENT_KEY = "moment";

	/**
	 * 判断帖子是否受支持：媒体非空且类型全部为"1"
	 */
	public static boolean isSupportMoment(Moment moment) {
		boolean result = false;
		// When StringUtil.isNoEmpty rejects the media list, the result is false; otherwise a
		// single entry whose mdType is not "1", null included, gives false.
		if (StringUtil.isNoEmpty(moment.media)) {
			for (Media media : moment.media) {
				String type = media.mdType;
				if (!"1".equals(type)) {
					return false;
				}
			}
			return true;
		}
		return result;
	}

	public static final String MOMENT_SUPPORT_KEY = "momentSupport";
	public static final String MOMENT_SUPPORT_VALUE_YES = "yes";
	public static final String MOMENT_SUPPORT_VALUE_NO = "no";
	
	public static final String MID_KEY = "mId";
	
	public static final String DOWNLOAD_HXC_APK_ID_KEY = "download_hxc_apk_id_key";
	public static final String HXC_DOWNLOAD_DIR = "hxc_download";
	public static final String HXC_DOWNLOAD_SP_NAME = "hxc_download_sp";
	public static boolean isDownloading = false;

	/**
	 * 下载好享车
	 */
	public static void downloadHxcApk(Context context) {
		// While the flag is true, a further call only shows a toast and starts nothing.
		if (isDownloading) {
			Toast.makeText(context, "已经在下载好享车，请稍等！", Toast.LENGTH_SHORT)
					.show();
		} else {
			isDownloading = true;
			Toast.makeText(context, "开始下载好享车", Toast.LENGTH_SHORT).show();
			String hxcApkName = "hxc_" + Global.hxcNewVersion + ".apk";
			String filePath =Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+HXC_DOWNLOAD_DIR+"/"+hxcApkName;
			long downloadId = DownloadManagerUtil.startDownloadApk(context,
					Global.hxcApkDownloadUrl, "下载好享车最新版", HXC_DOWNLOAD_DIR,
					hxcApkName);
			SharedPreferences hxcDownLoadShared = context.getSharedPreferences(
					HXC_DOWNLOAD_SP_NAME, Context.MODE_PRIVATE);
			// commit() writes synchronously, so the id is stored before this method returns.
			hxcDownLoadShared.edit().putLong(DOWNLOAD_HXC_APK_ID_KEY, downloadId).commit();
		}

	}
}
