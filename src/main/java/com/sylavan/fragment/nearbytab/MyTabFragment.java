/*
 * Shows the logged-in user's own moments in a paged recycler list, plus a banner for new messages.
 * loadMyMoment posts "hxcMomentsListForSelf" with the container's page size and a page number.
 * uiSuccess replaces the list on page 0, appends on later pages and updates the last page index,
 * and uiFinish ends the refresh. EventBus events, delivered between register in onCreate and
 * unregister in onDestroy, reload from page 0, remove a deleted moment, or show and hide the
 * message count. datas is shared by the adapter, the click handler and these event handlers.
 */
package com.sylavan.fragment.nearbytab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.activity.MessageActivity;
import com.sylavan.activity.PhotoDetailActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.sylavan.bean.HxcMomentsListForNearbyBean;
import com.sylavan.bean.Moment;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.event.NotifyMomentDeleteEvent;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.net.PackagePostData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的"tab：自己发布的瞄贴（hxcMomentsListForSelf），有新的评论/点赞时显示消息入口
 */
public class MyTabFragment extends BaseFragment {

    @ViewInject(R.id.page_refresh_recyclerview_container)
    private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;
    @ViewInject(R.id.tv_new_msg)
    private TextView tv_new_msg;
    /**
     * Changed in place only, since the adapter and the handlers all index this same list.
     */
    private List<Moment> datas = new ArrayList<>();
    private NearbyListAdapter mAdapter;

    public static MyTabFragment newInstance() {
        return new MyTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        mAdapter = new NearbyListAdapter(mActivity, datas);
        page_refresh_recyclerview_container.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
        page_refresh_recyclerview_container.getRecyclerView().setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes datas directly, which works because the adapter was built
                // on this list.
                Moment moment = datas.get(position);
                // Calling equals on the literals makes a null mediaType give false; only "2" and
                // "6" count as media.
                boolean isMedia = "2".equals(moment.mediaType) || "6".equals(moment.mediaType);
                startActivity(new Intent(mActivity, PhotoDetailActivity.class).putExtra("mId", moment.mId).putExtra("isMedia", isMedia));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
            @Override
            public void onPageRefresh(int curPage) {
                // Each page number the container requests is sent as is; page numbering starts at
                // 0.
                loadMyMoment(curPage);
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        loadMyMoment(0);
    }

    @OnClick({R.id.tv_new_msg})
    public void onClick(View view) {
        // The banner is hidden on tap before the message screen opens.
        tv_new_msg.setVisibility(View.GONE);
        startActivity(new Intent(mActivity, MessageActivity.class));
    }

    /**
     * 发布或删除瞄贴后切到本tab，重新加载
     */
    public void onEventMainThread(ToMineFragmentEvent event) {
        // The page is reset to 0 before loading so that uiSuccess sees page 0 and replaces the old
        // list instead of appending to it.
        page_refresh_recyclerview_container.setCurPage(0);
        loadMyMoment(0);
    }

    public void onEventMainThread(NotifyMomentDeleteEvent event) {
        // Only the first moment whose mId matches is removed, and the adapter is told the exact
        // index so the row animates out.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).mId.equals(event.mId)) {
                datas.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    public void onEventMainThread(MomentNewMsgEvent event) {
        // A null count or "0" hides the banner; any other text is shown before "条新消息", for example
        // "3" gives "3条新消息".
        if (event.newMsgCount == null || "0".equals(event.newMsgCount)) {
            tv_new_msg.setVisibility(View.GONE);
        } else {
            tv_new_msg.setText(event.newMsgCount + "条新消息");
            tv_new_msg.setVisibility(View.VISIBLE);
        }
    }

    private void loadMyMoment(int pageNo) {
        // When not logged in, no request is sent, and the refresh is ended at once so the
        // indicator does not keep spinning.
        if (MyApplication.isLogin()) {
            netPost("hxcMomentsListForSelf", PackagePostData.hxcMomentsListForSelf("" + page_refresh_recyclerview_container.getPageSize(), "" + pageNo),
                    HxcMomentsListForNearbyBean.class);
        } else {
            page_refresh_recyclerview_container.onRefreshComplete();
        }
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
        // Filtered by request name, so other requests finishing on this fragment do not end the
        // refresh.
        if ("hxcMomentsListForSelf".equals(msg.threadName)) {
            page_refresh_recyclerview_container.onRefreshComplete();
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        if ("hxcMomentsListForSelf".equals(msg.threadName)) {
            HxcMomentsListForNearbyBean bean = (HxcMomentsListForNearbyBean) msg.responsebean;
            // Pages are indexed from 0, so a reply of 5 pages allows page indexes up to 4.
            page_refresh_recyclerview_container.setMaxPage(bean.pages - 1);
            // Page 0 means a fresh load, whose result replaces the list; any later page is
            // appended.
            if (page_refresh_recyclerview_container.getCurPage() == 0) {
                datas.clear();
            }
            // A null moments list adds nothing, but the empty-view check below still runs on what
            // is already in datas.
            if (bean.detail.moments != null) {
                datas.addAll(bean.detail.moments);
            }
            mAdapter.notifyDataSetChanged();
            if (datas.size() == 0) {
                page_refresh_recyclerview_container.showEmptyView();
            } else {
                page_refresh_recyclerview_container.hideEmptyView();
            }
        }
    }
}
