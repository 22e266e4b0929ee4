package com.tordalia.oxygen.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Gives views a pressed look made from their own background.
 */
public class DrawableHelp {
	private static DrawableHelp instance;
	private final Context mContext;

	private DrawableHelp(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DrawableHelp getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableHelp(context);
		}
		return instance;
	}

	/**
	 * The view's background stays its normal state; pressed shows the same background darkened.
	 * A view without a background gets a translucent grey when pressed.
	 */
	public void setdefalutPressedBackground(View view) {
		if (view == null) {
			return;
		}
		Drawable normal = view.getBackground();
		Drawable pressed;
		if (normal != null && normal.getConstantState() != null) {
			pressed = normal.getConstantState().newDrawable(mContext.getResources()).mutate();
			pressed.setColorFilter(Color.argb(0x40, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			pressed = new android.graphics.drawable.ColorDrawable(Color.argb(0x40, 0, 0, 0));
		}
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		if (normal != null) {
			states.addState(new int[] {}, normal);
		}
		view.setBackgroundDrawable(states);
	}
}
