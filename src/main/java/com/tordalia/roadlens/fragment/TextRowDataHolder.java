/*
 * Binds a two-string row to a list item layout. onCreateView inflates the item, stores its title
 * and value views in a ViewHolder tag, then fills it through onUpdateView, so a new row and an
 * updated row are filled by the same code.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordalia.roadlens.R;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

/**
 * A list row of a title and a value; the data is the String[] {title, value}.
 */
class TextRowDataHolder extends DataHolder {

	TextRowDataHolder(String title, String value) {
		super(new String[] { title, value });
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.roadlens_list_item, null);
		view.setTag(new ViewHolder(view.findViewById(R.id.tv_item_title), view.findViewById(R.id.tv_item_value)));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// Needs a view made by onCreateView, since the ViewHolder tag is set there; views[0] and
		// views[1] pair with row[0] and row[1] in the order they were given to that holder.
		View[] views = ((ViewHolder) view.getTag()).getParams();
		String[] row = (String[]) data;
		((TextView) views[0]).setText(row[0]);
		((TextView) views[1]).setText(row[1]);
	}
}
