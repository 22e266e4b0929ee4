/*
 * These tests call RoadLensManager request methods through one shared callback. That callback
 * stores a success object in answer[0] and a failure note in answer[1]. setUp restarts the module
 * and opens an empty GenericVerticalActivity, which each request receives as its context. JUnit
 * creates a new instance for each test, so both slots start out null.
 */
package com.tordalia.roadlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.UserResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Servers;

/** The requests host screens make through RoadLensManager, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoadLensManagerTest {

	private RoadLensManager manager;
	private GenericVerticalActivity activity;
	/**
	 * Slot 0 holds the success object and slot 1 holds the failure message; a test tells the
	 * outcome by which slot is set.
	 */
	private final Object[] answer = new Object[2];

	private final RoadlensCmdCallBack callBack = new RoadlensCmdCallBack() {
		@Override
		public void sendSuccess(Object object) {
			answer[0] = object;
		}

		@Override
		public void sendFailture(String msg) {
			answer[1] = msg;
		}
	};

	@Before
	public void setUp() throws Exception {
		manager = RoadLensTestSupport.startModule(RuntimeEnvironment.getApplication());
		activity = RoadLensTestSupport.open("", null);
	}

	@Test
	public void userResourceReportsTheGlancesLeft() throws Exception {
		String userId = RoadLensTestSupport.newUserWithDevice()[0];
		// The count is set after registration, so the answer must reflect the updated value of 3.
		Servers.update("users", userId, "takealookCount", 3);
		manager.getUserResource(userId, callBack, activity);
		// The wait ends on either slot, so a failure stops the wait at once instead of running
		// until the timeout.
		RoadLensTestSupport.waitFor(() -> answer[0] != null || answer[1] != null);
		// The resource returns the count as a String, "3", not as a number.
		assertEquals("3", ((UserResource) answer[0]).takealookCount);
	}

	@Test
	public void missingArgumentsFailAtOnceWithoutARequest() {
		// The empty second argument is the missing parameter; the check happens before any network
		// work.
		manager.sendCameraCmd("u1", "", "2", callBack, activity);
		assertEquals("指令参数有误", answer[1]);
		// An empty loader list confirms that no request was queued.
		assertTrue(manager.getAllLoaders().isEmpty());
	}

	@Test
	public void aServerRefusalReachesTheCallerAsItsNote() throws Exception {
		// The id matches no spot, so the server's refusal note is passed on to sendFailture
		// unchanged.
		manager.getLocationLastResource("no-such-spot", callBack, activity);
		RoadLensTestSupport.waitFor(() -> answer[1] != null);
		assertEquals("热点不存在", answer[1]);
	}
}
