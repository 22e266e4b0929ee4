/*
 * Base activity that gives each subclass networking, a progress HUD, toasts and action-bar
 * styling. onCreate creates one NetWorkHelp with this activity as its callback target and
 * registers the activity with ActivityStack; onDestroy releases both before calling super. The
 * netPost/netGet and HUD helpers forward to mNetHelp, and use MyApplication.APP_URL when no url is
 * passed. Results return through uiSuccess, uiError, uiFailure and uiFinish, and uiFinish
 * dismisses the HUD. onResume and onPause toggle curIsResume and report to MobclickAgent.
 */
package com.sylavan.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.roadlens.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.widget.CToast;

import evvirel.commons.ui.GenericAppCompatActivity;

public class BaseActivtiy extends GenericAppCompatActivity implements NetWorkHelpInterf {
    /**
     * Holds the simple name of the runtime subclass, not of BaseActivtiy.
     */
    public String TAG = getClass().getSimpleName();
    /**
     * True between onResume and onPause.
     */
    public boolean curIsResume;
    /**
     * Null until onCreate, so no network or HUD helper may be called before it.
     */
    public NetWorkHelp mNetHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetHelp = new NetWorkHelp(this, this);
        ActivityStack.getActivityManager().addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        // Push delivery is enabled only for a logged-in user; onAppStart runs on every create.
        if (MyApplication.isLogin()) {
            PushAgent.getInstance(this).enable();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionbar_back_btn);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(com.tordalia.haoxiangche.R.drawable.navibar_bg));
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released and the activity unregistered before super.onDestroy.
        mNetHelp.onDestroy();
        ActivityStack.getActivityManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        curIsResume = false;
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        curIsResume = true;
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void cancelNet(String threadName) {
        mNetHelp.cancelwhichNet(threadName);
    }

    /**
     * The overloads without a title pass an empty string; this one resolves the resource text
     * first.
     */
    public void showProgressHUD(int titleResid, String threadName) {
        mNetHelp.showProgressHUD(getResources().getText(titleResid).toString(), threadName);
    }

    public void showProgressHUD(String threadName) {
        mNetHelp.showProgressHUD("", threadName);
    }

    public void showProgressHUD(String threadName, DialogInterface.OnCancelListener listener) {
        mNetHelp.showProgressHUD("", threadName, listener);
    }

    public void showProgressHUD(String title, String threadName) {
        mNetHelp.showProgressHUD(title, threadName);
    }

    public void dissmisProgressHUD() {
        mNetHelp.dismissHud();
    }

    /**
     * These overloads target MyApplication.APP_URL; the ones taking a url send to that address
     * instead.
     */
    public void netPost(String netName, String params, Class<?> beanType) {
        mNetHelp.netPost(netName, MyApplication.APP_URL, params, beanType);
    }

    public void netPost(String netName, String params, Class<?> beanType, Object obj) {
        mNetHelp.netPost(netName, MyApplication.APP_URL, params, beanType, obj);
    }

    public void netPost(String netName, String url, String params, Class<?> beanType, Object obj) {
        mNetHelp.netPost(netName, url, params, beanType, obj);
    }

    public void netPost(String netName, String url, String params, Class<?> beanType) {
        mNetHelp.netPost(netName, url, params, beanType);
    }

    public void netGet(String netName, String url, Object object) {
        mNetHelp.netGet(netName, url, object);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {

    }

    @Override
    public void uiError(NetMessageInfo msg) {
        if (msg.responsebean != null && msg.responsebean instanceof XErBaseBean) {
            XErBaseBean bean = (XErBaseBean) msg.responsebean;
            showToast(bean.resultNote);
        }
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        Toast.makeText(this, msg.errorsId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        mNetHelp.dismissHud();
    }

    @Override
    public void InterruptNet(String threadName) {

    }

    /**
     * Unchecked cast: asking for the wrong view type throws ClassCastException at the assignment,
     * not here.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread; the resource-id
     * overload calls CToast on the current thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int msgid) {
        CToast.getInstance().show(getApplicationContext(), getString(msgid));
    }

    public MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    /**
     * Needs an action bar, or it throws NullPointerException. Setting only DISPLAY_SHOW_CUSTOM
     * also hides the title and home button.
     */
    public View showCustomActionBar(int layoutId) {
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(com.tordalia.haoxiangche.R.drawable.trans));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(layoutId);
        return getSupportActionBar().getCustomView();
    }


}
