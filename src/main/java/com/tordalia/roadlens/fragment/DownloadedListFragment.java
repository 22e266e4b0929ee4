/*
 * Loads the phone's downloaded files through GetDownloadedLoader on loader 0. It keeps only the
 * chosen category, if one is given, and cuts the remaining sequence into one list row per run of
 * equal dates. The LoadingView then switches to content, to an empty state or to a failure state,
 * and the last two offer a retry that calls refresh(). Two broadcast refresh types make onRefresh
 * reload the whole screen the same way.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.loader.GetDownloadedLoader;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

/**
 * Files downloaded to the phone, newest day first, optionally only one category (argument: a
 * Constants.DownloadedCategoryEnum). Follows downloads finishing and files being deleted.
 */
public class DownloadedListFragment extends BaseFragment {

	/**
	 * Placeholder options for pictures and for videos. Each row holder receives them as a
	 * two-element array, picture first.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded, 1);
		// A null argument means no filter, so every downloaded file is listed.
		final Constants.DownloadedCategoryEnum category = (Constants.DownloadedCategoryEnum) getSerializable();
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DownloadedCatagory>() {
			@Override
			public Loader<LoaderResult<DownloadedCatagory>> onCreateLoader(int id, Bundle args) {
				return new GetDownloadedLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DownloadedCatagory>> loader, DownloadedCatagory result, boolean refresh) {
				// Each file is compared only with the first file of the open group, so same-date
				// files share a row only when they arrive next to each other. For example, dates
				// A, A, B, A give three rows: [A, A], [B] and [A].
				ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
				ArrayList<FileResource> group = new ArrayList<FileResource>();
				for (FileResource file : result.fileResources) {
					// Files of other categories are skipped before the grouping step, so they
					// never split a run of equal dates.
					if (category != null && !category.getId().equals(file.categoryType)) {
						continue;
					}
					if (!group.isEmpty() && !group.get(0).date.equals(file.date)) {
						rows.add(new DownloadedDataHolder(group, new DisplayImageOptions[] { pictureOptions, videoOptions }));
						group = new ArrayList<FileResource>();
					}
					group.add(file);
				}
				// The loop leaves the last run open, so it is added here.
				if (!group.isEmpty()) {
					rows.add(new DownloadedDataHolder(group, new DisplayImageOptions[] { pictureOptions, videoOptions }));
				}
				// Empty covers both no downloads at all and none in the chosen category.
				if (rows.isEmpty()) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					((ListView) loadingView.findViewById(R.id.lv_downloaded)).setAdapter(new GenericAdapter(getActivity(), rows));
					loadingView.toSuccess();
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<DownloadedCatagory>> loader, Exception exception, boolean refresh) {
				loadingView.toFailure(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
		return loadingView;
	}

	@Override
	protected String[] getRefreshTypes() {
		// Reloads when a download finishes or when local files are deleted.
		return new String[] { RefreshTypes.TYPE_DOWNLOAD_DOWNLOADED_CHANGED, RefreshTypes.TYPE_DELETE_LOCAL_DATA_NOTIFY };
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// refresh() drops loader 0 and re-creates the view, so initLoader starts a fresh
		// GetDownloadedLoader.
		refresh();
	}
}
