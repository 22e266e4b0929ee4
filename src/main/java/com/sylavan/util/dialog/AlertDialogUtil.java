/*
 * Builds a dialog with a title, a message and two buttons, shows it at once and returns it. Each
 * button click goes to the matching listener method with the dialog and the button.
 */
package com.sylavan.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm / cancel question dialog.
 */
public class AlertDialogUtil {

	public interface OnDialogClickListener {
		void onConfirm(DialogInterface dialog, int which);

		void onCancel(DialogInterface dialog, int which);
	}

	/**
	 * listener must not be null, because both buttons call it. Closing the dialog any other way,
	 * such as with back when cancelable, reaches neither method.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, String confirm, String cancel,
			boolean cancelable, final OnDialogClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm(dialog, which);
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel(dialog, which);
					}
				})
				.create();
		dialog.show();
		return dialog;
	}
}
