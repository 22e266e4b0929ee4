/*
 * Shows the logged-in user's navigation-request messages of type "50" as a paged, pull-to-refresh
 * list. refresh resets the container to page 0, and getMsgList posts msgListPage for the
 * container's current page. uiSuccess then replaces the rows for page 0 or appends later pages. A
 * confirmed long press posts deleteMsgList for one message and remembers it in mItem so the reply
 * can remove it. clearMessag posts cleanAllMsg and then reloads, and a MessageEvent on the event
 * bus also triggers refresh. Replies are told apart by the request's thread name.
 */
package com.sylavan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.activity.NavigationReceiveActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.base.adapter.recyclerview.ItemViewDelegate;
import com.sylavan.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.sylavan.base.adapter.recyclerview.ViewHolder;
import com.sylavan.bean.MsgListPageBean;
import com.sylavan.bean.MsgListPageBean.MsgItem;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.MessageEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.dialog.AlertDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摇摇导航消息（msgType "50"）列表：下拉刷新、分页，点击查看导航请求，长按删除，clearMessag清空
 */
public class MessageSpecialFragment extends BaseFragment {
	/**
	 * Message type this list requests; getMsgMapping gives it its title.
	 */
	public static final String MSG_TYPE = "50";

	@ViewInject(R.id.page_refresh_recyclerview_container)
	private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;

	private List<MsgItem> datas = new ArrayList<>();
	private MultiItemTypeAdapter<MsgItem> mAdapter;
	private HashMap<String, Integer> msgMapping;
	/**
	 * Message whose delete request is in flight. It is set on confirm and looked up again when the
	 * deleteMsgList reply arrives.
	 */
	private MsgItem mItem;

	@Override
	protected int getLayoutId() {
		return R.layout.frag_message_special;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts the whole fragment life, so a MessageEvent can arrive before the view
		// is injected; refresh checks for that.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initView() {
		mAdapter = new MultiItemTypeAdapter<>(mActivity, datas);
		mAdapter.addItemViewDelegate(new ItemViewDelegate<MsgItem>() {
			@Override
			public int getItemViewLayoutId() {
				return R.layout.listitem_message;
			}

			@Override
			public boolean isForViewType(MsgItem item, int position) {
				// One row layout serves every message, whatever its type.
				return true;
			}

			@Override
			public void convert(ViewHolder holder, MsgItem item, int position) {
				holder.setText(R.id.msg, item.msg);
				holder.setText(R.id.time, item.time);
				// The name field shows the title of the message's type, looked up through
				// getMsgMapping.
				holder.setText(R.id.name, getMsgMapping(item.msgType));
			}
		});
		page_refresh_recyclerview_container.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
		page_refresh_recyclerview_container.getRecyclerView().setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				Intent intent = new Intent(mActivity, NavigationReceiveActivity.class);
				// Opens the navigation request behind the tapped message, passing its relationId.
				intent.putExtra("relationId", mAdapter.getDatas().get(position).relationId);
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
				// The item is captured at press time, so the dialog acts on this message even if
				// the list changes while the dialog is open.
				final MsgItem pressedItem = mAdapter.getDatas().get(position);
				AlertDialogUtil.showDialog(mActivity, getString(R.string.dialog_hint), getString(R.string.message_list_dialog_hint_delete_msg), getString(R.string.dialog_hint_confirm), getString(R.string.dialog_hint_cancel), true, new AlertDialogUtil.OnDialogClickListener() {
					@Override
					public void onConfirm(DialogInterface dialog, int which) {
						dialog.dismiss();
						mItem = pressedItem;
						List<String> recUidList = new ArrayList<>();
						recUidList.add(mItem.recUid);
						// The server takes a list of recUid values; here the list holds just this
						// message's one.
						netPost("deleteMsgList", PackagePostData.deleteMsgList(recUidList), XErBaseBean.class);
					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return true;
			}
		});
		page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
			@Override
			public void onPageRefresh(int curPage) {
				// The page argument is ignored; getMsgList reads the current page from the
				// container itself.
				getMsgList();
			}
		});
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		refresh();
	}

	/**
	 * 从第一页重新加载（未登录时不请求）
	 */
	public void refresh() {
		// Does nothing when logged out, or before the container view has been injected.
		if (MyApplication.isLogin() && page_refresh_recyclerview_container != null) {
			page_refresh_recyclerview_container.setCurPage(0);
			getMsgList();
		}
	}

	public void onEventMainThread(MessageEvent event) {
		refresh();
	}

	private void getMsgList() {
		// The reply is handled in uiSuccess under the msgListPage name.
		netPost("msgListPage", PackagePostData.msgListPage(MSG_TYPE, page_refresh_recyclerview_container.getCurPage()), MsgListPageBean.class);
	}

	public List<MsgItem> getData() {
		return mAdapter.getDatas();
	}

	public void clearMessag(String msgType) {
		// Clears every message of the given type on the server; the reply triggers a reload from
		// page 0.
		netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), XErBaseBean.class);
	}

	public String getMsgMapping(String msgType) {
		// The map is built lazily on the first call and kept for later calls.
		if (msgMapping == null) {
			msgMapping = new HashMap<>();
			msgMapping.put("50", R.string.yaoyaodaohang);
			msgMapping.put("10", R.string.pay_record);
			msgMapping.put("100", R.string.income_record);
		}
		// Unknown types fall back to a fixed placeholder title. Known types map to a string
		// resource; for example, "10" gives the text of R.string.pay_record.
		return msgMapping.get(msgType) == null ? "暂无此提醒类型" : getResources().getString(msgMapping.get(msgType));
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		if ("msgListPage".equals(msg.threadName)) {
			// Stops the refresh indicator once the list request finishes; the data itself is
			// handled in uiSuccess.
			page_refresh_recyclerview_container.onRefreshComplete();
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if ("msgListPage".equals(msg.threadName)) {
			MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
			// Syncs the container with the page the server actually returned and with the total
			// page count, which bounds further paging.
			page_refresh_recyclerview_container.setCurPage(bean.pageNo);
			page_refresh_recyclerview_container.setMaxPage(bean.pages);
			// Page 0 means a fresh load, so old rows are dropped and the empty view depends on the
			// first page alone; later pages are just appended. Example: a reply with pageNo 0 and
			// an empty msgList clears the list and shows the empty view.
			if (bean.pageNo == 0) {
				mAdapter.getDatas().clear();
				if (bean.detail.msgList.size() == 0) {
					page_refresh_recyclerview_container.showEmptyView();
				} else {
					page_refresh_recyclerview_container.hideEmptyView();
				}
			}
			mAdapter.getDatas().addAll(bean.detail.msgList);
			mAdapter.notifyDataSetChanged();
		} else if ("deleteMsgList".equals(msg.threadName)) {
			Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
			// The row is found with indexOf rather than the pressed position, since rows may have
			// shifted since the long press. If the item is no longer there, nothing is removed.
			int index = mAdapter.getDatas().indexOf(mItem);
			if (index >= 0) {
				mAdapter.getDatas().remove(index);
				// Only the removed row is notified, so the other rows keep their views.
				mAdapter.notifyItemRemoved(index);
			}
		} else if ("cleanAllMsg".equals(msg.threadName)) {
			Toast.makeText(mActivity, "清除成功", Toast.LENGTH_SHORT).show();
			// Reloads from page 0 so the list shows the cleared state.
			refresh();
		}
	}
}
