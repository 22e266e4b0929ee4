/*
 * Lists the categories of files on the device storage card with their counts, and opens the file
 * list for a category when its row is tapped. onCreateView wraps the layout in a LoadingView, and
 * initView starts a GetStorageCardLoader. A non-empty result becomes one CategoryDataHolder per
 * StorageCard in a GenericAdapter. On failure the screen shows the empty state when
 * RoadLensHomeFragment reports no device connection, and otherwise shows the error and the failure
 * state; every state retries through refresh. A refresh event of type TYPE_DELETE_SDCARD reloads
 * the list.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesCycleStorageCard;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.loader.GetStorageCardLoader;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class StorageCardFragment extends BaseFragment {
	private GenericAdapter genericAdapter;
	/**
	 * Assigned on each successful load and cleared in onDestroyView.
	 */
	private ListView listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_storagecard, 1);
		initView(loadingView);
		return loadingView;
	}

	private void initView(final LoadingView loadingView) {
		// Loader id 0 with initLoader reuses an existing loader after a configuration change
		// instead of loading again.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesCycleStorageCard>() {

			@Override
			public Loader<LoaderResult<CareyesCycleStorageCard>> onCreateLoader(int id, Bundle args) {
				return new GetStorageCardLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCycleStorageCard>> loader, CareyesCycleStorageCard data, boolean isCacheData) {
				// A null or empty result list shows the empty state, with refresh as the retry
				// action.
				if (data.result != null && data.result.size() > 0) {
					listView = (ListView) loadingView.findViewById(R.id.lv_storagecard);
					List<DataHolder> dataHolders = new ArrayList<DataHolder>();
					LogManager.logE(StorageCardFragment.class, "1111111");
					for (StorageCard cardInfo : data.result) {
						dataHolders.add(new CategoryDataHolder(cardInfo));
					}
					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);
					// The tapped position indexes the adapter, whose holder data is a StorageCard.
					// Its fileCategory picks the title string, and the card itself is passed to
					// the recorded-files screen.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							StorageCard dataHolder = (StorageCard) genericAdapter.queryDataHolder(arg2).getData();
							BaseFragment.startVerticalActivity(getActivity(), getString(Constants.StorageCardEnum.getTypeString(dataHolder.fileCategory)), Constants.TYPE_FRAGMENT_RECORDED, dataHolder);
						}
					});
					// The success state is shown only after the adapter and the click listener are
					// in place.
					loadingView.toSuccess();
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
			protected void onLoadFailure(Loader<LoaderResult<CareyesCycleStorageCard>> loader, Exception e, boolean noException) {
				LogManager.logE(StorageCardFragment.class, e + "");
				if (e instanceof CodeException) {
					String errorCode = ((CodeException) e).getCode();
					if("2".equals(errorCode)){
					}
				}
				
				// With no device connection, the failure is shown as an empty state rather than an
				// error, and the connect-device toast appears only when UserManager has no user.
				if(!RoadLensHomeFragment.isConnectRoadlens){
					if(UserManager.getUser(getActivity()) == null){
						ToastManager.showShort(getActivity(), "请先连接设备");
					}
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}else{
					// With a connection, the exception message is shown as a toast and the failure
					// state offers refresh as the retry action.
					ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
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
		// Drops the reference so the destroyed ListView is not held after its view is gone.
		listView = null;
	}

	/**
	 * Binds one StorageCard to a category row: the icon comes from getRescString, the name from
	 * getTypeString, and the count is shown as text.
	 */
	private class CategoryDataHolder extends DataHolder {

		public CategoryDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_downloaded_category, null);
			StorageCard cardInfo = (StorageCard) object;
			ImageView ivLogo = (ImageView) convertView.findViewById(R.id.iv_downloaded_category_logo);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_downloaded_category_name);
			LogManager.logE(StorageCardFragment.class, "fileCategory=" + cardInfo.fileCategory + "111");
			LogManager.logE(StorageCardFragment.class, "name=" + getString(Constants.StorageCardEnum.getTypeString(cardInfo.fileCategory)));
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_downloaded_category_count);
			// The ViewHolder is stored as the tag before onUpdateView runs, because onUpdateView
			// reads it back from the tag.
			ViewHolder viewHolder = new ViewHolder(ivLogo, tvName, tvCount);
			convertView.setTag(viewHolder);
			// Fills a new view with the same code that fills recycled rows.
			onUpdateView(context, position, convertView, object);
			return convertView;
		}

		@Override
		public void onUpdateView(Context context, int position, View convertView, Object object) {
			// Each child view is found again by id rather than taken from the holder; the icon is
			// set as the background of downloaded_icon.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.getParams();
			StorageCard cardInfo = (StorageCard) object;
			ImageView img = (ImageView) convertView.findViewById(R.id.downloaded_icon);
			img.setBackgroundResource(Constants.StorageCardEnum.getRescString(cardInfo.fileCategory));
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_downloaded_category_name);
			// The name lookup uses the trimmed fileCategory, while the icon lookup uses the raw
			// value.
			tvName.setText(getString(Constants.StorageCardEnum.getTypeString(cardInfo.fileCategory.trim())));
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_downloaded_category_count);
			tvCount.setText(String.valueOf(cardInfo.count));
		}
	}

	@Override
	protected void onRefresh(String type, Bundle refreshData) {
		super.onRefresh(type, refreshData);
		// Only this type triggers a reload, matching the single type that getRefreshTypes returns.
		if ("TYPE_DELETE_SDCARD".equals(type)) {
			refresh();
		} 
	}

	@Override
	protected String[] getRefreshTypes() {
		return new String[] { "TYPE_DELETE_SDCARD" };
	}
}
