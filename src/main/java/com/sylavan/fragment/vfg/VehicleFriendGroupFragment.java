/*
 * Shows the main group list screen: a title, a pull-to-refresh list of fifty generated group
 * names, and entry points to search, create, received invites and group detail. Each navigation
 * builds an Action and hands it to startFragment together with a title string resource. Invites
 * and detail name their target by class name, while create and search set only a type string. The
 * refresh and load-more gestures wait five seconds and then report completion, without reloading
 * anything.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.BaseFragment;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.bean.Action;
import com.sylavan.widget.pullrefresh.PullToRefreshLayout;
import com.sylavan.widget.pullrefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友群
 */

public class VehicleFriendGroupFragment extends BaseFragment {

    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.tv_invite_num)
    private TextView tv_invite_num;
    @ViewInject(R.id.plv)
    private PullableListView plv;
    @ViewInject(R.id.ptrl)
    private PullToRefreshLayout ptrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vehicle_friend_group;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        initSimpleTitle("车友群", null, null);
        test();
    }

    private void test() {
        // Hides the ll_search bar, then fills the list with names ending in 0 through 49; for
        // example, row 12 shows the base text followed by 12.
        ll_search.setVisibility(View.GONE);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("大陆救援群" + i);
        }
        plv.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_vfg, list) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tv_vfgName, item);
            }
        });
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
    }

    @OnClick({R.id.btn_search, R.id.tv_search, R.id.ll_createVfg, R.id.ll_invite})
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_search and tv_search lead to the same search screen through inSearchVfg.
            case R.id.btn_search:
                inSearchVfg();
                break;
            case R.id.tv_search:
                inSearchVfg();
                break;
            case R.id.ll_createVfg:
                inCreateVfg();
                break;
            case R.id.ll_invite:
                inReceivedInvite();
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    // A Handler made in the callback posts to that thread's looper, and
                    // refreshFinish(0) fires 5000 ms after the pull with no data reloaded.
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
                    // Load-more mirrors refresh: a five-second delay, then loadmoreFinish(0), with
                    // nothing added to the list.
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 5000);
            }
        });
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail fragment; position and id are ignored, so no
                // group identity reaches VfgDetailFragment through this Action.
                Action action = new Action();
                action.setClsName(VfgDetailFragment.class.getName());
                startFragment(action,R.string.cheyouqun);
            }
        });
    }

    /**
     * 进入收到的邀请
     */
    private void inReceivedInvite() {
        Action action = new Action();
        // Targets the fragment by class name, unlike the two methods below, which set only a type.
        action.setClsName(ReceivedInviteFragment.class.getName());
        startFragment(action, R.string.received_invite);
    }

    /**
     * 进入创建群组
     */
    private void inCreateVfg() {
        Action action = new Action();
        // Only the type string identifies the target here; no class name is set on this Action.
        action.setType("TYPE_CREATE_VFG");
        startFragment(action, R.string.create_vfg);
    }

    /**
     * 进入查找车友群
     */
    private void inSearchVfg() {
        Action action = new Action();
        // Follows the same type-only pattern as inCreateVfg, with its own type string and the
        // searchVfg title.
        action.setType("TYPE_SEARCH_VFG");
        startFragment(action,R.string.searchVfg);
    }
}
