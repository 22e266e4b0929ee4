/*
 * Wraps a pull-to-refresh RecyclerView and an empty-state label, both inflated from one layout,
 * and turns pull gestures into page requests. Pulling down resets curPage to 0 and passes it to
 * the OnPageRefreshListener. Pulling up advances curPage only while it is below maxPage; otherwise
 * it just ends the refresh. The bottom labels show the no-more text whenever curPage >= maxPage,
 * and setMaxPage, setCurPage and onRefreshComplete each redraw them.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

/**
 * 公共的分页刷新的RecyclerView
 */
public class PageRefreshRecyclerViewContainer extends FrameLayout implements PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Pages count from 0, so with the initial value of 0 the labels read no-more until a larger
	 * maxPage is set.
	 */
	private int maxPage = 0; // 最大多少页面
	private int curPage = 0; // 当前页
	/**
	 * pageSize and totalCount are only stored and returned; nothing else in this class reads them.
	 */
	private int pageSize = 50;
	private int totalCount = 0;// 总共条数
	private TextView tv_empty;// 无数据的时候显示
	private PullToRefreshRecyclerView pull_to_refresh_recyclerview;

	private Context mContext;
	private OnPageRefreshListener onPageRefreshListener;

	public TextView getTv_empty() {
		return tv_empty;
	}

	public void setTv_empty(TextView tv_empty) {
		this.tv_empty = tv_empty;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
		refreshBottomLabels();
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
		refreshBottomLabels();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		
		this.totalCount = totalCount;
	}

	public PullToRefreshRecyclerView getPull_to_refresh_recyclerview() {
		return pull_to_refresh_recyclerview;
	}
	
	public RecyclerView getRecyclerView() {
		return pull_to_refresh_recyclerview.getRefreshableView();
	}

	public void setOnPageRefreshListener(OnPageRefreshListener onPageRefreshListener) {
		this.onPageRefreshListener = onPageRefreshListener;
	}

	public PageRefreshRecyclerViewContainer(Context context) {
		super(context);
		init(context);
	}

	public PageRefreshRecyclerViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflating with this container as root attaches the layout, so the findViewById calls
		// below find its children; the listener and label setup depend on that lookup.
		View view = View.inflate(context, R.layout.page_refresh_recyclerview_container, this);
		pull_to_refresh_recyclerview = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_to_refresh_recyclerview);
		pull_to_refresh_recyclerview.setOnRefreshListener(this);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		// 初始化底部加载更多的文本信息
		refreshBottomLabels();
	}

	/**
	 * 手动触发下拉刷新, 重置到第一页并显示刷新头部
	 */
	public void manualDownPullRefresh() {
		// Puts the widget in pull-from-start mode, matching a pull-down gesture, before the header
		// is shown and the page is reset to the first one.
		getPull_to_refresh_recyclerview().setCurrentModeCompat(PullToRefreshBase.Mode.PULL_FROM_START);
		setCurPage(0);

		// 有必要的话,把recylerview滚动到顶部
		if(getRecyclerView().getAdapter()!=null && getRecyclerView().getAdapter().getItemCount()>0){
			getRecyclerView().scrollToPosition(0);
		}
		(pull_to_refresh_recyclerview.getChildAt(0)).setVisibility(VISIBLE);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources().getDisplayMetrics());
		pull_to_refresh_recyclerview.scrollTo(0, -height);
		pull_to_refresh_recyclerview.setRefreshing(false);
	}

	/** 隐藏提示 */
	public void hideEmptyView() {
		tv_empty.setVisibility(View.GONE);
	}

	/** 显示空提示 */
	public void showEmptyView(String emptyHint) {
		tv_empty.setVisibility(View.VISIBLE);
		tv_empty.setText(emptyHint);
	}

	/** 显示空提示 */
	public void showEmptyView() {
		tv_empty.setVisibility(View.VISIBLE);
		tv_empty.setText(mContext.getString(R.string.no_data));
	}

	/** 结束刷新 */
	public void onRefreshComplete() {
		pull_to_refresh_recyclerview.onRefreshComplete();
		refreshBottomLabels();
	}

	/** 刷新底部加载文本信息 */
	public void refreshBottomLabels() {
		ILoadingLayout endLabels = pull_to_refresh_recyclerview.getLoadingLayoutProxy(false, true);
		// The >= test means reaching the last page (for example curPage 3 with maxPage 3) puts the
		// no-more text on all three labels.
		if (curPage >= maxPage) {
			String label = mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more);
			endLabels.setPullLabel(label);
			endLabels.setRefreshingLabel(label);
			endLabels.setReleaseLabel(label);
		} else {
			endLabels.setPullLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_pull_label));
			endLabels.setRefreshingLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			endLabels.setReleaseLabel(mContext.getString(R.string.pull_to_refresh_from_bottom_release_label));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 从第一页重新刷新
		setCurPage(0);
		if (onPageRefreshListener != null) {
			onPageRefreshListener.onPageRefresh(curPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// Example: with curPage 2 and maxPage 3, page 3 is requested and the labels switch to
		// no-more; the next pull-up fails this test and only ends the refresh.
		if (curPage < maxPage) {
			setCurPage(getCurPage() + 1);
			// 拉出下一页
			if (onPageRefreshListener != null) {
				onPageRefreshListener.onPageRefresh(curPage);
			}
		} else {
			// No listener is called here, so the refresh is ended directly instead of waiting for
			// a load that never happens.
			onRefreshComplete();
		}
	}

	public interface OnPageRefreshListener {

		/**
		 * Receives the zero-based page to load: always 0 on pull-down, and the next page on
		 * pull-up.
		 */
		void onPageRefresh(int pageIndex);
	}
}
