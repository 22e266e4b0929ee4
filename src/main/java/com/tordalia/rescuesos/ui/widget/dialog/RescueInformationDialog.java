/*
 * Shows a dialog in the R.style.Dialog theme that holds one ListView from the shared list layout;
 * callers fill it with setAdapter and reach the ListView through getListView, for example to
 * handle item clicks.
 */
package com.tordalia.rescuesos.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tordalia.rescuesos.R;

/**
 * 报险信息页的选择列表（救援项目、保险公司）
 */
public class RescueInformationDialog extends Dialog {
	private ListView mListView;

	public RescueInformationDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.sos_dialog_list);
		mListView = (ListView) findViewById(R.id.sos_dialog_list);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
