/*
 * Callback receiving one tapped Markable, or a LatLng center on cancel.
 */
package com.sylavan.map;

import com.amap.api.maps.model.LatLng;

public interface MarkableClickListener<T extends Markable> {
	
	public void onCancel(LatLng center);
	
	public void onClicked(T mark);

}
