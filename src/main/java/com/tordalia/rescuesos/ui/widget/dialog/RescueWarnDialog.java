/*
 * Shows the warning dialog in a theme chosen by the caller. Its OK button closes it and writes
 * is_show=false to the "rescue" preferences only when the checkbox is ticked.
 */
package com.tordalia.rescuesos.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.tordalia.rescuesos.R;

/**
 * 进入救援首页时的安全提示；勾选“不再提示”后写入 rescue/is_show=false，以后不再弹出
 */
public class RescueWarnDialog extends Dialog {

	public RescueWarnDialog(final Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.sos_dialog_rescue_warn);
		final CheckBox noMore = (CheckBox) findViewById(R.id.sos_warn_no_more);
		findViewById(R.id.sos_warn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noMore.isChecked()) {
					// Nothing is written when the box is left unticked, so a false stored earlier
					// stays; apply saves in the background.
					context.getSharedPreferences("rescue", Context.MODE_PRIVATE).edit().putBoolean("is_show", false).apply();
				}
				dismiss();
			}
		});
	}
}
