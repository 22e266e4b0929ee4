package com.tordalia.myyAggregation.util;

/**
 * Shifts coordinates between WGS-84 (what the server sends and expects) and GCJ-02 (what AMap
 * draws in). Points outside China are not shifted.
 */
public class LocationConvert {
	private static final double PI = Math.PI;
	// Krasovsky 1940 ellipsoid
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static class GeoPoint {
		public double lat;
		public double lng;

		public GeoPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	public static GeoPoint wgs84ToGcj02(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double[] d = delta(p.lat, p.lng);
		return new GeoPoint(p.lat + d[0], p.lng + d[1]);
	}

	/**
	 * Inverse of wgs84ToGcj02 by one step of correction; good to a few metres.
	 */
	public static GeoPoint gcj02ToWgs84(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double[] d = delta(p.lat, p.lng);
		return new GeoPoint(p.lat - d[0], p.lng - d[1]);
	}

	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double[] delta(double lat, double lng) {
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { dLat, dLng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
