/*
 * Wraps a pull-to-refresh ListView with an empty-message text and a progress panel, and turns pull
 * gestures into page requests to a RefreshDataListener, starting from a configurable first page.
 * Pulling down returns to firstPage; pulling up moves to the next page and requests it while it
 * does not exceed pages. The caller sets the page count with setPages and ends each load with
 * onRefreshComplete, which stops the refresh, updates the footer labels and hides progress.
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

public class SpecialPullListVeiwContainer extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView>  {
	PullToRefreshListView mRListView;
	private View vProgressContainer;
	private TextView vEmptytxt;
	/**
	 * Default 0 with firstPage 0 means the first pull-up goes to page 1, and 1 <= 0 fails, so
	 * nothing loads until setPages is called.
	 */
	int pages=0;
	int pageNo=0;
	Context mContext;
	/**
	 * Page index used on pull-down; defaults to 0 until setFirstPage is called.
	 */
	int firstPage;
	
	public SpecialPullListVeiwContainer(Context context, AttributeSet attrs) {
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
	/**
	 * Also moves the current page, so calling it resets paging to the new start.
	 */
	public void setFirstPage(int firstPage){
		this.firstPage=firstPage;
		setPageNo(firstPage);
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
	
	/**
	 * Unlike showProgressContainer's counterpart here, this leaves the progress panel as it is;
	 * callers hide it separately.
	 */
	public void showEmpty(String tips){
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
		vProgressContainer.setVisibility(View.VISIBLE);
	}

	public void hideProgressContainer() {
		vProgressContainer.setVisibility(View.GONE);
	}
	public void onRefreshComplete() {
		mRListView.onRefreshComplete();
		refreshBottomLabels();
		hideProgressContainer();
	}
	
	public void refreshBottomLabels() {
		ILoadingLayout endLabels = mRListView.getLoadingLayoutProxy(false, true);
		// The test is pageNo >= pages. Example with pages 3: pages up to 2 keep the normal labels,
		// and from page 3 on the no-more text shows.
		if (pageNo > pages-1) {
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
		// Returns to firstPage and requests it, but leaves the empty message visible; callers call
		// hideEmpty if needed.
		setPageNo(firstPage);
		if(mRefreshDataLisener!=null){
			mRefreshDataLisener.getCurrentPageData(firstPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setPageNo(pageNo + 1);
		// Example with firstPage 1 and pages 3: pulls load page 2, then page 3, then pageNo 4
		// exceeds 3, so nothing is requested and the refresh ends after 100 ms.
		if (pageNo <=pages) {
			if(mRefreshDataLisener!=null){
				mRefreshDataLisener.getCurrentPageData(getPageNo());
			}
		} else {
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
