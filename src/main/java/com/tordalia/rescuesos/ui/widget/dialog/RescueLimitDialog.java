/*
 * Shows a dialog in a theme chosen by the caller that explains the location limit; its OK button
 * does nothing except close the dialog.
 */
package com.tordalia.rescuesos.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordalia.rescuesos.R;

/**
 * 救援地点不在服务范围（目前只限江苏省）时的提示
 */
public class RescueLimitDialog extends Dialog {

	public RescueLimitDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.sos_dialog_rescue_limit);
		findViewById(R.id.sos_limit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
