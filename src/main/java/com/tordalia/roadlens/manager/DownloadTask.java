/*
 * Runs file downloads as tasks on a two-thread pool, tracking each in TASKS by file id and
 * mirroring it in the database so that init can restart pending ones. download skips files that
 * checkStatus already knows, saves each new one with insertDownload, and start registers and
 * submits its task. run streams the URL into the app's download directory and posts progress and
 * state as main-thread refreshes. On success the row moves from the pending table to the
 * downloaded one; on any exception the partial file and pending row are removed and a toast is
 * shown. appContext is set only by init and is used by getDownloadDir and sendRefresh, so init has
 * to run before the first download.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SavedDownloadable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;

/**
 * Downloads device and cloud files to the phone, two at a time. A running download is a row of
 * t_downloading (so it resumes after a restart) and a finished one a row of t_downloaded. Every
 * change is broadcast as a refresh (RefreshTypes.TYPE_DOWNLOAD_*) for the download screens.
 */
public class DownloadTask implements Runnable {

	/**
	 * WAITING lasts from start until a pool thread runs the task; DOWNLOADING is also saved
	 * through updateDownloadState, while FAILED and DONE live only in memory because the pending
	 * row is deleted.
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FAILED = 4;
	public static final int STATE_DONE = 5;

	public interface DownloadCallBack {
		/** At least one file was queued. */
		void onSuccess();

		/** Nothing was queued: every file is already downloading or downloaded. */
		void onCancel();
	}

	private static Context appContext;
	/**
	 * With two threads at most two files download at once; later tasks wait in the executor's
	 * queue in STATE_WAITING.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/**
	 * Refreshes and toasts are posted to the main looper because run executes on a pool thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/** Running and waiting downloads by file id, in the order they were queued. */
	private static final Map<String, DownloadTask> TASKS = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask>());

	/**
	 * Database rows and non-FileResource Downloadables go through toFileResource, so every task
	 * holds a FileResource.
	 */
	private final FileResource downloadable;
	/**
	 * volatile because run writes state and progress on a pool thread while other threads read
	 * them through getState and getProgress.
	 */
	private volatile int state = STATE_WAITING;
	private volatile int progress = 0;

	private DownloadTask(FileResource downloadable) {
		this.downloadable = downloadable;
	}

	/**
	 * Resumes the downloads left in t_downloading. Needs DataBaseOpenHelper.createInstance first.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		for (SavedDownloadable saved : DataBaseManager.getDownloads()) {
			// Ids already in TASKS are skipped, so a second init does not start a running file
			// again.
			if (!TASKS.containsKey(saved.getId())) {
				start(toFileResource(saved));
			}
		}
	}

	/**
	 * Queues the files that are neither downloading nor downloaded yet.
	 */
	public static void download(Context context, List<Downloadable> downloadables, DownloadCallBack callBack) {
		int queued = 0;
		for (Downloadable downloadable : downloadables) {
			// checkStatus returns null only when the id is neither queued nor downloaded with its
			// file still present, so a downloaded file that was deleted from disk is fetched
			// again.
			if (checkStatus(context, downloadable.getId()) == null) {
				// The pending row is saved before the task starts, so it exists when run updates
				// it and a restart finds it in init.
				DataBaseManager.insertDownload(downloadable);
				start(toFileResource(downloadable));
				queued++;
			}
		}
		// Example: three files, one already downloaded, queue two, send one TYPE_DOWNLOAD_CHANGED
		// and call onSuccess once; if all three are known, only onCancel runs.
		if (queued > 0) {
			sendRefresh(RefreshTypes.TYPE_DOWNLOAD_CHANGED, null);
			callBack.onSuccess();
		} else {
			callBack.onCancel();
		}
	}

	public static void download(Context context, Downloadable downloadable, DownloadCallBack callBack) {
		// A one-item list lets the single-file call share the batch filtering and callback rules.
		List<Downloadable> list = new ArrayList<Downloadable>();
		list.add(downloadable);
		download(context, list, callBack);
	}

	/**
	 * The running DownloadTask of this file id, else its Downloadedable when the downloaded file
	 * still exists, else null.
	 */
	public static Object checkStatus(Context context, String id) {
		// createInstance runs first so the query below has a database helper.
		DataBaseOpenHelper.createInstance(context);
		DownloadTask task = TASKS.get(id);
		// A queued or running task takes precedence over any downloaded record for the same id.
		if (task != null) {
			return task;
		}
		if (id != null) {
			for (FileResource done : DataBaseManager.queryDownloadedInfo(id)) {
				// Records whose file no longer exists are skipped, so that file counts as not
				// downloaded.
				if (done.path != null && new File(done.path).exists()) {
					// An empty fileSize gives size -1; a non-numeric one makes Long.parseLong
					// throw NumberFormatException out of checkStatus.
					return createDownloadedable(done, TextUtils.isEmpty(done.fileSize) ? -1L : Long.parseLong(done.fileSize), done.path);
				}
			}
		}
		return null;
	}

	/**
	 * The files being downloaded, as FileResource, in queue order.
	 */
	public static List<Downloadable> getDownloadables() {
		List<Downloadable> list = new ArrayList<Downloadable>();
		// Iterating a synchronizedMap's values needs the map's own lock; without it, a task
		// leaving TASKS in run could raise ConcurrentModificationException here.
		synchronized (TASKS) {
			for (DownloadTask task : TASKS.values()) {
				list.add(task.downloadable);
			}
		}
		return list;
	}

	/**
	 * A null path stands for the path the downloadable itself carries.
	 */
	public static Downloadedable createDownloadedable(final Downloadable d, final long size, final String path) {
		// Every field except size and path is read from d at call time. Example: (task file,
		// 1048576, "/x/a.mp4") reports that size and path and takes the rest from the
		// FileResource.
		return new Downloadedable() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getId() {
				return d.getId();
			}

			@Override
			public String getName() {
				return d.getName();
			}

			@Override
			public String getLogoSrc() {
				return d.getLogoSrc();
			}

			@Override
			public String getPath() {
				return path != null ? path : d.getPath();
			}

			@Override
			public String getType() {
				return d.getType();
			}

			@Override
			public String getEventType() {
				return d.getEventType();
			}

			@Override
			public String getPosLongitude() {
				return d.getPosLongitude();
			}

			@Override
			public String getPosLatitude() {
				return d.getPosLatitude();
			}

			@Override
			public String getShowDate() {
				return d.getShowDate();
			}

			@Override
			public String getShowTime() {
				return d.getShowTime();
			}

			@Override
			public String getCategoryType() {
				return d.getCategoryType();
			}

			@Override
			public String getBussinessType() {
				return d.getBussinessType();
			}

			@Override
			public long getSize() {
				return size;
			}

			@Override
			public String getDownloadUrl() {
				return d.getDownloadUrl();
			}
		};
	}

	/**
	 * Removes a downloaded file from the phone and from t_downloaded.
	 */
	public static void deleteDownloadedable(Context context, Downloadedable downloadedable) {
		DataBaseOpenHelper.createInstance(context);
		List<String> paths = new ArrayList<String>();
		// Both the object's path and every stored path for the id are deleted, which covers
		// records whose stored path differs.
		if (downloadedable.getPath() != null) {
			paths.add(downloadedable.getPath());
		}
		for (FileResource done : DataBaseManager.queryDownloadedInfo(downloadedable.getId())) {
			if (done.path != null) {
				paths.add(done.path);
			}
		}
		for (String path : paths) {
			// delete's result is ignored, so a file that is already gone does not stop the row
			// from being removed.
			new File(path).delete();
		}
		DataBaseManager.deleteDownloaded(downloadedable);
		Bundle bundle = new Bundle();
		bundle.putSerializable(RefreshTypes.EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE, downloadedable);
		// false tells listeners the item left the downloaded list; run sends true when one
		// arrives.
		bundle.putBoolean(RefreshTypes.EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE, false);
		sendRefresh(RefreshTypes.TYPE_DOWNLOAD_DOWNLOADED_CHANGED, bundle);
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public void run() {
		String id = downloadable.getId();
		// The id prefix keeps same-named files from different ids apart, and a missing name
		// becomes "file"; for example, id 42 with no name gives "42_file".
		File file = new File(getDownloadDir(), id + "_" + (TextUtils.isEmpty(downloadable.getName()) ? "file" : downloadable.getName()));
		try {
			// State and target path are saved before connecting, so the pending row records both
			// while the transfer runs.
			state = STATE_DOWNLOADING;
			DataBaseManager.updateDownloadState(downloadable, state);
			DataBaseManager.updateDownloadPath(downloadable, file.getAbsolutePath());
			sendState();
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadable.getDownloadUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			long size;
			try {
				// Any status other than 200 is thrown and handled as a failed download in the
				// catch.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// getContentLength is -1 when no length is sent; that value is stored here and
				// replaced by the byte count after the copy.
				size = conn.getContentLength();
				DataBaseManager.updateDownloadSize(downloadable, size);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				long done = 0;
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						// Percent of bytes written; with an unknown size it stays 0. Example: 4096
						// of 8192 bytes gives 50.
						int percent = size > 0 ? (int) (done * 100 / size) : 0;
						// A broadcast goes out only when the whole percent changes, not once per 8
						// KB buffer.
						if (percent != progress) {
							progress = percent;
							Bundle bundle = new Bundle();
							bundle.putString(RefreshTypes.EXTRA_DOWNLOAD_PROGRESS_ID, id);
							sendRefresh(RefreshTypes.TYPE_DOWNLOAD_PROGRESS_CHANGED, bundle);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// Without a content length, the number of bytes actually received becomes the
				// recorded size.
				if (size <= 0) {
					size = done;
				}
			} finally {
				conn.disconnect();
			}
			progress = 100;
			state = STATE_DONE;
			// The pending row is deleted and the downloaded record inserted before the task leaves
			// TASKS, so checkStatus finds either the task or the record throughout.
			DataBaseManager.deleteDownload(downloadable);
			Downloadedable downloaded = createDownloadedable(downloadable, size, file.getAbsolutePath());
			DataBaseManager.insertDownloaded(downloaded);
			TASKS.remove(id);
			Bundle bundle = new Bundle();
			bundle.putSerializable(RefreshTypes.EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE, downloaded);
			bundle.putBoolean(RefreshTypes.EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE, true);
			sendRefresh(RefreshTypes.TYPE_DOWNLOAD_DOWNLOADED_CHANGED, bundle);
		} catch (Exception e) {
			LogManager.logE(DownloadTask.class, "download failed: " + downloadable.getDownloadUrl(), e);
			// Removing the partial file, the pending row and the task means init will not resume
			// this file and download can queue it again at once.
			file.delete();
			state = STATE_FAILED;
			DataBaseManager.deleteDownload(downloadable);
			TASKS.remove(id);
			// Toasts have to be shown on the main thread, hence the post.
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					ToastManager.showShort(appContext, R.string.downloadingfailed);
				}
			});
		}
		// Reached after both success and failure: the final state is announced and the list
		// screens are told to refresh.
		sendState();
		sendRefresh(RefreshTypes.TYPE_DOWNLOAD_CHANGED, null);
	}

	private static void start(FileResource downloadable) {
		DownloadTask task = new DownloadTask(downloadable);
		// The task is put in TASKS before submission, so checkStatus and getDownloadables see it
		// before a pool thread picks it up.
		TASKS.put(downloadable.getId(), task);
		EXECUTOR.execute(task);
	}

	private void sendState() {
		Bundle bundle = new Bundle();
		bundle.putString(RefreshTypes.EXTRA_DOWNLOAD_STATE_ID, downloadable.getId());
		sendRefresh(RefreshTypes.TYPE_DOWNLOAD_STATE_CHANGED, bundle);
	}

	private static File getDownloadDir() {
		// Uses app-specific external storage and falls back to internal storage when
		// getExternalFilesDir returns null.
		File dir = appContext.getExternalFilesDir("roadlens");
		if (dir == null) {
			dir = new File(appContext.getFilesDir(), "roadlens");
		}
		// The result of mkdirs is not checked; a directory that cannot be created shows up as the
		// FileOutputStream in run failing inside its try.
		dir.mkdirs();
		return dir;
	}

	/**
	 * The download screens show FileResource rows, so every queued file is kept as one.
	 */
	private static FileResource toFileResource(Downloadable d) {
		if (d instanceof FileResource) {
			// A FileResource is used as is, not copied, so the task shares that object with the
			// caller.
			return (FileResource) d;
		}
		FileResource f = new FileResource();
		f.resourceId = d.getId();
		f.fileName = d.getName();
		f.thumbImageUrl = d.getLogoSrc();
		f.playUrl = d.getDownloadUrl();
		f.type = d.getType();
		f.eventType = d.getEventType();
		f.categoryType = d.getCategoryType();
		f.bussinessType = d.getBussinessType();
		f.posLongitude = d.getPosLongitude();
		f.posLatitude = d.getPosLatitude();
		f.date = d.getShowDate();
		f.time = d.getShowTime();
		return f;
	}

	/**
	 * Type and bundle reach GenericActivity.sendRefresh on the main thread with the application
	 * context; bundle may be null, as it is for TYPE_DOWNLOAD_CHANGED.
	 */
	private static void sendRefresh(final String type, final Bundle bundle) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GenericActivity.sendRefresh(appContext, type, bundle);
			}
		});
	}
}
