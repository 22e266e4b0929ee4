/*
 * Downloads one URL in the background to a named file and hands the file's path to the listener on
 * the main thread. doInBackground returns the absolute path, or null on any failure. onPostExecute
 * turns that null into a toast.
 */
package com.tordalia.oxygen.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.tordalia.oxygen.net.DnaNetTool;
import com.tordalia.oxygen2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, fileName) downloads url into the app's download folder and reports the file to the
 * listener; a failure is shown as a toast.
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {
	private final Context mContext;
	private OFDownloadListener mListener;

	public OFDownloadTask(Context context) {
		// The application context is kept, so the task holds no reference to the calling Activity.
		mContext = context.getApplicationContext();
	}

	public void setDownloadListener(OFDownloadListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used instead.
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, params[1]);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(DnaNetTool.CONN_TIMEOUT);
			conn.setReadTimeout(DnaNetTool.READ_TIMEOUT);
			// Any non-2xx status returns null before the file is opened; for example 404 / 100 =
			// 4.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the partly written file is deleted, and the connection is still
			// closed in finally.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null) {
			Toast.makeText(mContext, R.string.of_download_failed, Toast.LENGTH_SHORT).show();
		} else if (mListener != null) {
			mListener.onDownSucess(path);
		}
	}
}
