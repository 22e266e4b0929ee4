/*
 * Renders one grid cell for a FileResource, either as a photo or as a video thumbnail with
 * duration, size and play/stop icons, plus a selection checkbox and a download-status icon.
 * onCreateView inflates the cell and keeps its ten views in a WonderfulViewDataHolder tag.
 * onUpdateView reads those views back by index to rebind a recycled cell, and initDownloadStatus
 * reads index 9 from the same tag. The checkbox writes its state straight into
 * FileResource.checkStatus and is shown only while WonderfulFragment.isVisibility() is true.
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
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evvirel.commons.ui.adapterview.DataHolder;

public class WonderfulChildDataHolder extends DataHolder {
	/**
	 * Holds the checkbox of the cell most recently created or rebound by this holder; each
	 * onCreateView and onUpdateView reassigns it.
	 */
	CheckBox checkbox;

	public WonderfulChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_wonderful, null);
		final FileResource fileResource = (FileResource) object;

		LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_wonderful_photo);
		ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_wonderful_photo);

		LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.ll_wonderful_video);
		ImageView ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_wonderful_video_thumbnail);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_wonderful_video_time);
		TextView tvSize = (TextView) view.findViewById(R.id.tv_wonderful_video_size);
		ImageView play = (ImageView) view.findViewById(R.id.img_play);
		ImageView stop = (ImageView) view.findViewById(R.id.img_stop);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The listener is cleared before setChecked so that restoring the saved state fires no
		// listener that would write back into checkStatus.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setTag(fileResource);

		if (WonderfulFragment.isVisibility()) {
			// 编辑模式
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		// type "1" shows the photo block using options[0]. Only a thumbImageUrl exactly equal to
		// "" falls back to playUrl. A type other than "1" or "2" leaves both blocks at their
		// layout defaults.
		if ("1".equals(fileResource.type)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			if ("".equals(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			{ // 处理显示播放还是暂停
				// eventType "2" shows the stop icon, any other non-empty value shows play, and an
				// empty value leaves both icons as they are.
				if (!TextUtils.isEmpty(fileResource.eventType)) {
					if (fileResource.eventType.equals("2")) { // 表示正在播放
						play.setVisibility(View.GONE);
						stop.setVisibility(View.VISIBLE);
					} else {
						stop.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
					}
				}
				if (!TextUtils.isEmpty(fileResource.time)) {
					tvTime.setText(Utilities.getTimeFormat(fileResource.time));
				}
				if (!TextUtils.isEmpty(fileResource.fileSize)) {
					// fileSize must be a decimal number string or Long.parseLong throws
					// NumberFormatException.
					tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
				}
			}

			// Video thumbnails use options[1], so the options array needs at least two entries for
			// video cells.
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		}
		ImageView ivDownloadStatus = (ImageView) view.findViewById(R.id.ivDownloadStatus);
		// The constructor argument order fixes the indexes 0 to 9 that onUpdateView and
		// initDownloadStatus read.
		WonderfulViewDataHolder wonderfulViewDataHolder = new WonderfulViewDataHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, play, stop, checkbox,
				ivDownloadStatus);
		wonderfulViewDataHolder.setFileResource(fileResource);
		view.setTag(wonderfulViewDataHolder);
		// DownloadTask.checkStatus looks up this file's id, and the type of the returned object
		// picks the status icon.
		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, checkObject, wonderfulViewDataHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object object) {
		WonderfulViewDataHolder wonderfulViewDataHolder = (WonderfulViewDataHolder) view.getTag();
		View[] viewHolder = wonderfulViewDataHolder.getParams();
		final FileResource fileResource = (FileResource) object;
		wonderfulViewDataHolder.setFileResource(fileResource);

		// Download status is refreshed on every rebind, because a recycled cell may still show
		// another file's icon.
		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, checkObject, wonderfulViewDataHolder);

		LinearLayout llPhoto = (LinearLayout) viewHolder[0];
		ImageView ivPhoto = (ImageView) viewHolder[1];

		LinearLayout llVideo = (LinearLayout) viewHolder[2];
		ImageView ivVideoThumbnail = (ImageView) viewHolder[3];
		TextView tvTime = (TextView) viewHolder[4];
		TextView tvSize = (TextView) viewHolder[5];
		ImageView play = (ImageView) viewHolder[6];
		ImageView stop = (ImageView) viewHolder[7];

		checkbox = (CheckBox) viewHolder[8];
		// A recycled checkbox still carries the previous item's tag and listener. Detaching them
		// before setChecked stops this item's state from being written into the old FileResource.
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
		if (WonderfulFragment.isVisibility()) {
			// 编辑模式
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		if ("1".equals(fileResource.type)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			llVideo.setVisibility(View.GONE);
			if ("".equals(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			{ // 处理显示播放还是暂停
				if (!TextUtils.isEmpty(fileResource.eventType)) {
					if (fileResource.eventType.equals("2")) { // 表示正在播放
						play.setVisibility(View.GONE);
						stop.setVisibility(View.VISIBLE);
					} else {
						stop.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
					}
				}
				// An empty time or size clears the text, so a recycled cell does not keep the
				// previous video's values.
				if (!TextUtils.isEmpty(fileResource.time)) {
					tvTime.setText(Utilities.getTimeFormat(fileResource.time));
				} else {
					tvTime.setText("");
				}
				if (!TextUtils.isEmpty(fileResource.fileSize)) {
					tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
				} else {
					tvSize.setText("");
				}
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		}
	}

	/**
	 * Shows the downloading icon when the lookup returned a DownloadTask and the downloaded icon
	 * when it returned a Downloadedable. It hides the icon for anything else, including null.
	 */
	public static void initDownloadStatus(Context context, Object checkObject, WonderfulViewDataHolder wonderfulViewDataHolder) {
		View[] viewHolder = wonderfulViewDataHolder.getParams();
		ImageView ivDownloadStatus = (ImageView) viewHolder[9];
		if (checkObject instanceof DownloadTask) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloading);
		} else if (checkObject instanceof Downloadedable) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloaded);
		} else {
			ivDownloadStatus.setVisibility(View.GONE);
		}
	}
}
