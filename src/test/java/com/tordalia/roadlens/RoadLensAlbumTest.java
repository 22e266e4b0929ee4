/*
 * Robolectric tests that drive the road-lens album screens against the test servers. Each test
 * puts cloud files for a fresh user and device, opens a GenericVerticalActivity of one type, and
 * waits for its lists to fill. It then checks the rows, the activity a tap starts, the latest
 * toast, the server's file list or the files on the phone. setUp makes the user, device and date
 * that all tests share. downloaded and downloadedLater start DownloadTask, and opened and
 * deleteFromItsScreen drive VideoActivity. RoadLensTestSupport.waitFor is the only way the tests
 * wait, since answers come back on other threads.
 */
package com.tordalia.roadlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import testsupport.Servers;

/** The album of cloud files, collisions and downloads, and one file opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadLensAlbumTest {

	private Application app;
	private CarUnit carunit;
	/**
	 * Today's date in yyyy-MM-dd form, so that all the files one test puts fall on the same day.
	 */
	private String today;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		RoadLensTestSupport.startModule(app);
		// newUserWithDevice returns its ids as an array; here index 0 is the user id and index 1
		// the device id.
		String[] user = RoadLensTestSupport.newUserWithDevice();
		carunit = new CarUnit();
		carunit.userId = user[0];
		carunit.deviceId = user[1];
		// the home panel remembers the device the album shows
		SPManager.setDeviceId(app, carunit.deviceId);
		// Locale.US keeps the digits ASCII whatever the default locale of the machine running the
		// tests.
		today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Counts a list's adapter rows, or 0 while the view is missing or has no adapter yet, so
	 * waitFor can poll it before the tab has loaded.
	 */
	private static int rows(GenericVerticalActivity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The device's cloud files as the album's loader gets them. */
	private List<FileResource> cloudFiles() throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("deviceId", carunit.deviceId);
		query.put("fileType", "0");
		query.put("resourceType", "2");
		// The list comes from detail.resources of the parsed answer; the tests read get(0) from
		// it, so they fail when the server lists nothing.
		return NetManager.doPost("roadlenDeviceResourceList", query, "0", FileListEntity.class).detail.resources;
	}

	/** Downloads a file as the album's download button does, and waits until it is on the phone. */
	private FileResource downloaded(FileResource file) throws Exception {
		// A file of type "1" goes into the download with categoryType "1" and any other type with
		// "2"; for example, a type "2" video gets "2".
		file.categoryType = "1".equals(file.type) ? "1" : "2";
		List<Downloadable> downs = new ArrayList<Downloadable>();
		downs.add(file);
		// Both callbacks are empty; completion is found by polling the queue and the database
		// instead.
		DownloadTask.download(app, downs, new DownloadTask.DownloadCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onCancel() {
			}
		});
		// Waits for two things: the download queue to be empty, and the database to hold a record
		// for this resourceId.
		RoadLensTestSupport.waitFor(() -> DownloadTask.getDownloadables().isEmpty() && !DataBaseManager.queryDownloadedInfo(file.resourceId).isEmpty());
		// Returns the stored record rather than the cloud object passed in, so its path points at
		// the copy on the phone.
		return DataBaseManager.queryDownloadedInfo(file.resourceId).get(0);
	}

	@Test
	public void theWonderfulTabShowsTheDevicesCloudFilesOfADay() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "1", "1", today, "08:00:00");
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "2", "1", today, "09:00:00");
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PHOTO, carunit);
		((RadioGroup) activity.findViewById(R.id.rgRoadlens)).check(3);
		// The two files of one day make a single row, and that row's grid holds both of them.
		RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_woderful_photo) == 1);
		ListView list = (ListView) activity.findViewById(R.id.lv_woderful_photo);
		// The row view is built straight from the adapter, without layout, to reach its inner
		// grid.
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_record);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
		// The first cell opens the 09:00 file, not the 08:00 one put first, so the grid lists the
		// later file first.
		assertEquals("09:00:00", ((FileResource) opened.getSerializableExtra("DATA")).time);
	}

	@Test
	public void theCollisionPageGroupsAHitsPicturesAndVideos() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "1", "2", today, "10:00:00");
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "2", "2", today, "10:00:00");
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PHOTO, carunit);
		// The collision page is reached through its button, not through the radio group.
		activity.findViewById(R.id.btn_shot_record).performClick();
		RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_shotrecord_photo) == 1);
		ListView list = (ListView) activity.findViewById(R.id.lv_shotrecord_photo);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("南京市中山路", ((TextView) row.findViewById(R.id.location)).getText().toString());
		assertEquals(2, ((GridView) row.findViewById(R.id.mgv_shotrecord)).getAdapter().getCount());
	}

	@Test
	public void theDownloadedTabOpensTheFileFromThePhone() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "1", "1", today, "08:00:00");
		// The download finishes before the activity is built, so the downloaded tab has the file
		// when it loads.
		FileResource local = downloaded(cloudFiles().get(0));
		final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_PHOTO, carunit);
		RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_downloaded) == 1);
		ListView list = (ListView) activity.findViewById(R.id.lv_downloaded);
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_record);
		grid.performItemClick(null, 0, 0);
		FileResource opened = (FileResource) shadowOf(app).getNextStartedActivity().getSerializableExtra("DATA");
		assertEquals(local.path, opened.path);
		// The opened path must be the local record's path, and a file must exist there.
		assertTrue(new File(opened.path).exists());
	}

	@Test
	public void theDownloadManagerListsARunningDownloadUntilItEnds() throws Exception {
		// Port 0 picks a free loopback port. The socket takes connections into its backlog but
		// answers nothing until the thread below runs, so the download stays running meanwhile.
		// Closing the socket at the end of the try makes accept throw, and that ends the thread.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FileResource file = new FileResource();
			file.resourceId = "R" + System.nanoTime();
			file.type = "2";
			file.fileName = "slow.mp4";
			file.date = today;
			file.playUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/slow.mp4";
			// Unlike downloaded, this returns at once, so the download is still in the queue when
			// the manager opens.
			downloadedLater(file);
			final GenericVerticalActivity activity = RoadLensTestSupport.open(Constants.TYPE_FRAGMENT_DOWN, null);
			// Checked without waitFor, so the running download must be listed as soon as setup
			// returns.
			assertEquals(1, rows(activity, R.id.lv_download));
			ListView list = (ListView) activity.findViewById(R.id.lv_download);
			assertEquals("slow.mp4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_download_address)).getText().toString());
			// the connection is dropped (and its retry too): the download fails
			new Thread(() -> {
				try {
					while (true) {
						// Each connection is accepted and closed at once, so every attempt sees
						// the connection dropped.
						silent.accept().close();
					}
				} catch (Exception closed) {
					// the test is over
				}
			}).start();
			// The failed download leaves the list; the toast checked next is the one it shows.
			RoadLensTestSupport.waitFor(() -> rows(activity, R.id.lv_download) == 0);
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Starts a download and returns without waiting; categoryType is "2" whatever the file's type.
	 */
	private void downloadedLater(FileResource file) {
		file.categoryType = "2";
		List<Downloadable> downs = new ArrayList<Downloadable>();
		downs.add(file);
		DownloadTask.download(app, downs, new DownloadTask.DownloadCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Test
	public void deletingAnOpenedCloudVideoRemovesItFromTheServer() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "2", "1", today, "08:00:00");
		deleteFromItsScreen(opened(cloudFiles().get(0)));
		// Deleting from the video screen must empty the device's file list on the server.
		assertTrue(cloudFiles().isEmpty());
		// the clip a glance had the camera record and upload is deleted on the server too
		Servers.update("users", carunit.userId, "takealookCount", 1);
		Servers.call("roadlenDeviceResourceRequestTaskStatus", "requestId", Servers.call("roadlenDeviceResourceRequest", "userId", carunit.userId,
				"deviceId", carunit.deviceId).getAsJsonObject("detail").get("requestId").getAsString());
		deleteFromItsScreen(opened(cloudFiles().get(0)));
		assertTrue(cloudFiles().isEmpty());
	}

	/** Opens the cloud file in VideoActivity. */
	private VideoActivity opened(FileResource file) {
		// TITLE carries the file's location and DATA the file itself; setup runs the activity
		// through create, start and resume.
		return Robolectric.buildActivity(VideoActivity.class,
				new Intent(app, VideoActivity.class).putExtra("TITLE", file.location).putExtra("DATA", file)).setup().get();
	}

	/** Deletes the file open in VideoActivity and waits for the screen to close. */
	private void deleteFromItsScreen(VideoActivity activity) throws Exception {
		activity.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen finishes only after the delete is confirmed, so waiting for isFinishing waits
		// for the delete.
		RoadLensTestSupport.waitFor(activity::isFinishing);
	}

	/** Puts a cloud file, downloads it, opens it again in VideoActivity and presses download there. */
	private VideoActivity downloadPressedOnAFileAlreadyOnThePhone() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "1", "1", today, "08:00:00");
		downloaded(cloudFiles().get(0));
		// A fresh cloudFiles entry is opened, not the downloaded record, so the screen sees the
		// cloud file even though a local copy exists.
		VideoActivity activity = opened(cloudFiles().get(0));
		activity.findViewById(R.id.btn_down).performClick();
		return activity;
	}

	@Test
	public void aFileAlreadyOnThePhoneIsNotDownloadedAgain() throws Exception {
		VideoActivity activity = downloadPressedOnAFileAlreadyOnThePhone();
		assertEquals("该文件已下载", ShadowToast.getTextOfLatestToast());
		// Pressing download must leave the queue empty, besides showing the toast.
		assertTrue(DownloadTask.getDownloadables().isEmpty());
	}

	@Test
	public void aCloudFileRefusedForDownloadIsStillDeletedFromTheServer() throws Exception {
		VideoActivity activity = downloadPressedOnAFileAlreadyOnThePhone();
		// The refused download must not block deleting the same file from its screen.
		deleteFromItsScreen(activity);
		assertTrue(cloudFiles().isEmpty());
	}

	@Test
	public void deletingAnOpenedDownloadedFileRemovesItFromThePhone() throws Exception {
		RoadLensTestSupport.putResource(carunit.userId, carunit.deviceId, "1", "1", today, "08:00:00");
		FileResource local = downloaded(cloudFiles().get(0));
		// Opened with the local record as DATA and its fileName as title, unlike opened, which
		// passes the cloud file and its location.
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
				new Intent(app, VideoActivity.class).putExtra("TITLE", local.fileName).putExtra("DATA", local)).setup().get();
		activity.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RoadLensTestSupport.waitFor(activity::isFinishing);
		assertTrue(DataBaseManager.queryDownloadedInfo(local.resourceId).isEmpty());
		assertFalse(new File(local.path).exists());
		// Deleting the local copy removes its database record and the file, while the server still
		// lists the one cloud file.
		assertEquals(1, cloudFiles().size());
	}
}
