/*
 * Supplies the member layout to BaseFragment with an empty initData, so nothing is bound or loaded
 * beyond the static layout.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.view.View;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;

public class MemberFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

}
