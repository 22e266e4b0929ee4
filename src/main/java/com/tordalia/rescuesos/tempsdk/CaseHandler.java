/*
 * Links the app to rescue cases. queryCase opens the case page in a new WebView and polls the case
 * status every 10 seconds, and cancelCase sends a cancellation. Both go through post, which sends
 * one request on a new thread and hands the parsed reply back on the main thread. The single
 * instance holds the Gson, the main-thread Handler and the progress listener, so one listener
 * serves every WebView until it is replaced.
 */
package com.tordalia.rescuesos.tempsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jsecode.didilibrary.entity.BaseResp;
import com.jsecode.didilibrary.entity.CancelReq;
import com.jsecode.didilibrary.entity.QueryReq;
import com.jsecode.didilibrary.impl.CaseCancelInterface;
import com.jsecode.didilibrary.impl.CaseQueryInterface;
import com.jsecode.didilibrary.impl.OnStatusChangeListener;
import com.jsecode.didilibrary.impl.OnWebViewLoadingProgressChangeListener;
import com.sylavan.net.OFHttpWork;
import com.tordalia.rescuesos.ui.base.NetWorkHelp;

/**
 * 迪迪救援案件的临时对接：案件页面由平台提供（APP_URL 同源的 /saasapi/didi/case.html），
 * 案件状态与取消经平台命令 queryCaseStatus {caseId} / cancelCase {caseId, cancelReason} 转给派单方，
 * 另带 debugModel（1 表示派单方测试环境）。
 */
public class CaseHandler {
	/** 查询案件状态的间隔 */
	private static final int STATUS_PERIOD = 10000;
	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static CaseHandler instance;
	private final Gson gson = new Gson();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read when progress changes, not when the WebView is made, so setting or clearing it later
	 * also affects pages already open.
	 */
	private OnWebViewLoadingProgressChangeListener progressListener;

	public static synchronized CaseHandler getInstance() {
		if (instance == null) {
			instance = new CaseHandler();
		}
		return instance;
	}

	public void setOnWebViewLoadingProgressChangeListener(OnWebViewLoadingProgressChangeListener listener) {
		progressListener = listener;
	}

	/** 案件页面地址，page 为 case（进度）、tech（技师位置）、confirm（确认完成）、evaluate（评价） */
	public static String getCasePageUrl(String caseId, String page) {
		// Keeps everything before the first "saasapi" in APP_URL. For a prefix P, page tech and
		// caseId 42, the result is P + "saasapi/didi/case.html?page=tech&caseId=42". If APP_URL
		// has no "saasapi", the whole URL is kept as the prefix.
		return NetWorkHelp.APP_URL.split("saasapi")[0] + "saasapi/didi/case.html?page=" + page + "&caseId=" + caseId;
	}

	/** 打开案件进度页交给 callback，并在页面所在界面存续期间定时回报案件状态（状态变化时） */
	public void queryCase(final QueryReq req, final Activity activity, boolean debugModel, CaseQueryInterface callback,
			final OnStatusChangeListener statusListener) {
		// Built once and reused by every poll, so each query sends the same caseId and debugModel.
		final JsonObject params = new JsonObject();
		params.addProperty("caseId", req.getCaseId());
		params.addProperty("debugModel", debugModel ? 1 : 0);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressListener != null) {
					progressListener.onChanged(newProgress);
				}
			}
		});
		webView.loadUrl(getCasePageUrl(req.getCaseId(), "case"));
		// The WebView is handed over right after loadUrl, before the page has loaded; progress
		// then arrives through progressListener.
		callback.onSuccess(webView);
		// The first poll runs on the next main-loop turn. Each later poll is scheduled from the
		// previous reply, so queries never overlap.
		mainHandler.post(new Runnable() {
			// Kept across ticks because the same Runnable is posted again. Starting at -1 makes
			// the first status read count as a change.
			private int lastStatus = -1;

			@Override
			public void run() {
				// Polling ends only here: once the Activity is finishing or destroyed, the
				// runnable stops posting itself.
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
				// Captured so the reply callback can post this same object again and keep
				// lastStatus.
				final Runnable poll = this;
				post("queryCaseStatus", params, new ResultListener() {
					@Override
					public void onResult(JsonObject resp) {
						// A failed reply (null or non-zero result) reports nothing but still
						// schedules the next poll.
						if (resp != null && resp.get("result").getAsInt() == 0) {
							int status = resp.getAsJsonObject("detail").get("status").getAsInt();
							// Only changes are passed on; statuses 2, 2, 3 give two calls, one for
							// 2 and one for 3.
							if (status != lastStatus) {
								lastStatus = status;
								statusListener.onChanged(status);
							}
						}
						// The next query runs 10 s after this reply arrives, not 10 s after the
						// previous request was sent.
						mainHandler.postDelayed(poll, STATUS_PERIOD);
					}
				});
			}
		});
	}

	/** 取消案件；派单方接受时回调 onSuccess */
	public void cancelCase(Activity activity, CancelReq req, boolean debugModel, final CaseCancelInterface callback) {
		JsonObject params = new JsonObject();
		params.addProperty("caseId", req.getCaseId());
		params.addProperty("cancelReason", req.getCancelReason());
		params.addProperty("debugModel", debugModel ? 1 : 0);
		post("cancelCase", params, new ResultListener() {
			@Override
			public void onResult(JsonObject resp) {
				// null means the request or the JSON parse failed in post.
				if (resp == null) {
					callback.onFailure("通讯失败");
				} else if (resp.get("result").getAsInt() != 0) {
					callback.onFailure(resp.get("resultNote").getAsString());
				} else {
					// detail is mapped to BaseResp with the shared Gson.
					callback.onSuccess(gson.fromJson(resp.get("detail"), BaseResp.class));
				}
			}
		});
	}

	private interface ResultListener {
		/** 主线程回调；通讯或解析失败时为 null */
		void onResult(JsonObject resp);
	}

	/**
	 * Each request gets its own new thread. The listener always runs on the main thread, and gets
	 * null when sending failed or the reply was not JSON.
	 */
	private void post(final String cmd, final JsonObject params, final ResultListener listener) {
		new Thread() {
			@Override
			public void run() {
				JsonObject body = new JsonObject();
				body.addProperty("cmd", cmd);
				body.add("params", params);
				// The reply array holds a status code first and the body second.
				String[] response = OFHttpWork.postResponse(NetWorkHelp.APP_URL, body.toString());
				JsonObject resp = null;
				// Only a "0" status leads to parsing response[1]; any other code gives null.
				if ("0".equals(response[0])) {
					try {
						resp = gson.fromJson(response[1], JsonObject.class);
					} catch (Exception e) {
						resp = null;
					}
				}
				final JsonObject result = resp;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}.start();
	}
}
