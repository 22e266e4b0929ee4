/*
 * Renders one list row per group of FileResources. The row has a date header taken from the
 * group's first item and a grid whose cells are RecordChildDataHolder instances. onCreateView
 * builds the grid adapter and stores date, week and grid in a ViewHolder tag; onUpdateView reads
 * them back in that order and swaps in fresh child holders. Tapping a cell opens the file in
 * VideoActivity when RoadLensHomeFragment.isRoadWifi is true. While
 * RecordedFragment.isVisibility() is true, a tap toggles the cell's checkbox instead.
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
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class RecordDataHolder extends DataHolder {

	/**
	 * Copied onto a tapped FileResource before it is sent to VideoActivity; stays null when the
	 * two-argument constructor was used.
	 */
	private String fileCategory;

	public RecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	public RecordDataHolder(Object data, String fileCategory, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
		this.fileCategory = fileCategory;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_record, null);
		// data must be the list of files for one group; the header is filled only when the list is
		// non-empty and its first item has a date.
		ArrayList<FileResource> fileResources = (ArrayList<FileResource>) data;
		TextView tv_record_date = (TextView) view.findViewById(R.id.tv_record_date);
		TextView tv_record_week = (TextView) view.findViewById(R.id.tv_record_week);
		if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			// For today's date the date line is hidden and the week line shows the today string;
			// otherwise the date is shown with its weekday from Utilities.getWeek.
			if (!Utilities.isNowDate(fileResources.get(0).date)) {
				tv_record_date.setText(fileResources.get(0).date);
				tv_record_date.setVisibility(View.VISIBLE);
				tv_record_week.setText(Utilities.getWeek(fileResources.get(0).date));
			} else {
				tv_record_date.setVisibility(View.GONE);
				tv_record_week.setText(R.string.today);
			}
		}

		final MyGridView mgridview = (MyGridView) view.findViewById(R.id.mgv_record);
		final ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (FileResource fileResource : fileResources) {
			// Each child shares this holder's display options array; video cells read index 1 from
			// it.
			RecordChildDataHolder dataHolder = new RecordChildDataHolder(fileResource, this.getDisplayImageOptions());
			dataHolders.add(dataHolder);
		}
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders);
		mgridview.setAdapter(genericAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The resource is looked up through the adapter at tap time, so it comes from
				// whatever holder list the adapter has then.
				final FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				if (!RecordedFragment.isVisibility()) {
					// isrecorded is set before the connection check, so it changes even when the
					// video is not opened.
					fileResource.isrecorded = true;
					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (fileResource != null) {

							fileResource.fileCategory = fileCategory;
						}

						// Passing the object as an extra requires FileResource to be Parcelable or
						// Serializable.
						intent.putExtra("DATA", fileResource);
						// NEW_TASK is required when starting an activity from a Context that is
						// not an Activity, and context here is not guaranteed to be one.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						ToastManager.showLong(context, R.string.connect_device_tips).show();
					}

				} else {
					RecordChildDataHolder child = (RecordChildDataHolder) genericAdapter.queryDataHolder(position);
					// performClick toggles the checkbox, and its listener writes the new state
					// into checkStatus; child.checkbox is the checkbox that child holder bound
					// last.
					child.checkbox.performClick();
				}
				// Rebinding all cells refreshes checkbox states and download icons after the tap.
				genericAdapter.notifyDataSetChanged();
			}
		});

		ViewHolder viewholder = new ViewHolder(tv_record_date, tv_record_week, mgridview);

		view.setTag(viewholder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {

		ViewHolder viewholder = (ViewHolder) view.getTag();
		View[] params = viewholder.getParams();
		// The ViewHolder params keep the order given in onCreateView: date text, week text, grid.
		ArrayList<FileResource> fileResources = (ArrayList<FileResource>) data;
		TextView tv_record_date = (TextView) params[0];
		TextView tv_record_week = (TextView) params[1];
		if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			if (!Utilities.isNowDate(fileResources.get(0).date)) {
				tv_record_date.setText(fileResources.get(0).date);
				tv_record_date.setVisibility(View.VISIBLE);
				tv_record_week.setText(Utilities.getWeek(fileResources.get(0).date));
			} else {
				tv_record_date.setVisibility(View.GONE);
				tv_record_week.setText(R.string.today);
			}
		}

		final ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();

		final ArrayList<FileResource> tempArray = new ArrayList<FileResource>();

		for (FileResource fileResource : fileResources) {
			RecordChildDataHolder dataHolder = new RecordChildDataHolder(fileResource, this.getDisplayImageOptions());
			dataHolders.add(dataHolder);
		}
		final MyGridView mgridview = (MyGridView) params[2];
		final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
		genericAdapter.setDataHolders(null);
		// The adapter created in onCreateView is reused; its holder list is cleared and replaced
		// with child holders built from this group.
		genericAdapter.setDataHolders(dataHolders);
		// The listener is replaced on every bind so its closure uses this call's context; it
		// behaves like the one set in onCreateView.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				if (!RecordedFragment.isVisibility()) {
					fileResource.isrecorded = true;

					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (fileResource != null) {

							fileResource.fileCategory = fileCategory;
						}

						intent.putExtra("DATA", fileResource);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						ToastManager.showLong(context, R.string.connect_device_tips).show();
					}

				} else {
					RecordChildDataHolder child = (RecordChildDataHolder) genericAdapter.queryDataHolder(position);
					child.checkbox.performClick();
				}
				genericAdapter.notifyDataSetChanged();
			}
		});

	}
}
