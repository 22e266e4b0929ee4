/*
 * Guides the user to the pickup point of a task accepted from a push message. When a relationId
 * extra exists, onCreate requests the task position. uiSuccess reads from the task status whether
 * a start response is owed, starts the Baidu navigation engine, launches navigation from the
 * current fix once the engine is ready, and marks and frames both points on the map. SendMessage
 * posts the start response only when one is owed and navigation was not already open. uiError
 * reports which of the two requests failed.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseAMapActivity;
import com.sylavan.bean.NavigateTaskPositionBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.Utils;

/**
 * 接受推送接单后的导航
 * 
 * 流程可以分为以下三步
 * 
 * 1.调用hxcNavigateTaskPosition接口获取该任务的位置信息
 * 
 * 2.调用百度sdk导航
 * 
 * 3.根据情况调用respondNavigateTaskStart接口改状态
 * 
 * @see #hxcNavigateTaskPosition
 * @see #respondNavigateTaskStart
 */
public class NavigationReceiveActivity extends BaseAMapActivity {

    /**
     * The same id is sent with both requests, and it is passed to showBaiDduNavi only when a
     * response is owed.
     */
    String relationId;

    boolean isOpenNav;// 是否已经启动导航
    boolean isSend = true;// 是否需要发送响应

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigatereceive);
        setTitle(R.string.navigationreceiveactivity_title);
        setInitMyPos(true);
        initMap();
        relationId = getIntent().getStringExtra("relationId");

        if (!TextUtils.isEmpty(relationId)) {
            hxcNavigateTaskPosition(relationId);
        }

    }

    private void respondNavigateTaskStart(String recdId) {
        String params = PackagePostData.respondNavigateTaskStart(recdId);
        // The thread name given here is the key that uiSuccess and uiError match to tell replies
        // apart.
        netPost("respondNavigateTaskStart", params, XErBaseBean.class);
    }

    private void hxcNavigateTaskPosition(String recdId) {
        this.showProgressHUD("", "hxcNavigateTaskPosition");
        String params = PackagePostData.hxcNavigateTaskPosition(recdId);
        netPost("hxcNavigateTaskPosition", params, NavigateTaskPositionBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // Replies are sorted by the thread name passed to netPost.
        if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
            final NavigateTaskPositionBean navigateTaskPositionBean = (NavigateTaskPositionBean) msg.responsebean;

            // Status "0" or "3": a response is owed and navigation is not open. Status "2": no
            // response. Status "1": a response is owed, but navigation counts as open, so
            // SendMessage still sends nothing. Any other status leaves both flags as they were.
            if ("0".equals(navigateTaskPositionBean.detail.status)
                    || "3".equals(navigateTaskPositionBean.detail.status)) {
                isSend = true;
                isOpenNav = false;
            } else if ("2".equals(navigateTaskPositionBean.detail.status)) {
                isSend = false;
            } else if ("1".equals(navigateTaskPositionBean.detail.status)) {
                isSend = true;
                isOpenNav = true;
            }

            // The engine is started only when initDirs returns true; its native libraries are
            // looked up under mSDCardPath.
            if (initDirs()) {
                // 设置so路径
                BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");

                BaiduNaviManager.getInstance().init(this, mSDCardPath, "HaoXiangChe", new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A status of 0 means the key check passed; the result is only kept as
                        // text in authinfo.
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                    }

                    public void initSuccess() {
                        Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
                        // A value of 0.0 in either coordinate counts as having no fix. The
                        // destination is the sender's latitude and longitude, with 0 when they
                        // don't parse.
                        if (MyApplication.curlat != 0.0 && MyApplication.curlng != 0.0) {
                            showBaiDduNavi(MyApplication.curlat, MyApplication.curlng,
                                    Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.latitude, 0),
                                    Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.longitude, 0), isSend ? relationId : null);
                        } else {
                            showToast("位置信息为空，百度导航无法启动");
                        }

                    }

                    public void initStart() {
                        Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
                    }

                    public void initFailed() {
                        Toast.makeText(NavigationReceiveActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }, null);
            }

            // The current position is turned from WGS-84 into GCJ-02, the system that AMap draws
            // in, before it is marked.
            LocationConvert.GeoPoint mgeoPoint = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(MyApplication.curlat, MyApplication.curlng));
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(new LatLng(mgeoPoint.lat, mgeoPoint.lng));

            aMap.addMarker(new MarkerOptions().position(new LatLng(mgeoPoint.lat, mgeoPoint.lng)).title(null)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_icon_location_first)));

            double deslat = Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.latitude, 0);
            double deslng = Utils.parseStrToDouble(navigateTaskPositionBean.detail.init.sender.longitude, 0);
            boundsBuilder.include(new LatLng(deslat, deslng));

            aMap.addMarker(new MarkerOptions().position(new LatLng(deslat, deslng)).title(null).icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_icon_location_end)));

            // The camera is fitted to the bounds of both markers, with an inset taken from the
            // mapbounds_padding dimension.
            int padding = (int) getResources().getDimension(R.dimen.mapbounds_padding);
            changeCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding), null);
        }

    }

    @Override
    public void SendMessage() {

        if (isSend && !isOpenNav) {// 需要发送
            if (!TextUtils.isEmpty(relationId)) {
                respondNavigateTaskStart(relationId);
            }
        }

    }

    @Override
    public void uiError(NetMessageInfo msg) {
        if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
            showToast("获取位置信息失败,无法为您提供百度导航！");
        } else if ("respondNavigateTaskStart".equals(msg.threadName)) {
            showToast("响应发送失败！！！");
        }

    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }

}
