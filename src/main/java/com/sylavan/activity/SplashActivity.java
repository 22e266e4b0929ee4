/*
 * Splash screen that loads startup data and then routes the user to the welcome, login,
 * profile-setup or main screen. onCreate starts two requests through NetWorkHelp (startup config
 * and app version), a raw-thread fetch of customer-service pictures into a cache, and a map-icon
 * request. Replies come back to uiSuccess, uiError and uiFailure, which branch on the request's
 * threadName tag. On success the chain runs findVecInit, then hxcSignin using saved credentials,
 * then syncPushId with the push token, which marks the login, opens the next screen and submits
 * the location. Result 511 on startup config leads to the optional or forced update dialogs.
 */
package com.sylavan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.activeandroid.query.Delete;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.download.OFDownloadListener;
import com.tordalia.oxygen.download.OFDownloadTask;
import com.tordalia.oxygen.net.DnaHttpsClients;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.MapIcon;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.Global;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcGetNewAppVersionBean;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.VecInitBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.business.LoginBusinessHelper;
import com.sylavan.cache.CustomServicePicCache;
import com.sylavan.model.CarInfoTypeModel;
import com.sylavan.model.PrefenrenceUtils;
import com.sylavan.model.ServiceTypeModel;
import com.sylavan.net.PackagePostData;
import com.sylavan.net.json.request.ReqParam;
import com.sylavan.net.json.respone.CustomServicePic;
import com.sylavan.net.json.respone.HxcCustomServiceLinkPicListResp;
import com.sylavan.net.json.respone.RespResult;
import com.sylavan.ui.login.AvatarNickNameActivity;
import com.sylavan.ui.login.WelcomeActivity;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.GsonUtil;
import com.sylavan.util.StringUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SplashActivity extends BaseActivtiy implements NetWorkHelpInterf {
    /**
     * Created in onCreate before any request is sent; this activity is both its context and its
     * result listener.
     */
    private NetWorkHelp mNetWorkHelp;
    /**
     * Saved password read in autoLogin, kept so the profile-setup screen can receive it once
     * syncPushId succeeds.
     */
    private String pwd;
    /**
     * Static, so it outlives this activity; it stays null until the map-icon request succeeds, and
     * a failure leaves the previous value in place.
     */
    private static MapIcon mapIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mNetWorkHelp = new NetWorkHelp(this, this);
        // The requests are sent without waiting on each other, so the version reply may arrive
        // before or after navigation has started.
        findVecInit();
        updateCustomServicePic();
        getMapIcon();

    }

    /**
     * 更新客服热线垫片
     */
    private void updateCustomServicePic() {
        // Runs on a plain thread with a synchronous post, so it must not touch views; its results
        // go only into CustomServicePicCache.
        new Thread() {
            public void run() {
                ReqParam<String> reqParam = new ReqParam<String>("hxcCustomServiceLinkPicList", "");
                String param = GsonUtil.toJson(reqParam);
                String[] result = DnaHttpsClients.postResponse(MyApplication.APP_URL, param);
                // result[0] of "0" marks a transport-level success, and result[1] then holds the
                // JSON body; any other code drops the refresh silently.
                if ("0".equals(result[0])) {
                    RespResult<HxcCustomServiceLinkPicListResp> respResult = GsonUtil.getGson().fromJson(result[1],
                            new TypeToken<RespResult<HxcCustomServiceLinkPicListResp>>() {
                            }.getType());
                    // A business result of 0 is required as well; an empty or null picture list
                    // leaves the cache as it was.
                    if (respResult.getResult() == 0) {
                        HxcCustomServiceLinkPicListResp detail = respResult.getDetail();
                        List<CustomServicePic> picList = detail.getPicList();
                        if (StringUtil.isNoEmpty(picList)) {
                            for (CustomServicePic csp : picList) {
                                // Each entry is stored as id to url.
                                CustomServicePicCache.put(csp.getId(), csp.getUrl());
                            }
                        }
                    }
                }
            }

            ;
        }.start();

    }

    /**
     * Both replies are typed by the bean class given here and matched in uiSuccess or uiError by
     * the first argument's tag.
     */
    private void findVecInit() {
        String params = PackagePostData.findVecInit();
        mNetWorkHelp.netPost("findVecInit", MyApplication.APP_URL, params, VecInitBean.class);
        String params2 = PackagePostData.hxcGetNewAppVersion();
        mNetWorkHelp.netPost("hxcGetNewAppVersion", MyApplication.APP_URL, params2, HxcGetNewAppVersionBean.class);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the app's activity stack before the platform teardown.
        ActivityStack.getActivityManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 设置默认的 HTTPS 证书校验
     **/
    private void initHttps() {
        // Installs a TLS context built on TrustAllManager as the default socket factory for every
        // later HttpsURLConnection.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext
                    .init(null, new TrustManager[]{new TrustAllManager()}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * 使用系统默认的证书校验
     */
    public class TrustAllManager implements X509TrustManager {
        /**
         * Looks up the platform's default trust manager, initialised with the system key store
         * (the null KeyStore argument), and returns the first X509 one. A lookup failure, or no
         * X509 manager at all, is reported as a CertificateException.
         */
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Each check fetches the platform manager again and delegates to it, so the decision
            // is the system's own certificate validation.
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array is returned rather than an exception, because getAcceptedIssuers
            // declares no checked exception.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        if ("findVecInit".equals(netMessageInfo.threadName)) {
            final VecInitBean bean = (VecInitBean) netMessageInfo.responsebean;
            setInitValue(bean);
            // The "first" flag defaults to true, so a fresh install goes to the welcome screen
            // once and later launches attempt auto-login.
            boolean isfirst = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first", true);
            if (isfirst) {
                enterLogin();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first", false).commit();
            } else {
                autoLogin(bean);
            }
        }
        if ("hxcSignin".equals(netMessageInfo.threadName)) {
            final SigninBean bean = (SigninBean) netMessageInfo.responsebean;
            final PushAgent mPushAgent = PushAgent.getInstance(this);
            String device_token = UmengRegistrar.getRegistrationId(this);
            // If the push registration id already exists, it is synced at once; otherwise push is
            // enabled and the sync waits for the registration callback.
            if (!TextUtils.isEmpty(device_token)) {
                syncPushId(device_token, bean);
            } else {
                mPushAgent.enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String arg0) {
                        String device_token = UmengRegistrar.getRegistrationId(SplashActivity.this);
                        Log.i(TAG, device_token);
                        syncPushId(device_token, bean);
                    }
                });
            }
        }
        if ("syncPushId".equals(netMessageInfo.threadName)) {
            PushAgent.getInstance(this).enable();
            MyApplication.setLogin(true);
            // The SigninBean passed as the extra argument in syncPushId comes back here as object
            // and is saved as the persisted login.
            if (netMessageInfo.object != null) {
                ActivityStack.savePrefLogin((SigninBean) netMessageInfo.object);
            }
            finish();
            // A missing nickname or a missing avatar URL sends the user to profile setup, with the
            // saved password, instead of the main screen.
            if (StringUtil.isEmpty(MyApplication.nickName) || StringUtil.isEmpty(MyApplication.ownerPhotoUrl)) {
                startActivityAnim(new Intent(this, AvatarNickNameActivity.class).putExtra(
                        LoginBusinessHelper.PWD_KEY, pwd));
            } else {
                startActivityAnim(new Intent(this, MainActivity.class));
            }
            // Sent after navigation has started; its failure is ignored in uiFailure.
            hxcSubmitMobileLocation();
        }
        if ("hxcGetNewAppVersion".equals(netMessageInfo.threadName)) {
            HxcGetNewAppVersionBean hxcGetNewAppVersionBean = (HxcGetNewAppVersionBean) netMessageInfo.responsebean;
            // The download URL is overwritten only when non-empty, while versionNum is assigned on
            // every reply.
            if (StringUtil.isNoEmpty(hxcGetNewAppVersionBean.detail.appVersion.downloadUrl)) {
                Global.hxcApkDownloadUrl = hxcGetNewAppVersionBean.detail.appVersion.downloadUrl;
            }
            Global.hxcNewVersion = hxcGetNewAppVersionBean.detail.appVersion.versionNum;
        }
    }

    private void syncPushId(String device_token, SigninBean signBean) {
        // Uses the signed-in user's id from the sign-in reply together with the device token.
        String params = PackagePostData.syncPushId(signBean.detail.userId, device_token);
        netPost("syncPushId", params, XErBaseBean.class, signBean);
    }

    /**
     * The four template and URL strings are committed synchronously. Then each lookup table is
     * emptied before it is refilled, so repeated launches replace the service and car-info types
     * instead of adding duplicates.
     */
    private void setInitValue(VecInitBean bean) {
        SharedPreferences.Editor edit = PrefenrenceUtils.getSpEditor(this);
        edit.putString(PrefenrenceUtils.key_ShareUrl, bean.detail.hxcAPPShareUrl);
        edit.putString(PrefenrenceUtils.key_LogoDirec, bean.detail.vehicleLogoDirec);
        edit.putString(PrefenrenceUtils.key_messagemodle, bean.detail.serviceRequestTemplate);
        edit.putString(PrefenrenceUtils.key_sharemodle, bean.detail.shareVehicleTemplate);
        edit.commit();
        new Delete().from(ServiceTypeModel.class).execute();
        new ServiceTypeModel().saveServiceType(bean.detail.serviceTypeList);
        new Delete().from(CarInfoTypeModel.class).execute();
        new CarInfoTypeModel().saveCarInfoData(bean.detail.distanceTypeList, bean.detail.seatNumList,
                bean.detail.fuelTypeList, bean.detail.transmissionTypeList);

    }

    public void enterLogin() {
        // Posting to the main looper with a 2000 ms delay keeps the splash visible for two seconds
        // before it is replaced by the welcome screen.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivityAnim(new Intent(SplashActivity.this, WelcomeActivity.class));
            }
        }, 2000);
    }

    public void autoLogin(final VecInitBean bean) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String name = sp.getString("name", "");
        pwd = sp.getString("pwd", "");
        // Sign-in is tried only when both the name and the password are non-empty; otherwise the
        // flow falls back to the welcome screen.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            // 自动登录
            String params = PackagePostData.hxcSignin(name, pwd);
            netPost("hxcSignin", params, SigninBean.class);
        } else {
            enterLogin();
        }
    }

    @Override
    public void uiError(NetMessageInfo netMessageInfo) {
        if ("findVecInit".equals(netMessageInfo.threadName)) {
            VecInitBean bean = (VecInitBean) netMessageInfo.responsebean;
            // For startup config, result 511 means an update is needed: isForce 0 offers an
            // optional update, and any other value forces it. Other result codes show an error
            // dialog whose button exits the app.
            if (bean.result == 511) { // 需要更新
                int isForce = bean.detail.update.isForce;
                if (isForce == 0) { // 判断是一般更新还是强制更新
                    showDownDialog(bean);
                } else {
                    showForceDialog(bean.detail.update.filePath);
                }
            } else {
                showErrorDialog(bean.resultNote);
            }

        }
        // A sign-in or push-sync error sends the user to the manual login screen and closes the
        // splash; a sync error also disables push first.
        if ("hxcSignin".equals(netMessageInfo.threadName)) {
            showToast("登录失败，请稍后再试！");
            Intent i = new Intent(this, com.sylavan.ui.login.LoginActivity.class);
            startActivity(i);
            finish();
        } else if ("syncPushId".equals(netMessageInfo.threadName)) {
            PushAgent.getInstance(this).disable();
            showToast("用户初始化失败,请稍后再试！");
            Intent i = new Intent(this, com.sylavan.ui.login.LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void showDownDialog(final VecInitBean bean) {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(getString(R.string.update_tip));
        dialog.setMessage(getString(R.string.update_new_version));
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Confirming starts the download in the background with the update file path from
                // the startup reply.
                showDownlaodNofi(bean.detail.update.filePath);
            }
        });

        dialog.setNegativeButton(R.string.skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Skipping continues startup with the same config: the values are stored, then
                // first run opens the guide screen and later runs auto-login.
                setInitValue(bean);
                boolean isfirst = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean(
                        "first", true);
                if (isfirst) {
                    Intent i = new Intent(SplashActivity.this, GuideHelpActivity.class);
                    startActivity(i);
                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit()
                            .putBoolean("first", false).commit();
                    finish();
                } else {
                    autoLogin(bean);
                }
            }
        });
        dialog.show();
    }

    public void showForceDialog(final String r) {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(getString(R.string.update_tip));
        dialog.setMessage(getString(R.string.update_force_version));
        dialog.setNegativeButton("");
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button is disabled on click and the dialog is never dismissed, so a
                // forced update starts a single download and the user cannot go past it.
                dialog.getOkButton().setEnabled(false);
                showDownlaodNofi(r);
            }
        });

        dialog.show();
    }

    private void showDownlaodNofi(final String filePath) {
        OFDownloadTask task = new OFDownloadTask(this);
        // Saves the download under the fixed name "updata.apk"; on success the stored path is
        // handed to AndroidUtils.update.
        task.execute(filePath, "updata.apk");
        task.setDownloadListener(new OFDownloadListener() {
            @Override
            public void onDownSucess(String filepath) {
                AndroidUtils.update(getApplicationContext(), filepath);
            }
        });
    }

    @Override
    public void uiFailure(NetMessageInfo netMessageInfo) {
        // Every failed request except the location submit shows the exit-on-confirm error dialog;
        // a failed push sync also turns push off.
        if (!"hxcSubmitMobileLocation".equals(netMessageInfo.threadName)) {
            showErrorDialog(getString(netMessageInfo.errorsId));
        }
        if ("syncPushId".equals(netMessageInfo.threadName)) {
            PushAgent.getInstance(this).disable();
        }
    }

    @Override
    public void uiFinish(NetMessageInfo netMessageInfo) {
        // Runs after each request ends, whatever the outcome, so the progress HUD is always
        // closed.
        mNetWorkHelp.dismissHud();
    }

    @Override
    public void InterruptNet(String threadName) {

    }

    public void showErrorDialog(final String title) {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(getString(R.string.notice));
        // The dialog is not cancelable and its only button exits the whole app, so it is a
        // terminal state.
        dialog.setCancelable(false);
        dialog.setMessage(title);
        dialog.setNegativeButton("");
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityStack.getActivityManager().AppExit();
            }
        });
        dialog.show();
    }

    public void hxcSubmitMobileLocation() {
        // Coordinates of exactly 0,0 are treated as having no location fix, and nothing is sent;
        // longitude is passed before latitude.
        if (MyApplication.curlat != 0 || MyApplication.curlng != 0) {
            String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
            netPost("hxcSubmitMobileLocation", params, XErBaseBean.class);
        }
    }

    /**
     * 获取地图标注图标
     */
    public void getMapIcon() {
        RoadLensManager.getInstance(getApplicationContext()).getMapIcon(new RoadlensCmdCallBack() {

            @Override
            public void sendSuccess(Object data) {
                // The callback's data is cast to MapIcon and stored for any screen to read through
                // getIcon.
                mapIcon = (MapIcon) data;

            }

            @Override
            public void sendFailture(String msg) {

            }
        }, SplashActivity.this);
    }

    public static MapIcon getIcon() {
        return mapIcon;
    }

    /**
     * Returns true if either the GPS or the network location provider is enabled, and false only
     * when both are off.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    public void startActivityAnim(Intent intent) {
        super.startActivity(intent);
        // Plays the forward slide transition (incoming from the right) for screens opened through
        // this helper.
        overridePendingTransition(R.anim.act_in_from_right, R.anim.act_out_from_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those inside the navigation flows, plays the reverse slide
        // transition.
        overridePendingTransition(R.anim.act_in_from_left, R.anim.act_out_from_right);
    }


}
