/*
 * Builds a dialog on the same list layout as the information dialog, but with a theme chosen by
 * the caller and a fixed title; setAdapter takes only a RescueItemListAdapter, and item clicks are
 * wired through getListView.
 */
package com.tordalia.rescuesos.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.adapter.RescueItemListAdapter;

/**
 * 救援首页选择救援项目的列表
 */
public class RescueItemListDialog extends Dialog {
	private ListView mListView;

	public RescueItemListDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.sos_dialog_list);
		setTitle(R.string.sos_choose_rescue_item);
		mListView = (ListView) findViewById(R.id.sos_dialog_list);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(RescueItemListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
