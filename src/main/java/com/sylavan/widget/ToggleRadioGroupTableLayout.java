package com.sylavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;

/**
 * Table of radio buttons that are not exclusive by themselves: each click goes to one listener,
 * which decides what stays checked (e.g. several services at once).
 */
public class ToggleRadioGroupTableLayout extends TableLayout {

	public ToggleRadioGroupTableLayout(Context context) {
		super(context);
	}

	public ToggleRadioGroupTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the listener to every radio button in the table's rows so far. */
	public void setRadionOnClickListener(View.OnClickListener listener) {
		setListener(this, listener);
	}

	private static void setListener(ViewGroup group, View.OnClickListener listener) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setOnClickListener(listener);
			} else if (child instanceof ViewGroup) {
				setListener((ViewGroup) child, listener);
			}
		}
	}
}
