/*
 * Builds and rebinds one grid cell for a single FileResource, using layout grid_item_record.
 * onCreateView inflates the cell, fills it, and stores its nine child views in a
 * RecordViewDataHolder tag. onUpdateView reads those views back from the tag by index, so both
 * methods must keep the same view order. The checkbox writes its state straight into the
 * resource's checkStatus. initDownloadStatus picks the status icon from what
 * DownloadTask.checkStatus returns for the resource id.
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

public class RecordChildDataHolder extends DataHolder {

	/**
	 * Reassigned on every create or update bind, so it holds the checkbox this holder bound last;
	 * RecordDataHolder calls performClick on it when a cell is tapped while checkboxes are shown.
	 */
	CheckBox checkbox;

	public RecordChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_record, null);
		final FileResource fileResource = (FileResource) data;
		LinearLayout ll_record_photo = (LinearLayout) view.findViewById(R.id.ll_record_photo);
		ImageView iv_record_photo = (ImageView) view.findViewById(R.id.iv_record_photo);
		LinearLayout ll_record_video = (LinearLayout) view.findViewById(R.id.ll_record_video);
		ImageView iv_record_video_thumbnail = (ImageView) view.findViewById(R.id.iv_record_video_thumbnail);
		TextView tv_record_video_time = (TextView) view.findViewById(R.id.tv_record_video_time);

		TextView tv_record_video_size = (TextView) view.findViewById(R.id.tv_record_video_size);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The listener is cleared before restoring checkStatus so setChecked cannot fire a
		// listener already attached; the new listener then keeps the resource's flag in step with
		// user clicks.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setTag(fileResource);
		// Checkboxes appear only while RecordedFragment.isVisibility() is true; the same flag
		// makes RecordDataHolder toggle the checkbox instead of opening the file on tap.
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Either type or fileType equal to "1" selects the photo layout, and "2" the video layout;
		// any other value leaves both layouts as inflated. Photos use display options index 0 and
		// fall back to playUrl when there is no thumbnail URL; videos use index 1, so the options
		// array needs at least two entries.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.VISIBLE);
			ll_record_video.setVisibility(View.GONE);
			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);

			// Empty time or size leaves the inflated text as it is; a non-empty fileSize must
			// parse as a decimal long or Long.parseLong throws NumberFormatException.
			if (!TextUtils.isEmpty(fileResource.time)) {
				tv_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tv_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_video_thumbnail, getDisplayImageOptions()[1]);
		}
		
		final ImageView ivDownloadStatus = (ImageView)view.findViewById(R.id.ivDownloadStatus);
		// The argument order fixes the indices 0 to 8 that onUpdateView and initDownloadStatus
		// read from getParams(), with the status icon at index 8.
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
		
		// convertView must carry the RecordViewDataHolder tag set in onCreateView, or this cast
		// fails.
		RecordViewDataHolder recordViewDataHolder  = (RecordViewDataHolder) convertView.getTag();
		View[] views = recordViewDataHolder.getParams();
		final FileResource fileResource = (FileResource) data;
		// The holder is pointed at the new resource before the status icon is refreshed, because a
		// recycled cell may have shown another file.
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
		// The recycled checkbox still carries the previous resource's tag and listener. Without
		// removing the listener, setChecked would write this resource's state into the old
		// resource.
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
			ll_record_video.setVisibility(View.GONE);
			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo,getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);
			
			// Unlike onCreateView, empty values clear the text, so a recycled cell does not keep
			// the previous video's duration or size.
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
	 * Shows the downloading icon for a DownloadTask and the downloaded icon for a Downloadedable.
	 * It hides the icon for anything else, including null, since instanceof is false for null.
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
