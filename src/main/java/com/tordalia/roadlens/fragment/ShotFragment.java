/*
 * Shows the collision records of the stored device as a list, and lets the user pick image and
 * video files from them to download. onCreateView builds a LoadingView and initView starts a
 * loader keyed by the device id. A successful load fills a GenericAdapter with one
 * ShotRecordDataHolder per HitEvent. The action-bar button flips the static select flag, which
 * isVisibility exposes and AlbumManagerFragment.change is told about. The download button collects
 * the checked files with getSelect, hands them to DownloadTask, clears their check marks and opens
 * the download manager screen.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.ShotRecordDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.util.LogManager;

public class ShotFragment extends BaseFragment {
	private GenericAdapter genericAdapter;
	/**
	 * Both option sets go to every row holder as a two-element array, with the picture options
	 * first and the video options second.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	/**
	 * Static, so the selection mode is shared by every instance of this fragment and outlives a
	 * rebuilt view; isVisibility reads it from outside.
	 */
	private static boolean isSelectStatus = false;
	private LinearLayout ll_down_bottom;
	private Button btnSelect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called and the select button never appears.
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_shot, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		initView(loadingView);
		Button down = (Button) loadingView.findViewById(R.id.btn_down);
		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Downloadable> downs = new ArrayList();
				downs = getSelect();
				// When nothing is checked, only a hint toast appears, selection mode stays on and
				// no download starts.
				if (downs.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.download_options_tips);
				} else {
					// Leaves selection mode before the download starts: it hides the bottom bar,
					// resets the flag and the button text, and tells the album screen that
					// selection is off.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					AlbumManagerFragment.change(false);
					DownloadTask.download(getActivity(), downs, new DownloadTask.DownloadCallBack() {

						@Override
						public void onSuccess() {
							ToastManager.showShort(getActivity(), R.string.download_start_tips);
						}

						@Override
						public void onCancel() {
						}
					});
					// The files are the objects held by the row data, so clearing checkStatus here
					// drops their check marks the next time rows are drawn; the cast holds because
					// getSelect adds only FileResource items.
					if(downs.size()>0){
						for (Downloadable downloadble : downs) {
							FileResource file = (FileResource)downloadble;
							file.checkStatus = false;
						}
					}
					// The download manager opens at once, without waiting for the DownloadTask
					// callback.
					BaseFragment.startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
				}
			}
		});
		return loadingView;
	}

	private void initView(final LoadingView loadingView) {
		final String deviceId = SPManager.getDeviceId(getActivity());
		// With initLoader and id 0, a loader that already exists is reused after a configuration
		// change, so the records are not fetched again.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CollisionEntity>() {

			@Override
			public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int id, Bundle args) {
				return new GetCollisionLoader(getActivity(), deviceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity data, boolean isCacheData) {
				// A null or empty hitEvents list shows the empty state, whose retry action calls
				// refresh.
				if (data.detail.hitEvents != null && data.detail.hitEvents.size() > 0) {
					loadingView.toSuccess();
					ListView listView = (ListView) loadingView.findViewById(R.id.lv_shotrecord_photo);
					ArrayList<DataHolder> dataHolders = new ArrayList<>();
					for (HitEvent hitEvent : data.detail.hitEvents) {
						dataHolders.add(new ShotRecordDataHolder(hitEvent, new DisplayImageOptions[] { pictureOptions, videoOptions }));
					}
					// Each successful load builds a new adapter and replaces the field that
					// getSelect and the select toggle read.
					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);
				} else {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception e, boolean noException) {
				LogManager.logE(ShotFragment.class, "get shot record error.", e);
				ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(e));
				// The error is both shown as a toast and shown as the failure state, with refresh
				// as the retry action.
				loadingView.toFailure(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		final LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(llselect);
		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		// Sets the button text from the static flag, so a rebuilt menu matches the current mode.
		if (isSelectStatus == true) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the mode. The text, the flag, the album notification and the
				// bottom-bar visibility change together, and notifyDataSetChanged redraws the rows
				// under the new mode.
				if (isSelectStatus == false) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}
			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static boolean isVisibility() {
		return isSelectStatus;
	}

	/**
	 * Walks the HitEvent of each adapter row and returns its checked files, first from picList and
	 * then from videoList, in row order. Before a file is added, its categoryType becomes image
	 * when type or fileType is "1", and small video when either is "2"; any other value leaves
	 * categoryType unchanged. With no adapter yet, the result is empty. Example: a row with
	 * picList [a checked, b unchecked] and videoList [c checked] gives [a, c].
	 */
	public ArrayList<Downloadable> getSelect() {
		HitEvent data = new HitEvent();
		ArrayList<Downloadable> files = new ArrayList<Downloadable>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				data = (HitEvent) genericAdapter.queryDataHolder(i).getData();
				if (data.picList != null && data.picList.size() > 0) {
					for (FileResource file : data.picList) {
						if (file.checkStatus == true) {
							if ("1".equals(file.type) || "1".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
							} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
							}
							files.add(file);
						}
					}
				}
				if (data.videoList != null && data.videoList.size() > 0) {
					for (FileResource file : data.videoList) {
						if (file.checkStatus == true) {
							if ("1".equals(file.type) || "1".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
							} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
							}
							files.add(file);
						}
					}
				}
			}
		}
		return files;
	}

	/**
	 * Leaves selection mode without touching the bottom bar or the album screen, which callers
	 * handle. btnSelect is assigned in onCreateOptionsMenu, so that method must have run first.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}
}
