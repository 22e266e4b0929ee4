package com.sylavan.map;

import com.amap.api.maps.model.Marker;
import com.sylavan.bean.Vehicle;

import java.util.List;

/**
 * Map of the RoadLens screens: remembers the vehicle whose marker was clicked last, so a screen
 * can return to it (getSelectCar picks it from a fresh list).
 */
public abstract class AMapRoadlensFragment extends AMapFragment {

	private Markable clickmark;

	public Markable getClickmark() {
		return clickmark;
	}

	/** Makes the vehicle of marks with the same id as vehicle the clicked one. */
	public void getSelectCar(List<Vehicle> marks, Vehicle vehicle) {
		for (Vehicle v : marks) {
			if (v.ID() != null && v.ID().equals(vehicle.ID())) {
				clickmark = v;
				return;
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.getObject() instanceof Markable) {
			clickmark = (Markable) marker.getObject();
		}
		return super.onMarkerClick(marker);
	}
}
