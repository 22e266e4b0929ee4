package com.tordalia.myyAggregation.util;

import android.content.Context;

/**
 * Screen size in pixels, as the current orientation shows it.
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
