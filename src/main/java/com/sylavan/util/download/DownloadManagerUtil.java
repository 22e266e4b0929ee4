/*
 * Queues an APK download with the system DownloadManager and returns its ID. The file is saved to
 * a public external directory, and a notification stays after the download completes.
 */
package com.sylavan.util.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 使用系统下载器
 */
public class DownloadManagerUtil {

	/**
	 * 开始下载指定的APK，本方法不保证本地文件名一定合法，请调用者自行保证
	 * @param downloadTitle 下载描述
	 * @param localDirName 本地保存路径
	 * @param localFileName 本地文件名
	 * @return 此次下载的ID
	 */
	public static long startDownloadApk(Context context, String fileDownloadUrl, String downloadTitle, String localDirName, String localFileName){
		// 获得系统下载器服务
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(fileDownloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// localDirName is a public directory type under external storage, not an absolute path,
		// and the file name is not checked here.
		request.setDestinationInExternalPublicDir(localDirName, localFileName);
		request.setDescription(downloadTitle);
		// 通知栏显示，下载完成后仍保留
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The package-archive MIME type lets the system treat the finished file as an installable
		// APK.
		request.setMimeType("application/vnd.android.package-archive");
		// 可以被 media 扫描
		request.allowScanningByMediaScanner();
		//请求是否显示在系统的下载界面。false表示不显示
		request.setVisibleInDownloadsUi(true);
		// The returned ID identifies this download in later DownloadManager queries and completion
		// broadcasts.
		long downloadId = dManager.enqueue(request);
		return downloadId;
	}
}
