/*
 * Shows a pull-to-refresh list of messages of one type, taken from the "msgType" intent extra, and
 * lets the user open, delete or clear them. Each request goes out through netPost under a name
 * ("msgListPage", "deleteMsgList", "cleanAllMsg"), and uiSuccess and uiFinish use msg.threadName
 * to match the response to that request. The activity subscribes to EventBus from initTitle until
 * onDestroy, so a MessageEvent resets the list to page 0 and reloads it. The list, the adapter and
 * mItem are shared between the click handlers and the response handlers.
 */
package com.sylavan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.base.adapter.recyclerview.ItemViewDelegate;
import com.sylavan.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.sylavan.base.adapter.recyclerview.ViewHolder;
import com.sylavan.bean.MsgListPageBean;
import com.sylavan.bean.MsgListPageBean.MsgItem;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.MessageEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.dialog.AlertDialogUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShakeActivity extends SimpleTitleActivity {

	@ViewInject(R.id.page_refresh_recyclerview_container)
	private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;

	/**
	 * List handed to the adapter in initView; later changes to the rows are made through
	 * mAdapter.getDatas().
	 */
	private List<MsgItem> datas = new ArrayList<>();
	private MultiItemTypeAdapter<MsgItem> mAdapter;
	/**
	 * Built on first use in getMsgMapping; maps a message type code to a string resource id.
	 */
	private HashMap<String, Integer> msgMapping;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String msgType;
	private String title;
	/**
	 * Holds the item whose delete request is in flight; a second confirmed delete replaces it
	 * before the first response arrives.
	 */
	private MsgItem mItem;

	@Override
	protected int getLayoutId() {
		return R.layout.act_message_list;
	}

	@Override
	protected void initTitle(Bundle savedInstanceState) {
		// Registering here is what lets onEventMainThread receive MessageEvent, including the
		// events this activity posts itself.
		EventBus.getDefault().register(this);
		// msgType is sent as is with both the list request and the clear-all request.
		msgType = getIntent().getStringExtra("msgType");
		title = getIntent().getStringExtra("title");

		getSimpleTitle().showLeftImgRightTxtAndTitle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list the clear button only shows a toast, so no dialog opens and
				// no request is sent.
				if (mAdapter.getDatas().size() == 0) {
					Toast.makeText(ShakeActivity.this, "暂无消息", Toast.LENGTH_LONG).show();
					return;
				}

				AlertDialogUtil.showDialog(mActivity, getString(R.string.dialog_hint), getString(R.string.message_list_dialog_hint_claer_msg), getString(R.string.dialog_hint_confirm), getString(R.string.dialog_hint_cancel), true, new AlertDialogUtil.OnDialogClickListener() {
					@Override
					public void onConfirm(DialogInterface dialog, int which) {
						dialog.dismiss();
						cleanAllMsg();
					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}, title);
		getSimpleTitle().getRl_title_root().setBackgroundColor(Color.parseColor("#FFFFFF"));
		getSimpleTitle().getTv_right().setText("清空");
        // The left icon gets a 20dp left margin, converted to pixels for the current screen
        // density.
        ViewGroup.MarginLayoutParams ivLeftLp=(ViewGroup.MarginLayoutParams)getSimpleTitle().getIv_left().getLayoutParams();
		ivLeftLp.leftMargin=DensityUtil.dp2px(mActivity,20);
        getSimpleTitle().getIv_left().setLayoutParams(ivLeftLp);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// One delegate serves every row because isForViewType always returns true.
		mAdapter = new MultiItemTypeAdapter<>(mActivity, datas);
		mAdapter.addItemViewDelegate(new ItemViewDelegate<MsgListPageBean.MsgItem>() {

			@Override
			public int getItemViewLayoutId() {
				return R.layout.listitem_message;
			}

			@Override
			public boolean isForViewType(MsgListPageBean.MsgItem item, int position) {
				return true;
			}

			@Override
			public void convert(ViewHolder holder, MsgListPageBean.MsgItem item, int position) {
				holder.setText(R.id.msg, item.msg);
				// Any exception while setting the time is only printed, so the name below is still
				// set.
				try {
					holder.setText(R.id.time, item.time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Codes that are not in the mapping show the fallback text from getMsgMapping.
				holder.setText(R.id.name, getMsgMapping(item.msgType));
			}
		});
		page_refresh_recyclerview_container.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
		page_refresh_recyclerview_container.getRecyclerView().setAdapter(mAdapter);
	}

	/**
	 * Runs on the main thread; resetting the page to 0 makes uiSuccess clear the list before
	 * adding the reloaded items.
	 */
	public void onEventMainThread(MessageEvent event) {
		page_refresh_recyclerview_container.setCurPage(0);
		getMsgList();
	}

	@Override
	protected void initEvent() {
		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {

				MsgItem msgItem = mAdapter.getDatas().get(position);
				Intent intent = new Intent(ShakeActivity.this, NavigationReceiveActivity.class);
				intent.putExtra("relationId", msgItem.relationId);
				startActivity(intent);
				// This activity receives the event as well, so its own list reloads from page 0
				// while the next screen opens.
				EventBus.getDefault().post(new MessageEvent());
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
				final MsgItem pressedItem = mAdapter.getDatas().get(position);
				AlertDialogUtil.showDialog(mActivity, getString(R.string.dialog_hint), getString(R.string.message_list_dialog_hint_delete_msg), getString(R.string.dialog_hint_confirm), getString(R.string.dialog_hint_cancel), true, new AlertDialogUtil.OnDialogClickListener() {
					@Override
					public void onConfirm(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The item is kept in a field so uiSuccess can find its row once the
						// server confirms the delete. It is the item that was long pressed.
						mItem = pressedItem;
						deleteMsgList(mItem.recUid);
						// The reload this event starts may finish before the delete response,
						// which is why uiSuccess checks the index.
						EventBus.getDefault().post(new MessageEvent());
					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press.
				return true;
			}
		});

		page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
			@Override
			public void onPageRefresh(int curPage) {
				// The requested page is ignored: every pull reloads from page 0.
				page_refresh_recyclerview_container.setCurPage(0);
				getMsgList();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		page_refresh_recyclerview_container.manualDownPullRefresh();

	}

	private void getMsgList() {
		// The page number is read from the container, and callers set it to 0 just before this
		// call.
		netPost("msgListPage", PackagePostData.msgListPage(msgType, page_refresh_recyclerview_container.getCurPage()), MsgListPageBean.class);
	}

	private void deleteMsgList(String recUid) {
		List<String> recUidList = new ArrayList<>();
		// The request takes a list of ids, so the single id is wrapped in one.
		recUidList.add(recUid);
		netPost("deleteMsgList", PackagePostData.deleteMsgList(recUidList), XErBaseBean.class);
	}

	private void cleanAllMsg() {
		netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), XErBaseBean.class);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		if ("msgListPage".equals(msg.threadName)) {
			page_refresh_recyclerview_container.onRefreshComplete();
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("msgListPage".equals(msg.threadName)) {
			MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
			// The server's page fields replace the container's. Only when pageNo is 0 is the list
			// cleared and the empty view chosen: page 0 with 3 items leaves 3 rows, while page 1
			// with 3 items appends them to the rows already shown.
			page_refresh_recyclerview_container.setCurPage(bean.pageNo);
			page_refresh_recyclerview_container.setMaxPage(bean.pages);
			if (page_refresh_recyclerview_container.getCurPage() == 0) {
				mAdapter.getDatas().clear();
				if (bean.detail.msgList.size() == 0) {
					page_refresh_recyclerview_container.showEmptyView();
				} else {
					page_refresh_recyclerview_container.hideEmptyView();
				}
			}
			for (MsgItem msgItem : bean.detail.msgList) {
				mAdapter.getDatas().add(msgItem);
			}
			mAdapter.notifyDataSetChanged();
		} else if ("deleteMsgList".equals(msg.threadName)) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// The row is found with indexOf on the stored item, not by its old position, because
			// the list may have changed since the long press.
			int index = mAdapter.getDatas().indexOf(mItem);
			// the list may already have been reloaded without the deleted item
			if (index >= 0) {
				mAdapter.getDatas().remove(index);
				mAdapter.notifyItemRemoved(index);
			}
		} else if ("cleanAllMsg".equals(msg.threadName)) {
			Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
			// After clearing on the server, the list is loaded again through the container.
			page_refresh_recyclerview_container.manualDownPullRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initTitle, so this destroyed activity stops receiving
		// MessageEvent.
		EventBus.getDefault().unregister(this);
	}

	public String getMsgMapping(String msgType) {
		if (msgMapping == null) {
			msgMapping = new HashMap<>();
			msgMapping.put("50", R.string.yaoyaodaohang);
			msgMapping.put("10", R.string.pay_record);
			msgMapping.put("100", R.string.income_record);
		}
		// The string resource is used only when the code is mapped. For example "10" gives
		// pay_record, while an unknown code or null gives the fallback text.
		return msgMapping.get(msgType) == null ? "暂无此提醒类型" : getResources().getString(msgMapping.get(msgType));
	}
}
