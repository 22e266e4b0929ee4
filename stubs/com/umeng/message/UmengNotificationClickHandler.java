// Stand-in for Umeng's com.umeng.message.UmengNotificationClickHandler
// Takes a tapped push notification; one whose after_open is "go_custom" goes to dealWithCustomAction, any other
// opens the app.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open != null) {
			context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
