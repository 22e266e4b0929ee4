/*
 * A progress dialog that shows an optional message. On completion it can switch to a checkmark
 * with new text, which stays up for two seconds before the dialog closes. Instances come only from
 * the static show methods, which record the caller's thread name in a static field shared by all
 * instances.
 */
package com.tordalia.rescuesos.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordalia.rescuesos.R;

public class OFProgressHUD extends Dialog {

	private OFProgressHUD(Context context) {
		super (context);
	}

	private OFProgressHUD(Context context, int theme) {
		super (context, theme);
	}

	private OFProgressHUD(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super (context, cancelable, cancelListener);
	}

	public static OFProgressHUD show(Context context, String message, String threadName) {
		return show (context, message, threadName, false, null);
	}

	public static OFProgressHUD show(Context context, String message, boolean cancelable, OnCancelListener cancelListener) {
		return show (context, message, "", cancelable, cancelListener);
	}

	private static final int DISSCOMELETE_TIME = 2000;
	/**
	 * Each show call overwrites this, so it holds the name given for the most recently shown
	 * dialog.
	 */
	private static String	mThreadName;

	public static String getmThreadName() {
		return mThreadName;
	}

	public static OFProgressHUD show(Context context, String message, String threadName, boolean cancelable, OnCancelListener cancelListener) {
		mThreadName = threadName;
		OFProgressHUD progress = new OFProgressHUD (context, R.style.OF_ProgressHUD);
		progress.setContentView (R.layout.of_progress_hud2);
		TextView txt = (TextView) progress.findViewById (R.id.hud_protext);
		// A null or empty message hides the text view instead of showing blank text.
		if (TextUtils.isEmpty (message)) {
			txt.setVisibility (View.GONE);
		} else {
			txt.setVisibility (View.VISIBLE);
			txt.setText (message);
		}
		progress.setCanceledOnTouchOutside (false);
		progress.setCancelable (cancelable);
		progress.setOnCancelListener (cancelListener);
		progress.show ();
		return progress;
	}

	/**
	 * While this is true, dismiss does nothing, so other callers cannot close the completion view
	 * early.
	 */
	private boolean	misShowComplete	= false;

	@Override
	public void dismiss() {
		if (misShowComplete)
			return;
		else
			super.dismiss ();
	}

	public void dismissCompleteHud(String comtext) {
		// This runs before the flag is set so that the progress view really closes. It is then
		// shown again with the checkmark.
		dismiss ();
		misShowComplete = true;
		findViewById (R.id.hud_progress).setVisibility (View.INVISIBLE);
		findViewById (R.id.hud_checkmark).setVisibility (View.VISIBLE);
		TextView completetxt = (TextView) findViewById (R.id.hud_protext);
		if (TextUtils.isEmpty (comtext))
			completetxt.setVisibility (View.GONE);
		else {
			completetxt.setVisibility (View.VISIBLE);
			completetxt.setText (comtext);

		}
		show ();
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one. After 2000 ms the flag is cleared so that dismiss can close the dialog.
		new Handler ().postDelayed (new Runnable () {

			@Override
			public void run() {
				misShowComplete = false;
				dismiss ();
			}
		}, DISSCOMELETE_TIME);

	}
}
