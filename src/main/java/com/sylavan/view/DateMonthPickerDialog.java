/*
 * Keeps the dialog title equal to the picked date. It is set once from the starting date and again
 * after every change.
 */
package com.sylavan.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker (the birthday) whose title reads the picked date, "yyyy年M月d日", as it changes.
 */
public class DateMonthPickerDialog extends DatePickerDialog {

	public DateMonthPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		showTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);
		// Runs after super so that this title is the last one set.
		showTitle(year, monthOfYear, dayOfMonth);
	}

	private void showTitle(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so year 1990, month 0, day 5 reads 1990年1月5日.
		setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
	}
}
