/*
 * Picks the page name and the title from the flag extra and loads the page into the WebView built
 * by BaseWebActivity. The refresh event is posted from finish(), which the back key also reaches
 * once the WebView cannot go back.
 */
package com.tordalia.rescuesos.ui.activity;

import android.os.Bundle;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.UpdateEvent;
import com.tordalia.rescuesos.event.UpdateEvaluationEvent;
import com.tordalia.rescuesos.tempsdk.CaseHandler;
import com.tordalia.rescuesos.ui.base.BaseWebActivity;

import de.greenrobot.event.EventBus;

/**
 * 迪迪救援案件页：extra flag 1 查看技师位置，2 确认救援完成，3 评价服务；caseId 为案件号。
 * 离开确认页后订单列表刷新，离开评价页后订单详情刷新。
 */
public class RescueOrderTechAddrActivity extends BaseWebActivity {
	/**
	 * Kept from onCreate so that finish() knows which event to post.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_system_help_note);
		flag = getIntent().getStringExtra("flag");
		String caseId = getIntent().getStringExtra("caseId");
		String page;
		// Any flag other than 2 or 3, a missing one included, falls to the technician page.
		if ("2".equals(flag)) {
			page = "confirm";
			setTitles(R.string.sos_confirm_complete);
		} else if ("3".equals(flag)) {
			page = "evaluate";
			setTitles(R.string.sos_evaluate);
		} else {
			page = "tech";
			setTitles(R.string.sos_tech_addr);
		}
		// initWebView needs the layout set above, because it looks up the weblayout container.
		initWebView(R.id.weblayout).loadUrl(CaseHandler.getCasePageUrl(caseId, page));
	}

	@Override
	public void finish() {
		// Posting here covers the back key too, since BaseWebActivity calls finish() when the
		// WebView has no page to go back to.
		if ("2".equals(flag)) {
			// The order list ignores both fields and reloads its first page.
			EventBus.getDefault().post(new UpdateEvent("1", ""));
		} else if ("3".equals(flag)) {
			EventBus.getDefault().post(new UpdateEvaluationEvent("1"));
		}
		super.finish();
	}
}
