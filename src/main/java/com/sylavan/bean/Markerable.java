package com.sylavan.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

/**
 * Something drawn as a map marker. AMapBaseFragment links the marker and this object both ways
 * and switches markerState between NORMAL and FOCUS.
 */
public abstract class Markerable {

    protected transient MarkerState markerState = MarkerState.NORMAL;
    private transient Marker marker;

    /** Icon to draw, or null to use getMarkerIconResId. */
    public abstract BitmapDescriptor getMarkerIconView();

    public abstract int getMarkerIconResId();

    public abstract String getMarkerId();

    public abstract String getMarkerSnippet();

    public abstract String getMarkerTitle();

    public abstract double getMarkerLat();

    public abstract double getMarkerLng();

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setMarkerState(MarkerState markerState) {
        this.markerState = markerState;
    }

    /** The object behind the marker (a Moment is its own bean). */
    public Object getBean() {
        return this;
    }
}
