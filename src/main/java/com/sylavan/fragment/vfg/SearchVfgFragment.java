/*
 * Presents a group search screen with a text box, a history list seeded with three fixed entries,
 * and a result list. Typing switches between a cancel button and a search button. Cancel finishes
 * the host activity, and search swaps the history list for the result list. Tapping a history row
 * copies its text into the box and then clicks the search button, so both entry points meet in
 * onClick and search.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.base.BaseFragment;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找车友群
 */

public class SearchVfgFragment extends BaseFragment {

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.lv_search_history)
    private ListView lv_search_history;
    @ViewInject(R.id.lv_search_result)
    private ListView lv_search_result;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_vfg;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        test();
    }

    /**
     * Uses a fresh local list on each call, so rebuilding replaces the history adapter instead of
     * growing it.
     */
    private void test() {
        List<String> list = new ArrayList<>();
        list.add("救援");
        list.add("旅游");
        list.add("示例公司");
        lv_search_history.setAdapter(new CommonAdapter<String>(mActivity, R.layout.item_vfg_search_history, list) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tv_content, item);
            }
        });
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                mActivity.finish();
                break;
            case R.id.tv_search:
                // The text is trimmed before it is passed on, so input made only of spaces reaches
                // search as an empty string.
                String content = et_search.getText().toString().trim();
                search(content);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the untrimmed text, so a single space counts as content and shows the
                // search button.
                String content = et_search.getText().toString();
                // Both buttons are hidden first so that exactly one ends up visible: typing one
                // letter shows search, and clearing the box shows cancel.
                tv_search.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                if (content != null && content.length() > 0) {
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Every history row fills in its own entry text, puts the cursor at
        // the end, then fires the search button so the tap follows the manual search path.
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = (String) parent.getItemAtPosition(position);
                // setText fires afterTextChanged, which makes tv_search visible before the click
                // below is performed.
                et_search.setText(content);
                // Moves the cursor to the end of the inserted text, so further typing appends
                // instead of inserting at the start.
                ViewUtil.setCursorPosition(et_search, et_search.getText().length());
                tv_search.performClick();
            }
        });
    }

    private void search(String content) {
        // Hides the history list and shows the result list; calling it again leaves the screen in
        // the same state.
        lv_search_history.setVisibility(View.GONE);
        lv_search_result.setVisibility(View.VISIBLE);
    }
}
