package com.sylavan.util.FaceUtil;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Refuses the keyboard's own emoji (only the app's faces may be used); context shows the notice.
 */
public class FaceFilter {
	public static Context context;

	public static final InputFilter[] emojiFilters = { new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
					if (context != null) {
						Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
					}
					return "";
				}
			}
			return null;
		}
	} };
}
