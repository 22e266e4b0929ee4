/*
 * Reaches AskForInvoiceActivity the way a user does. setUp places an unpaid order and opens its
 * pay screen. Once the plate shows, it taps the action-bar button and builds the invoice screen
 * from the intent that button started, with the invoice head already filled in. The tests then
 * submit with a valid or an invalid email address.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.rescuesos.ui.activity.AskForInvoiceActivity;
import com.tordalia.rescuesos.ui.activity.OrderRescuePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;

/** Asking for an electronic invoice from the unpaid order's screen. */
@RunWith(RobolectricTestRunner.class)
public class RescueInvoiceTest {
	private String recId;
	private AskForInvoiceActivity invoice;

	@Before
	public void setUp() throws Exception {
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
		final String plate = RescueTestSupport.newPlate();
		// Order id kept so the test can read the saved invoice back from the server.
		recId = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("换胎", "0", "120"), plate).get("orderId").getAsString();
		OrderRescuePayActivity pay = Robolectric.buildActivity(OrderRescuePayActivity.class, new Intent().putExtra("orderId", recId)).setup().get();
		final TextView lpo = (TextView) pay.findViewById(R.id.lpo_tv);
		// The plate showing on the pay screen marks the order details as loaded.
		RescueTestSupport.waitFor(() -> plate.equals(lpo.getText().toString()));
		pay.findViewById(R.id.actionbar_refresh_btn).performClick();
		Intent ask = RescueTestSupport.started(pay, AskForInvoiceActivity.class);
		invoice = Robolectric.buildActivity(AskForInvoiceActivity.class, ask).setup().get();
		((EditText) invoice.findViewById(R.id.invoiceHead_et)).setText("南京某某公司");
	}

	@Test
	public void electronicInvoiceIsSavedToTheOrder() throws Exception {
		((EditText) invoice.findViewById(R.id.invoice_email_et)).setText("fp@example.com");
		// The id is spelled as declared in the layout.
		invoice.findViewById(R.id.actionbar_rigth_btn).performClick();
		// The screen finishes after the server saves the invoice, so the test waits for that.
		RescueTestSupport.waitFor(invoice::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
		// The invoice head entered in setUp must now be stored on the order.
		assertEquals("南京某某公司", Servers.call("queryRescueOrderDetail", "orderId", recId).getAsJsonObject("detail").get("invoiceHead").getAsString());
	}

	@Test
	public void badEmailIsRefusedBeforeSending() {
		((EditText) invoice.findViewById(R.id.invoice_email_et)).setText("not-an-email");
		invoice.findViewById(R.id.actionbar_rigth_btn).performClick();
		// The toast is checked without waiting, since a bad address is refused on the device
		// before any request.
		assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
		assertFalse(invoice.isFinishing());
	}
}
