/*
 * Abstract base fragment that builds its view from getLayoutId and injects annotated views with
 * xUtils ViewUtils. It then runs initView, initEvent and initData in that order. Like the activity
 * base, it holds a NetWorkHelp, created in onAttach and released in onDestroyView, whose callbacks
 * drive toasts and HUD dismissal. It reports page start and end to MobclickAgent. Static helpers
 * open GenericActivity or GenericVerticalActivity with TITLE, TYPE and optional DATA extras.
 * setSerializable and getSerializable carry one Serializable in the arguments bundle.
 */
package com.sylavan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.fentenix_res.R;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.Action;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.widget.CToast;

import java.io.Serializable;

import evvirel.commons.ui.fragment.GenericFragment;

public abstract class BaseFragment extends GenericFragment implements NetWorkHelpInterf {
    /**
     * Set in onAttach; showInputKeyboard relies on it.
     */
    protected Activity mActivity;
    protected NetWorkHelp mNetHelp;
    protected LayoutInflater mInflater;
    protected View rootView;
    /**
     * -1 means no layout; onCreateView then returns a placeholder TextView.
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * Hooks run in declaration order after view injection; initData also receives the root view
     * and saved state.
     */
    protected void initView() {
    };

    protected void initEvent() {
    };

    protected void initData(View rootView, Bundle savedInstanceState) {
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            rootView = inflater.inflate(layoutId, null);
        }
        if (rootView != null) {
            ViewUtils.inject(this, rootView);
            initView();
            initEvent();
            initData(rootView, savedInstanceState);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        } else {
            TextView view = new TextView(getActivity());
            view.setText("未知界面");
            return view;
        }
        return rootView;
    }

    /**
     * The layout must contain tv_title, iv_left_btn and iv_right_btn. A null left listener
     * defaults to back navigation; a null right listener hides the right button. Icon ids apply
     * only when exactly two are passed, and -1 keeps the layout's image. For example, (-1,
     * R.drawable.x) keeps the left icon and sets the right one.
     */
    protected void initSimpleTitle(String title, View.OnClickListener leftBtnClickListener, View.OnClickListener rightBtnClickListener, int... leftAndRightResIds) {
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(title);

        TextPaint tp = tv_title.getPaint();
        tp.setFakeBoldText(true);

        ImageView iv_left_btn = (ImageView) rootView.findViewById(com.tordalia.haoxiangche.R.id.iv_left_btn);
        if (leftBtnClickListener != null) {
            iv_left_btn.setOnClickListener(leftBtnClickListener);
        } else {
            iv_left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        ImageView iv_right_btn = (ImageView) rootView.findViewById(com.tordalia.haoxiangche.R.id.iv_right_btn);
        if (rightBtnClickListener != null) {
            iv_right_btn.setVisibility(View.VISIBLE);
            iv_right_btn.setOnClickListener(rightBtnClickListener);
        } else {
            iv_right_btn.setVisibility(View.GONE);
        }

        if (leftAndRightResIds != null && leftAndRightResIds.length == 2) {
            if (leftAndRightResIds[0] != -1) {
                iv_left_btn.setImageResource(leftAndRightResIds[0]);
            }
            if (leftAndRightResIds[1] != -1) {
                iv_right_btn.setImageResource(leftAndRightResIds[1]);
            }
        }
    }

    /**
     * Needs an attached fragment, because getActivity() must be non-null for the application
     * context.
     */
    public void showToast(String msg) {
        CToast.getInstance().show(getActivity().getApplicationContext(), msg);
    }

    public void showToast(int msgid) {
        CToast.getInstance().show(getActivity().getApplicationContext(), getString(msgid));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page names are the runtime subclass's simple name, so each subclass is tracked
        // separately.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onAttach(Activity activity) {
        // A new helper is built on each attach, with this fragment as its callback target.
        mActivity = activity;
        mNetHelp = new NetWorkHelp(activity, this);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // The helper follows the view lifecycle and is released when the view is destroyed, not
        // when the fragment is.
        mNetHelp.onDestroy();
        super.onDestroyView();
    }

    public void cancelNet(String threadName) {
        mNetHelp.cancelwhichNet(threadName);
    }

    public void cancelAllNet() {
        mNetHelp.cancelAllNet();

    }

    public void showProgressHUD(int titleResid, String threadName) {
        mNetHelp.showProgressHUD(getResources().getText(titleResid).toString(), threadName);
    }

    public void showProgressHUD(String threadName) {
        // The HUD is only shown while the fragment is visible; the resource-id overload shows it
        // regardless, and dismissing never depends on visibility.
        if (isVisible())
            mNetHelp.showProgressHUD("", threadName);
    }

    public void showProgressHUD(String title, String threadName) {
        if (isVisible())
            mNetHelp.showProgressHUD(title, threadName);
    }

    /**
     * The null check covers calls made before onAttach has created the helper.
     */
    public void dissmisProgressHUD() {
        if (mNetHelp != null)
            mNetHelp.dismissHud();
    }


    public void netPost(String netName, String params, Class<?> beanType) {
        mNetHelp.netPost(netName, MyApplication.APP_URL, params, beanType);
    }

    public void netPost(String netName, String params, Class<?> beanType, Object object) {
        mNetHelp.netPost(netName, MyApplication.APP_URL, params, beanType, object);
    }

    public void netGet(String netName, String url, Object object) {
        mNetHelp.netGet(netName, url, object);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {

    }

    @Override
    public void uiError(NetMessageInfo msg) {
        try {
            if (msg.responsebean != null) {
                if (msg.responsebean instanceof XErBaseBean) {
                    XErBaseBean bean = (XErBaseBean) msg.responsebean;
                    Toast.makeText(getActivity(), bean.resultNote, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        // Only a visible fragment shows the long failure toast.
        if (isVisible())
            Toast.makeText(getActivity(), msg.errorsId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        dissmisProgressHUD();
    }

    @Override
    public void InterruptNet(String threadName) {

    }

    /**
     * Forces the keyboard open with showSoftInput and then toggleSoftInput; needs mActivity from
     * onAttach.
     */
    public void showInputKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The NullPointerException is swallowed when no view has focus or the fragment is detached, so
     * this call does nothing then.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
        } catch (NullPointerException e) {

        }
    }

    public void gotoEdit() {

    }

    protected <E extends View> E findView(View view, int id) {
        return (E) view.findViewById(id);
    }

    /**
     * Replaces any earlier arguments with a bundle holding only SERIALIZABLE.
     * Fragment.setArguments rejects changes once the fragment's state is saved.
     */
    public void setSerializable(Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SERIALIZABLE", serializable);
        super.setArguments(bundle);
    }

    /**
     * Returns null when no arguments were set.
     */
    public Serializable getSerializable() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getSerializable("SERIALIZABLE") : null;
    }

    /**
     * The two overloads differ only in the title extra: EXTRA_TITLE_NAME carries text and
     * EXTRA_TITLE_RESID a resource id.
     */
    public void startFragment(Action action, String title) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TITLE_NAME", title);
        intent.putExtra("EXTRA_ACTION", action);
        intent.setClass(getActivity(), GenericActivity.class);
        startActivity(intent);
    }

    public void startFragment(Action action, int titleResId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_TITLE_RESID", titleResId);
        intent.putExtra("EXTRA_ACTION", action);
        intent.setClass(getActivity(), GenericActivity.class);
        startActivity(intent);
    }


    public View createEmptyView(String desc) {
        TextView text = new TextView(getActivity());
        text.setText(desc);
        return text;
    }

    /**
     * Default placeholder text when no description is given.
     */
    public View createEmptyView() {
        return createEmptyView("暂无数据");
    }


    /**
     * Instance wrappers pass getActivity(), so they need an attached fragment.
     */
    public void startActivity(String title, String type, Serializable data) {
        startActivity(getActivity(), title, type, data);
    }

    public void startActivityForResult(int requestCode, String title, String type, Serializable data) {
        startActivityForResult(getActivity(), requestCode, title, type, data);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. The for-result variants
     * leave it out, since it would make the caller get an immediate cancelled result.
     */
    public static void startActivity(Context context, String title, String type, Serializable data) {
        Intent intent = new Intent(context, GenericActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        if (data != null) {
            intent.putExtra("DATA", data);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
        Intent intent = new Intent(context, GenericActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        if (data != null) {
            intent.putExtra("DATA", data);
        }
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Same extras as startActivity, but the target is GenericVerticalActivity.
     */
    public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
        Intent intent = new Intent(context, GenericVerticalActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        if (data != null) {
            intent.putExtra("DATA", data);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startVerticalActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
        Intent intent = new Intent(context, GenericVerticalActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", type);
        if (data != null) {
            intent.putExtra("DATA", data);
        }
        context.startActivityForResult(intent, requestCode);
    }
}
