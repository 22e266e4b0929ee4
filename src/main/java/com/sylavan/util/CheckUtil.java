package com.sylavan.util;

import java.util.regex.Pattern;

/**
 * Input checks of the registration, account and service forms.
 */
public class CheckUtil {
	/** 11 digits: 1, then 3-9, then 9 more. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");
	private static final Pattern CN_EN_NUM = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number. */
	public static boolean checkPhone(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	/** 16 to 19 digits. */
	public static boolean isBankCard(String cardNo) {
		return cardNo != null && BANK_CARD.matcher(cardNo).matches();
	}

	/** Only Chinese characters, letters and digits. */
	public static boolean isCnEnNum(String text) {
		return text != null && CN_EN_NUM.matcher(text).matches();
	}
}
