/*
 * Sends the device's two upload choices, taken from checkboxes, when save is tapped. The choices
 * are read and the query is built at tap time, then loader 0 is restarted with a command request.
 * Success and failure only show a toast, so the screen stays open. The boxes are not set from the
 * unit here, so they start in the layout's own state.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.SuperInfo;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/**
 * Sends which files the device uploads to the cloud by itself: collision videos and photos
 * ("1" yes, "0" no).
 */
public class UpLoadSetFargment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.roadlens_fragment_upload_set, null);
		// With no argument a new CarUnit is used, and its deviceId field is what gets sent.
		final CarUnit carunit = getSerializable() != null ? (CarUnit) getSerializable() : new CarUnit();
		final CheckBox cbHit = (CheckBox) view.findViewById(R.id.cb_upload_hit);
		final CheckBox cbPhoto = (CheckBox) view.findViewById(R.id.cb_upload_photo);
		view.findViewById(R.id.btn_upload_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Map<String, String> query = new HashMap<String, String>();
				query.put("deviceId", carunit.deviceId);
				// Each box is sent as "1" when it is checked and as "0" when it is not.
				query.put("uploadHitEvent", cbHit.isChecked() ? "1" : "0");
				query.put("uploadPhoto", cbPhoto.isChecked() ? "1" : "0");
				// restartLoader makes every tap send the current box states instead of reusing an
				// earlier loader with an older query.
				getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<SuperInfo>() {
					@Override
					public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
						return new CmdLoader<SuperInfo>(getActivity(), "roadlenDeviceUploadSet", query, SuperInfo.class);
					}

					@Override
					protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo result, boolean refresh) {
						ToastManager.showShort(getActivity(), R.string.roadlens_saved);
					}

					@Override
					protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean refresh) {
						ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
					}
				});
			}
		});
		return view;
	}
}
