/*
 * Draws one cell of a collision row's grid as a picture or a video through the static helpers
 * createCell and bindCell, which the video cell holder also uses. createCell inflates the layout
 * and stores its nine views in a RecordViewDataHolder. bindCell reads those views by index, loads
 * the image, syncs the checkbox with checkStatus and shows the download state from DownloadTask.
 * Each bind stores the returned checkbox in the holder's field, so the field refers to the cell
 * drawn last.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evvirel.commons.ui.adapterview.DataHolder;

/**
 * A picture cell of a collision row. A placeholder (isfake: taken by the device but not uploaded)
 * shows the default picture and cannot be ticked.
 */
public class ShotRecordChildPicDataHolder extends DataHolder {

	/**
	 * The checkbox of the cell this holder bound last; ShotRecordDataHolder clicks it in selection
	 * mode.
	 */
	CheckBox checkbox;

	public ShotRecordChildPicDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = createCell(context);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		checkbox = bindCell(context, view, (FileResource) data, false, getDisplayImageOptions());
	}

	/**
	 * Inflates grid_item_recordshot and tags it with its views in RecordViewDataHolder order.
	 */
	static View createCell(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_recordshot, null);
		// bindCell depends on this order: 0 photo layout, 1 photo image, 2 video layout, 3
		// thumbnail, 4 time, 5 size, 6 play icon, 7 checkbox, 8 download status.
		view.setTag(new RecordViewDataHolder(view.findViewById(R.id.ll_record_photo), view.findViewById(R.id.iv_record_photo), view.findViewById(R.id.ll_record_video),
				view.findViewById(R.id.iv_record_video_thumbnail), view.findViewById(R.id.tv_record_video_time), view.findViewById(R.id.tv_record_video_size),
				view.findViewById(R.id.img_play), view.findViewById(R.id.checkbox), view.findViewById(R.id.ivDownloadStatus)));
		return view;
	}

	/**
	 * Shows fileResource as a picture or video cell and returns its checkbox. options[0] is for
	 * pictures, options[1] for video thumbnails.
	 */
	static CheckBox bindCell(Context context, View view, final FileResource fileResource, boolean video, DisplayImageOptions[] options) {
		// The view must come from createCell, since its tag is cast to RecordViewDataHolder.
		RecordViewDataHolder holder = (RecordViewDataHolder) view.getTag();
		holder.setFileResource(fileResource);
		View[] views = holder.getParams();
		views[0].setVisibility(video ? View.GONE : View.VISIBLE);
		views[2].setVisibility(video ? View.VISIBLE : View.GONE);
		if (video) {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, (ImageView) views[3], options[1]);
			// A blank time or size clears the text, so a recycled cell does not keep the last
			// file's values.
			if (!TextUtils.isEmpty(fileResource.time)) {
				((TextView) views[4]).setText(Utilities.getTimeFormat(fileResource.time));
			} else {
				((TextView) views[4]).setText("");
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				((TextView) views[5]).setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			} else {
				((TextView) views[5]).setText("");
			}
		} else {
			// A picture without a thumbnail URL falls back to playUrl.
			String url = TextUtils.isEmpty(fileResource.thumbImageUrl) ? fileResource.playUrl : fileResource.thumbImageUrl;
			ImageLoader.getInstance().displayImage(url, (ImageView) views[1], options[0]);
		}
		CheckBox checkbox = (CheckBox) views[7];
		// Cleared before setChecked so the old listener does not write this state into the
		// previously bound file.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fileResource.checkStatus = isChecked;
			}
		});
		// Placeholders never show a checkbox, even in ShotFragment selection mode.
		checkbox.setVisibility(ShotFragment.isVisibility() && !fileResource.isfake ? View.VISIBLE : View.GONE);
		// A placeholder passes null instead of querying DownloadTask with its id.
		RecordShotChildDataHolder.initDownloadStatus(context, fileResource.isfake ? null : DownloadTask.checkStatus(context, fileResource.getId()), holder);
		return checkbox;
	}
}
