/*
 * Binds one list row to a list of FileResource that share a date, with the same row layout and
 * header rules as the downloaded list but with WonderfulChildDataHolder cells. onCreateView builds
 * the grid adapter once, and onUpdateView replaces its cells on each bind. In WonderfulFragment
 * selection mode a tap clicks the cell's checkbox; otherwise it opens VideoActivity titled with
 * the file's location.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

/**
 * One date group of cloud files: a date/weekday header above a grid of WonderfulChildDataHolder
 * cells. A tap opens the file, or in selection mode ticks it.
 */
public class WonderfulDataHolder extends DataHolder {

	public WonderfulDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_record, null);
		TextView date = (TextView) view.findViewById(R.id.tv_record_date);
		TextView week = (TextView) view.findViewById(R.id.tv_record_week);
		MyGridView grid = (MyGridView) view.findViewById(R.id.mgv_record);
		// Made once with an empty list; onUpdateView fetches this adapter and only swaps its
		// holders.
		grid.setAdapter(new GenericAdapter(context, new ArrayList<DataHolder>()));
		// WonderfulFragment reads the grid back as param 2.
		view.setTag(new ViewHolder(date, week, grid));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		View[] params = ((ViewHolder) view.getTag()).getParams();
		List<FileResource> fileResources = (List<FileResource>) data;
		TextView date = (TextView) params[0];
		TextView week = (TextView) params[1];
		// An empty list or a blank first date leaves the header texts as they were.
		if (fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			String day = fileResources.get(0).date;
			if (Utilities.isNowDate(day)) {
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			} else {
				date.setVisibility(View.VISIBLE);
				date.setText(day);
				week.setText(Utilities.getWeek(day));
			}
		}
		// New cell holders are built on every bind and replace the old ones in the shared adapter.
		ArrayList<DataHolder> cells = new ArrayList<DataHolder>();
		for (FileResource fileResource : fileResources) {
			cells.add(new WonderfulChildDataHolder(fileResource, getDisplayImageOptions()));
		}
		MyGridView grid = (MyGridView) params[2];
		final GenericAdapter adapter = (GenericAdapter) grid.getAdapter();
		adapter.setDataHolders(cells);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				WonderfulChildDataHolder cell = (WonderfulChildDataHolder) adapter.queryDataHolder(pos);
				if (WonderfulFragment.isVisibility()) {
					// The tap is forwarded to the cell's checkbox instead of changing the
					// FileResource here.
					cell.checkbox.performClick();
				} else {
					FileResource fileResource = (FileResource) cell.getData();
					Intent intent = new Intent(context, VideoActivity.class);
					// The title is the file's location, not its name as in the downloaded list.
					intent.putExtra("TITLE", fileResource.location);
					intent.putExtra("DATA", fileResource);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				// Redraws every cell after either branch, so the grid shows any changed tick.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
