package com.sylavan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.Vehicle;

import java.io.File;
import java.net.URLEncoder;

/**
 * Device, keyboard, phone and text helpers.
 */
public class AndroidUtils {

	/** The device id; where the system refuses it (no permission, Android 10+) the Android id. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!isStringEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			// not allowed to read it
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The SIM's subscriber id, or "" where there is none or it may not be read. */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** URL-encodes a request value (UTF-8), e.g. a device model with spaces. */
	public static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideSoftKeyboard(activity.getWindow().getDecorView());
	}

	public static void showSoftKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Sets text, or "" for null. */
	public static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
	}

	/**
	 * Limits an edit text to maxLength characters; typing past it is refused with a toast naming
	 * the field.
	 */
	public static void setEditTextFilt(EditText editText, final int maxLength, final String name, final Context context) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence out = super.filter(source, start, end, dest, dstart, dend);
				if (out != null) {
					Toast.makeText(context, name + "最多" + maxLength + "个字", Toast.LENGTH_SHORT).show();
				}
				return out;
			}
		} });
	}

	/** Small badge icon of a vehicle's service. */
	public static int selectServicetype(Vehicle.ServiceType serviceType) {
		int res = Vehicle.iconResFilfter(serviceType.id);
		if (res != -1) {
			return res;
		}
		if ("202".equals(serviceType.id)) {
			return R.drawable.pinche_filter;
		} else if ("206".equals(serviceType.id)) {
			return R.drawable.wuliu_filter;
		}
		return R.drawable.chefenxiang_filter;
	}

	/** Opens the dialer with the number filled in. */
	public static void startDial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens a new text message to phone with the content filled in. */
	public static void startSend(Context context, String phone, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts installing the downloaded APK. */
	public static void update(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
