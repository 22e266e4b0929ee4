/*
 * Builds the home screen: an auto-turning advert banner, three horizontal rows of nearby vehicles
 * for service types 300, 501 and 303, and shortcut buttons to other screens. Adverts come from
 * netPost and are answered in uiSuccess, which dispatches by thread name. Vehicle rows come from a
 * loader started in loadServiceVehicleList, which runs at start-up, after a LoginEvent, and every
 * 20 seconds while logged in with the main pager on index 2. Scrolling shrinks the search bar to
 * an icon using a width-animating thread. Scrolling also shows a back-to-top button after one
 * screen height. The banner's click position indexes the ads list, so ads and networkImages must
 * stay in step.
 */
package com.sylavan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.tordalia.haoxiangche.R;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.CommonWebActivity;
import com.sylavan.activity.DaiJiaActivity;
import com.sylavan.activity.DrivingRoutePlanactivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.activity.VehicleMapActivity;
import com.sylavan.activity.shake.ShakeNaviActivity;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.BBXBean;
import com.sylavan.bean.HxcAppAdvertListBean;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.loader.HxcLoader;
import com.sylavan.loader.HxcLoaderCallback;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.net.json.request.HxcFindGroupServiceVehicleListByPointReq;
import com.sylavan.net.json.request.ReqParam;
import com.sylavan.net.json.respone.HxcFindGroupServiceVehicleListByPointResp;
import com.sylavan.net.json.respone.RespResult;
import com.sylavan.net.json.respone.ServiceTypeVehicle;
import com.sylavan.net.json.respone.Vehicle;
import com.sylavan.pref.NavigatePrefenrence;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sylavan.util.DensityUtil;
import com.sylavan.util.GsonUtil;
import com.sylavan.util.ScreenUtil;
import com.sylavan.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.LoaderResult;

public class HomeFragment extends BaseFragment implements OnItemClickListener {
    /**
     * Delay in milliseconds between banner pages, passed to startTurning each time the adverts
     * load.
     */
    private static final long AD_TIME = 3000;
    @ViewInject(R.id.convenientBanner)
    private ConvenientBanner convenientBanner; // 滑动控件
    @ViewInject(R.id.ll_title_type_chefenxiang)
    private LinearLayout ll_title_type_chefenxiang;
    @ViewInject(R.id.ll_title_type_weiwuliu)
    private LinearLayout ll_title_type_weiwuliu;
    @ViewInject(R.id.ll_title_type_ershoucheyuan)
    private LinearLayout ll_title_type_ershoucheyuan;
    @ViewInject(R.id.iv_back_top)
    private ImageView iv_back_top;// 返回到顶端
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;// 搜索图标
    @ViewInject(R.id.fl_search_title)
    private FrameLayout fl_search_title;// 搜索栏
    /**
     * Main-thread handler through which the search-bar animation threads apply layout changes,
     * since views may only be changed on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    @ViewInject(R.id.sv_home)
    private ScrollView sv_home;
    /**
     * Scroll distance in pixels past which the back-to-top button appears.
     */
    private int screenHeight;
    private DisplayImageOptions circleOptions;// 圆角图片样式配置
    /**
     * Image options for banner pages: home_ad_1 is shown while loading, for empty URLs and on
     * failure, images are cached on disk but not in memory, and RGB_565 stores two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions adOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.home_ad_1)
            .showImageOnLoading(R.drawable.home_ad_1).showImageOnFail(R.drawable.home_ad_1).cacheInMemory(false).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Self-rescheduling poll loop started in initData and stopped in onDestroy by removing its
     * messages; it reloads vehicles only when logged in and the host MainActivity's pager shows
     * index 2.
     */
    private Handler refreshVehicleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MyApplication.isLogin()) {
                MainActivity act = (MainActivity) getActivity();
                if (act != null && act.mViewPager != null && act.mViewPager.getCurrentItem() == 2)
                    loadServiceVehicleList();
            }
            // Re-queued whether or not a reload happened, so the 20 000 ms loop keeps running
            // while logged out and picks up again after login.
            sendEmptyMessageDelayed(0, 20 * 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Sizes for the search-bar animation are set here before the scroll listener can use them.
        // A logged-in user gets an immediate load, and the poll message is also sent at once. If
        // both start a request, restartLoader with id 0 keeps only the later one.
        super.initData(rootView, savedInstanceState);
        // Registration lets onEventMainThread receive LoginEvent; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        screenHeight = ScreenUtil.getScreenHeight(mActivity);
        searchTitleMaxWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.home_search_title_width);
        searchTitleMinWidth = DensityUtil.dp2px(mActivity, 40);
        searchTitleHideHeight = DensityUtil.dp2px(mActivity, 60);
        circleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_head)
                .showImageOnFail(R.drawable.icon_head).displayer(new CircleBitmapDisplayer()).build();
        if (MyApplication.isLogin())
            loadServiceVehicleList();
        refreshVehicleHandler.sendEmptyMessage(0);
        getAdvertise();

        // Lifts the banner's page-indicator row by setting a bottom margin; the cast requires the
        // indicator's parent to be a RelativeLayout.
        View pointView = convenientBanner.findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        rlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.home_ad_point_margin_bottom);
        pointView.setLayoutParams(rlp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending poll messages are removed so the 20-second loop cannot touch the fragment after
        // it is destroyed.
        refreshVehicleHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initEvent() {
        // Runs on every scroll change; showSearchTitle and hideSearchTitle check their own flags,
        // so repeated calls in the same state start no new animation.
        sv_home.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float mfloat = sv_home.getScrollY();
                // Example: at density 2 the 60dp threshold is 120px, so scrollY 130 collapses the
                // bar and scrollY 100 expands it.
                if (mfloat >= searchTitleHideHeight) {
                    hideSearchTitle();
                } else {
                    showSearchTitle();
                }
                // The back-to-top button stays hidden until the content has scrolled at least one
                // full screen height.
                if (mfloat >= screenHeight) {
                    iv_back_top.setVisibility(View.VISIBLE);
                } else {
                    iv_back_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Jumps to the top; the resulting scroll change runs the listener, which hides the back-to-top
     * button and restores the search bar.
     */
    public void scrollviewToTop() {
        sv_home.fullScroll(ScrollView.FOCUS_UP);
    }

    /** 获取服务类型为 300、501、303 的附近车辆列表 */
    private void loadServiceVehicleList() {

        // Longitude and latitude are sent as strings built by concatenation; the list asks for
        // three service types in one request.
        HxcFindGroupServiceVehicleListByPointReq params = new HxcFindGroupServiceVehicleListByPointReq(MyApplication.userId, "" + MyApplication.curlng, "" + MyApplication.curlat);
        List<String> serviceTypeList = new ArrayList<String>();
        serviceTypeList.add("300");
        serviceTypeList.add("501");
        serviceTypeList.add("303");
        params.setServiceTypeList(serviceTypeList);

        // The first argument names the backend method that HxcLoader calls.
        final ReqParam<HxcFindGroupServiceVehicleListByPointReq> reqParam = new ReqParam<HxcFindGroupServiceVehicleListByPointReq>("hxcFindGroupServiceVehicleListByPoint", params);
        HxcLoaderCallback callback = new HxcLoaderCallback(mActivity) {

            @Override
            protected void onBizSuccess(Loader<LoaderResult<String[]>> loader, String respResult, boolean isCache) {
                // The reply is parsed into RespResult, and each ServiceTypeVehicle in its detail
                // is handed to addVehicleByType to rebuild the matching row.
                RespResult<HxcFindGroupServiceVehicleListByPointResp> ret = GsonUtil.getGson().fromJson(respResult, new TypeToken<RespResult<HxcFindGroupServiceVehicleListByPointResp>>() {
                }.getType());
                HxcFindGroupServiceVehicleListByPointResp detail = ret.getDetail();
                List<ServiceTypeVehicle> stvList = detail.getServiceTypeVehicleList();
                for (ServiceTypeVehicle stv : stvList) {
                    addVehicleByType(stv.getServiceType(), stv.getVehicleList());
                }
            }

            @Override
            protected void onBizFail(Loader<LoaderResult<String[]>> loader, String respResult, boolean isCache, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            protected void onNetFail(Loader<LoaderResult<String[]>> loader, int errorCode, String errorMsg, boolean isCache) {
                showToast(errorMsg);
            }

            @Override
            protected void onException(Loader<LoaderResult<String[]>> loader, Exception e, boolean isCache, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public Loader<LoaderResult<String[]>> onCreateLoader(int id, Bundle args) {
                // The loader is built from the final reqParam captured above, so each restart
                // carries the current user and position.
                return new HxcLoader(mActivity, reqParam);
            }
        };
        // Reusing loader id 0 with restartLoader discards any earlier request under that id, so
        // only the newest result fills the rows.
        getLoaderManager().restartLoader(0, null, callback);
    }

    /** 根据车辆类型填充车辆列表 */
    private void addVehicleByType(String serviceType, List<Vehicle> vehicleList) {
        // Picks the row for a service code: 300, 501 or 303. The row is cleared first, so each
        // refresh replaces its cards rather than adding to them.
        LinearLayout ll_temp = null;
        if ("300".equals(serviceType)) {
            ll_temp = ll_title_type_chefenxiang;
        } else if ("501".equals(serviceType)) {
            ll_temp = ll_title_type_weiwuliu;
        } else if ("303".equals(serviceType)) {
            ll_temp = ll_title_type_ershoucheyuan;
        }
        ll_temp.removeAllViews();
        for (final Vehicle vehicle : vehicleList) {
            // The card is inflated with no parent, so it gets layout params only from addView;
            // that is why the margin below is set after adding.
            View tempv = mInflater.inflate(R.layout.item_home_vehicle, null);
            ImageView iv_vehicle = (ImageView) tempv.findViewById(R.id.iv_vehicle);
            // Only the first picture URL is shown, and only when StringUtil.isNoEmpty accepts the
            // list.
            if (StringUtil.isNoEmpty(vehicle.getVehiclePicUrlList())) {
                String tempUrl = vehicle.getVehiclePicUrlList().get(0);
                ImageLoader.getInstance().displayImage(tempUrl, iv_vehicle);
            }
            ImageView iv_owner_headportrait = (ImageView) tempv.findViewById(R.id.iv_owner_headportrait);
            if (StringUtil.isNoEmpty(vehicle.getOwnerPhotoUrl())) {
                // Owner photos are drawn as circles, with icon_head shown for empty URLs and
                // failures.
                ImageLoader.getInstance().displayImage(vehicle.getOwnerPhotoUrl(), iv_owner_headportrait, circleOptions);
            }
            TextView tv_vehicle_title = (TextView) tempv.findViewById(R.id.tv_vehicle_title);
            tv_vehicle_title.setText(vehicle.getMemo());
            TextView tv_vehicle_model = (TextView) tempv.findViewById(R.id.tv_vehicle_model);
            tv_vehicle_model.setText(vehicle.getProductName());
            RatingBar bar = (RatingBar) tempv.findViewById(R.id.rb_owner_rating);

            ll_temp.addView(tempv);
            // Every card after the first gets a 5dp left margin. For example, three cards get
            // margins of 0, 5dp and 5dp.
            if (ll_temp.getChildCount() > 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tempv.getLayoutParams();
                lp.leftMargin = DensityUtil.dp2px(mActivity, 5);
                tempv.setLayoutParams(lp);
            }
            tempv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The converted vehicle is stored under the key "vehicle" in MyApplication's
                    // transfer store before the detail screen starts.
                    MyApplication.putToTransfer("vehicle", vehicle.castVehicle());
                    startActivity(new Intent(getActivity(), VehicleDetailActivty.class));
                }
            });
        }

    }

    /**
     * xUtils binds these view ids to this method; each id is handled by its case below.
     */
    @OnClick({ R.id.tv_more_chefenxiang, R.id.ll_miaoyiyan, R.id.tv_more_weiwuliu, R.id.ll_yaoyaodaohang, R.id.ll_daijia, R.id.ll_joinhxc, R.id.tv_more_ershoucheyuan, R.id.iv_search, R.id.fl_search_title,
            R.id.iv_back_top, R.id.ll_jiuyuan })
    public void onClick(View view) {
        switch (view.getId()) {
        // Each "more" link and the rescue entry opens the vehicle map with its service code; 302
        // is requested only here, not in the home rows.
        case R.id.tv_more_chefenxiang:
            goToVehicleList("300", getResources().getString(R.string.chefenxiang));
            break;
        case R.id.tv_more_ershoucheyuan:
            goToVehicleList("303", getResources().getString(R.string.ershoucheyuan));
            break;
        case R.id.tv_more_weiwuliu:
            goToVehicleList("501", getResources().getString(R.string.chenshiwuliu));
            break;
        case R.id.ll_jiuyuan:
            goToVehicleList("302", getResources().getString(R.string.jiuyuan));
            break;
        case R.id.ll_daijia:
            startActivity(new Intent(getActivity(), DaiJiaActivity.class));
            MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", getResources().getString(R.string.daijia));
            break;
        case R.id.ll_joinhxc: {
            Intent intent = new Intent(getActivity(), AddVehicleActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.ll_miaoyiyan:
            // This entry opens only after ActivityStack.userHasLogin accepts the user.
            if (ActivityStack.userHasLogin(getActivity())) {
                ModuleManager.inModule(getActivity(), MyApplication.userId);
            }
            break;
        case R.id.iv_search:
        case R.id.fl_search_title: {
            Intent intent = new Intent(mActivity, SearchAllActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.ll_yaoyaodaohang:
            // With no taskId, a new shake-navigation screen opens. If a task exists and its start
            // time is more than four hours (14 400 000 ms) ago and nonzero, the task is closed on
            // the server and a new one starts. Otherwise the route screen reopens. Example: start
            // 1 000 000, now 15 500 000 gives a difference of 14 500 000, which is over the limit,
            // so the task is closed. When taskId is set but startTime is null or empty, no screen
            // opens.
            if (ActivityStack.userHasLogin(getActivity())) {
                String taskId = MyApplication.getPref().taskId;
                if (taskId == null || "".equals(taskId)) {
                    Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
                    startActivity(intent);
                } else {
                    if (MyApplication.getPref().startTime != null && !"".equals(MyApplication.getPref().startTime)) {
                        long tasktime = Long.parseLong(MyApplication.getPref().startTime);
                        long nowtime = System.currentTimeMillis();
                        // 导航任务超过 4 小时则先关闭旧任务
                        if (nowtime - tasktime > 1000 * 60 * 60 * 4 && tasktime != 0) {
                            // The progress HUD and request share the name closeNavigateTask;
                            // uiSuccess clears the stored navigation state when the reply arrives.
                            showProgressHUD(null, "closeNavigateTask");
                            netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskId), XErBaseBean.class);
                            // The new navigation screen starts at once, without waiting for the
                            // close request to answer.
                            Intent intent = new Intent(getActivity(), ShakeNaviActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
                            startActivity(intent);
                        }
                    }
                }
                // The analytics event is sent for every logged-in tap on this entry, whichever
                // branch ran.
                MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", getResources().getString(R.string.shake_navi));
            }
            break;
        case R.id.iv_back_top:
            scrollviewToTop();
            break;
        default:
            break;
        }
    }

    private void goToVehicleList(String type, String name) {
        // Stores the type and display name under "vehicleStyle" for the map screen, then logs the
        // display name as the analytics label.
        VehicleStyle item = new VehicleStyle(type, name);
        MyApplication.putToTransfer("vehicleStyle", item);
        startActivity(new Intent(getActivity(), VehicleMapActivity.class));
        MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", name);
    }

    /**
     * Posts a service-list request for the current city name; its reply is matched by the name
     * hxcCityBbxServiceList in uiSuccess and uiFinish.
     */
    private void hxcCityBbxServiceList() {
        String cityName = MyApplication.curCityName;
        String params = PackagePostData.hxcCityBbxServiceList(cityName);
        netPost("hxcCityBbxServiceList", params, BBXBean.class);
    }

    /** 广告接口 */
    private void getAdvertise() {
        // Any pending advert request of the same name is cancelled before posting, so only one is
        // in flight.
        cancelNet("hxcAppAdvertList");
        String params = PackagePostData.hxcAppAdvertList();
        netPost("hxcAppAdvertList", params, HxcAppAdvertListBean.class);
    }

    /**
     * Parallel lists: the same index in ads and networkImages describes one advert, and banner
     * positions index into ads in onItemClick.
     */
    private ArrayList<HxcAppAdvertListBean.Advertise> ads = new ArrayList<HxcAppAdvertListBean.Advertise>();
    private List<String> networkImages = new ArrayList<String>();

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // msg.threadName is the name given to netPost, so each reply is routed by the request that
        // made it.
        if ("hxcAppAdvertList".equals(msg.threadName)) {// 获取广告信息
            HxcAppAdvertListBean bean = (HxcAppAdvertListBean) msg.responsebean;
            ArrayList<HxcAppAdvertListBean.Advertise> adList = bean.detail.advertList;
            ads.clear();
            networkImages.clear();
            for (HxcAppAdvertListBean.Advertise ad : adList) {
                // Only adverts with status "1" are kept. Example: statuses 1, 0, 1 give two pages,
                // and positions 0 and 1 map to the first and third adverts.
                if ("1".equals(ad.status)) {
                    ads.add(ad);
                    networkImages.add(ad.picUrl);
                }
            }
            // The banner is rebuilt from networkImages, with two indicator drawables for
            // unselected and selected and this fragment as click listener.
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages).setPageIndicator(new int[] { R.drawable.point_not_selected, R.drawable.point_selected })
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(this);
            convenientBanner.startTurning(AD_TIME);
        } else if ("closeNavigateTask".equals(msg.threadName)) {
            // A null value in putString removes the key. The commit writes all thirteen navigation
            // keys synchronously, so the next shake-navigation tap sees no task.
            SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharepre.edit();
            editor.putString("taskId", null);
            editor.putString("startTime", null);
            editor.putString("splatitude", null);
            editor.putString("splongitude", null);
            editor.putString("eplatitude", null);
            editor.putString("eplongitude", null);
            editor.putString("currentStateWord", null);
            editor.putString("currentStatus", null);
            editor.putString("icontype", null);
            editor.putString("recvUserId", null);
            editor.putString("vehicleId", null);
            editor.putString("vehiclephone", null);
            editor.putString("vehiclephoned", null);
            editor.commit();
        } else if ("hxcCityBbxServiceList".equals(msg.threadName)) {
        }
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        // The branch is empty; every reply goes on to the base class's finish handling.
        if ("hxcCityBbxServiceList".equals(msg.threadName)) {
        }
        super.uiFinish(msg);
    }

    @Override
    public void onItemClick(int position) {
        HxcAppAdvertListBean.Advertise item = ads.get(position);
        Intent intent = new Intent(mActivity, CommonWebActivity.class);
        intent.putExtra("title", item.adName);
        intent.putExtra("url", item.linkUrl);
        mActivity.startActivity(intent);
        MobclickAgent.onEvent(mActivity, "eventid_homepage", "广告位");
    }

    /**
     * Inner class so that each page can use the fragment's adOptions. createView makes one
     * ImageView, and UpdateUI loads that page's URL into it.
     */
    public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // CENTER_CROP fills the whole page and trims the edges instead of letterboxing.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, adOptions);
        }
    }

    /**
     * EventBus calls this on the main thread after login, so the vehicle rows fill without waiting
     * for the next poll.
     */
    public void onEventMainThread(LoginEvent event) {
        loadServiceVehicleList();
    }

    /**
     * Animation state: widths in pixels, searchTitleSpeed pixels per step, and
     * searchTitleHideHeight as the scroll threshold. searchTitleIsShow is the state being shown or
     * moved toward. searchTitleIsDoing stays true while a worker thread runs, which blocks a
     * second animation.
     */
    private int searchTitleMaxWidth = 0;
    private int searchTitleMinWidth = 0;
    /**
     * Example: growing from 80px to 300px takes ceil(220 / 15) = 15 steps, with 5 ms sleeps
     * between them.
     */
    private int searchTitleSpeed = 15;
    private int searchTitleHideHeight = 0;
    private boolean searchTitleIsShow = true;
    private boolean searchTitleIsDoing = false;

    private void showSearchTitle() {
        // Starts only when collapsed and idle, so scroll events during an animation are ignored.
        if (!searchTitleIsShow && !searchTitleIsDoing) {
            searchTitleIsShow = true;
            searchTitleIsDoing = true;
            // The icon is hidden and the bar made visible before widening, so the bar grows from
            // its 40dp minimum in place of the icon.
            iv_search.setVisibility(View.INVISIBLE);
            fl_search_title.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    searchTitleIsDoing = true;
                    // The same params object is changed on this thread and re-applied on the UI
                    // thread by each post; setLayoutParams makes the bar lay out again at the
                    // current width.
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_search_title.getLayoutParams();
                    lp.width = searchTitleMinWidth;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fl_search_title.setLayoutParams(lp);
                        }
                    });
                    do {
                        try {
                            lp.width += searchTitleSpeed;
                            // Clamping makes the width land exactly on the maximum, which is the
                            // loop's only exit.
                            lp.width = lp.width >= searchTitleMaxWidth ? searchTitleMaxWidth : lp.width;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fl_search_title.setLayoutParams(lp);
                                }
                            });
                            if (lp.width == searchTitleMaxWidth)
                                break;
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (true);
                    // The flag is cleared on the worker thread once the last post is queued, which
                    // can be before that post runs.
                    searchTitleIsDoing = false;
                }
            }.start();

        }
    }

    private void hideSearchTitle() {
        // The reverse animation: it narrows the bar from maximum to minimum, then swaps the bar
        // for the icon.
        if (searchTitleIsShow && !searchTitleIsDoing) {
            searchTitleIsShow = false;
            searchTitleIsDoing = true;
            new Thread() {
                @Override
                public void run() {
                    searchTitleIsDoing = true;
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_search_title.getLayoutParams();
                    lp.width = searchTitleMaxWidth;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fl_search_title.setLayoutParams(lp);
                        }
                    });
                    do {
                        try {
                            lp.width -= searchTitleSpeed;
                            // Clamping makes the width land exactly on the minimum so the equality
                            // check ends the loop.
                            lp.width = lp.width <= searchTitleMinWidth ? searchTitleMinWidth : lp.width;
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fl_search_title.setLayoutParams(lp);
                                }
                            });
                            if (lp.width == searchTitleMinWidth)
                                break;
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (true);
                    // The visibility swap and clearing the flag happen together on the UI thread,
                    // so a show cannot begin until the bar is fully hidden.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_search.setVisibility(View.VISIBLE);
                            fl_search_title.setVisibility(View.INVISIBLE);
                            searchTitleIsDoing = false;
                        }
                    });
                }
            }.start();
        }
    }
}
