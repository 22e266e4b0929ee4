/*
 * Builds an AlertDialog whose positive button opens this app's system details page, so the user
 * can grant a permission that was refused for good. Builder collects the title, rationale, button
 * texts, negative listener and request code; build reads them once, and show displays the dialog.
 */
package com.tordalia.rescuesos.utils.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被永久拒绝时，引导用户到本应用的系统设置页打开
 */
public class AppSettingsDialog {
	private final AlertDialog mDialog;

	private AppSettingsDialog(AlertDialog dialog) {
		mDialog = dialog;
	}

	public void show() {
		mDialog.show();
	}

	public static class Builder {
		private final Activity mActivity;
		private final String mRationale;
		private String mTitle, mPositive, mNegative;
		private DialogInterface.OnClickListener mNegativeListener;
		/**
		 * This stays 0 unless setRequestCode is called.
		 */
		private int mRequestCode;

		public Builder(Activity activity, String rationale) {
			mActivity = activity;
			mRationale = rationale;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setPositiveButton(String text) {
			mPositive = text;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegative = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public AppSettingsDialog build() {
			// The fields are read when build runs, so setters called after build have no effect on
			// that dialog.
			AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mRationale)
					.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
									Uri.fromParts("package", mActivity.getPackageName(), null));
							// Starting the settings page for a result makes the activity's
							// onActivityResult get mRequestCode when the user returns.
							mActivity.startActivityForResult(intent, mRequestCode);
						}
					}).setNegativeButton(mNegative, mNegativeListener).create();
			return new AppSettingsDialog(dialog);
		}
	}
}
