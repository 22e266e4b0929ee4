/*
 * Wraps a swipe-to-refresh container around a vertical RecyclerView and turns each pull gesture
 * into a request for the next page. The host supplies the adapter and a RefreshDataListener, and
 * keeps currentPage and totalPage current through the setters. It calls refreshEnd when its load
 * finishes to hide the spinner.
 */
package com.sylavan.view.MyRefreshLayout;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalia.haoxiangche.R;

public class MyPulltoRefresh extends LinearLayout{
	MySwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	/**
	 * With the defaults 0 and 1, the test totalPage > currentPage + 1 fails, so until setTotalPage
	 * raises the total a pull only shows the spinner for one second.
	 */
	int currentPage = 0;
	int totalPage = 1;
	RefreshDataListener listener;
	private final String TAG = this.getClass().getSimpleName();
	
	public MyPulltoRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passing false for attachToRoot makes inflate return the inflated root itself, which is
		// then added by hand and searched for the two children.
		View view = LayoutInflater.from(context).inflate(R.layout.mypulltorefresh, this,false);
		addView(view);
		swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.mypulltorefresh_mySwipeRefresh);
		recyclerView = (RecyclerView) view.findViewById(R.id.mypulltorefresh_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		swipeRefreshLayout.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (listener != null) {
					// The requested page is always currentPage + 1: with currentPage 2 and
					// totalPage 5, page 3 is requested and the spinner stays until refreshEnd;
					// with currentPage 4 and totalPage 5, nothing is requested.
					if(totalPage > currentPage + 1){
						listener.refreshData(currentPage + 1);
					}else{
						// With no further page, the spinner is dismissed after a one-second delay
						// rather than at once.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 1000); 
					}
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	public MyPulltoRefresh(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyPulltoRefresh(Context context) {
		this(context, null);
	}
	
	public void setAdapter(RecyclerView.Adapter adapter){
		recyclerView.setAdapter(adapter);
	}
	
	public void setCurrentPage(int pageNum){
		currentPage = pageNum;
	}
	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	public void refreshEnd(){
		swipeRefreshLayout.setRefreshing(false);
	}
	
	public void setRefreshDataListener(RefreshDataListener listener){
		this.listener = listener;
	}
	
	public interface RefreshDataListener{
		void refreshData(int pageNum);
	}
	
	
}
