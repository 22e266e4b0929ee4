// Stand-in for Umeng's com.umeng.message.UmengRegistrar
// The device token this device got at push registration ("" until PushAgent.enable has registered it).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UmengRegistrar {
	private static final String PREFS = "umeng_push_registration";
	private static final String KEY_TOKEN = "device_token";

	private UmengRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** Registers the device once, as Umeng's server would, handing out a new unique 44-character token. */
	static String register(Context context) {
		String token = getRegistrationId(context);
		if (token.isEmpty()) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
			prefs(context).edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
