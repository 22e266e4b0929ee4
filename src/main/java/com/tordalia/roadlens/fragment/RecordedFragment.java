/*
 * Lists one card category through CardFilesLoader on loader 0 and builds one RecordDataHolder row
 * for each run of same-date files. A Select button in the action bar toggles a static selection
 * flag, shows the bottom delete and download bar, and redraws the list. The ticked files are found
 * by walking every row's file list for checkStatus. Delete runs CareyesDeleteFileLoader on loader
 * 1 behind a progress dialog, then broadcasts the change and reloads. Download hands the ticked
 * files to DownloadTask. The flag is cleared when the view is destroyed.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesMediaList;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.RecordDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

/**
 * The files of one category on the dash camera's card (argument: its StorageCard), grouped by
 * day. In selection mode the ticked files can be deleted from the card or downloaded to the phone.
 */
public class RecordedFragment extends BaseFragment {

	/**
	 * Static so the cell holders can read it through isVisibility().
	 */
	private static boolean isSelectStatus = false;
	/**
	 * Stays null until a load returns rows, so getSelect() and setSelectStatus() check it before
	 * use.
	 */
	private GenericAdapter genericAdapter;
	private LinearLayout ll_down_bottom;
	private Button btnSelect;
	/**
	 * Taken from the StorageCard argument. It is passed to both loaders and to every row holder.
	 */
	private String fileCategory;
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// The argument must be a StorageCard; its fileCategory decides what the card list and the
		// delete request target.
		fileCategory = ((StorageCard) getSerializable()).fileCategory;
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_recorded, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		loadingView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent when no file is ticked; otherwise the resource ids are collected
				// in the order of the rows.
				List<FileResource> files = getSelect();
				if (files.isEmpty()) {
					ToastManager.showShort(getActivity(), R.string.download_del_options_tips);
					return;
				}
				String[] ids = new String[files.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = files.get(i).resourceId;
				}
				delete(ids);
			}
		});
		loadingView.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<FileResource> files = getSelect();
				if (files.isEmpty()) {
					ToastManager.showShort(getActivity(), R.string.download_options_tips);
					return;
				}
				ArrayList<Downloadable> downs = new ArrayList<Downloadable>();
				for (FileResource file : files) {
					// Maps the card's fileType to a download category: "1" becomes the image
					// category and every other value becomes the small-video category.
					file.categoryType = "1".equals(file.fileType) ? Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId()
							: Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
					// Each file is unticked before it is queued, and leaving selection mode just
					// below redraws the rows without ticks.
					file.checkStatus = false;
					downs.add(file);
				}
				setSelectStatus(false);
				// The start toast appears only from onSuccess; a cancel does nothing on this
				// screen.
				DownloadTask.download(getActivity(), downs, new DownloadTask.DownloadCallBack() {
					@Override
					public void onSuccess() {
						ToastManager.showShort(getActivity(), R.string.download_start_tips);
					}

					@Override
					public void onCancel() {
					}
				});
			}
		});
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FileListEntity>() {
			@Override
			public Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {
				return new CardFilesLoader(getActivity(), fileCategory);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> loader, FileListEntity result, boolean refresh) {
				ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
				ArrayList<FileResource> group = new ArrayList<FileResource>();
				// Same-date runs are grouped in the order the loader delivers them; only adjacent
				// files with equal dates share a row.
				for (FileResource file : result.detail.resources) {
					if (!group.isEmpty() && !group.get(0).date.equals(file.date)) {
						rows.add(new RecordDataHolder(group, fileCategory, new DisplayImageOptions[] { pictureOptions, videoOptions }));
						group = new ArrayList<FileResource>();
					}
					group.add(file);
				}
				if (!group.isEmpty()) {
					rows.add(new RecordDataHolder(group, fileCategory, new DisplayImageOptions[] { pictureOptions, videoOptions }));
				}
				if (rows.isEmpty()) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					// Kept in a field so that getSelect() can walk its holders and
					// setSelectStatus() can redraw it.
					genericAdapter = new GenericAdapter(getActivity(), rows);
					((ListView) loadingView.findViewById(R.id.lv_recorded)).setAdapter(genericAdapter);
					loadingView.toSuccess();
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> loader, Exception exception, boolean refresh) {
				// The failure message is shown as a toast as well as the retry state.
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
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

	/**
	 * Deletes the given ids from the card on loader 1, which is kept apart from the list's loader
	 * 0. restartLoader makes every call send a new request, even if loader 1 still exists.
	 */
	private void delete(final String[] ids) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.deleting));
		progressDialog.show();
		getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new CareyesDeleteFileLoader(getActivity(), fileCategory, ids);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo result, boolean refresh) {
				progressDialog.dismiss();
				// Destroying loader 1 after each result leaves no finished delete loader behind;
				// the next delete starts a new one with restartLoader.
				getLoaderManager().destroyLoader(1);
				ToastManager.showShort(getActivity(), R.string.delete_success);
				setSelectStatus(false);
				// Tells other screens that the card changed. This fragment listens for
				// TYPE_DELETE_RECORDED_CHANGED, not for this type, so it reloads itself with the
				// direct refresh() call below.
				GenericActivity.sendRefresh(getActivity(), RefreshTypes.TYPE_DELETE_SDCARD, null);
				refresh();
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean refresh) {
				progressDialog.dismiss();
				getLoaderManager().destroyLoader(1);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A menu item with a custom action view: taps reach the inner button's listener, not
		// onOptionsItemSelected.
		MenuItem item = menu.add(0, 0, 0, R.string.action_bar_select_title);
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(llselect);
		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		// The label follows the current flag because the menu can be rebuilt while selection mode
		// is on.
		btnSelect.setText(isSelectStatus ? R.string.action_bar_cancel_title : R.string.action_bar_select_title);
		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectStatus(!isSelectStatus);
			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The single place that changes selection mode. It sets the flag, the button label and the
	 * bottom bar, then redraws the list so each row reads the new flag. It needs onCreateView to
	 * have run first, because ll_down_bottom is not checked for null.
	 */
	private void setSelectStatus(boolean select) {
		isSelectStatus = select;
		// btnSelect stays null until the options menu has been created.
		if (btnSelect != null) {
			btnSelect.setText(select ? R.string.action_bar_cancel_title : R.string.action_bar_select_title);
		}
		ll_down_bottom.setVisibility(select ? View.VISIBLE : View.GONE);
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
	}

	public static boolean isVisibility() {
		return isSelectStatus;
	}

	/**
	 * Walks every row up to getRealCount() and casts each holder's data to a list of files. Before
	 * the first load that returns rows, it returns an empty list.
	 */
	private List<FileResource> getSelect() {
		List<FileResource> files = new ArrayList<FileResource>();
		if (genericAdapter != null) {
			for (int i = 0; i < genericAdapter.getRealCount(); i++) {
				for (FileResource file : (List<FileResource>) genericAdapter.queryDataHolder(i).getData()) {
					if (file.checkStatus) {
						files.add(file);
					}
				}
			}
		}
		return files;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flag is static and outlives this instance, so it is reset here; otherwise the next
		// instance would open already in selection mode.
		isSelectStatus = false;
	}

	@Override
	protected String[] getRefreshTypes() {
		// Reloads when a recorded-files change is broadcast.
		return new String[] { RefreshTypes.TYPE_DELETE_RECORDED_CHANGED };
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		refresh();
	}

	/**
	 * Lists one category of the card through the camera's /careyes/media_list, as FileResource:
	 * a ".mp4" is a video (type "2"), anything else a picture (type "1") shown from its own url.
	 */
	private static class CardFilesLoader extends BaseTaskLoader<FileListEntity> {

		private Context mContext;
		private String fileCategory;

		CardFilesLoader(Context context, String fileCategory) {
			super(context);
			this.mContext = context;
			this.fileCategory = fileCategory;
		}

		@Override
		protected FileListEntity loadInBackgroundImpl(boolean forceRefresh) throws Exception {
			Map<String, String> query = new HashMap<String, String>();
			// Each request carries the signed-in user's token along with the category.
			query.put("token", UserManager.getUser(mContext).getToken());
			query.put("fileCategory", fileCategory);
			CareyesMediaList list = NetManager.doCareyesPost("/careyes/media_list", query, CareyesMediaList.class);
			FileListEntity entity = new FileListEntity();
			entity.detail = new FileListEntity.Detail();
			entity.detail.resources = new ArrayList<FileResource>();
			// Entries keep the camera's order, and the date grouping above relies on that order.
			for (CareyesMediaList.Media media : list.result) {
				FileResource file = new FileResource();
				file.resourceId = media.id;
				file.fileName = media.name;
				file.fileCategory = fileCategory;
				file.fileType = media.name.endsWith(".mp4") ? "2" : "1";
				// type mirrors fileType, so both hold "1" or "2".
				file.type = file.fileType;
				file.playUrl = NetManager.getCareyesUrl(media.url);
				file.thumbImageUrl = "1".equals(file.fileType) ? file.playUrl : "";
				// A value with one space splits into date and time. With no space, the whole text
				// becomes the date and the time stays empty. Anything after a second space is
				// dropped.
				String[] dateTime = media.time.split(" ");
				file.date = dateTime[0];
				file.time = dateTime.length > 1 ? dateTime[1] : "";
				entity.detail.resources.add(file);
			}
			return entity;
		}

		@Override
		protected void onReleaseData(FileListEntity t) {
		}
	}
}
