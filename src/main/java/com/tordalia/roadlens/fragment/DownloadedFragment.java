/*
 * Shows downloaded files grouped into rows by date and lets the user select and delete them. A
 * loader fills the list, or puts the LoadingView into its empty or failure state with a retry that
 * calls refresh(). The action-bar button toggles selection mode, which shows this page's delete
 * bar and hides the album bottom bar through AlbumManagerFragment.change(). Deleting sends
 * TYPE_DELETE_LOCAL_DATA_NOTIFY, which onRefresh also handles by showing the album bar again and
 * reloading.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.loader.GetDownloadedLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

public class DownloadedFragment extends BaseFragment {
	private LinearLayout ll_down_bottom;
	private Button btn_del;
	private GenericAdapter genericAdapter;
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	/**
	 * Drives the action button's label, so a rebuilt options menu keeps the cancel title while
	 * selecting.
	 */
	private boolean isSelectStatus = false;
	/**
	 * Static copy of the selection mode, readable through isVisibility() without an instance;
	 * reset with isSelectStatus in onDestroyView.
	 */
	private static boolean isVisibility = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded, 1);
		initView(loadingView);
		return loadingView;
	}

	private void initView(final LoadingView loadingView) {
		// With initLoader, an existing loader with id 0 is reused with its last result rather than
		// created again when the view is rebuilt.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DownloadedCatagory>() {
			@Override
			public Loader<LoaderResult<DownloadedCatagory>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetDownloadedLoader(getActivity());
			}
			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DownloadedCatagory>> arg0, DownloadedCatagory arg1, boolean arg2) {
				// A null result or an empty list goes to the empty state instead of building the
				// list.
				if (arg1 != null && arg1.fileResources.size() > 0) {
					ListView listview = (ListView) loadingView.findViewById(R.id.lv_downloaded);
					ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
					ArrayList<FileResource> fileResources = arg1.fileResources;

					// group consecutive resources sharing the same date into one list item
					FileResource fileResource = null;
					ArrayList<FileResource> resource = new ArrayList<FileResource>();
					// Only adjacent entries are merged: dates A, A, B, A give three rows [A, A],
					// [B], [A], as each group is flushed when the date changes.
					for (FileResource temp : arg1.fileResources) {
						if (fileResource == null) {
							resource.add(temp);
							fileResource = temp;
							continue;
						}
						if (fileResource.date.equals(temp.date)) {
							resource.add(temp);
						} else {
							dataHolders.add(new DownloadedDataHolder(resource, new DisplayImageOptions[] { pictureOptions, videoOptions }));
							resource = new ArrayList<FileResource>();
							fileResource = temp;
							resource.add(temp);
						}
					}
					// The last group is never flushed inside the loop, so it is added here; the
					// list is non-empty, so it holds at least one entry.
					dataHolders.add(new DownloadedDataHolder(resource, new DisplayImageOptions[] { pictureOptions, videoOptions }));
					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listview.setAdapter(genericAdapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

						}
					});
					ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
					btn_del = (Button) loadingView.findViewById(R.id.btn_del);
					btn_del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
							ArrayList<FileResource> tempResource = new ArrayList<FileResource>();
							if (genericAdapter != null) {
								// Checked entries are gathered from every group, not only the
								// visible rows.
								int count = genericAdapter.getRealCount();
								for (int i = 0; i < count; i++) {
									ArrayList<FileResource> data = (ArrayList<FileResource>) genericAdapter.queryDataHolder(i).getData();
									for (FileResource temp : data) {
										if (temp.checkStatus) {
											tempResource.add(temp);
										}
									}
								}
							}
							if (tempResource != null && tempResource.size() > 0) {
								for (FileResource temp : tempResource) {
									// Each checked file is removed through DownloadTask and also
									// dropped from the loaded list.
									DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(temp, -1L, null));
									fileResources.remove(temp);
								}
								// Notifies fragments registered for this type that local data
								// changed; refresh() then reloads this page.
								GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
								refresh();
							}

						}
					});
					loadingView.toSuccess();
				} else {
					// With nothing to select, the album bottom bar is shown again.
					AlbumManagerFragment.change(false);
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}
			@Override
			protected void onLoadFailure(Loader<LoaderResult<DownloadedCatagory>> arg0, Exception arg1, boolean arg2) {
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
	public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
		// The item's look and clicks come from the inflated button layout set as its action view
		// below.
		MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(llselect);
		final Button btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering selection shows the delete bar and hides the album bar; leaving does
				// the reverse. The delete bar is still null if the list never loaded with entries.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					isVisibility = true;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
					AlbumManagerFragment.change(isSelectStatus);
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					isVisibility = false;
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}
				if (genericAdapter != null) {
					// Redraws the rows so they reflect the new selection mode.
					genericAdapter.notifyDataSetChanged();
				}
			}
		});

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	};

	public static boolean isVisibility() {
		return isVisibility;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaves selection mode so the next view starts with the select title and isVisibility()
		// false.
		isVisibility = false;
		isSelectStatus = false;
	};

	@Override
	protected String[] getRefreshTypes() {
		super.getRefreshTypes();
		return new String[] { "TYPE_DELETE_LOCAL_DATA_NOTIFY" };
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// Sent after a delete; shows the album bar again and reloads this page.
		if (refreshType.equals("TYPE_DELETE_LOCAL_DATA_NOTIFY")) {
			AlbumManagerFragment.change(false);
			refresh();
		}
	}
}
