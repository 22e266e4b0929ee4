/*
 * Base for screens that build their own title bar into a shared root layout and hide the action
 * bar. onCreate is a template: it sets the frame, adds the subclass page beneath the title bar,
 * injects views, then calls the four init hooks in a fixed order. The SimpleTitle helper owns the
 * title bar's views and their visibility. A lazily made, non-cancelable loading dialog is shown or
 * dismissed through one flag and is dismissed again on destroy.
 */
package com.sylavan.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.ViewUtils;

/**
 * Screen with its own title bar instead of the action bar. The page (getLayoutId) goes below the
 * title bar inside ll_root_container; then views are injected and initTitle, initView, initEvent
 * and initData run in that order.
 */
public abstract class SimpleTitleActivity extends BaseActivtiy {

    /**
     * The activity itself, for subclasses that need it as a Context inside anonymous listeners.
     */
    protected SimpleTitleActivity mActivity;
    protected LinearLayout ll_root_container;
    private SimpleTitle simpleTitle;
    /**
     * Made on first show and reused afterwards; null until then.
     */
    private ProgressDialog loadProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The frame layout holds the title bar and the empty container the page is added to.
        setContentView(R.layout.act_simple_title);
        if (getSupportActionBar() != null) {
            // The custom title bar takes the action bar's place, so the action bar is hidden
            // whenever there is one.
            getSupportActionBar().hide();
        }
        ll_root_container = (LinearLayout) findViewById(R.id.ll_root_container);
        simpleTitle = new SimpleTitle(ll_root_container);
        // Attached into the container after the title bar, so the page sits below it.
        LayoutInflater.from(this).inflate(getLayoutId(), ll_root_container, true);
        // Injection runs only after the page is inflated, so the views it looks up exist.
        ViewUtils.inject(this);
        // The hooks run after injection, so they can use injected fields; data loading comes last,
        // once views and listeners are set.
        initTitle(savedInstanceState);
        initView(savedInstanceState);
        initEvent();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initTitle(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initEvent();

    protected abstract void initData(Bundle savedInstanceState);

    public SimpleTitle getSimpleTitle() {
        return simpleTitle;
    }

    /**
     * Only the bar is hidden; a later showTitle or setViewShowOrHide with root true shows it
     * again.
     */
    public void hideTitle() {
        simpleTitle.getRl_title_root().setVisibility(View.GONE);
    }

    public void startActivityAnim(Intent intent) {
        startActivity(intent);
        // The transition is set right after startActivity so it applies to that launch.
        overridePendingTransition(R.anim.act_in_from_right, R.anim.act_out_from_left);
    }

    public void startActivityAnim(Class<?> cls) {
        startActivityAnim(new Intent(this, cls));
    }

    public void showToastShort(String msg) {
        // The application context keeps the toast from depending on this activity staying alive.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Shows (true) or dismisses (false) a modal loading dialog. */
    public void isShowLoadProgressDialog(boolean show) {
        if (show) {
            // The dialog can't be cancelled by the user, so only a call with false closes it.
            if (loadProgressDialog == null) {
                loadProgressDialog = new ProgressDialog(this);
                loadProgressDialog.setCancelable(false);
            }
            loadProgressDialog.show();
        } else if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
            loadProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity.
        isShowLoadProgressDialog(false);
        super.onDestroy();
    }

    /**
     * The title bar: a left image (back), the title, a right image or a right text, and a divider
     * (hidden until a screen shows it).
     */
    public static class SimpleTitle {
        private RelativeLayout rl_title_root;
        private ImageView iv_left;
        private TextView tv_title;
        private ImageView iv_right;
        private TextView tv_right;
        private View view_divider;

        SimpleTitle(View root) {
            rl_title_root = (RelativeLayout) root.findViewById(R.id.rl_title_root);
            iv_left = (ImageView) root.findViewById(R.id.iv_left);
            tv_title = (TextView) root.findViewById(R.id.tv_title);
            iv_right = (ImageView) root.findViewById(R.id.iv_right);
            tv_right = (TextView) root.findViewById(R.id.tv_right);
            view_divider = root.findViewById(R.id.view_divider);
            // The default bar shows only the title; the left image, right image, right text and
            // divider start hidden.
            setViewShowOrHide(true, false, true, false, false, false);
        }

        /** Visibility of: the whole bar, left image, title, right image, right text, divider. */
        public void setViewShowOrHide(boolean root, boolean left, boolean title, boolean rightImg, boolean rightTxt, boolean divider) {
            rl_title_root.setVisibility(root ? View.VISIBLE : View.GONE);
            iv_left.setVisibility(left ? View.VISIBLE : View.GONE);
            tv_title.setVisibility(title ? View.VISIBLE : View.GONE);
            iv_right.setVisibility(rightImg ? View.VISIBLE : View.GONE);
            tv_right.setVisibility(rightTxt ? View.VISIBLE : View.GONE);
            view_divider.setVisibility(divider ? View.VISIBLE : View.GONE);
        }

        public void showTitle(String title) {
            tv_title.setText(title);
            // Hides the left and right items but keeps the divider as it was; callers that want
            // side items must set them after this call.
            setViewShowOrHide(true, false, true, false, false, view_divider.getVisibility() == View.VISIBLE);
        }

        public void showLeftImgAndTitle(View.OnClickListener leftListener, String title) {
            // The title is shown first because showTitle hides the left image, which is then shown
            // again.
            showTitle(title);
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setOnClickListener(leftListener);
        }

        public void showLeftImgRightImgAndTitle(View.OnClickListener leftListener, View.OnClickListener rightListener, String title) {
            // Builds on the left-and-title setup, then adds the right image with its listener.
            showLeftImgAndTitle(leftListener, title);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setOnClickListener(rightListener);
        }

        public void showLeftImgRightTxtAndTitle(View.OnClickListener leftListener, View.OnClickListener rightListener, String title) {
            // Like the image variant but shows the right text instead; the right image stays
            // hidden.
            showLeftImgAndTitle(leftListener, title);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(rightListener);
        }

        public RelativeLayout getRl_title_root() {
            return rl_title_root;
        }

        public ImageView getIv_left() {
            return iv_left;
        }

        public TextView getTv_title() {
            return tv_title;
        }

        public ImageView getIv_right() {
            return iv_right;
        }

        public TextView getTv_right() {
            return tv_right;
        }

        public View getView_divider() {
            return view_divider;
        }
    }
}
