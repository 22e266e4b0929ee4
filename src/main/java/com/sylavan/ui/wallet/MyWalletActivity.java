/*
 * Wallet screen with a red title bar. The bar's left icon goes back and its right icon opens the
 * transaction details screen. Three text views are bound for the total assets, cash and
 * consumption amounts. Three clickable ids are bound in onClick, but only the recharge row has a
 * case, and it opens the recharge screen.
 */
package com.sylavan.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.SimpleTitleActivity;

public class MyWalletActivity extends SimpleTitleActivity {

    @ViewInject(R.id.tv_total_assets)
    private TextView tv_total_assets;
    @ViewInject(R.id.tv_cash)
    private TextView tv_cash;
    @ViewInject(R.id.tv_consume)
    private TextView tv_consume;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_wallet;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.gbz_bg_red);
        getSimpleTitle().getIv_left().setImageResource(R.drawable.act_login_back_btn_normal_bg);
        getSimpleTitle().getIv_right().setImageResource(R.drawable.my_wallet_deal_detail);
        // The title text is set to white here so it reads against the red background set above.
        getSimpleTitle().getTv_title().setTextColor(getResources().getColor(R.color.gbz_text_white));
        // Arguments are the left listener, then the right listener, then the title text.
        getSimpleTitle().showLeftImgRightImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 交易明细
                startActivityAnim(DealDetailActivity.class);
            }
        }, "我的钱包");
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
     * Clicks on tv_withdraw_cash and tv_recharge_record fall through the switch with no effect.
     */
    @OnClick({R.id.tv_withdraw_cash, R.id.rl_recharge, R.id.tv_recharge_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recharge:
                startActivityAnim(AccountRechargeActivity.class);
                break;
        }
    }

}
