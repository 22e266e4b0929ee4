package com.sylavan.app;

/**
 * Session of the logged-in user (kept in MyApplication by ActivityStack).
 */
public class SessionManager {

	public static void clearSession() {
		ActivityStack.clearPrefLogin();
	}
}
