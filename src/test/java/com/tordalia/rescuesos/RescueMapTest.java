package com.tordalia.rescuesos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Servers;

/** The rescue map opens at the phone's fix, the user picks towing and sees the tow trucks of the city; service is Jiangsu only. */
@RunWith(RobolectricTestRunner.class)
public class RescueMapTest {

	@Test
	public void choosingAnItemShowsItsRescueVehicles() throws Exception {
		AMap map = chooseAndWaitForTheVehicle("拖车", "1", "300", "1,2", 32.07);
		assertEquals(32.06, map.getCameraPosition().target.latitude, 0.01);
	}

	@Test
	public void aVehicleOfferingOnlyTheChosenItemIsShown() throws Exception {
		chooseAndWaitForTheVehicle("送油", "0", "80", "0", 32.05);
	}

	/**
	 * Puts a new rescue item of the given type and a city vehicle offering rescueTypes at lat, opens the map, chooses
	 * the item and waits for the vehicle's marker (its title starts with the type).
	 */
	private AMap chooseAndWaitForTheVehicle(String name, String type, String price, String rescueTypes, double lat)
			throws Exception {
		RescueTestSupport.standInNanjing();
		String item = name + System.nanoTime();
		RescueTestSupport.rescueItem(item, type, price);
		Servers.put("rescueVeh", "cityCode", "320100", "vehGpsStatus", 1, "rescueType", rescueTypes, "posLat", lat, "posLon", 118.80, "angle", 90);
		RescueMainActivity main = RescueTestSupport.openMapAndChoose(RuntimeEnvironment.getApplication(), item);

		Fragment rescue = main.getSupportFragmentManager().getFragments().get(0);
		final AMap map = ((SupportMapFragment) rescue.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		RescueTestSupport.waitFor(() -> {
			for (Marker m : map.getMapScreenMarkers()) {
				if (m.getTitle() != null && m.getTitle().startsWith(type + ",") && m.getPosition().latitude == lat) {
					return true;
				}
			}
			return false;
		});
		return map;
	}

	@Test
	public void outsideJiangsuTheRequestIsRefused() throws Exception {
		RescueTestSupport.standAt(30.2741, 120.1551, "浙江省", "杭州市", "浙江省杭州市西湖区湖滨路1号");
		String item = "搭电" + System.nanoTime();
		RescueTestSupport.rescueItem(item, "0", "150");
		RescueMainActivity main = RescueTestSupport.openMapAndChoose(RuntimeEnvironment.getApplication(), item);
		main.findViewById(R.id.tv_complete_message).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sos_limit_ok));
		assertFalse(RescueTestSupport.wasStarted(main, CallingRescueInformationActivity.class));
	}
}
