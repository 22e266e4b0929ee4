/*
 * Builds and shows dialogs from a layout resource. One path uses an AlertDialog whose window
 * content is replaced after showing. The other uses a plain Dialog with a fixed style.
 */
package com.sylavan.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.tordalia.haoxiangche.R;

/**
 * dialog管理类
 */
public class DialogHelper {

	public static AlertDialog showCustomAlertDialog(Context context, int resource) {

		View view = LayoutInflater.from(context).inflate(resource, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view);
		dialog.show();
		dialog.setCancelable(true);

		// Setting the window content only after show() replaces the frame the AlertDialog builds,
		// so a fresh inflation of the same layout becomes the whole window.
		LayoutInflater inflater = LayoutInflater.from(context);
		View customView = inflater.inflate(resource, null);
		Window window = dialog.getWindow();
		window.setContentView(customView);
		return dialog;
	}
	
	public static Dialog showCustomDialog(Context context, int resource) {

		Dialog dialog = new Dialog(context,R.style.my_dialog_style);
		dialog.setContentView(resource);
		
		dialog.show();
		return dialog;
	}

}
