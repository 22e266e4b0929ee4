/*
 * Wraps a pull-to-refresh ListView with an empty-message text and a progress panel, and turns the
 * list's pull callbacks into page requests to a RefreshDataListener. Pages count from 0: pulling
 * down asks for page 0 and pulling up asks for the next page while it is below pages. The caller
 * loads the data, sets the page count with setPages and calls onRefreshComplete. That stops the
 * refresh, updates the footer labels and hides progress.
 */
package com.sylavan.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullListVeiwContainer extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView>  {
	PullToRefreshListView mRListView;
	private View vProgressContainer;
	private TextView vEmptytxt;
	/**
	 * Total page count; with the default of 1, page 0 is already the last page.
	 */
	int pages=1;
	/**
	 * Index of the last page requested, starting at 0.
	 */
	int pageNo=0;
	Context mContext;
	
	public PullListVeiwContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lib_pulllist_container, this);
		mContext=context;
		mRListView=(PullToRefreshListView) findViewById(R.id.rlistview);
		
		vEmptytxt = (TextView) findViewById(com.tordalia.roadlens.R.id.internalEmpty);
		vProgressContainer = findViewById(com.tordalia.roadlens.R.id.progressContainer);
		mRListView.setOnRefreshListener(this);
	}

	
	
	public interface RefreshDataListener{
		public void getCurrentPageData(int pageNo);
	}
	
	RefreshDataListener mRefreshDataLisener;
	public void setRefreshDataListener(RefreshDataListener refreshDataLisener){
		this.mRefreshDataLisener=refreshDataLisener;
	}
	
	
	public void setPageNo(int pageNo){
		this.pageNo=pageNo;
	}
	public int getPageNo(){
		return this.pageNo;
	}
	public void setPages(int pages){
		this.pages=pages;
		refreshBottomLabels();
	}
	
	public void showEmpty(String tips){
		// Progress is hidden first so the empty message is never shown under the spinner.
		vProgressContainer.setVisibility(View.GONE);
		vEmptytxt.setVisibility(View.VISIBLE);
		vEmptytxt.setText(tips);
	}
	public void hideEmpty(){
		vEmptytxt.setVisibility(View.GONE);
	}
	
	public PullToRefreshListView getPullListView() {
		return mRListView;
	}
	public ListView getListView() {
		return mRListView.getRefreshableView();
	}
	public void showProgressContainer() {
		vEmptytxt.setVisibility(View.GONE);
		vProgressContainer.setVisibility(View.VISIBLE);
	}
	public boolean isShowProgressContainer(){
		return vProgressContainer.getVisibility()==View.VISIBLE;
	}

	public void hideProgressContainer() {
		vProgressContainer.setVisibility(View.GONE);
	}
	public void onRefreshComplete() {
		// Labels are refreshed after the list's refresh ends, using the pageNo and pages values
		// current at that moment.
		mRListView.onRefreshComplete();
		refreshBottomLabels();
		hideProgressContainer();
	}
	
	public void refreshBottomLabels() {
		ILoadingLayout endLabels = mRListView.getLoadingLayoutProxy(false, true);
		// Example with pages 3: pages 0 and 1 show the normal pull labels, and from page 2 on
		// every footer label reads the no-more text.
		if (pageNo >= pages-1) {
			String noMoreLabel = mContext.getString(com.tordalia.roadlens.R.string.pull_to_refresh_from_bottom_pull_label_no_more);
			endLabels.setPullLabel(noMoreLabel);
			endLabels.setRefreshingLabel(noMoreLabel);
			endLabels.setReleaseLabel(noMoreLabel);
		} else {
			endLabels.setPullLabel(mContext.getString(com.tordalia.roadlens.R.string.pull_to_refresh_from_bottom_pull_label));
			endLabels.setRefreshingLabel(mContext.getString(com.tordalia.roadlens.R.string.pull_to_refresh_from_bottom_refreshing_label));
			endLabels.setReleaseLabel(mContext.getString(com.tordalia.roadlens.R.string.pull_to_refresh_from_bottom_release_label));
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts at page 0 and clears any empty message before asking for
		// data.
		setPageNo(0);
		hideEmpty(); 
		if(mRefreshDataLisener!=null){
			mRefreshDataLisener.getCurrentPageData(0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example with pages 3 at page 2: pageNo becomes 3 and 3 < 3 fails, so nothing is
		// requested and pageNo stays at 3 until a pull-down resets it.
		setPageNo(pageNo + 1);
		if (pageNo < pages) {
			if(mRefreshDataLisener!=null){
				mRefreshDataLisener.getCurrentPageData(getPageNo());
			}
		} else {
			// With no page to load, the footer refresh is ended 100 ms later on this thread's
			// Looper instead of inside this callback.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onRefreshComplete();
				}
			}, 100);
		}
	}
	
}
