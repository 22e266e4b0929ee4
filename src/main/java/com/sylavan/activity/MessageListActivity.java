/*
 * Lists one category of messages, chosen by the "msgType" intent extra, in a paged RecyclerView
 * container that supports long-press delete and clear-all from the title bar. initData starts a
 * pull refresh, and every page refresh posts "msgListPage" for the container's current page.
 * uiSuccess replaces the rows on page 0 and appends them on later pages, while uiFinish stops the
 * refresh indicator. A delete saves the confirmed row in mItem, posts its recUid and removes that
 * row locally on success. A clear-all posts for the whole msgType and then reloads from a pull
 * refresh.
 */
package com.sylavan.activity;

import android.content.DialogInterface;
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
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.dialog.AlertDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:消息列表
 */
public class MessageListActivity extends SimpleTitleActivity {

    /**
     * Filled through the ViewInject annotation instead of findViewById. It supplies the
     * RecyclerView, the current and max page, and the empty view.
     */
    @ViewInject(R.id.page_refresh_recyclerview_container)
    private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;

    /**
     * Wraps datas. The rest of the code reads and edits the rows through mAdapter.getDatas().
     */
    private MultiItemTypeAdapter<MsgListPageBean.MsgItem> mAdapter;
    private List<MsgListPageBean.MsgItem> datas = new ArrayList<>();

    private String msgType;
    private String title;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The row whose deletion was confirmed. The deleteMsgList reply uses it to find the row to
     * remove.
     */
    private MsgListPageBean.MsgItem mItem;

    @Override
    protected int getLayoutId() {
        return R.layout.act_message_list;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        // msgType is sent with both the list request and the clear-all request, so both act on the
        // same category.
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
                // The right title text is the clear-all action. With no rows loaded it only shows
                // a toast; otherwise a confirm dialog leads to cleanAllMsg.
                if (mAdapter.getDatas().size() == 0) {
                    Toast.makeText(MessageListActivity.this, "暂无消息", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialogUtil.showDialog(
                            mActivity,
                            getString(R.string.dialog_hint),
                            getString(R.string.message_list_dialog_hint_claer_msg),
                            getString(R.string.dialog_hint_confirm),
                            getString(R.string.dialog_hint_cancel),
                            true,
                            new AlertDialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cleanAllMsg();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        }, title);

        getSimpleTitle().getRl_title_root().setBackgroundColor(Color.parseColor("#FFFFFF"));
        getSimpleTitle().getTv_right().setText("清空");
        // Sets the back icon's left margin to 20dp, converted to pixels for the current screen
        // density.
        ViewGroup.MarginLayoutParams ivLeftLp = (ViewGroup.MarginLayoutParams) getSimpleTitle().getIv_left().getLayoutParams();
        ivLeftLp.leftMargin = DensityUtil.dp2px(mActivity, 20);
        getSimpleTitle().getIv_left().setLayoutParams(ivLeftLp);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAdapter = new MultiItemTypeAdapter<>(mActivity, datas);
        // There is only one delegate, and isForViewType returns true, so every row uses the
        // item_message_list_ddjy layout.
        mAdapter.addItemViewDelegate(new ItemViewDelegate<MsgListPageBean.MsgItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_message_list_ddjy;
            }

            @Override
            public boolean isForViewType(MsgListPageBean.MsgItem item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, MsgListPageBean.MsgItem item, int position) {
                // If setting the time throws, the trace is printed and the content text is still
                // set below.
                try {
                    holder.setText(R.id.tv_time, item.time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_content, item.msg);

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

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // The item is taken when the long press happens. Returning true consumes the long
                // press, so no click follows it.
                final MsgListPageBean.MsgItem item = mAdapter.getDatas().get(position);
                AlertDialogUtil.showDialog(
                        mActivity,
                        getString(R.string.dialog_hint),
                        getString(R.string.message_list_dialog_hint_delete_msg),
                        getString(R.string.dialog_hint_confirm),
                        getString(R.string.dialog_hint_cancel),
                        true,
                        new AlertDialogUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The row was resolved at long-press time and is only sent when
                                // the user confirms.
                                mItem = item;
                                // Only one recUid is sent, even though the request takes a list.
                                deleteMsgList(mItem.recUid);
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                return true;
            }
        });
        page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
            @Override
            public void onPageRefresh(int curPage) {
                // The curPage argument is not used. getMsgList reads the page from the container
                // when it is called.
                getMsgList();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load goes through the same pull-refresh path as a user's pull, which ends up
        // in onPageRefresh.
        page_refresh_recyclerview_container.manualDownPullRefresh();
    }

    private void getMsgList() {
        netPost("msgListPage", PackagePostData.msgListPage(msgType, page_refresh_recyclerview_container.getCurPage()), MsgListPageBean.class);
    }

    private void deleteMsgList(String recUid) {
        List<String> recUidList = new ArrayList<>();
        recUidList.add(recUid);
        // Wraps the single id in a list because deleteMsgList takes a list of recUids.
        netPost("deleteMsgList", PackagePostData.deleteMsgList(recUidList), XErBaseBean.class);
    }

    private void cleanAllMsg() {
        // Asks to remove every message of this screen's msgType, not just the loaded rows.
        netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), XErBaseBean.class);
    }


    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
        // Only list requests stop the refresh indicator. Delete and clear-all replies leave it as
        // it is.
        if ("msgListPage".equals(msg.threadName)) {
            page_refresh_recyclerview_container.onRefreshComplete();
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("msgListPage".equals(msg.threadName)) {
            MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
            // Stores the server's page number and page count, so the container's next request and
            // its end-of-list check follow the reply.
            page_refresh_recyclerview_container.setCurPage(bean.pageNo);
            page_refresh_recyclerview_container.setMaxPage(bean.pages);
            // Page 0 replaces the rows and decides the empty view. For example, page 0 with no
            // items shows it, and page 2 with 10 items just appends those 10.
            if (page_refresh_recyclerview_container.getCurPage() == 0) {
                mAdapter.getDatas().clear();
                if (bean.detail.msgList.size() == 0) {
                    page_refresh_recyclerview_container.showEmptyView();
                } else {
                    page_refresh_recyclerview_container.hideEmptyView();
                }
            }

            for (MsgListPageBean.MsgItem msgItem : bean.detail.msgList) {
                mAdapter.getDatas().add(msgItem);
            }
            mAdapter.notifyDataSetChanged();
        } else if ("deleteMsgList".equals(msg.threadName)) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            // Looks up mItem with indexOf. If the list was reloaded and no equal element remains,
            // the index is -1 and nothing is removed.
            int index = mAdapter.getDatas().indexOf(mItem);
            if (index >= 0) {
                mAdapter.getDatas().remove(index);
                mAdapter.notifyItemRemoved(index);
            }
        } else if ("cleanAllMsg".equals(msg.threadName)) {
            Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
            // Reloads from a pull refresh after clearing. Its page-0 reply empties the rows and
            // shows the empty view if the server returns none.
            page_refresh_recyclerview_container.manualDownPullRefresh();
        }
    }
}
