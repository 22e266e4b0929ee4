// Stand-in for Umeng's com.umeng.socialize.UMShareAPI, the share SDK's entry point.
// No share is ever started here (sharing hands over to other apps that aren't present), so there is never a
// pending result to deliver or keep.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void release() {
	}
}
