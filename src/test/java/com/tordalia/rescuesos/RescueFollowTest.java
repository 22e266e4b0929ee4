/*
 * Follows a paid order through RescueOrderDetailGoingActivity, the screen that shows the
 * dispatcher's case page. setUp places and pays a new order. caseId() reads the case id the server
 * holds now. assertCasePageShown waits until the screen shows that id, then checks that its web
 * view loaded a URL ending in caseId=<id>. Other tests clear the case id, or change caseStatus on
 * the server, to check the retry, leave and refused-cancel paths.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.rescuesos.ui.activity.RescueOrderDetailGoingActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;

/** A paid order is in progress; from my order list the user follows the dispatcher's case page. */
@RunWith(RobolectricTestRunner.class)
public class RescueFollowTest {
	/**
	 * Order id of the order placed in setUp, new for each test.
	 */
	private String recId;

	@Before
	public void setUp() {
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
		JsonObject order = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("送油", "0", "80"), RescueTestSupport.newPlate());
		recId = order.get("orderId").getAsString();
		Servers.paid(order.get("transId").getAsString());
	}

	private String caseId() {
		// Queries the server on every call, so a wait sees the current value.
		return Servers.call("queryRescueOrderDetail", "orderId", recId).getAsJsonObject("detail").get("caseId").getAsString();
	}

	private void assertCasePageShown(RescueOrderDetailGoingActivity going) throws Exception {
		final TextView caseText = (TextView) going.findViewById(R.id.text_order_id);
		// The case id arrives asynchronously, so the check repeats until the text matches.
		RescueTestSupport.waitFor(() -> caseId().equals(caseText.getText().toString()));
		// The web view is expected as the first child of weblayout.
		WebView page = (WebView) ((ViewGroup) going.findViewById(R.id.weblayout)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("caseId=" + caseId()));
	}

	@Test
	public void inProgressOrderOpensItsCasePage() throws Exception {
		Intent next = RescueTestSupport.openFromMyOrders(recId, RescueOrderDetailGoingActivity.class);
		assertCasePageShown(Robolectric.buildActivity(RescueOrderDetailGoingActivity.class, next).setup().get());
	}

	@Test
	public void withoutCaseIdTheOrderIsAskedForIt() throws Exception {
		// Built by hand with an empty caseId and flg "2", so the screen has to fetch the case id
		// from the order itself.
		Intent intent = new Intent().putExtra("orderId", recId).putExtra("caseId", "").putExtra("flg", "2");
		assertCasePageShown(Robolectric.buildActivity(RescueOrderDetailGoingActivity.class, intent).setup().get());
	}

	@Test
	public void leavingWhileTheCaseIsAwaitedOpensNoDetails() throws Exception {
		// With no case on the server, the screen cannot show a case page and must retry.
		Servers.update("orders", recId, "caseId", "");
		ActivityController<RescueOrderDetailGoingActivity> going = Robolectric.buildActivity(RescueOrderDetailGoingActivity.class,
				RescueTestSupport.openFromMyOrders(recId, RescueOrderDetailGoingActivity.class)).setup();
		// the first answer has no case; the screen will ask again in a second
		final Dialog asking = ShadowDialog.getLatestDialog();
		// The first request's progress dialog closing marks the first answer as handled; the retry
		// is still scheduled.
		RescueTestSupport.waitFor(() -> !asking.isShowing());
		// The screen is left and destroyed before the retry fires.
		going.get().onBackPressed();
		going.pause().stop().destroy();
		// Null means that no details screen was started, even while the clock ran past the retry.
		assertNull(RescueTestSupport.startedWhileClockRuns(going.get(), RescueOrderDetailsActivity.class));
	}

	@Test
	public void cancelRefusedAfterTheTechnicianSetOffSaysWhy() throws Exception {
		RescueOrderDetailGoingActivity going = Robolectric.buildActivity(RescueOrderDetailGoingActivity.class,
				RescueTestSupport.openFromMyOrders(recId, RescueOrderDetailGoingActivity.class)).setup().get();
		final TextView action = (TextView) going.findViewById(R.id.text_addr);
		// The action row shows the cancel label once the case has loaded.
		RescueTestSupport.waitFor(() -> "取消救援".equals(action.getText().toString()));
		// the technician sets off before the page next asks for the case's status
		Servers.update("orders", recId, "caseStatus", 4);
		// Opens a confirmation dialog; its positive button sends the cancel request.
		going.findViewById(R.id.layout_tech_addr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive).performClick();
		// The progress dialog shown for the cancel request is now the latest dialog.
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The server's refusal for caseStatus 4 must reach the user as a toast giving the reason.
		RescueTestSupport.waitFor(() -> "技师已出发，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must close on refusal too.
		assertFalse(progress.isShowing());
	}
}
