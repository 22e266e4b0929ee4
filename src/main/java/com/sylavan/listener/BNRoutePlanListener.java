/*
 * When Baidu Navi finishes planning a route, opens BNGuideActivity carrying the planned node and
 * the task id. A planning failure does nothing.
 */
package com.sylavan.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.sylavan.activity.BNGuideActivity;

public class BNRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
	/**
	 * Bundle key under which the serialized route node is stored.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private BNRoutePlanNode mBNRoutePlanNode = null;
	private Context context=null;
	private String taskId=null;
	public BNRoutePlanListener(BNRoutePlanNode nodeInfo,Context context,String taskId) {
		mBNRoutePlanNode = nodeInfo;
		this.context=context;
		this.taskId=taskId;
	}

	@Override
	public void onJumpToNavigator() {
		Intent intent = new Intent(context, BNGuideActivity.class);
		Bundle bundle = new Bundle();
		// NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP closes any activities
		// above an existing BNGuideActivity in the task and delivers the intent to that instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
		bundle.putString("taskId", taskId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	public void onRoutePlanFailed() {
	}
}
