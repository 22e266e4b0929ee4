package com.sylavan.util;

import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

public class ViewUtil {

	/** Puts the cursor of the edit text at position. */
	public static void setCursorPosition(EditText editText, int position) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, position);
		}
	}
}
