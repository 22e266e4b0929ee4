/*
 * Builds and rebinds one list row for a HitEvent: a date and weekday header, a location label, and
 * a nested MyGridView of child picture and video holders. onCreateView inflates the row, fills it,
 * and stores its four views in a ViewHolder tag. onUpdateView reads that tag back by index and
 * refills the same views for a recycled row, so the tag order is shared state between the two
 * methods. Both methods pad the grid with extra child entries up to the counts in picNum and
 * videoNum. A grid tap either opens VideoActivity for the tapped file or, when
 * ShotFragment.isVisibility() is true, clicks that child's checkbox.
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
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class ShotRecordDataHolder extends DataHolder {

	/**
	 * Passes the HitEvent and image options to DataHolder; getDisplayImageOptions() later hands
	 * the same options to every child holder.
	 */
	public ShotRecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_shot_record, null);
		final HitEvent hitEvent = (HitEvent) object;
		final GenericAdapter genericAdapter;

		final TextView date = (TextView) view.findViewById(R.id.tv_shotrecord_date);
		final TextView week = (TextView) view.findViewById(R.id.tv_shotrecord_week);
		final TextView location = (TextView) view.findViewById(R.id.location);
		// eventTime is split on a space, and it is only used when there are at least two parts and
		// the first part is non-empty; that first part is the day. If Utilities.isNowDate says the
		// day is today, the date view is hidden and the weekday view shows the today string.
		// Otherwise the day text goes in the date view and Utilities.getWeek(day) goes in the
		// weekday view. A value with no space gives one part and leaves both views at their layout
		// defaults.
		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			String[] array = hitEvent.eventTime.split(" ");
			if (array.length > 1 && !TextUtils.isEmpty(array[0])) {
				if (!Utilities.isNowDate(array[0])) {
					date.setText(array[0]);
					date.setVisibility(View.VISIBLE);
					week.setText(Utilities.getWeek(array[0]));
				} else {
					date.setVisibility(View.GONE);
					week.setText(R.string.today);
				}

			}
		}

		// The label comes from the first picture if there are any pictures, else from the first
		// video, else it is the fixed placeholder text. An empty location on the first picture
		// gives the placeholder even when a video has a location.
		if (hitEvent.picList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (hitEvent.videoList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}

		final MyGridView mgridview = (MyGridView) view.findViewById(R.id.mgv_shotrecord);

		// Grid order is real pictures, padded pictures, real videos, then padded videos. The click
		// listener therefore resolves positions through the adapter, not through picList or
		// videoList indexes.
		ArrayList<DataHolder> list = new ArrayList<DataHolder>();
		for (FileResource picFileResource : hitEvent.picList) {
			ShotRecordChildPicDataHolder dataHolder = new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions());
			list.add(dataHolder);
		}
		// picNum must parse as an integer or Integer.valueOf throws NumberFormatException.
		// Example: picNum "3" with one entry in picList adds 3 - 1 = 2 FileResource holders with
		// isfake true and eventType "1". When picList is already that long or longer, nothing is
		// added.
		if (hitEvent.picList.size() < Integer.valueOf(hitEvent.picNum)) {
			int counts = Integer.valueOf(hitEvent.picNum) - hitEvent.picList.size();
			for (int i = 0; i < counts; i++) {
				FileResource picFileResource = new FileResource();
				picFileResource.isfake = true;
				picFileResource.eventType = "1";
				ShotRecordChildPicDataHolder dataHolder = new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions());
				list.add(dataHolder);
			}
		}
		for (FileResource videoFileResource : hitEvent.videoList) {
			ShotRecordChildVideoDataHolder dataHolder = new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions());
			list.add(dataHolder);
		}
		// Same padding as for pictures, comparing videoNum against videoList; padded entries get
		// the video holder type.
		if (hitEvent.videoList.size() < Integer.valueOf(hitEvent.videoNum)) {
			int counts = Integer.valueOf(hitEvent.videoNum) - hitEvent.videoList.size();
			for (int i = 0; i < counts; i++) {
				FileResource videoFileResource = new FileResource();
				videoFileResource.isfake = true;
				videoFileResource.eventType = "1";
				ShotRecordChildVideoDataHolder dataHolder = new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions());
				list.add(dataHolder);
			}
		}
		genericAdapter = new GenericAdapter(context, list, 2);
		mgridview.setAdapter(genericAdapter);
		// The listener is per row and captures this row's adapter, so a position is resolved
		// against this HitEvent's children only.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();
				// With ShotFragment.isVisibility() false, a tap opens the file; an empty playUrl
				// shows the download-failed toast instead.
				if (!ShotFragment.isVisibility()) {
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						// type is written onto the tapped FileResource from the holder class, "1"
						// for a picture and "2" for a video. WonderfulChildDataHolder uses the
						// same two values to choose its photo or video layout.
						if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}

						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					// Otherwise the tap is forwarded to the child's checkbox via performClick, so
					// it toggles and runs that checkbox's listeners just as a direct touch would.
					if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder child = (ShotRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						child.checkbox.performClick();
					} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
						ShotRecordChildVideoDataHolder child = (ShotRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						child.checkbox.performClick();
					}
				}
				// Rebinds the grid after either branch so the changed type or checkbox state is
				// redrawn.
				genericAdapter.notifyDataSetChanged();
			}
		});
		// The index order date, week, grid, location is what onUpdateView reads back as views[0]
		// to views[3]; changing one side requires changing the other.
		ViewHolder viewholder = new ViewHolder(date, week, mgridview, location);
		view.setTag(viewholder);

		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		// view is a recycled row whose tag was set by onCreateView.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		final HitEvent hitEvent = (HitEvent) object;
		TextView date = (TextView) views[0];
		TextView week = (TextView) views[1];
		// Resets the header first, because the date parsing below may touch neither view. Without
		// this a recycled row would keep the previous event's day or its hidden date view.
		date.setText("");
		date.setVisibility(View.VISIBLE);
		week.setText("");
		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			String[] array = hitEvent.eventTime.split(" ");
			if (array.length > 1 && !TextUtils.isEmpty(array[0])) {
				if (!Utilities.isNowDate(array[0])) {
					date.setText(array[0]);
					date.setVisibility(View.VISIBLE);
					week.setText(Utilities.getWeek(array[0]));
				} else {
					date.setVisibility(View.GONE);
					week.setText(R.string.today);
				}

			}
		}

		// Builds the child list with the same order and padding as onCreateView, so grid positions
		// map the same way.
		ArrayList<DataHolder> myHeadlinesList = new ArrayList<DataHolder>();
		for (FileResource picFileResource : hitEvent.picList) {
			ShotRecordChildPicDataHolder dataHolder = new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions());
			myHeadlinesList.add(dataHolder);
		}
		if (hitEvent.picList.size() < Integer.valueOf(hitEvent.picNum)) {
			int counts = Integer.valueOf(hitEvent.picNum) - hitEvent.picList.size();
			for (int i = 0; i < counts; i++) {
				FileResource picFileResource = new FileResource();
				picFileResource.isfake = true;
				picFileResource.eventType = "1";
				ShotRecordChildPicDataHolder dataHolder = new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions());
				myHeadlinesList.add(dataHolder);
			}
		}
		for (FileResource videoFileResource : hitEvent.videoList) {
			ShotRecordChildVideoDataHolder dataHolder = new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions());
			myHeadlinesList.add(dataHolder);
		}
		if (hitEvent.videoList.size() < Integer.valueOf(hitEvent.videoNum)) {
			int counts = Integer.valueOf(hitEvent.videoNum) - hitEvent.videoList.size();
			for (int i = 0; i < counts; i++) {
				FileResource videoFileResource = new FileResource();
				videoFileResource.isfake = true;
				videoFileResource.eventType = "1";
				ShotRecordChildVideoDataHolder dataHolder = new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions());
				myHeadlinesList.add(dataHolder);
			}
		}

		final MyGridView mgridview = (MyGridView) views[2];
		final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
		// Reuses the adapter created in onCreateView and swaps in this event's children instead of
		// creating a new adapter.
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(myHeadlinesList);
		// The listener is replaced so it uses the context of this bind. Its logic mirrors the
		// listener in onCreateView, and the two must stay in step.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();

				if (!ShotFragment.isVisibility()) {
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}

						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder child = (ShotRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						child.checkbox.performClick();
					} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
						ShotRecordChildVideoDataHolder child = (ShotRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						child.checkbox.performClick();
					}

				}
				genericAdapter.notifyDataSetChanged();
			}
		});
		TextView location = (TextView) views[3];

		// The location label is rebuilt in the same order as in onCreateView: first picture, then
		// first video, then the placeholder.
		if (hitEvent.picList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (hitEvent.videoList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
	}
}
