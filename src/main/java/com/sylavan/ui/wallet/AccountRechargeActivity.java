/*
 * Recharge form with an amount field and a row for choosing the recharge type. Tapping the row
 * builds a custom dialog that offers two choices. Picking one writes its label into
 * tv_recharge_type, puts a matching line in tv_extra and dismisses the dialog. The title bar uses
 * a white background, tinted title text and a visible divider.
 */
package com.sylavan.ui.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.util.dialog.DialogHelper;

public class AccountRechargeActivity extends SimpleTitleActivity {

    @ViewInject(R.id.et_recharge_money)
    private EditText et_recharge_money;
    @ViewInject(R.id.tv_recharge_type)
    private TextView tv_recharge_type;

    /**
     * Secondary line under the type row; each dialog choice overwrites it together with the type
     * label.
     */
    @ViewInject(R.id.tv_extra)
    private TextView tv_extra;
    @ViewInject(R.id.tv_event)
    private TextView tv_event;

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_recharge;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        getSimpleTitle().getRl_title_root().setBackgroundResource(R.color.gbz_bg_white);
        getSimpleTitle().getIv_left().setImageResource(R.drawable.arrow_back_gray_dark);
        getSimpleTitle().getTv_title().setTextColor(getResources().getColor(R.color.gbz_text_gray_tint));
        getSimpleTitle().showLeftImgAndTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "账户充值");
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
     * This binding uses the R.id name of the type row. Only a click on rl_recharge_type leads
     * anywhere; any other bound view falls through the switch with no effect.
     */
    @OnClick({R.id.rl_recharge_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recharge_type:
                changeRechargeType();
                break;
        }
    }

    /**
     * A new dialog is built on every tap. Each listener captures that dialog through the final
     * local, so every choice dismisses the dialog it belongs to. Closing the dialog without
     * choosing leaves both text views unchanged.
     */
    private void changeRechargeType() {
        final Dialog dialog = DialogHelper.showCustomDialog(mActivity, R.layout.dialog_account_recharge_change_recharge_type);
        // findViewById runs on the dialog, so these ids must exist in the dialog layout, not in
        // the activity layout.
        dialog.findViewById(R.id.rl_recharge_type_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recharge_type.setText("现金账户");
                tv_extra.setText("余额。。。");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rl_recharge_type_three_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recharge_type.setText("第三方支付");
                tv_extra.setText("123。。。");
                dialog.dismiss();
            }
        });
    }

}
