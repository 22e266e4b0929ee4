/*
 * Builds the view shown for one Markable, using the given inflater.
 */
package com.sylavan.map;

import android.view.LayoutInflater;
import android.view.View;

public interface MarkViewAdapter {
	public View getView(LayoutInflater layoutInflater, Markable mark);
}
