package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.rescuesos.ui.activity.RescueOrderDetailGoingActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrdersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Servers;

/** A paid order is in progress; from my order list the user follows the dispatcher's case page. */
@RunWith(RobolectricTestRunner.class)
public class RescueFollowTest {
	private String recId;

	@Before
	public void setUp() {
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
		JsonObject order = RescueTestSupport.placeOrder(RescueTestSupport.rescueItem("送油", "0", "80"), RescueTestSupport.newPlate());
		recId = order.get("orderId").getAsString();
		Servers.paid(order.get("transId").getAsString());
	}

	private String caseId() {
		return Servers.call("queryRescueOrderDetail", "orderId", recId).getAsJsonObject("detail").get("caseId").getAsString();
	}

	private void assertCasePageShown(RescueOrderDetailGoingActivity going) throws Exception {
		final TextView caseText = (TextView) going.findViewById(R.id.text_order_id);
		RescueTestSupport.waitFor(() -> caseId().equals(caseText.getText().toString()));
		WebView page = (WebView) ((ViewGroup) going.findViewById(R.id.weblayout)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("caseId=" + caseId()));
	}

	@Test
	public void inProgressOrderOpensItsCasePage() throws Exception {
		RescueOrdersActivity orders = Robolectric.buildActivity(RescueOrdersActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.sos_orders_list);
		RescueTestSupport.clickOrder(list, recId);
		Intent next = RescueTestSupport.started(orders, RescueOrderDetailGoingActivity.class);
		assertCasePageShown(Robolectric.buildActivity(RescueOrderDetailGoingActivity.class, next).setup().get());
	}

	@Test
	public void withoutCaseIdTheOrderIsAskedForIt() throws Exception {
		Intent intent = new Intent().putExtra("orderId", recId).putExtra("caseId", "").putExtra("flg", "2");
		assertCasePageShown(Robolectric.buildActivity(RescueOrderDetailGoingActivity.class, intent).setup().get());
	}
}
