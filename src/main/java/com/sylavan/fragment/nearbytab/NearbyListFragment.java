/*
 * Shows moments near a location in a paged pull-to-refresh list and keeps them in step with
 * changes made elsewhere. Each page request uses coordinates copied from the parent fragment when
 * page 0 is requested, then posts a network request. The success handler replaces the list for
 * page 0 or appends for later pages, and the finish handler stops the refresh indicator. Update
 * and delete events from EventBus patch or remove rows by moment id, and the like and comment
 * callbacks are held here until initView hands them to the adapter.
 */
package com.sylavan.fragment.nearbytab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.activity.PhotoDetailActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.base.adapter.recyclerview.MultiItemTypeAdapter;
import com.sylavan.bean.HxcMomentsListForNearbyBean;
import com.sylavan.bean.Moment;
import com.sylavan.event.NotifyMomentDeleteEvent;
import com.sylavan.event.NotifyMomentUpdateEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NearbyListFragment extends BaseFragment {

    private static final String TAG = NearbyListFragment.class.getSimpleName();
    @ViewInject(R.id.page_refresh_recyclerview_container)
    private PageRefreshRecyclerViewContainer page_refresh_recyclerview_container;
    /**
     * Passed to the adapter in initView; every change here is followed by a notify call so the
     * list redraws.
     */
    private List<Moment> datas = new ArrayList<>();
    private NearbyListAdapter mAdapter;
    private MomentVPAdapter.OnItemThumdsClick mOnItemThumdsClick;
    private MomentVPAdapter.OnItemCommentClick mOnItemCommentClick;
    public int screenHeight = 0;
    private int totalDy = 0;
    /**
     * Captured when page 0 is requested; later pages reuse them, so one paging run queries a
     * single location even if the parent's position changes.
     */
    private double cacheWgs84Lat;
    private double cacheWgs84Lng;
    private NearbyTabFragment parentFragment;
    public static NearbyListFragment newInstance() {
        NearbyListFragment fragment = new NearbyListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_nearby_list;
    }

    @Override
    protected void initView() {
        super.initView();
        // This fragment must be nested inside a NearbyTabFragment or the cast throws; the
        // reference supplies coordinates and handles the back button.
        parentFragment = (NearbyTabFragment) getParentFragment();
        mAdapter = new NearbyListAdapter(mActivity, datas);
        // Applies callbacks that were set before the adapter existed.
        if(mOnItemThumdsClick!=null){
            mAdapter.onItemThumdsClick = mOnItemThumdsClick;
        }
        if(mOnItemCommentClick!=null){
            mAdapter.onItemCommentClick = mOnItemCommentClick;
        }
        page_refresh_recyclerview_container.getRecyclerView().setLayoutManager(new LinearLayoutManager(mActivity));
        page_refresh_recyclerview_container.getRecyclerView().setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes datas directly. Status "1" opens the detail screen, with
                // isMedia true for media types "2" and "6"; other statuses show a toast.
                Moment moment = (Moment) datas.get(position).getBean();
                // 跳转的详情页面
                if ("1".equals(moment.status)) {
                    if (moment.mediaType.equals("2") || moment.mediaType.equals("6")) {    // 视频
                        startActivity(new Intent(mActivity, PhotoDetailActivity.class).putExtra("mId", moment.mId).putExtra("isMedia", true));
                    }else{
                        startActivity(new Intent(mActivity, PhotoDetailActivity.class).putExtra("mId", moment.mId).putExtra("isMedia", false));
                    }
                } else {
                    showToast("该朋友圈内容状态不正常");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        page_refresh_recyclerview_container.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        page_refresh_recyclerview_container.setOnPageRefreshListener(new PageRefreshRecyclerViewContainer.OnPageRefreshListener() {
            @Override
            public void onPageRefresh(int curPage) {
                // Page 0 is a fresh load, so the scroll total is reset and the parent's current
                // coordinates are snapshotted before requesting.
                if(curPage==0){
                    totalDy = 0;
                    cacheWgs84Lat = parentFragment.wgs84Lat;
                    cacheWgs84Lng = parentFragment.wgs84Lng;
                }
                loadNearbyMoment(curPage);
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);
        screenHeight = ScreenUtil.getScreenHeight(mActivity);   // 初始化高度
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with unregistering in onDestroy; the onEventMainThread
        // methods receive their events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(NotifyMomentUpdateEvent event) {
        Moment m = event.moment;
        if (m == null) {
            return;
        }
        if (datas==null || datas.size() <= 0) {
            return;
        }
        // Only the first moment with a matching mId is patched: views, likes, like flag and review
        // list are copied and that single row is redrawn, e.g. a match at index 3 calls
        // notifyItemChanged(3).
        for (int i = 0; i < datas.size(); i++) {
            Moment moment = datas.get(i);
            if (moment.mId.equals(m.mId)) {
                moment.pageView = m.pageView;
                moment.thumbsNum = m.thumbsNum;
                moment.review = m.review;
                moment.isThumbs = m.isThumbs;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void onEventMainThread(NotifyMomentDeleteEvent event) {
        if (datas==null || datas.size() <= 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            Moment moment = datas.get(i);
            if (moment.mId.equals(event.mId)) {
                // Removing and notifying with the same index keeps adapter positions aligned with
                // datas.
                datas.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }


    @OnClick({R.id.iv_back_map})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_map:
                // Hides the list and shows the parent's head and bottom bars again.
                parentFragment.hideNearbyList();
                parentFragment.isShowHeadAndBottom(true);
                break;
        }
    }

    public void refreshData() {
        page_refresh_recyclerview_container.manualDownPullRefresh();
    }

    /**
     * This may be called before initView creates mAdapter. The callback is kept and assigned
     * once the adapter exists.
     */
    public void setOnItemThumdsClick(final MomentVPAdapter.OnItemThumdsClick onItemThumdsClick){
        mOnItemThumdsClick = onItemThumdsClick;
        if(mAdapter!=null){
            mAdapter.onItemThumdsClick = onItemThumdsClick;
        }
    }

    /**
     * Same as setOnItemThumdsClick, for the comment callback.
     */
    public void setOnItemCommentClick(final MomentVPAdapter.OnItemCommentClick onItemCommentClick){
        mOnItemCommentClick = onItemCommentClick;
        if(mAdapter!=null){
            mAdapter.onItemCommentClick = onItemCommentClick;
        }
    }
    /**
     * 加载周边朋友圈
     */
    public void loadNearbyMoment(int pageNo) {
        // Requires login and a nonzero cached latitude, with 0 taken as no location yet; otherwise
        // the refresh is ended at once so the indicator does not keep spinning. Coordinates, page
        // size and page number are all sent as strings.
        if (MyApplication.isLogin() && cacheWgs84Lat !=0) {
            netPost("hxcMomentsListForNearby", PackagePostData.
                    hxcMomentsListForNearby(
                            ""+cacheWgs84Lat,""+cacheWgs84Lng,
                            "" + page_refresh_recyclerview_container.getPageSize(), ""+pageNo),
                    HxcMomentsListForNearbyBean.class);
        } else {
            page_refresh_recyclerview_container.onRefreshComplete();
        }
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
        // Matches the request name passed to netPost in loadNearbyMoment, so only this request
        // stops the indicator.
        if ("hxcMomentsListForNearby".equals(msg.threadName)) {
            page_refresh_recyclerview_container.onRefreshComplete();
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("hxcMomentsListForNearby".equals(msg.threadName)) {
            HxcMomentsListForNearbyBean bean = (HxcMomentsListForNearbyBean) msg.responsebean;
            // The server reports a page count while container pages start at 0, so 3 pages give a
            // maximum page of 2 (pages 0, 1 and 2).
            page_refresh_recyclerview_container.setMaxPage(bean.pages -1);
            // Page 0 replaces the list; any later page appends to it.
            if (page_refresh_recyclerview_container.getCurPage() == 0) {
                datas.clear();
            }
            datas.addAll(filtData(bean.detail.moments));
            mAdapter.notifyDataSetChanged();

            // The empty view is shown only when the whole list is empty after merging, not when
            // just this page returned nothing.
            if(datas.size()==0){
                page_refresh_recyclerview_container.showEmptyView();
            }else{
                page_refresh_recyclerview_container.hideEmptyView();
            }
        }
    }

    /**
     * Returns a new list holding every moment in its original order; nothing is dropped.
     */
    private Collection<? extends Moment> filtData(List<Moment> moments) {
        List<Moment> tempMoments = new ArrayList<>();
        for(Moment m:moments){
            tempMoments.add(m);
        }
        return tempMoments;
    }
}
