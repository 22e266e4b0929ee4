/*
 * Binds one list row to a list of FileResource that share a date: a header with the first item's
 * date and weekday, or only a today label, over a MyGridView with one CellDataHolder per file.
 * onCreateView builds the row's views and grid adapter once, and every bind goes through
 * onUpdateView, which replaces the grid's cells. Taps and checkboxes both change
 * FileResource.checkStatus, and DownloadedFragment.isVisibility() decides whether a tap ticks the
 * file or opens VideoActivity.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

/**
 * One date group of files downloaded to the phone: a date/weekday header above a grid of cells.
 * A tap opens the local file, or while DownloadedFragment is in selection mode ticks it.
 */
public class DownloadedDataHolder extends DataHolder {

	public DownloadedDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_record, null);
		TextView date = (TextView) view.findViewById(R.id.tv_record_date);
		TextView week = (TextView) view.findViewById(R.id.tv_record_week);
		MyGridView grid = (MyGridView) view.findViewById(R.id.mgv_record);
		// Made once with an empty list; onUpdateView gets it back through getAdapter and only
		// swaps its holders.
		grid.setAdapter(new GenericAdapter(context, new ArrayList<DataHolder>()));
		// onUpdateView reads these by index: 0 date, 1 weekday, 2 grid.
		view.setTag(new ViewHolder(date, week, grid));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		View[] params = ((ViewHolder) view.getTag()).getParams();
		ArrayList<FileResource> fileResources = (ArrayList<FileResource>) data;
		TextView date = (TextView) params[0];
		TextView week = (TextView) params[1];
		// With an empty list or a blank first date, the header texts are left unchanged.
		if (fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			String day = fileResources.get(0).date;
			// Only the first item's date is read; for today the date view is hidden and only the
			// today string shows.
			if (Utilities.isNowDate(day)) {
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			} else {
				date.setVisibility(View.VISIBLE);
				date.setText(day);
				week.setText(Utilities.getWeek(day));
			}
		}
		ArrayList<DataHolder> cells = new ArrayList<DataHolder>();
		for (FileResource fileResource : fileResources) {
			cells.add(new CellDataHolder(fileResource, getDisplayImageOptions()));
		}
		MyGridView grid = (MyGridView) params[2];
		final GenericAdapter adapter = (GenericAdapter) grid.getAdapter();
		adapter.setDataHolders(cells);
		// Set again on each bind so the listener uses this bind's context and adapter.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				FileResource fileResource = (FileResource) adapter.queryDataHolder(pos).getData();
				if (DownloadedFragment.isVisibility()) {
					// In selection mode the tap only flips the flag; notifyDataSetChanged below
					// redraws the cell so its checkbox shows the new state.
					fileResource.checkStatus = !fileResource.checkStatus;
				} else {
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("TITLE", fileResource.fileName);
					intent.putExtra("DATA", fileResource);
					// Lets the start work when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * A downloaded picture is shown from its local file, a video by its thumbnail.
	 */
	private static class CellDataHolder extends DataHolder {

		CellDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
			super(data, displayImageOptions);
		}

		@Override
		public View onCreateView(Context context, int position, Object data) {
			View view = LayoutInflater.from(context).inflate(R.layout.grid_item_record, null);
			view.setTag(new ViewHolder(view.findViewById(R.id.ll_record_photo), view.findViewById(R.id.iv_record_photo), view.findViewById(R.id.ll_record_video),
					view.findViewById(R.id.iv_record_video_thumbnail), view.findViewById(R.id.tv_record_video_size), view.findViewById(R.id.checkbox)));
			onUpdateView(context, position, view, data);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object data) {
			View[] views = ((ViewHolder) view.getTag()).getParams();
			final FileResource fileResource = (FileResource) data;
			// Only a categoryType equal to the image id counts as a picture; any other value, null
			// included, is shown as a video.
			boolean picture = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId().equals(fileResource.categoryType);
			((LinearLayout) views[0]).setVisibility(picture ? View.VISIBLE : View.GONE);
			((LinearLayout) views[2]).setVisibility(picture ? View.GONE : View.VISIBLE);
			if (picture) {
				// Pictures load from the local path through the file scheme with options[0];
				// videos show thumbImageUrl with options[1].
				ImageLoader.getInstance().displayImage("file://" + fileResource.path, (ImageView) views[1], getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, (ImageView) views[3], getDisplayImageOptions()[1]);
				// A blank size leaves the size text unchanged from the cell's last bind.
				if (!TextUtils.isEmpty(fileResource.fileSize)) {
					((TextView) views[4]).setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
				}
			}
			CheckBox checkbox = (CheckBox) views[5];
			// Cleared before setChecked so the old listener does not write this state into the
			// previously bound FileResource.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(fileResource.checkStatus);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					fileResource.checkStatus = isChecked;
				}
			});
			// The mode is read at bind time, so entering or leaving selection mode shows only
			// after the grid is redrawn.
			checkbox.setVisibility(DownloadedFragment.isVisibility() ? View.VISIBLE : View.GONE);
		}
	}
}
