/*
 * Builds and rebinds one grid cell for a single FileResource, using layout grid_item_recordshot.
 * onCreateView fills the cell and tags it with a RecordViewDataHolder holding nine views, and
 * onUpdateView and initDownloadStatus read those views back by index. The checkbox state lives in
 * the resource's checkStatus and is restored on every bind. The download-status icon follows the
 * object DownloadTask.checkStatus returns for the resource id.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evvirel.commons.ui.adapterview.DataHolder;

public class RecordShotChildDataHolder extends DataHolder {

	/**
	 * Overwritten on each bind, so it refers to the checkbox this holder bound most recently.
	 */
	CheckBox checkbox;

	public RecordShotChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_recordshot, null);
		final FileResource fileResource = (FileResource) data;
		LinearLayout ll_record_photo = (LinearLayout) view.findViewById(R.id.ll_record_photo);
		ImageView iv_record_photo = (ImageView) view.findViewById(R.id.iv_record_photo);
		LinearLayout ll_record_video = (LinearLayout) view.findViewById(R.id.ll_record_video);
		ImageView iv_record_video_thumbnail = (ImageView) view.findViewById(R.id.iv_record_video_thumbnail);
		TextView tv_record_video_time = (TextView) view.findViewById(R.id.tv_record_video_time);

		TextView tv_record_video_size = (TextView) view.findViewById(R.id.tv_record_video_size);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// Detaching the listener first stops setChecked from firing a listener that is already
		// attached.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setTag(fileResource);
		// The checkbox is shown only while RecordedFragment.isVisibility() returns true, and is
		// removed from layout otherwise.
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// A "1" in type or fileType shows the photo layout with options index 0, and a "2" shows
		// the video layout with index 1. If neither matches, both layouts keep their inflated
		// visibility and no image is loaded.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.VISIBLE);
			ll_record_video.setVisibility(View.GONE);
			// With no thumbnail URL the photo is loaded from playUrl instead.
			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(fileResource.time)) {
				tv_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
			}
			// fileSize must be a decimal long when non-empty, otherwise Long.parseLong throws
			// NumberFormatException.
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tv_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_video_thumbnail, getDisplayImageOptions()[1]);
		}

		final ImageView ivDownloadStatus = (ImageView)view.findViewById(R.id.ivDownloadStatus);
		// Index order for getParams(): photo layout 0, photo 1, video layout 2, thumbnail 3, time
		// 4, size 5, play icon 6, checkbox 7, status icon 8.
		RecordViewDataHolder recordViewDataHolder = new RecordViewDataHolder(ll_record_photo, iv_record_photo, ll_record_video, iv_record_video_thumbnail,
				tv_record_video_time, tv_record_video_size, img_play, checkbox, ivDownloadStatus);
		recordViewDataHolder.setFileResource(fileResource);
		view.setTag(
				recordViewDataHolder
				);
		Object downloadTask = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, downloadTask,recordViewDataHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		// The tag must be the RecordViewDataHolder set in onCreateView; any other tag makes this
		// cast fail.
		RecordViewDataHolder recordViewDataHolder  = (RecordViewDataHolder) convertView.getTag();
		View[] views = recordViewDataHolder.getParams();
		final FileResource fileResource = (FileResource) data;
		// The holder is rebound to the new resource first, so the status lookup and later reads
		// use this file's id.
		recordViewDataHolder.setFileResource(fileResource);
		Object downloadTask = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, downloadTask, recordViewDataHolder);

		LinearLayout ll_record_photo = (LinearLayout) views[0];
		ImageView iv_record_photo = (ImageView) views[1];
		LinearLayout ll_record_video = (LinearLayout) views[2];
		ImageView iv_record_video_thumbnail = (ImageView) views[3];
		TextView tv_record_video_time = (TextView) views[4];
		TextView tv_record_video_size = (TextView) views[5];
		ImageView img_play = (ImageView) views[6];
		checkbox = (CheckBox) views[7];
		// The recycled checkbox is still tagged and listening for the previous resource; clearing
		// both first keeps setChecked from writing into that resource.
		checkbox.setTag(null);
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setTag(fileResource);

		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.VISIBLE);
			ll_record_video.setVisibility(View.GONE);
			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);

			// Empty values clear the text here, so a reused cell does not show the previous
			// video's duration or size.
			if (!TextUtils.isEmpty(fileResource.time)) {
				tv_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
			} else {
				tv_record_video_time.setText("");
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tv_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			} else {
				tv_record_video_size.setText("");
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_video_thumbnail, getDisplayImageOptions()[1]);
		}

	}
	
	/**
	 * A DownloadTask result shows the downloading icon, a Downloadedable shows the downloaded
	 * icon, and anything else, null included, hides the icon.
	 */
	public static void initDownloadStatus(Context context, Object downloadTask, RecordViewDataHolder recordViewDataHolder){
		View[] views = recordViewDataHolder.getParams();

		final ImageView ivDownloadStatus = (ImageView) views[8];

		if(downloadTask instanceof DownloadTask){
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloading);
		}else if(downloadTask instanceof Downloadedable){
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloaded);
		}else{
			ivDownloadStatus.setVisibility(View.GONE);
		}
		
	}
}
