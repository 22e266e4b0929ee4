/*
 * Guide screen opened with a route-plan node in its intent; it shows the start point and closes
 * when the exit button is pressed.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.listener.BNRoutePlanListener;

/**
 * 百度导航的引导页：路线规划成功后进入（BNRoutePlanListener），显示出发点，"结束导航"关闭
 */
public class BNGuideActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bn_guide);
		getSupportActionBar().setTitle("导航");
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(BNRoutePlanListener.ROUTE_PLAN_NODE);
		TextView tv_start = (TextView) findViewById(R.id.tv_start);
		if (node != null) {
			// The node's name is preferred, and without one the label falls back to
			// "latitude,longitude". A missing node leaves the label as the layout set it.
			tv_start.setText("出发：" + (node.getName() != null ? node.getName() : node.getLatitude() + "," + node.getLongitude()));
		}
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
