/*
 * Shows a device's media files as a list of date groups and lets the user select files to download
 * or delete. onCreateView builds a LoadingView, then initView starts loader 0, whose success
 * callback either builds the list, swipe refresh, paging listener and adapter (when listView is
 * null) or replaces the adapter's holders. Selection mode lives in the static isSelectStatus: the
 * action-bar button toggles it, and the download and delete buttons read the checked files through
 * getSelect and getDelete. A successful delete runs loader 1 and broadcasts a refresh type that
 * onRefresh answers by reloading the list, while download-state broadcasts update only the
 * matching visible grid cell.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.JazzyHelper;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.view.FooterLoadingView;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.MyGridView;
import com.tordalia.roadlens.view.dataholder.WonderfulChildDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulViewDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.OnPageScrollListener;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class WonderfulFragment extends BaseFragment  {

	/**
	 * These three values are passed unchanged to every GetVideoFileListLoader this fragment
	 * creates.
	 */
	private String fileType = "0";
	private String resourceType = "2";
	private String dataStartPoint = "";

	private GenericAdapter genericAdapter;
	private ListView listView = null;
	private SwipeRefreshLayout swiper = null;
	private OnPageScrollListener listener = null;
	private FooterLoadingView footer = null;

	/**
	 * Each WonderfulDataHolder gets a two-element array made from these: picture options first,
	 * video options second.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	/**
	 * Comes from getSerializable() when present; otherwise a new CarUnit with an empty userId, so
	 * the loader always receives a non-null user id.
	 */
	private CarUnit carunit;
	/**
	 * Bottom bar holding the delete and download buttons; it is shown only while selection mode is
	 * on.
	 */
	private LinearLayout ll_down_bottom;
	                                                 
	@Override                                       

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 得到用户的userID
		if(getSerializable()!=null){                 
			carunit = (CarUnit) getSerializable();  
		}else {                                     
			carunit = new CarUnit();               
			carunit.userId = "";
		}

		setHasOptionsMenu(true);
		// Both ids are final so the loader callbacks created below can capture them.
		final String deviceId = SPManager.getDeviceId(getActivity());
		final String userId = carunit.userId;

		LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_photo, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		Button del = (Button) loadingView.findViewById(R.id.btn_del);
		Button down = (Button) loadingView.findViewById(R.id.btn_down);
		initView(loadingView, deviceId, userId);

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each entry is the resourceId of a checked file, in group order. The array is
				// empty when nothing is checked or the adapter has not been built yet.
				final String[] resources = getDelete();
				if(resources.length<1){
					ToastManager.showShort(getActivity(), R.string.download_del_options_tips);
				}else  {
					// Dialogs from earlier presses are closed and forgotten first, so at most one
					// confirmation dialog from this button stays open.
					for (Dialog oldDialog : mDialogs) {    
						oldDialog.dismiss();               
					}
					mDialogs.clear();
					final Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								final ProgressDialog progressDialog = new ProgressDialog(getActivity());
								progressDialog.setMessage(getString(R.string.deleting));
								progressDialog.show();
								progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {

										// Destroys loader 1 when the progress dialog closes, after
										// either success or failure.
										getLoaderManager().destroyLoader(1);

									}
								});

								// Loader id 1 differs from the id 0 used by the file list loader
								// in initView, so that loader and its callbacks stay in place.
								getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {

									@Override
									public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
										return new DeleteFileLoader(getActivity(), deviceId, resources);

									}

							

									@Override

									protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> baseLoader, SuperInfo result, boolean isRefresh) {
										progressDialog.dismiss();

										// This fragment lists the same refresh type in
										// getRefreshTypes, so onRefresh answers it by reloading
										// the file list without the deleted files.
										GenericActivity.sendRefresh(getActivity(),"TYPE_DELETE_SERVER_CHANGED",null);
										ToastManager.showShort(getActivity(), R.string.delete_success);

									}
									@Override

									protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> baseLoader, Exception exception, boolean isRefresh) { 

										progressDialog.dismiss();
										ToastManager.showShort(getActivity(), R.string.delete_failed);
									}

								});

								break;

							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					},true,false);

					mDialogs.add(dialog); 
				}
			}
		});
		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelect also sets categoryType on each checked file from its type or fileType
				// before returning it.
				final ArrayList<Downloadable> downs= getSelect();
				if(downs.size()< 1){
					ToastManager.showShort(getActivity(), R.string.download_options_tips);
				}else {
					// Leaves selection mode before the download starts: the bottom bar is hidden,
					// the action-bar label goes back to select, and AlbumManagerFragment is told
					// that selection ended.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					AlbumManagerFragment.change(false);
					LogManager.logE(AlbumManagerFragment.class, String.valueOf(downs.size()));

					DownloadTask.download(getActivity(), downs, new DownloadTask.DownloadCallBack() {

						@Override
						public void onSuccess() {
							ToastManager.showShort(getActivity(), R.string.download_start_tips);
						}

						@Override
						public void onCancel() {
						}
					});
					// The checks are cleared only after the list has been handed to DownloadTask,
					// so that call still sees the files as selected. The cast holds because
					// getSelect only ever adds FileResource objects.
					if(downs.size()>0) 
                for (Downloadable downloadble : downs) {         
                    final FileResource file= (FileResource)downloadble;
                    file.checkStatus= false;
                 }
					startVerticalActivity(getActivity(),getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
				}
				
			}
		});
		return loadingView;
	} 

	/**
	 * Loader callbacks capture loadingView and the two ids, and they write the fields listView,
	 * swiper, listener, footer and genericAdapter. onDestroyView clears those fields, so the first
	 * result after the view is rebuilt goes through the full list setup again.
	 */
	private void initView(final LoadingView loadingView, final String deviceId, final String userId) {
		// initLoader keeps an existing loader 0 and its data when one is already there. Forced
		// refreshes and page loads are started later through the loader reference cast in
		// onLoadSuccess.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FileListEntity>() {

			@Override
			public Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {
				return new GetVideoFileListLoader(getActivity(), deviceId, userId, fileType, resourceType, dataStartPoint);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> baseLoader, FileListEntity result, boolean isRefresh) {
				// The cast loader is captured by the swipe-refresh and paging listeners, so both
				// act on this same loader instance.
				final GetVideoFileListLoader loader = (GetVideoFileListLoader) baseLoader;

				// A null listView means no list has been built for the current view, either on
				// first load or after onDestroyView.
				if (listView == null) {

					loadingView.toSuccess();

					listView = (ListView) loadingView.findViewById(R.id.lv_woderful_photo);

					swiper = (SwipeRefreshLayout) loadingView.findViewById(R.id.swiper);
					swiper.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3);
					swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							loader.forceRefresh();
						}
					});

					final JazzyHelper helper = new JazzyHelper(getActivity(), null);
					listView.setOnScrollListener(listener = new OnPageScrollListener() {

						@Override
						public void onPageScrolled(AbsListView view) {

							// Paging stops when a load is already running, when the footer is gone
							// (everything is loaded), or when the footer shows a failure; in the
							// last case only the footer's retry action loads the next page.
							if (!loader.isLoading() && footer != null && !footer.isFailure()) {
								loader.forcePageLoad();
							}
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							super.onScrollStateChanged(view, scrollState);
							helper.onScrollStateChanged(view, scrollState);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
							helper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}
					});
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						}

					});

					// Before API 19, ListView accepts footers only if one was added before
					// setAdapter. Adding and then removing a placeholder makes the list wrap its
					// adapter, so the loading footer can be added later.
					final View placeholderView = new View(getActivity());
					listView.addFooterView(placeholderView);

					List<DataHolder> dataHolders = new ArrayList<DataHolder>();

					List<FileResource> fileResources = new ArrayList<FileResource>();
					{
						FileResource tempFileResource = null;

						// Groups the files by date, one WonderfulDataHolder per run of equal
						// dates. Only neighbouring items are compared, so the dates A, A, B, A
						// give three groups: [A, A], [B], [A].
						for (FileResource fileResource : result.detail.resources) {

							if (tempFileResource == null) {
								fileResources.add(fileResource);

								tempFileResource = fileResource;
							} else if (tempFileResource.date.equals(fileResource.date)) {
								fileResources.add(fileResource);

							} else {

								dataHolders.add(new WonderfulDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }));

								fileResources = new ArrayList<FileResource>();
								tempFileResource = fileResource;
								fileResources.add(fileResource);
							}
						}

						// Closes the last group. This runs even when there are no resources, so it
						// then adds one holder with an empty list.
						dataHolders.add(new WonderfulDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }));
					}

					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);
					listView.removeFooterView(placeholderView);
 

				} else {

					// Only a pull-to-refresh result stops the spinner and jumps back to the top;
					// page-load results keep the current scroll position.
					if (isRefresh) {
						swiper.setRefreshing(false);
						listView.smoothScrollToPosition(0);

					}

					// Same date grouping as the first build, applied to this result. The whole
					// holder list is rebuilt and replaces the adapter's holders, not appended to
					// them.
					List<DataHolder> dataHolders = new ArrayList<DataHolder>();
					{
						FileResource tempFileResource = null;

						List<FileResource> fileResources = new ArrayList<FileResource>();
						for (FileResource fileResource : result.detail.resources) {

							if (tempFileResource == null) {
								fileResources.add(fileResource);

								tempFileResource = fileResource;
							} else if (tempFileResource.date.equals(fileResource.date)) {
								fileResources.add(fileResource);

							} else {

								dataHolders.add(new WonderfulDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }));

								fileResources = new ArrayList<FileResource>();
								tempFileResource = fileResource;
								fileResources.add(fileResource);
							}
						}
 
						dataHolders.add(new WonderfulDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }));
					}
					genericAdapter.setDataHolders(dataHolders);
				}
				// The loading footer exists exactly while more pages remain. It is added once as a
				// non-selectable row and removed when the loader reports everything loaded.
				if (loader.isLoadedAll()) {

					if (footer != null) {
						listView.removeFooterView(footer.getView());
						footer = null;
					}
				} else if (footer == null) {
					footer = new FooterLoadingView(getActivity());
					View footerView = footer.getView();
					footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.footer_loading_height)));
					listView.addFooterView(footerView, null, false);
				}

				// Because the grouping always adds a last holder, an empty result is caught by the
				// resource count as well as the adapter count. The empty view's retry action
				// reloads the list.
				if (result.detail.resources.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {

					loadingView.toEmpty(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					loadingView.toSuccess();
				}

			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> baseLoader, Exception exception, boolean isRefresh) {

				LogManager.logE(WonderfulFragment.class, "get wonderful photo list error.", exception);

				// Once the list has been shown, a failure keeps the current content. A refresh
				// failure shows a toast, and a page failure turns the footer into a retry row;
				// only a failure before any content appears replaces the whole view with the
				// failure screen.
				if (loadingView.isContentShowing()) {

					if (isRefresh) {
						swiper.setRefreshing(false);
						ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
						// Runs the paging check on the list again right away, so paging can resume
						// without waiting for the next scroll.
						listener.checkOnPageScrolled(listView);
					} else if (footer != null) {
						final GetVideoFileListLoader loader = (GetVideoFileListLoader) baseLoader;
						footer.toFailure(new Runnable() {

							@Override
							public void run() {
								loader.forcePageLoad();
							}
						});
					}

				} else {

					loadingView.toFailure(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// These fields belong to the destroyed view. Clearing them sends the next load result back
		// through the first-build branch, and it stops callbacks from touching old views.
		swiper = null;
		listView = null;
		listener = null;
		genericAdapter = null;
		footer = null;
		isSelectStatus = false;

	} 

	private Button btnSelect;

	/**
	 * Static, so every instance shares it, and the static isVisibility() can read it without an
	 * instance. onDestroyView and setUnVisibility reset it to false.
	 */
	private static boolean isSelectStatus = false;



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);

		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(llselect);

		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		// The label follows the current mode, so a menu rebuilt while selecting still shows the
		// cancel title.
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);

		} else {
			btnSelect.setText(R.string.action_bar_select_title);

		}
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press flips the mode, updates the label, redraws the rows through
				// notifyDataSetChanged, tells AlbumManagerFragment the new mode and shows or hides
				// the bottom bar.
				if (!isSelectStatus) {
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

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	// 判断checkbox的显示
	public static boolean isVisibility() {

		return isSelectStatus;
	}

	/**
	 * Leaves selection mode from code. btnSelect must already have been set by onCreateOptionsMenu
	 * before this is called.
	 */
	public void setUnVisibility() {

		isSelectStatus = false;
		if (genericAdapter != null) {

			genericAdapter.notifyDataSetChanged();

		}
		btnSelect.setText(R.string.action_bar_select_title);

	}
	/**
	 * Goes through every group holder in the adapter and collects the checked files in order. It
	 * returns an empty list when the adapter is null.
	 */
	public ArrayList<Downloadable> getSelect() {

		ArrayList<Downloadable> files = new ArrayList<Downloadable>();

		if (genericAdapter != null) {

			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				DataHolder holder = genericAdapter.queryDataHolder(i);
				List<FileResource> data = (ArrayList<FileResource>) holder.getData();
				for (FileResource file : data) {
					if (file.checkStatus) {
						// Type or fileType "1" gets the image category and "2" gets the
						// small-video category; any other file keeps its existing categoryType.
						if ("1".equals(file.type) || "1".equals(file.fileType)) { // 图片
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
						} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
						}
						files.add(file);
						LogManager.logE(WonderfulFragment.class, String.valueOf(files.size())+ "............" + file.resourceId);

					}
				}
			}

		}
		return files;
	}

	//删除得到resourceId
	public String[] getDelete(){
		// Uses the same walk over the holders as getSelect but leaves the files unchanged, so only
		// their resourceIds are copied out.
		List<FileResource> files = new ArrayList<FileResource>();
		if (genericAdapter != null) {

			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				DataHolder holder = genericAdapter.queryDataHolder(i);
				List<FileResource> data = (ArrayList<FileResource>) holder.getData();
				for (FileResource file : data) {
					if (file.checkStatus) {
						
						files.add(file);
					}
				}
			}

		}
		String[] delete = new String[files.size()];
		for(int i=0;i<files.size();i++){
		
			delete[i] = files.get(i).resourceId;
		}
		return delete;
		
	}
	// 刷新数据
	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {

		super.onRefresh(refreshType, bundle);
		// Deletes trigger a full reload, download-state changes update one cell in place, and
		// progress changes lead to no action here.
		if (refreshType.equals("TYPE_DELETE_SERVER_CHANGED")) {
			refresh();
		} else if (refreshType.equals("TYPE_DOWNLOAD_STATE_CHANGED")) {
			// Only rows that are on screen are searched, because the list's child views are the
			// visible rows.
			String downloadId;
			if (listView != null) {
				int count = listView.getChildCount();

				for (int i = 0; i < count; i++) {

					View view = listView.getChildAt(i);
					// Rows whose tag is not a ViewHolder, such as the loading footer, are skipped.
					if (!(view.getTag() instanceof ViewHolder)) {
						continue;
					}
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					// Each group row keeps its grid at index 2 of the ViewHolder params, and each
					// grid cell's tag is a WonderfulViewDataHolder that holds the cell's
					// FileResource.
					MyGridView myGridView = (MyGridView) viewHolder.getParams()[2];

					int gridChildCount = myGridView.getChildCount();
					for (int j = 0; j < gridChildCount; j++) {
						View curView = myGridView.getChildAt(j);
						WonderfulViewDataHolder curViewHolder = (WonderfulViewDataHolder) curView.getTag();
						FileResource fileResource = curViewHolder.getFileResource();
						downloadId = bundle.getString("EXTRA_DOWNLOAD_STATE_ID");
						LogManager.logE(WonderfulFragment.class, "curFourGameId" + downloadId + "fileResource===" + fileResource.getId());

						if (fileResource.getId().equals(downloadId)) {
							Object checkObject = DownloadTask.checkStatus(getActivity(), fileResource.getId());

							WonderfulChildDataHolder.initDownloadStatus(getActivity(), checkObject, curViewHolder);
							// Stops at the first cell whose id matches, so only one cell is
							// updated for each broadcast.
							return;
						}
					}
				}
			}
		} else if (refreshType.equals("TYPE_DOWNLOAD_PROGRESS_CHANGED")) {

		}

	}

	@Override
	protected String[] getRefreshTypes() {
		// The refresh types that onRefresh handles; the delete success callback sends the first of
		// them.
		return new String[] { "TYPE_DELETE_SERVER_CHANGED", "TYPE_DOWNLOAD_STATE_CHANGED", "TYPE_DOWNLOAD_PROGRESS_CHANGED" };
	}

	/**
	 * Holds the confirmation dialogs shown by the delete button, so the next press can close them
	 * before opening a new one.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

}
