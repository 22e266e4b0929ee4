// Stand-in for Umeng's com.umeng.message.UmengMessageHandler
// Takes an arriving push message; a custom message goes to dealWithCustomMessage, a notification to
// dealWithNotificationMessage, which by default shows it in the status bar and opens the app when tapped.
package com.umeng.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void handleMessage(Context context, UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			dealWithNotificationMessage(context, msg);
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
						: android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true);
		if (open != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(msg.msg_id == null ? 0 : msg.msg_id.hashCode(), builder.build());
	}
}
