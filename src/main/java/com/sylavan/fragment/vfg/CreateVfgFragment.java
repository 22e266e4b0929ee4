/*
 * Form for naming a new vehicle-friend group. The create button rejects an empty trimmed name with
 * a toast; otherwise it shows a confirmation toast and finishes the host activity.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;

/**
 * 创建车友群：填写群名称
 */
public class CreateVfgFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_vfg;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        final EditText et_vfg_name = (EditText) rootView.findViewById(R.id.et_vfg_name);
        rootView.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty.
                if (TextUtils.isEmpty(et_vfg_name.getText().toString().trim())) {
                    showToast("请输入群名称");
                    return;
                }
                showToast("车友群已创建");
                mActivity.finish();
            }
        });
    }
}
