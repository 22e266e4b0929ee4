/*
 * Callback receiving the set of tapped marks, or a LatLng center on cancel.
 */
package com.sylavan.map;

import com.amap.api.maps.model.LatLng;

import java.util.Set;

public interface MarkableGroupClickListener<T> {
	
	public void onCancel(LatLng center);

	public void onClicked(Set<T> marks);
	
}
