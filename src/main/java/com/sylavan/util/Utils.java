package com.sylavan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sylavan.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Time stamps, phone checks, number parsing and picture encoding.
 */
public class Utils {
	/** A mobile number, or a fixed line with area code (0xx-xxxxxxx, dash optional). */
	private static final Pattern PHONE_OR_TEL = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");

	/** Now as "yyyy-MM-dd HH:mm:ss" (sorts as text in time order). */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** When a vehicle was looked at, as shown in the history list. */
	public static String getTime() {
		return getNowTime();
	}

	public static boolean checkPhone(String phone) {
		return CheckUtil.checkPhone(phone);
	}

	/** A contact number: mobile or fixed line. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE_OR_TEL.matcher(phone.trim()).matches();
	}

	/** The number in text, or defaultValue for null, empty or unreadable text. */
	public static double parseStrToDouble(String text, double defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** JPEG bytes of the picture, as uploaded (fileType "jpg"). */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static String getBase64BitmapString(Bitmap bm) {
		return Base64.encodeToString(Bitmap2Bytes(bm), Base64.URL_SAFE);
	}

	/** Keeps a copy of the picture as &lt;name&gt;.jpg in the app's pictures folder. */
	public static void saveMyBitmap(String name, Bitmap bm) {
		File dir = MyApplication.APP_CONTEXT.getExternalFilesDir("pictures");
		if (dir == null) {
			dir = MyApplication.APP_CONTEXT.getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
