/*
 * Lists the current download tasks and keeps their progress text current from refresh broadcasts.
 * onCreateView wraps each Downloadable from DownloadTask in a row holder that draws a thumbnail,
 * the file name and the progress. onRefresh either reloads the whole list or finds the one visible
 * row whose id matches the broadcast and redraws its progress. initDownloadState is shared by both
 * paths and reads the live task through DownloadTask.checkStatus.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DownloadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class DownloadFragment extends BaseFragment {
	ListView listView;
	GenericAdapter mGenericAdapter;

	/**
	 * Placeholder options for thumbnails; each row holder gets them as an array, index 0 for
	 * pictures and 1 for videos.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, null);
		listView = (ListView) view.findViewById(R.id.lv_download);

		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		ArrayList<Downloadable> fileResources = (ArrayList) DownloadTask.getDownloadables();
		for (Downloadable curFileResource : fileResources) {
			dataHolders.add(new DownloadDataHolder(curFileResource, new DisplayImageOptions[] { pictureOptions, videoOptions }));
		}

		mGenericAdapter = new GenericAdapter(getActivity(), dataHolders);
		listView.setAdapter(mGenericAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			}
		});
		return view;
	}

	@Override
	protected String[] getRefreshTypes() {
		super.getRefreshTypes();
		// Only these three broadcast types reach onRefresh below.
		return new String[] { "TYPE_DOWNLOAD_STATE_CHANGED", 
				"TYPE_DOWNLOAD_PROGRESS_CHANGED" , 
				"TYPE_DOWNLOAD_CHANGED"};
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// Both are set in onCreateView, so broadcasts arriving before the view exists are ignored.
		if (listView != null && mGenericAdapter != null) {
			if(refreshType.equals("TYPE_DOWNLOAD_CHANGED")){
				refresh();
			}else{
				// A state broadcast and a progress broadcast carry the download id under different
				// keys.
				String id = refreshType.equals("TYPE_DOWNLOAD_STATE_CHANGED") ? bundle.getString("EXTRA_DOWNLOAD_STATE_ID") : bundle.getString("EXTRA_DOWNLOAD_PROGRESS_ID");
				// getChildCount covers only rows on screen; off-screen rows are not touched here
				// and pick up their state when rebound through onUpdateView.
				int count = listView.getChildCount();
				for(int index=0;index<count;index++){
					View v = listView.getChildAt(index);
					Object vh = v.getTag();
					if(vh instanceof ViewHolder){
						View[] childViews = ((ViewHolder)vh).getParams();
						// Child index is relative to the first visible row: with first visible
						// position 5, child 2 is adapter position 7.
						Downloadable downloadable = (Downloadable) mGenericAdapter.queryDataHolder(listView.getFirstVisiblePosition() + index).getData();
						if(downloadable.getId().equals(id)){
							// Params follow the ViewHolder order, so 1 is the progress bar and 2
							// the progress text; unlike binding, this path passes the bar so it is
							// shown and filled.
							initDownloadState((ProgressBar) childViews[1], (TextView) childViews[2], downloadable, this);
							// Stops at the first row whose id matches.
							break;
						}
					}
				}
			}
		}
	}
	
	private class DownloadDataHolder extends DataHolder {

		public DownloadDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
			super(data, displayImageOptions);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_download_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			
			// Each row's data is cast to FileResource, so every Downloadable in the list must be
			// one.
			FileResource curFileResource = (FileResource) object;
			// Type or fileType "1" loads with the picture options, "2" with the video options; any
			// other value loads no thumbnail.
			if ("1".equals(curFileResource.type) || "1".equals(curFileResource.fileType)) {// 图片
				ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, image, getDisplayImageOptions()[0]);
			} else if ("2".equals(curFileResource.type) || "2".equals(curFileResource.fileType)) {// 视频
				ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, image, getDisplayImageOptions()[1]);
			}
			TextView tvAddr = (TextView) view.findViewById(R.id.tv_download_address);
			tvAddr.setText(curFileResource.fileName);
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_download);
			TextView tvProgress = (TextView) view.findViewById(R.id.tv_download_progress);
			
			// The progress bar is passed as null, so binding updates only the text and leaves the
			// bar as inflated.
			initDownloadState(null, tvProgress, curFileResource, DownloadFragment.this);
			
			// This order fixes the indexes used by onUpdateView and onRefresh: name 0, bar 1,
			// progress text 2, image 3.
			view.setTag(new ViewHolder(tvAddr, pb, tvProgress, image));
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object object) {
			View[] views = ((ViewHolder) view.getTag()).getParams();
			FileResource curFileResource = (FileResource) object;
			TextView tvAddr = (TextView) views[0];
			tvAddr.setText(curFileResource.fileName);
			ProgressBar bar = (ProgressBar) views[1];
			TextView tvProgress = (TextView) views[2];
			ImageView image = (ImageView) views[3];
			
			if ("1".equals(curFileResource.type) || "1".equals(curFileResource.fileType)) {// 图片
				  ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, image, getDisplayImageOptions()[0]);
			} else if ("2".equals(curFileResource.type) || "2".equals(curFileResource.fileType)) {// 视频
				  ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, image, getDisplayImageOptions()[1]);
			}
			
			initDownloadState(null, tvProgress, curFileResource, DownloadFragment.this);
		}
	}
	
	/**
	 * Does nothing unless checkStatus returns a DownloadTask for the id; tvProgress must be
	 * non-null since its context is used for the lookup.
	 */
	public static void initDownloadState(ProgressBar pb, TextView tvProgress, Downloadable downloadable, BaseFragment forListener){
		Object obj = DownloadTask.checkStatus(tvProgress.getContext(), downloadable.getId());
		if(obj instanceof DownloadTask){
			DownloadTask task = (DownloadTask) obj;
			int state = task.getState();
			int progress = task.getProgress();
			if(pb != null){
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
			}
			
			// The text shows the percentage, for example progress 42 gives "42%", except in states
			// 4 and 5, where the text is left as it was.
			if(state != 5 && state != 4)
				tvProgress.setText(progress + "%");
		}
	}
}
