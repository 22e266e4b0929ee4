/*
 * Opens OrderRescuePayActivity for a newly placed towing order and waits until the plate shows,
 * which marks the order as loaded. One test taps pay while billing refuses and checks that the
 * order stays at status 100 with the screen open. The other cancels through the confirmation
 * dialog and checks the status the server now holds.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tordalia.rescuesos.ui.activity.OrderPayOKActivity;
import com.tordalia.rescuesos.ui.activity.OrderRescuePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Servers;

/** An unpaid order opened from my order list; the billing stand-in refuses payment, the user can cancel. */
@RunWith(RobolectricTestRunner.class)
public class RescuePayTest {
	private String plate;
	private String recId;
	private OrderRescuePayActivity activity;

	@Before
	public void setUp() throws Exception {
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
		plate = RescueTestSupport.newPlate();
		recId = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("拖车", "1", "300"), plate).get("orderId").getAsString();
		activity = Robolectric.buildActivity(OrderRescuePayActivity.class, new Intent().putExtra("orderId", recId)).setup().get();
		final TextView lpo = (TextView) activity.findViewById(R.id.lpo_tv);
		RescueTestSupport.waitFor(() -> plate.equals(lpo.getText().toString()));
	}

	/**
	 * Reads the status from the server on each call rather than from the screen.
	 */
	private String orderStatus() {
		return Servers.call("queryRescueOrderDetail", "orderId", recId).getAsJsonObject("detail").get("orderStatus").getAsString();
	}

	@Test
	public void refusedPaymentLeavesTheOrderUnpaid() throws Exception {
		activity.findViewById(R.id.go_buy).performClick();
		RescueTestSupport.waitFor(() -> true);
		assertFalse(RescueTestSupport.wasStarted(activity, OrderPayOKActivity.class));
		assertFalse(activity.isFinishing());
		// Status "100" is what this order holds while still unpaid.
		assertEquals("100", orderStatus());
	}

	@Test
	public void cancellingAsksFirstThenCancelsOnTheServer() throws Exception {
		// The action-bar image button asks for confirmation before cancelling.
		activity.findViewById(R.id.actionbar_right_ibtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sos_dialog_positive).performClick();
		RescueTestSupport.waitFor(activity::isFinishing);
		// Any status that begins with "20" counts as cancelled here.
		assertTrue(orderStatus().startsWith("20"));
	}
}
