package com.sylavan.share;

import android.content.Context;
import android.content.Intent;

import com.tordalia.haoxiangche.R;

/**
 * Shares the app: offers the apps that can send text, with the app's name and its share link.
 */
public class ShareDialog {
	private final Context mContext;

	public ShareDialog(Context context) {
		mContext = context;
	}

	public void share(String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_name) + " " + url);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(chooser);
	}
}
