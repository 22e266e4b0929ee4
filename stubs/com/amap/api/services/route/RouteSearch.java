// Stand-in for AMap's com.amap.api.services.route.RouteSearch (AMap's routing web service, unreachable here).
// It has no road network: a driving query is answered through the listener on the main thread, with code 1000, by
// one path running straight from the start through the via points to the end, one leg each.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int DrivingDefault = 0;
	private static final int SUCCESS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> stops = new ArrayList<LatLonPoint>();
		stops.add(query.fromAndTo.from);
		if (query.passedByPoints != null) {
			stops.addAll(query.passedByPoints);
		}
		stops.add(query.fromAndTo.to);
		List<DriveStep> steps = new ArrayList<DriveStep>();
		for (int i = 1; i < stops.size(); i++) {
			steps.add(new DriveStep(Arrays.asList(stops.get(i - 1), stops.get(i))));
		}
		final DriveRouteResult result = new DriveRouteResult(Collections.singletonList(new DrivePath(steps)),
				query.fromAndTo.from, query.fromAndTo.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, SUCCESS);
				}
			}
		});
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final List<LatLonPoint> passedByPoints;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedByPoints = passedByPoints;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}
}
