/*
 * Validates user-name and password text and screens text against a word list read from the app
 * assets. checkHasMgc and filtMgc both read the shared static mgcList, which stays empty until
 * initMgc has run with a Context; until then they return null and the unchanged text.
 */
package com.sylavan.business;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginBusinessHelper {

	public static String USERNAME_KEY = "username";
	public static String PWD_KEY = "pwd";
	public static String CHECK_CODE_KEY = "checkCode";
	
	public static String SET_PWD_TYPE_KEY = "setPwdType";
	public static String SET_PWD_TYPE_REGISTER = "registerType";
	public static String SET_PWD_TYPE_FORGET = "forgetType";

	/**
	 * 检查昵称是否合法
	 */
	public static boolean checkNickName(String userName) {
		// Accepts one or more CJK ideographs in U+4E00–U+9FA5, ASCII letters, digits, underscore
		// and three full-width punctuation marks; an empty name fails because of the +.
		String regex = "^[\\u4E00-\\u9FA5A-Za-z0-9_，。！]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(userName);
		return m.matches();
	}

	/**
	 * 检查密码的合法性
	 */
	public static boolean checkPwd(String pwd) {
		// Requires 6 to 18 letters, digits or underscores: "abc12" (5 characters) fails and
		// "abc_123" passes.
		String regex = "^[A-Za-z0-9_]{6,18}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	public static List<String> mgcList = new ArrayList<String>();

	public static String checkHasMgc(String k) {
		String result = null;
		// Returns the first entry, in file order, that occurs anywhere inside k, or null if none
		// does.
		for (String mgc : mgcList) {
			if (k.contains(mgc)) {
				result = mgc;
				break;
			}
		}
		return result;
	}

	public static String filtMgc(String k) {
		for (String mgc : mgcList) {
			// replaceAll reads each entry as a regular expression and replaces every match with a
			// single asterisk, whatever its length.
			k = k.replaceAll(mgc, "*");
		}
		return k;
	}

	public static void initMgc(Context context) {
		// The list is cleared first, so a second call reloads it instead of appending duplicates.
		mgcList.clear();
		AssetManager am = context.getAssets();
		InputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = am.open("mgc.txt");
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			String k = null;
			// Each line of mgc.txt is trimmed and kept only if non-empty; on a read error, the
			// lines read so far stay in the list.
			while (null != (k = br.readLine())) {
				k = k.trim();
				if (k.length() > 0) {
					mgcList.add(k);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}
