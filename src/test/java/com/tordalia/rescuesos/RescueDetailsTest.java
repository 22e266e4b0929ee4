/*
 * Tests the order details screens against the test server. paidTowingOrder places and pays a new
 * order. Each test then edits the stored order with Servers.update to set up its case. One marks
 * the order completed and checks status, technician and the evaluation round trip. One clears
 * caseId so the going screen falls back to the details. One puts a single scene image in the
 * second image slot and checks that the viewer opens with just that image.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.rescuesos.ui.activity.RescueOrderDetailGoingActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrderDetailsActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrderTechAddrActivity;
import com.tordalia.rescuesos.ui.activity.ShowPicturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;

/** A finished order from my list shows as completed and offers to evaluate the service. */
@RunWith(RobolectricTestRunner.class)
public class RescueDetailsTest {

	/** A towing order placed and paid; returns its recId. */
	private static String paidTowingOrder() {
		// The module must be entered before placeOrder.
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
		JsonObject order = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("拖车", "1", "300"), RescueTestSupport.newPlate());
		// The order's transId is what marks the payment on the server.
		Servers.paid(order.get("transId").getAsString());
		return order.get("orderId").getAsString();
	}

	@Test
	public void finishedOrderShowsCompletedAndOpensEvaluation() throws Exception {
		final String recId = paidTowingOrder();
		// Status 102 with a completion time is expected to show as the completed label.
		Servers.update("orders", recId, "orderStatus", "102", "completeAt", "2026-12-17 10:00:00", "technicianName", "李师傅");

		// The intent the order list starts for this order; for a completed order it must target
		// the details screen.
		Intent next = RescueTestSupport.openFromMyOrders(recId, RescueOrderDetailsActivity.class);

		RescueOrderDetailsActivity details = Robolectric.buildActivity(RescueOrderDetailsActivity.class, next).setup().get();
		final TextView status = (TextView) details.findViewById(R.id.text_order_sta);
		// The details load asynchronously, so the test waits for the label before checking the
		// rest.
		RescueTestSupport.waitFor(() -> "已完成".equals(status.getText().toString()));
		assertEquals("李师傅", ((TextView) details.findViewById(R.id.text_details_tech_name)).getText().toString());

		details.findViewById(R.id.layout_details_acce).performClick();
		Intent evaluate = RescueTestSupport.started(details, RescueOrderTechAddrActivity.class);
		// Tapping the evaluation row opens the evaluation screen with flag "3".
		assertEquals("3", evaluate.getStringExtra("flag"));

		// the dispatcher records the evaluation; back on the details screen it shows
		final TextView evaluation = (TextView) details.findViewById(R.id.text_details_acce);
		// Before the server changes, the row shows the not-yet-evaluated text.
		assertEquals("未评价", evaluation.getText().toString());
		Servers.update("orders", recId, "evaluation", "非常满意");
		// The details screen is not rebuilt, so the new evaluation can only appear if it reloads
		// the order after the evaluation screen closes.
		Robolectric.buildActivity(RescueOrderTechAddrActivity.class, evaluate).setup().get().onBackPressed();
		RescueTestSupport.waitFor(() -> "非常满意".equals(evaluation.getText().toString()));
	}

	@Test
	public void orderStillWithoutACaseShowsInProgressDetails() throws Exception {
		final String recId = paidTowingOrder();
		// An empty caseId makes the going screen keep asking for the case.
		Servers.update("orders", recId, "caseId", "");

		// the going screen asks for the case until it gives up and opens the details
		RescueOrderDetailGoingActivity going = Robolectric.buildActivity(RescueOrderDetailGoingActivity.class,
				RescueTestSupport.openFromMyOrders(recId, RescueOrderDetailGoingActivity.class)).setup().get();
		// Lets scheduled work run until the going screen gives up and starts the details screen,
		// then returns that intent.
		Intent next = RescueTestSupport.startedWhileClockRuns(going, RescueOrderDetailsActivity.class);
		RescueOrderDetailsActivity details = Robolectric.buildActivity(RescueOrderDetailsActivity.class, next).setup().get();
		final TextView shownId = (TextView) details.findViewById(R.id.text_details_order_id);
		RescueTestSupport.waitFor(() -> recId.equals(shownId.getText().toString()));
		// An order without a case must show the in-progress label.
		assertEquals("救援中", ((TextView) details.findViewById(R.id.text_order_sta)).getText().toString());
	}

	@Test
	public void theOnlySceneShownOpensWhenTapped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RescueTestSupport.enterModule(app);
		String recId = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("拖车", "1", "300"), RescueTestSupport.newPlate())
				.get("orderId").getAsString();
		// Only the string is compared; the URL is never fetched.
		final String scene = "http://127.0.0.1/scene2.jpg";
		// Only the second image slot is filled. The screen must skip the empty first slot, so the
		// viewer gets a one-element array at position 0.
		Servers.update("orders", recId, "accidentImg2", scene);

		RescueOrderDetailsActivity details = Robolectric.buildActivity(RescueOrderDetailsActivity.class,
				new Intent(app, RescueOrderDetailsActivity.class).putExtra("orderId", recId)).setup().get();
		// The screen's urlsList field is read directly to know when the image list has loaded.
		RescueTestSupport.waitFor(() -> details.urlsList.contains(scene));
		details.findViewById(R.id.imageView4).performClick();
		Intent viewer = RescueTestSupport.started(details, ShowPicturesActivity.class);
		assertArrayEquals(new String[] {scene}, viewer.getStringArrayExtra("show_pictures"));
		// A default of -1 makes a missing extra fail rather than pass as 0.
		assertEquals(0, viewer.getIntExtra("show_position", -1));
	}
}
