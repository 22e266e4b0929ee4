/*
 * Base for map items that links a data object to its AMap marker and two icons: a normal one and a
 * larger focus icon for the clicked state. It only holds references and never creates or changes
 * the marker itself.
 */
package com.tordalia.myyAggregation.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

public class MyMarker {
	protected Marker marker;
	protected BitmapDescriptor bitmapNormal;//普通的bitMap
	protected BitmapDescriptor bitmapFocus;//点击获得焦点的bitMap 一般为大图标
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public BitmapDescriptor getBitmapNormal() {
		return bitmapNormal;
	}
	public void setBitmapNormal(BitmapDescriptor bitmapNormal) {
		this.bitmapNormal = bitmapNormal;
	}
	public BitmapDescriptor getBitmapFocus() {
		return bitmapFocus;
	}
	public void setBitmapFocus(BitmapDescriptor bitmapFocus) {
		this.bitmapFocus = bitmapFocus;
	}
}
