/*
 * Drives the order confirmation screen. setUp fills the request form for a fresh plate, taps call
 * rescue and builds SureRescueOrderActivity from the intent the form started. Each test taps
 * go_buy; RescuePaidBilling decides whether payment goes through. order() finds the placed order
 * by plate in this device's order list on the server. tearDown clears the paid flag so one test's
 * setting does not carry into later tests.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.fentenix.sdk.main.RescuePaidBilling;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.OrderPayOKActivity;
import com.tordalia.rescuesos.ui.activity.SureRescueOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;

/** The filled request is confirmed, the order placed on the server and handed to the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RescueConfirmTest {
	/**
	 * A fresh plate per test, so order() can only match the order this test placed.
	 */
	private String plate;
	private SureRescueOrderActivity confirm;

	@Before
	public void setUp() throws Exception {
		plate = RescueTestSupport.newPlate();
		CallingRescueInformationActivity form = RescueTestSupport.fillRequest(RuntimeEnvironment.getApplication(), plate);
		form.findViewById(R.id.call_rescue).performClick();
		// started returns the intent the form launched for the confirmation screen; setup runs it
		// through create, start and resume.
		confirm = Robolectric.buildActivity(SureRescueOrderActivity.class, RescueTestSupport.started(form, SureRescueOrderActivity.class)).setup().get();
	}

	@After
	public void tearDown() {
		RescuePaidBilling.setPaid(false);
	}

	/** This device's order for the plate, as the order list has it. */
	private JsonObject order() {
		// Only page 0 with up to 50 orders is searched; if the plate is not among them the method
		// returns null.
		for (JsonElement o : Servers.call("queryRescueOrderList", "mobileId", RescueTestSupport.DEVICE, "pageNo", 0, "onePageNum", 50)
				.getAsJsonObject("detail").getAsJsonArray("orderList")) {
			if (plate.equals(o.getAsJsonObject().get("lpo").getAsString())) {
				return o.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void billingRefusesSoTheOrderWaitsUnpaid() throws Exception {
		confirm.findViewById(R.id.go_buy).performClick();
		// Placing the order is asynchronous, so the test waits until the order list contains it.
		RescueTestSupport.waitFor(() -> order() != null);
		RescueTestSupport.waitFor(() -> true);
		// "100" is the same status RescuePayTest expects for an order whose payment was refused.
		assertEquals("100", order().get("orderStatus").getAsString());
		assertFalse(RescueTestSupport.wasStarted(confirm, OrderPayOKActivity.class));
		// A refused payment must leave the confirmation screen open.
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void paidOrderOpensThePaymentSuccessPage() throws Exception {
		RescuePaidBilling.setPaid(true);
		confirm.findViewById(R.id.go_buy).performClick();
		Intent ok = RescueTestSupport.started(confirm, OrderPayOKActivity.class);
		// The success page must receive the orderId the server assigned to this plate's order.
		assertEquals(order().get("orderId").getAsString(), ok.getStringExtra("orderId"));
	}
}
