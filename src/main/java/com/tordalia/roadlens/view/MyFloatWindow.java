package com.tordalia.roadlens.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.fragment.BaseFragment;

/**
 * Small floating badge over the RoadLens home screen with the number of running downloads; a tap
 * opens the download manager.
 */
public class MyFloatWindow {

	private final PopupWindow popupWindow;
	private final TextView badge;

	public MyFloatWindow(Context context, final Fragment fragment) {
		badge = new TextView(context);
		badge.setGravity(Gravity.CENTER);
		badge.setBackgroundResource(R.drawable.icon_downloading);
		badge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment.isAdded()) {
					BaseFragment.startVerticalActivity(fragment.getActivity(), fragment.getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
				}
			}
		});
		popupWindow = new PopupWindow(badge, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initPop();
	}

	/**
	 * Shows the window at the bottom right of parent, with the badge visible or hidden.
	 */
	public void showAtLocation(boolean visible, View parent) {
		badge.setVisibility(visible ? View.VISIBLE : View.GONE);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	public void setPopShow() {
		badge.setVisibility(View.VISIBLE);
	}

	public void setPopDismiss() {
		badge.setVisibility(View.GONE);
	}

	/**
	 * Shows count, the number of running downloads.
	 */
	public void setData(int count) {
		badge.setText(String.valueOf(count));
	}

	public void initPop() {
		badge.setText("");
	}
}
