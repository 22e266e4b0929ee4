// Stand-in for AMap's com.amap.api.maps.model.Marker: a point drawn on the map, kept in its AMap's list until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
	private final List<Marker> onMap;
	private LatLng position;
	private final String title;
	private final ArrayList<BitmapDescriptor> icons;
	private Object object;

	/** onMap is the map's own list, drawn first to last, so the last marker lies on top. */
	public Marker(List<Marker> onMap, MarkerOptions options) {
		this.onMap = onMap;
		position = options.position;
		title = options.title;
		icons = new ArrayList<BitmapDescriptor>(options.icons);
		onMap.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** Its image, or the frames an animated marker cycles through. */
	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public void setIcon(BitmapDescriptor icon) {
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
	}

	/** Where the icon hangs from its point; nothing is drawn here, so it changes nothing. */
	public void setAnchor(float u, float v) {
	}

	public void setToTop() {
		if (onMap.remove(this)) {
			onMap.add(this);
		}
	}

	/** No info window is ever drawn here, so there is none to hide. */
	public void hideInfoWindow() {
	}

	public void remove() {
		onMap.remove(this);
	}

	public void destroy() {
		remove();
		icons.clear();
		object = null;
	}
}
