package com.tordalia.roadlens.view.dataholder;

import android.view.View;

import com.tordalia.roadlens.entity.FileResource;

import evvirel.commons.ui.adapterview.ViewHolder;

/**
 * The views of one grid cell, in the order the cell's holder passes them, plus the FileResource
 * the cell shows.
 */
public class RecordViewDataHolder extends ViewHolder {

	private FileResource fileResource;

	public RecordViewDataHolder(View... params) {
		super(params);
	}

	public void setFileResource(FileResource fileResource) {
		this.fileResource = fileResource;
	}
}
