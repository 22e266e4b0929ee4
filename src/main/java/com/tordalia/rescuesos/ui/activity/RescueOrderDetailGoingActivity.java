/*
 * Shows an in-progress rescue case: it loads the case's web view through CaseHandler and tracks
 * status changes, which set the label and action of one row. Statuses 0–3 offer cancellation and
 * 4–7 open the technician location screen. Without a caseId, it asks the server for the order
 * details and, while the caseId comes back empty, polls again one second later. After seven
 * retries it opens RescueOrderDetailsActivity and finishes. On Back, the "flg" extra decides
 * whether the orders list is reopened or an UpdateEvent is posted.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.bean.UpdateEvent;
import com.tordalia.rescuesos.net.OFAlertDialog;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.tempsdk.CaseHandler;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.jsecode.didilibrary.entity.BaseResp;
import com.jsecode.didilibrary.entity.CancelReq;
import com.jsecode.didilibrary.entity.QueryReq;
import com.jsecode.didilibrary.impl.CaseCancelInterface;
import com.jsecode.didilibrary.impl.CaseQueryInterface;
import com.jsecode.didilibrary.impl.OnStatusChangeListener;
import com.jsecode.didilibrary.impl.OnWebViewLoadingProgressChangeListener;
import com.jsecode.didilibrary.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: RescueOrderDetailGoingActivity
 * @Description: 救援详情中的Activity
 * 
 */
public class RescueOrderDetailGoingActivity extends BaseActivtiy{
	
	public TextView textOrderId, textState ,text_addr;
	public RelativeLayout weblayout, layout_tech_addr;
	/**
	 * Status codes delivered by the case status listener; Assign (2) and Dispatch (3) are declared
	 * out of numeric order.
	 */
	public static final int DSOSCaseStatusPlatNoDispath = 0;
	public static final int DSOSCaseStatusNoAssign = 1;

	public static final int DSOSCaseStatusDispatch = 3;
	public static final int DSOSCaseStatusAssign = 2;

	public static final int DSOSCaseStatusNoArrival = 4;

	public static final int DSOSCaseStatusArrival = 5;
	public static final int DSOSCaseStatusStart = 6;

	public static final int DSOSCaseStatusFinish = 7;
	public static final int DSOSCaseStatusEmptyDrive = 8;

	public static final int DSOSCaseStatusCancel = 9;
	public ProgressBar progressBar;

	public String caseId = "";
	public String orderId = "";

	/**
	 * Starts at 0, so a tap on the row before any status arrives takes the cancel path.
	 */
	public int currentstat = 0;
	
	/**
	 * Overwritten in onCreate from the "flg" extra; only "2" changes the Back behaviour.
	 */
	public String flg = "1";

	
	/**
	 * Ensures initData runs again at most once, when polling first returns a non-empty caseId.
	 */
	public boolean caseIdBoolean=false;
	
	/**
	 * Counts the retries scheduled by MyRunnable; it is never reset.
	 */
	public int timer = 0;

	private Handler mHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_ingoing);
		setTitles(getString(R.string.sos_rescue_details));
		setRightImageBtn(R.drawable.sos_nav_service, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		
		initView();
		// Read before initData, which chooses between loading the case and polling; a missing
		// extra gives null, which TextUtils.isEmpty treats as empty.
		caseId = getIntent().getStringExtra("caseId");
		orderId = getIntent().getStringExtra("orderId");
		flg = getIntent().getStringExtra("flg");
		
		initData();
	}
	
	@Override
	public void onBackPressed() {

		// super first, so this screen finishes before the orders list is opened or the UpdateEvent
		// is posted.
		super.onBackPressed();
		if ("2".equals(flg)) {
		Intent intent = new Intent(this, RescueOrdersActivity.class);

		startActivity(intent);
		} else {
			EventBus.getDefault().post(new UpdateEvent("1",""));
		}
	}

	@Override
	protected void onDestroy() {
		// A pending caseId poll would otherwise run on and open the details screen after this one
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initView() {
		textOrderId = (TextView) findViewById(R.id.text_order_id);
		textState = (TextView) findViewById(R.id.text_order_sta);
		textState.setText(getString(R.string.sos_have_in_hand));
		weblayout = (RelativeLayout) findViewById(R.id.weblayout);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);

		layout_tech_addr = (RelativeLayout) findViewById(R.id.layout_tech_addr);
		text_addr = (TextView) findViewById(R.id.text_addr);
		layout_tech_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0,1,2,3 cancle
				switch (currentstat) {
				case 0:
					cancleClick();
					break;
				case 1:
					cancleClick();
					break;
				case 2:
					cancleClick();
					break;
				case 3:
					cancleClick();
					break;

				// 4,5,6 queraddr
				case 4:
					queraddr("1");
					break;
				case 5:
					queraddr("1");
					break;
				case 6:
					queraddr("1");
					break;
				case 7:
					queraddr("2");
					break;
				}
			}
		});
	}

	public void cancleClick() {
		OFAlertDialog tipDialog = new OFAlertDialog(this);
		tipDialog.setTitles(R.string.sos_remind);
		tipDialog.setMessage(R.string.sos_cancle_order);
		tipDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancleOrder();
				tipDialog.dismiss();
			}
		});
		tipDialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});

		tipDialog.show();
	}

	public void cancleOrder() {
		showProgressHUD("","");
		CancelReq req = new CancelReq();
		req.setCaseId(caseId);
		// The cancel reason is always sent as 1. Success is only logged (the status change that
		// follows closes the progress indicator); a failure closes it and shows why.
		req.setCancelReason(1);
		CaseHandler.getInstance().cancelCase(RescueOrderDetailGoingActivity.this, req, Constants.getDDSOSDebugModel(), new CaseCancelInterface() {
			
			@Override
			public void onSuccess(BaseResp result) {
				Logger.d(RescueOrderDetailGoingActivity.class.getSimpleName(), result.getRetMsg());
				
			}
			
			@Override
			public void onFailure(String msg) {
				Logger.d(RescueOrderDetailGoingActivity.class.getSimpleName(), msg);
				dissmisProgressHUD();
				Toast.makeText(RescueOrderDetailGoingActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void queraddr(String flag) {
		Intent intent = new Intent(this, RescueOrderTechAddrActivity.class);
		// RescueOrderTechAddrActivity receives the flag chosen in the row's click handler together
		// with the caseId.
		intent.putExtra("flag", flag);
		intent.putExtra("caseId", caseId);
		this.startActivity(intent);
	}

	public void initData() {

		textOrderId.setText(caseId);

		// Registered on the CaseHandler singleton each time initData runs; once progress reaches
		// 100 the bar is hidden and never shown again.
		CaseHandler.getInstance().setOnWebViewLoadingProgressChangeListener(new OnWebViewLoadingProgressChangeListener() {

			@Override
			public void onChanged(int progress) {
				Logger.d(RescueOrderDetailGoingActivity.this, progress + "%");
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(progress);
				}
				
			}
		});

		if (!TextUtils.isEmpty(caseId)) {
			QueryReq req2 = new QueryReq();
			req2.setCaseId(caseId);
			CaseHandler.getInstance().queryCase(req2, this, Constants.getDDSOSDebugModel(), new CaseQueryInterface() {
				@Override
				public void onSuccess(WebView webView) {
					weblayout.addView(webView);
				}

			}, new OnStatusChangeListener() {

				@Override
				public void onChanged(int status) {
					currentstat = status;
					// Every status change closes the progress indicator, including the one opened
					// by cancleOrder.
					dissmisProgressHUD();
					// 0–3 label the row as cancel, 4–6 as technician location, and 7 as confirm
					// completion with the state marked completed. 8 and 9 hide the row and show
					// pending refund; unknown codes just hide it.
					switch (currentstat) {
					case DSOSCaseStatusPlatNoDispath:
						text_addr.setText("取消救援");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;
					case DSOSCaseStatusNoAssign:
						text_addr.setText("取消救援");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;
					case DSOSCaseStatusDispatch:
						text_addr.setText("取消救援");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;
					case DSOSCaseStatusAssign:
						text_addr.setText("取消救援");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;

					case DSOSCaseStatusNoArrival:
						text_addr.setText("查看技师位置");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;

					case DSOSCaseStatusArrival:
						text_addr.setText("查看技师位置");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;
					case DSOSCaseStatusStart:
						text_addr.setText("查看技师位置");
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;

					case DSOSCaseStatusFinish:
						text_addr.setText("确认救援完成");
						textState.setText(getString(R.string.sos_already_completed));
						layout_tech_addr.setVisibility(View.VISIBLE);
						break;

					case DSOSCaseStatusEmptyDrive:
						layout_tech_addr.setVisibility(View.GONE);
						textState.setText(getString(R.string.sos_pending_refund));
						break;

					case DSOSCaseStatusCancel:
						layout_tech_addr.setVisibility(View.GONE);
						textState.setText(getString(R.string.sos_pending_refund));
						break;
					default:
						layout_tech_addr.setVisibility(View.GONE);
						break;
					}
				}
			});
		} else {
			getCaseId();
			
		}
	
	}
	
	public void getCaseId() {
		// The reply returns to uiSuccess under the tag "queryRescueOrderDetail".
		showProgressHUD("", "queryRescueOrderDetail");
		String url = PackagePostData.queryRescueOrderDetail(orderId);
		netPost("queryRescueOrderDetail", url,
				RescueOrderBean.class);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Closes the progress indicator for every successful reply, before the tag is checked.
		dissmisProgressHUD();
		if ("queryRescueOrderDetail".equals(msg.threadName)) {
			RescueOrderBean bean = (RescueOrderBean) msg.responsebean;
			caseId = bean.detail.caseId;
			// Once a caseId has been found, later replies are ignored.
			if (!caseIdBoolean) {
				if (!caseId.isEmpty()) {
					caseIdBoolean=true;
					initData();
				} else {
					startTime();
				}
			}
		
		}
	}
	
	public void startTime() {
		// Each empty reply schedules exactly one retry, one second later.
		mHandler.postDelayed(new MyRunnable(), 1000);

	}
	
	class MyRunnable implements Runnable {
		public void run() {

			// Example: the first request comes from initData, and each empty reply leads to a run
			// that raises timer from 0 to 7 and asks again. The eighth run sees 7, so after eight
			// empty replies the details screen opens with the still empty caseId.
			if (timer ==7) {
				Intent intent = new Intent(
						RescueOrderDetailGoingActivity.this,
						RescueOrderDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("caseId", caseId);
				RescueOrderDetailGoingActivity.this.startActivity(intent);
				finish();
				
			} else {
				timer++;
				getCaseId();
			}
		}
	}
}
