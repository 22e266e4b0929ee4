/*
 * Shows the camera's live video in a full-size FrameLayout, starting the stream on each resume and
 * stopping it on each pause. The fragment registers itself as the listener before starting, and
 * the listener callbacks swap a video surface into the container or clear it. Without a client or
 * a known camera address, resume only shows a toast and starts nothing.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.manager.NetManager;
import com.sly.vdrsdk.VdrClient;
import com.sly.vdrsdk.VdrClientManager;

import evvirel.commons.ui.ToastManager;

/**
 * The dash camera's live video over its Wi-Fi, filling the screen while it is shown. Needs the
 * camera's address found by the home screen (NetManager.CAREYES_IP).
 */
public class SurfaceViewFragment extends BaseFragment implements VdrClient.OnLiveVideoListener {

	/**
	 * Appended to the camera IP to form the stream target, i.e. the IP followed by :5060.
	 */
	private static final String SIP_PORT = ":5060";
	private FrameLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Kept in a field because the video callbacks later place a surface in it or clear it.
		container = new FrameLayout(getActivity());
		return container;
	}

	@Override
	public void onResume() {
		super.onResume();
		VdrClient vdrClient = VdrClientManager.getInstance().getClientInstance();
		if (vdrClient == null || TextUtils.isEmpty(NetManager.CAREYES_IP)) {
			ToastManager.showShort(getActivity(), R.string.connect_device_tips);
			return;
		}
		vdrClient.setOnLiveVideoListener(this);
		vdrClient.startLiveVideo(NetManager.CAREYES_IP + SIP_PORT);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdrClient vdrClient = VdrClientManager.getInstance().getClientInstance();
		if (vdrClient != null) {
			vdrClient.stopLiveVideo();
			// The listener is unset after stopping, so this fragment is no longer the registered
			// receiver while it is paused.
			vdrClient.setOnLiveVideoListener(null);
		}
	}

	@Override
	public void onStartLiveVideoResult(int result) {
		// Any non-zero result counts as a failure; isAdded keeps the toast from running when the
		// fragment is no longer attached to an activity.
		if (result != 0 && isAdded()) {
			ToastManager.showShort(getActivity(), R.string.roadlens_live_failed);
		}
	}

	@Override
	public void onLiveVideoStarted(SurfaceView surfaceView) {
		showSurface(surfaceView);
	}

	@Override
	public void onLocalVideoStarted(SurfaceView surfaceView) {
		showSurface(surfaceView);
	}

	@Override
	public void onLiveVideoStopped() {
		container.removeAllViews();
	}

	private void showSurface(SurfaceView surfaceView) {
		// Any earlier surface is removed first so at most one is shown; a null surface simply
		// leaves the container empty.
		container.removeAllViews();
		if (surfaceView != null) {
			container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
