/*
 * Transaction detail screen built on a paging pull-to-refresh container that wraps a RecyclerView.
 * initView gives the inner RecyclerView a layout manager. initEvent registers the page-refresh
 * listener. initData then starts a pull-down refresh in code, so loading begins without a user
 * gesture.
 */
package com.sylavan.ui.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.tordalia.haoxiangche.R;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sylavan.base.SimpleTitleActivity;

public class DealDetailActivity extends SimpleTitleActivity {

    @ViewInject(R.id.page_refresh_recyclerview_container)
    private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;

    private DealDetailAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_deal_detail;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.gbz_bg_white);
        getSimpleTitle().getIv_left().setImageResource(R.drawable.arrow_back_gray_dark);
        getSimpleTitle().getTv_title().setTextColor(getResources().getColor(R.color.gbz_text_gray_tint));
        getSimpleTitle().showLeftImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "交易明细");
        getSimpleTitle().getView_divider().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A LinearLayoutManager lays items out vertically, one per row, by default; a RecyclerView
        // with no layout manager lays out no items.
        page_refresh_recyclerview_container.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));

    }

    @Override
    protected void initEvent() {
        page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
            @Override
            public void onPageRefresh(int curPage) {

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts a pull-down refresh in code, so the first load runs when the screen opens.
        page_refresh_recyclerview_container.manualDownPullRefresh();

    }

}
