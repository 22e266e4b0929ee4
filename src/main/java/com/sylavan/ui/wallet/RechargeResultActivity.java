/*
 * Result screen for a recharge, with an image and a text for the outcome plus the amount and the
 * type. The title bar is set up with showTitle instead of the left-image variant the other screens
 * use, so no back listener is attached to it. tv_back is the only view bound for clicks.
 */
package com.sylavan.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.SimpleTitleActivity;

public class RechargeResultActivity extends SimpleTitleActivity {

    @ViewInject(R.id.iv_recharge_result)
    private ImageView iv_recharge_result;
    @ViewInject(R.id.tv_recharge_result)
    private TextView tv_recharge_result;

    @ViewInject(R.id.tv_recharge_money)
    private TextView tv_recharge_money;
    @ViewInject(R.id.tv_recharge_type)
    private TextView tv_recharge_type;

    @Override
    protected int getLayoutId() {
        return R.layout.act_recharge_result;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.gbz_bg_white);
        getSimpleTitle().showTitle("账户充值");
        getSimpleTitle().getView_divider().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The switch over the clicked id has no cases, so a tap on tv_back causes no action in this
     * class.
     */
    @OnClick({R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

}
