/*
 * Gathers static helpers with no shared state: null-tolerant regex checks for email, plate, phone
 * and alphanumeric input, an emoji check, JPEG encoding and downscaling of bitmaps, and reading
 * and writing the current city in the "rescue" preferences file.
 */
package com.tordalia.rescuesos.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * 输入校验、图片处理和定位城市的保存
 */
public class Utils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 省份简称 + 发证机关字母 + 5 位（新能源 6 位）号码，末位可为挂学警港澳 */
	private static final Pattern LPNO = Pattern.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
	/**
	 * Accepts exactly 11 digits that start with 1 followed by 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
	/** 图片长边上限 */
	private static final int MAX_SIDE = 1600;

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isLpno(String lpno) {
		// Input is upper-cased first, so "苏a12345" passes; a valid plate has 7 or 8 characters in
		// total.
		return lpno != null && LPNO.matcher(lpno.toUpperCase()).matches();
	}

	public static boolean checkNewPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkNumberLetter(String text) {
		return text != null && NUMBER_LETTER.matcher(text).matches();
	}

	/** 含表情符号（辅助平面字符或杂项符号/装饰符号区）时为 true */
	public static boolean isEmoji(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any surrogate marks a character outside the Basic Multilingual Plane, emoji or not;
			// 0x2600 to 0x27BF covers the Miscellaneous Symbols and Dingbats blocks.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 drops any alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** 长边超过 1600 像素时等比缩小 */
	public static Bitmap comp(Bitmap bitmap) {
		// A bitmap within the limit is returned as the same instance, not a copy.
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= MAX_SIDE) {
			return bitmap;
		}
		// For example, 3200x2400 gives a scale of 0.5, so the result is 1600x1200; filtering is on
		// for smoother scaling.
		float scale = (float) MAX_SIDE / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	public static String getCurrentCityName(Context context) {
		// This uses the same "rescue" preferences file as RescueWarnDialog and returns "" when no
		// city has been saved.
		return context.getSharedPreferences("rescue", Context.MODE_PRIVATE).getString("current_city", "");
	}

	public static void setCurrentCityName(String city, Context context) {
		context.getSharedPreferences("rescue", Context.MODE_PRIVATE).edit().putString("current_city", city).apply();
	}
}
