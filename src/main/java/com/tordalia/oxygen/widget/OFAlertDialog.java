/*
 * Builds its layout once in the constructor and keeps the four views, which the setters then
 * change in place. Both buttons start with a shared listener that dismisses the dialog. Setting a
 * listener replaces that one, so a custom listener must call dismiss itself if the dialog should
 * close.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

/**
 * A title, a message and two buttons. Either button dismisses the dialog unless a listener is set
 * for it; an empty negative text hides the negative button.
 */
public class OFAlertDialog extends Dialog {
	private TextView mTitle;
	private TextView mMessage;
	private Button mOk;
	private Button mCancel;

	public OFAlertDialog(Context context) {
		super(context, R.style.Dialog);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.of_alert_dialog);
		mTitle = (TextView) findViewById(R.id.of_alert_title);
		mMessage = (TextView) findViewById(R.id.of_alert_message);
		mOk = (Button) findViewById(R.id.of_alert_ok);
		mCancel = (Button) findViewById(R.id.of_alert_cancel);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mOk.setOnClickListener(dismiss);
		mCancel.setOnClickListener(dismiss);
	}

	public void setTitles(String title) {
		mTitle.setText(title);
	}

	public void setTitles(int titleId) {
		mTitle.setText(titleId);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setMessage(int messageId) {
		mMessage.setText(messageId);
	}

	public void setPositiveButtonListener(View.OnClickListener listener) {
		mOk.setOnClickListener(listener);
	}

	public void setNegativeButton(String text) {
		mCancel.setText(text);
		// A null text leaves the button blank and hidden.
		mCancel.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		// Resolves the id through the dialog's context, then shows or hides the button by the same
		// empty-text rule.
		setNegativeButton(getContext().getString(textId));
		mCancel.setOnClickListener(listener);
	}

	public void setNegativeButtonListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
	}

	/**
	 * Gives callers the positive button for changes the setters do not cover, such as its text.
	 */
	public Button getOkButton() {
		return mOk;
	}
}
