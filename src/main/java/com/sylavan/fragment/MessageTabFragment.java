/*
 * Home message tab that reuses the navigation-message list. On GetNewMsgCountEvent it reloads that
 * list and asks for the first page of moment messages. It then counts the unread ones and
 * broadcasts the result on the event bus.
 */
package com.sylavan.fragment;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.HxcGetMessageListBean;
import com.sylavan.event.GetNewMsgCountEvent;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.event.NewMsgEvent;
import com.sylavan.net.PackagePostData;

import de.greenrobot.event.EventBus;

/**
 * 首页"消息"tab：摇摇导航消息列表；切到本tab时（GetNewMsgCountEvent）刷新列表并统计未读的圈子消息
 */
public class MessageTabFragment extends MessageSpecialFragment {

	public void onEventMainThread(GetNewMsgCountEvent event) {
		refresh();
		if (MyApplication.isLogin()) {
			// Requests only page 0, so only unread messages on that page are counted.
			netPost("hxcGetMessageList", PackagePostData.hxcGetMessageList(0), HxcGetMessageListBean.class);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// The parent's handling runs first. hxcGetMessageList matches none of the parent's thread
		// names, so that reply is handled only here.
		super.uiSuccess(msg);
		if ("hxcGetMessageList".equals(msg.threadName)) {
			HxcGetMessageListBean bean = (HxcGetMessageListBean) msg.responsebean;
			int unread = 0;
			// A missing detail or list counts as zero unread. Example: flags "0", "1", "0" give 2,
			// which posts NewMsgEvent(true) and MomentNewMsgEvent("2").
			if (bean.detail != null && bean.detail.msgList != null) {
				for (HxcGetMessageListBean.MsgListBean item : bean.detail.msgList) {
					if ("0".equals(item.isRead)) {
						unread++;
					}
				}
			}
			EventBus.getDefault().post(new NewMsgEvent(unread > 0));
			EventBus.getDefault().post(new MomentNewMsgEvent(String.valueOf(unread)));
		}
	}
}
