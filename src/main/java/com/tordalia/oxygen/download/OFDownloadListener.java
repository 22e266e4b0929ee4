/*
 * Callback that receives the local path of a finished download.
 */
package com.tordalia.oxygen.download;

public interface OFDownloadListener {
	/** 下载完成，filepath 为本地文件 */
	void onDownSucess(String filepath);
}
