/*
 * Shows a payment-success screen with a visible countdown driven by a Handler. When the countdown
 * ends, or when back is pressed, tag "1" posts an UpdateEvent for orderId, and tag "2" opens
 * RescueOrdersActivity with orderId.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.UpdateEvent;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;

import de.greenrobot.event.EventBus;

public class OrderPayOKActivity extends BaseActivtiy {
	TextView texttime;
	/**
	 * The number of countdown ticks run so far, from 0 to 5.
	 */
	public int flag = 0;
	public String tag = "0";
	public String orderId = "";
	private Handler mHandler = new Handler();
	MyRunnable runable = new MyRunnable();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_payok);
		setTitles("支付成功");
		initView();
		startTime();
	}
	public void initView() {
		// tag may be null. The "1".equals checks then match neither branch.
		tag = getIntent().getStringExtra("tag");
		orderId = getIntent().getStringExtra("orderId");
		texttime = (TextView) findViewById(R.id.texttime);
	}
	public void startTime() {
		// The first tick runs one second after creation.
		mHandler.postDelayed(runable, 1 * 1000);
	}
	@Override
	protected void onDestroy() {
		// Removing the pending tick stops it from touching views after the activity is destroyed.
		mHandler.removeCallbacks(runable);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mHandler.removeCallbacks(runable);
		if ("1".equals(tag)) {
			EventBus.getDefault().post(new UpdateEvent("1",orderId));
		}else if ("2".equals(tag)) {
			Intent intent = new Intent(OrderPayOKActivity.this, RescueOrdersActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
	}
	// Counts down from 5 seconds, then reports the payment result
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			// Tick one, at one second, shows "5", and tick five shows "1". On the sixth tick, at
			// six seconds, flag is 5 and the result is delivered. No further tick is posted after
			// that.
			if (flag != 5) {
				texttime.setText("" + (5 - flag));
				flag++;
				mHandler.postDelayed(this, 1 * 1000);
			} else {
				if ("1".equals(tag)) {
					EventBus.getDefault().post(new UpdateEvent("1",orderId));
					finish();
				}else if ("2".equals(tag)) {
					Intent intent = new Intent(OrderPayOKActivity.this, RescueOrdersActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
			}
		}
	}
	
}
