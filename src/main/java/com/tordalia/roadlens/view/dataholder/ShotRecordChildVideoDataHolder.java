/*
 * Draws a video cell of a collision row by reusing the picture holder's createCell and bindCell
 * with video set to true, so both cell kinds share one layout and one view order.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.tordalia.roadlens.entity.FileResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import evvirel.commons.ui.adapterview.DataHolder;

/**
 * A video cell of a collision row, bound like ShotRecordChildPicDataHolder.
 */
public class ShotRecordChildVideoDataHolder extends DataHolder {

	/**
	 * The checkbox of the cell this holder bound last.
	 */
	CheckBox checkbox;

	public ShotRecordChildVideoDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = ShotRecordChildPicDataHolder.createCell(context);
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// The checkbox field is replaced on every bind, so it always refers to the view this
		// holder bound last.
		checkbox = ShotRecordChildPicDataHolder.bindCell(context, view, (FileResource) data, true, getDisplayImageOptions());
	}
}
