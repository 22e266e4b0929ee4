/*
 * Shows MessageSpecialFragment full screen with the title bar hidden; there is no event or data
 * setup of its own.
 */
package com.sylavan.activity;

import android.os.Bundle;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.SimpleTitleActivity;
import com.sylavan.fragment.MessageSpecialFragment;

public class YydhMessageListActivity extends SimpleTitleActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.act_yydh_message_list;
    }

    @Override
    protected void initTitle(Bundle savedInstanceState) {
        hideTitle();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MessageSpecialFragment moreFragment = new MessageSpecialFragment();
        // The fragment replaces whatever is in fl_container, so a new instance is added each time
        // initView runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, moreFragment).commit();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
