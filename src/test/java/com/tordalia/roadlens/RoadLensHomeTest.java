/*
 * These tests open RoadLensHomeFragment inside a GenericVerticalActivity and check what the panel
 * shows or saves when the phone is on the camera's hotspot, and when it glances through the server
 * instead. setUp restarts the module and registers a new user with a bound device, then keeps both
 * ids in carunit. Each test changes server data or Wi-Fi before calling openHome, because the
 * fragment reads that state when it opens. Results come back on worker threads, so the tests poll
 * with RoadLensTestSupport.waitFor, which runs the main looper between checks.
 */
package com.tordalia.roadlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import testsupport.Servers;

/** The RoadLens home panel of one car, on the dash camera's hotspot or glancing through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadLensHomeTest {

	private Application app;
	/**
	 * The car handed to the fragment; a test may swap its userId before openHome to view another
	 * account's device.
	 */
	private CarUnit carunit;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The module keeps singletons, so it is restarted here; otherwise the database, image
		// loader and login left by an earlier test would carry over.
		RoadLensTestSupport.startModule(app);
		String[] user = RoadLensTestSupport.newUserWithDevice();
		carunit = new CarUnit();
		carunit.userId = user[0];
		carunit.deviceId = user[1];
	}

	/** The home panel, 2 s after it opened (its download badge is up by then). */
	private GenericVerticalActivity openHome() {
		RoadLensHomeFragment home = new RoadLensHomeFragment();
		home.setSerializable(carunit);
		GenericVerticalActivity activity = RoadLensTestSupport.host(home);
		// idleFor moves the paused main looper's clock forward 2 s, which runs the fragment's
		// delayed posts, such as the download badge.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return activity;
	}

	@Test
	public void onTheCameraHotspotTheLiveVideoAndSpeedShow() throws Exception {
		// The speed record is stored before the panel opens; a value of "36" must show as
		// "36Km/H".
		Servers.put("speed", "speed", "36");
		RoadLensTestSupport.joinCameraWifi(app);
		final GenericVerticalActivity activity = openHome();
		final ViewGroup video = (ViewGroup) activity.findViewById(R.id.ll_main_video);
		final TextView speed = (TextView) activity.findViewById(R.id.tv_video_portrait_speed);
		// Live video counts as up once the container holds exactly one child view.
		RoadLensTestSupport.waitFor(() -> video.getChildCount() == 1 && "36Km/H".equals(speed.getText().toString()));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_main_connect).getVisibility());
		// A non-empty stored token shows that the camera login completed.
		assertTrue(UserManager.getUser(activity).getToken().length() > 0);
	}

	@Test
	public void aPhotoTakenByTheCameraIsSavedOnThePhone() throws Exception {
		RoadLensTestSupport.joinCameraWifi(app);
		final GenericVerticalActivity activity = openHome();
		// Capture needs the camera login, so the test waits for the static isLogin flag before it
		// clicks.
		RoadLensTestSupport.waitFor(() -> RoadLensHomeFragment.isLogin);
		activity.findViewById(R.id.btn_video_portrait_camerca).performClick();
		// Both conditions are needed: one stored row alone could appear before the download queue
		// empties and the file is fully written.
		RoadLensTestSupport.waitFor(() -> DataBaseManager.queryDownloadedInfo().size() == 1 && DownloadTask.getDownloadables().isEmpty());
		List<FileResource> saved = DataBaseManager.queryDownloadedInfo();
		assertEquals(Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId(), saved.get(0).categoryType);
		assertTrue(new File(saved.get(0).path).length() > 0);
	}

	@Test
	public void withoutTheCameraLoginTheCaptureButtonsAskToConnect() {
		// No camera Wi-Fi is joined, so there is no login; the toast is shown at once and no
		// waiting is needed.
		GenericVerticalActivity activity = openHome();
		activity.findViewById(R.id.btn_video_portrait_shot).performClick();
		assertEquals("请先连接路眼Wi-Fi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGlanceShowsTheClipTheCameraUploaded() throws Exception {
		// The user's own glance count is set to 2 so that the glance request can succeed.
		Servers.update("users", carunit.userId, "takealookCount", 2);
		final GenericVerticalActivity activity = openHome();
		activity.findViewById(R.id.ll_glance_video).performClick();
		RoadLensTestSupport.waitFor(() -> activity.findViewById(R.id.vv_glance_main).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_glance_video).getVisibility());
		assertTrue(activity.findViewById(R.id.vv_glance_main).isShown());
	}

	@Test
	public void aGlanceAtAnothersCameraWithNoGlancesLeftFailsAndOffersARetry() throws Exception {
		// The car now belongs to a fresh account that was not given extra glances, while the
		// device stays bound to the first user.
		carunit.userId = Servers.register(Servers.newPhone(), "abc12345");
		final GenericVerticalActivity activity = openHome();
		activity.findViewById(R.id.ll_glance_video).performClick();
		final TextView tip = (TextView) activity.findViewById(R.id.tvloadingContent);
		RoadLensTestSupport.waitFor(() -> "瞄一眼失败，点击重试".equals(tip.getText().toString()));
		assertEquals("瞄一眼失败", ShadowToast.getTextOfLatestToast());
	}
}
