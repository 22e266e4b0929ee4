/*
 * Keeps the loaded orders in mOrders, which OrderAdapter reads directly. loadPage sends one
 * queryRescueOrderList request at a time, and uiSuccess appends its page, or replaces the list for
 * page 0. Scrolling to the bottom asks for mPageNo + 1 while pages remain, and an UpdateEvent
 * restarts from page 0. mLoading is set on send and cleared in uiFinish, which has to run before
 * any further page can load.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.bean.RescueOrderListBean;
import com.tordalia.rescuesos.bean.UpdateEvent;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我的救援订单：分页列出本机的订单（滑到底加载下一页），订单状态变化（UpdateEvent）时重新加载。
 * 点击待支付订单去支付，进行中的查看救援进度，其余查看订单详情。extra orderId 为刚支付的订单，
 * 加载后定位到它。
 */
public class RescueOrdersActivity extends BaseActivtiy {
	private ListView mListView;
	private TextView mEmpty;
	/**
	 * Shared by the adapter and the click handler; list positions match the indexes here.
	 */
	private final List<RescueOrderBean.Detail> mOrders = new ArrayList<RescueOrderBean.Detail>();
	private OrderAdapter mAdapter;
	/**
	 * Last page number the server returned, counted from 0.
	 */
	private int mPageNo = 0;
	/**
	 * Total page count from the server. It is 0 until the first reply, which blocks loading on
	 * scroll.
	 */
	private int mPages = 0;
	/**
	 * True from sending a request until uiFinish; guards against a second request while one is in
	 * flight.
	 */
	private boolean mLoading;
	/**
	 * Id of the order to scroll to once it is found; cleared after the first match.
	 */
	private String mNewOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_activity_rescue_orders);
		setTitles(R.string.sos_my_orders);
		// Registered here and unregistered in onDestroy, keeping the pair balanced.
		EventBus.getDefault().register(this);
		mNewOrderId = getIntent().getStringExtra("orderId");
		mEmpty = (TextView) findViewById(R.id.sos_orders_empty);
		mListView = (ListView) findViewById(R.id.sos_orders_list);
		mAdapter = new OrderAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOrder(mOrders.get(position));
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on each scroll callback at the bottom, and mLoading stops repeats. With
				// mPages 3: after page 1 loads, reaching the bottom asks for 2; after page 2, 2 +
				// 1 is not below 3, so loading stops.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mPageNo + 1 < mPages) {
					loadPage(mPageNo + 1);
				}
			}
		});
		// The reply to this first page sets mPageNo and mPages.
		loadPage(0);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread; the event's fields are not used.
	 */
	public void onEventMainThread(UpdateEvent event) {
		loadPage(0);
	}

	private void loadPage(int pageNo) {
		// A call made while a request is in flight is dropped, a refresh from UpdateEvent
		// included.
		if (mLoading) {
			return;
		}
		mLoading = true;
		showProgressHUD("", "queryRescueOrderList");
		netPost("queryRescueOrderList", PackagePostData.queryRescueOrderList(pageNo), RescueOrderListBean.class);
	}

	/** 订单号为 recId；待支付 100 去支付，进行中 101 看救援进度，其余看详情 */
	private void openOrder(RescueOrderBean.Detail order) {
		Intent intent;
		if ("100".equals(order.orderStatus)) {
			intent = new Intent(this, OrderRescuePayActivity.class);
		} else if ("101".equals(order.orderStatus)) {
			intent = new Intent(this, RescueOrderDetailGoingActivity.class);
			intent.putExtra("caseId", order.caseId);
			intent.putExtra("flg", "1");
		} else {
			intent = new Intent(this, RescueOrderDetailsActivity.class);
			intent.putExtra("caseId", order.caseId);
		}
		// Each branch passes recId as orderId; only the progress and detail screens also get
		// caseId.
		intent.putExtra("orderId", order.recId);
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies to other requests are ignored here.
		if ("queryRescueOrderList".equals(msg.threadName)) {
			RescueOrderListBean bean = (RescueOrderListBean) msg.responsebean;
			mPageNo = bean.pageNo;
			mPages = bean.pages;
			// Page 0 replaces the list, so a refresh drops stale orders; other pages append.
			if (mPageNo == 0) {
				mOrders.clear();
			}
			// A page without orderList adds nothing but still updates the counts and the empty
			// view.
			if (bean.detail != null && bean.detail.orderList != null) {
				mOrders.addAll(bean.detail.orderList);
			}
			mAdapter.notifyDataSetChanged();
			mEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
			// Matches either recId or orderId. The loop condition checks mNewOrderId, so after the
			// first match no further row is selected.
			for (int i = 0; mNewOrderId != null && i < mOrders.size(); i++) {
				if (mNewOrderId.equals(mOrders.get(i).recId) || mNewOrderId.equals(mOrders.get(i).orderId)) {
					mListView.setSelection(i);
					mNewOrderId = null;
				}
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Cleared only here; if this never ran, no later page or refresh would load.
		mLoading = false;
	}

	/**
	 * Maps status codes to labels; any code not listed, null included, falls to
	 * sos_pending_refund.
	 */
	private String getStatusText(String orderStatus) {
		if ("100".equals(orderStatus)) {
			return getString(R.string.sos_wait_pay);
		} else if ("101".equals(orderStatus)) {
			return getString(R.string.sos_have_in_hand);
		} else if ("102".equals(orderStatus)) {
			return getString(R.string.sos_already_completed);
		} else if ("103".equals(orderStatus)) {
			return getString(R.string.sos_paidfailure);
		} else if ("202".equals(orderStatus)) {
			return getString(R.string.sos_refunded);
		}
		return getString(R.string.sos_pending_refund);
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled one is offered. Every field is set again
			// each time, so a reused row shows no old data.
			if (convertView == null) {
				convertView = LayoutInflater.from(RescueOrdersActivity.this).inflate(R.layout.sos_item_rescue_order, parent, false);
			}
			RescueOrderBean.Detail order = mOrders.get(position);
			((TextView) convertView.findViewById(R.id.sos_order_item)).setText(order.rescueName);
			((TextView) convertView.findViewById(R.id.sos_order_status)).setText(getStatusText(order.orderStatus));
			((TextView) convertView.findViewById(R.id.sos_order_lpo)).setText(order.lpo);
			((TextView) convertView.findViewById(R.id.sos_order_time)).setText(order.createAt);
			((TextView) convertView.findViewById(R.id.sos_order_money)).setText(getString(R.string.sos_rescue_price, order.orderMoney));
			return convertView;
		}
	}
}
