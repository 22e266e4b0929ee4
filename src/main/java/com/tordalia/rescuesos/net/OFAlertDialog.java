/*
 * Builds the dialog from sos_alert_dialog in the constructor and sends each button's tap to a
 * replaceable listener field, then dismisses. Text and action can be set together or separately.
 * The setters only change a view or a field, so they can run before or after show().
 */
package com.tordalia.rescuesos.net;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.rescuesos.R;

/**
 * 标题、内容和两个按钮的提示框；点击按钮先执行其监听再关闭。负按钮文字为空时隐藏。
 */
public class OFAlertDialog extends Dialog {
	private TextView mTitle, mMessage;
	private Button mPositive, mNegative;
	/**
	 * Either may be null. They are read at tap time, so a later setter replaces the action even
	 * while the dialog is open.
	 */
	private View.OnClickListener mPositiveListener, mNegativeListener;

	public OFAlertDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.sos_alert_dialog);
		mTitle = (TextView) findViewById(R.id.sos_dialog_title);
		mMessage = (TextView) findViewById(R.id.sos_dialog_message);
		mPositive = (Button) findViewById(R.id.sos_dialog_positive);
		mNegative = (Button) findViewById(R.id.sos_dialog_negative);
		// The listener runs first, while the dialog is still showing. Dismiss follows even when no
		// listener is set.
		mPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPositiveListener != null) {
					mPositiveListener.onClick(v);
				}
				dismiss();
			}
		});
		mNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNegativeListener != null) {
					mNegativeListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void setTitles(int resId) {
		mTitle.setText(resId);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/**
	 * Changes only the text and the action; the positive button keeps its visibility.
	 */
	public void setPositiveButton(int resId, View.OnClickListener l) {
		mPositive.setText(resId);
		mPositiveListener = l;
	}

	public void setNegativeButton(int resId, View.OnClickListener l) {
		// Goes through the String form so that an empty resource string also hides the button.
		setNegativeButton(getContext().getString(resId));
		mNegativeListener = l;
	}

	/**
	 * Leaves any listener as it was. Null or empty text hides the button with GONE; any other text
	 * shows it again.
	 */
	public void setNegativeButton(String text) {
		mNegative.setText(text);
		mNegative.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setPositiveButtonListener(View.OnClickListener l) {
		mPositiveListener = l;
	}

	public void setNegativeButtonListener(View.OnClickListener l) {
		mNegativeListener = l;
	}
}
