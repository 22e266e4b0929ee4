/*
 * Callback receiving the position and VehicleStyle of a selected item.
 */
package com.sylavan.listener;

import com.sylavan.bean.VehicleStyle;

public interface PopItemListener {
	void selectedContent(int pos, VehicleStyle item);
}
