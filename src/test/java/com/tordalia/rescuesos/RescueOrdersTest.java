/*
 * Places one unpaid order and opens RescueOrdersActivity. Checks that the first row shows that
 * order's item name and the unpaid label, and that tapping it starts OrderRescuePayActivity with
 * the order's id. The new order is the first row because the list is sorted newest first.
 */
package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.rescuesos.ui.activity.OrderRescuePayActivity;
import com.tordalia.rescuesos.ui.activity.RescueOrdersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My rescue orders, newest first; an unpaid one opens the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class RescueOrdersTest {

	@Before
	public void setUp() {
		RescueTestSupport.enterModule(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listsMyOrdersAndOpensAnUnpaidOne() throws Exception {
		String item = RescueTestSupport.rescueItem("搭电", "0", "150");
		JsonObject order = RescueTestSupport.placeOrder(item, RescueTestSupport.newPlate());

		final RescueOrdersActivity activity = Robolectric.buildActivity(RescueOrdersActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.sos_orders_list);
		// The list fills asynchronously, so the test waits until the adapter has at least one row.
		RescueTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);

		// With a null convertView the adapter builds a fresh row view for position 0.
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("搭电", ((TextView) first.findViewById(R.id.sos_order_item)).getText().toString());
		assertEquals("待支付", ((TextView) first.findViewById(R.id.sos_order_status)).getText().toString());

		// Fires the list's item-click listener, as a tap on the row would.
		list.performItemClick(first, 0, 0);
		Intent next = RescueTestSupport.started(activity, OrderRescuePayActivity.class);
		assertEquals(order.get("orderId").getAsString(), next.getStringExtra("orderId"));
	}
}
