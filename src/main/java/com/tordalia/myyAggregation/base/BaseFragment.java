/*
 * Fragment version of the activity base, wrapping a network helper for posting, getting,
 * cancelling and HUD display. The helper is built in onAttach with the host activity and torn down
 * in onDestroyView, so calling these methods before attach throws a NullPointerException.
 */
package com.tordalia.myyAggregation.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.myyAggregation.net.NetWorkHelp;
import com.tordalia.myyAggregation.net.NetWorkHelpInterf;
import com.tordalia.roadlens.Constants;

public class BaseFragment extends Fragment implements NetWorkHelpInterf {
    protected NetWorkHelp mNetHelp;
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        mNetHelp = new NetWorkHelp(activity, this);
        super.onAttach(activity);
    }
    @Override
    public void onDestroyView() {
        mNetHelp.onDestroy();
        super.onDestroyView();
    }
    /**
     * Read once at class load; both netPost overloads here post to this url.
     */
    public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();

    /**
     * 取消threadName的网络链接
     */
    public void cancelNet(String threadName) {
        mNetHelp.cancelwhichNet(threadName);
    }

    public void cancelAllNet() {
        mNetHelp.cancelAllNet();
    }

    /**
     * @param threadName 网络模块名称
     */
    public void showProgressHUD(int content, String threadName) {
        // Unlike the string overloads, this one shows the HUD without checking visibility.
        mNetHelp.showProgressHUD(getResources().getText(content).toString(), threadName);
    }

    public void showProgressHUD(String threadName) {
        // Skipped when isVisible is false, for example before the view is added or while the
        // fragment is hidden.
        if(isVisible()){
        mNetHelp.showProgressHUD("", threadName);}
    }

    public void showProgressHUD(String content, String threadName) {
        if(isVisible()){
        mNetHelp.showProgressHUD(content, threadName);}
    }



    public void dissmisProgressHUD() {
        // Dismissing is not tied to visibility, so a HUD shown earlier is always closed.
        if (mNetHelp != null) {
            mNetHelp.dismissHud();
        }
    }

    public void netPost(String netName, String reqjson, Class<?> cls) {
        mNetHelp.netPost(netName, APP_URL, reqjson, cls);
    }

    public void netPost(String netName, String reqjson, Class<?> cls, Object type) {
        mNetHelp.netPost(netName, APP_URL, reqjson, cls, type);
    }

    public void netGet(String netName, String url, Object type) {
        mNetHelp.netGet(netName, url, type);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {

    }

    @Override
    public void uiError(NetMessageInfo msg) {

    }

    @Override
    public void uiFailure(NetMessageInfo msg) {

    }

    /**
     * Unlike the activity base, this leaves the HUD open, so a subclass closes it with
     * dissmisProgressHUD.
     */
    @Override
    public void uiFinish(NetMessageInfo msg) {

    }

    @Override
    public void InterruptNet(String threadName) {

    }

}
