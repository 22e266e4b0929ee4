/*
 * Shows a swipe-to-delete recycler list of invitation rows inside a pull-to-refresh container,
 * filled with fifty generated names rather than loaded data. initData sets the title and then
 * builds the list, while initEvent hooks the refresh and load-more gestures. A row's add button
 * and a swipe deletion each raise a toast naming that row. Refresh and load-more load nothing:
 * each waits five seconds and then reports completion.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.base.BaseFragment;
import com.sylavan.widget.pullrefresh.PullToRefreshLayout;
import com.sylavan.widget.pullrefresh.PullableRecyclerView;
import com.sylavan.widget.recyclerview.slideremove.DividerItemDecoration;
import com.sylavan.widget.recyclerview.slideremove.SDRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的邀请
 */

public class ReceivedInviteFragment extends BaseFragment {

    @ViewInject(R.id.ptrl)
    private PullToRefreshLayout ptrl;
    @ViewInject(R.id.prv_invite)
    private PullableRecyclerView prv_invite;

    /**
     * Backs the adapter; because it is a field, a second call to initInviteData would append
     * another fifty names after the first set.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vfg_received_invite;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        initSimpleTitle("收到的邀请", null, null);
        initInviteData();
    }

    private void initInviteData() {
        // Produces names ending in 0 through 49; for example, index 7 gives the base text followed
        // by 7.
        for (int i = 0; i < 50; i++) {
            list.add("大陆救援群" + i);
        }
        SDRecyclerAdapter<String> adapter = new SDRecyclerAdapter<String>(mActivity, R.layout.item_vfg_search_result, list) {
            @Override
            public void convert(ItemViewHolder holder, final String data, int position) {
                TextView tv_vfg_name = (TextView) holder.getView(R.id.tv_vfg_name);
                tv_vfg_name.setText(data);
                // The listener captures this row's data, so the toast shows the name that was
                // bound to the row, not a position.
                holder.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showToast(data);
                    }
                });
            }
        };
        adapter.setOnSwipeDeleteListener(new SDRecyclerAdapter.OnSwipeDeleteListener<String>() {
            @Override
            public void onSwipeDeleteed(String obj) {
                showToast(obj + "-已删除");
            }
        });
        prv_invite.setHasFixedSize(true);
        prv_invite.setAdapter(adapter);
        prv_invite.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Swipe gestures come from this ItemTouchHelper, which is built on the adapter's own
        // callback and attached to the same recycler view the adapter is set on.
        ItemTouchHelper.Callback callback = new SDRecyclerAdapter.SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(prv_invite);
        prv_invite.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    // The Handler is created inside the callback on that thread's looper, and
                    // refreshFinish runs 5000 ms after the pull with no data reloaded in between.
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    // Load-more uses the same five-second delay, and loadmoreFinish(0) is its
                    // counterpart; nothing is appended to list.
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 5000);
            }
        });
    }
}
