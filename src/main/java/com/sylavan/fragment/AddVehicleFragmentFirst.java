/*
 * Builds a grid of toggleable radio buttons, four per row, from the vehicle styles returned by
 * ServiceTypeModel.getVehicleSelect(), and tracks which service types the user picks. Each
 * button's tag is the style's serviceType, and the click listener keeps activeRadioButtonTags and
 * activeRadioButtonNames in step, holding at most activeCount picks and dropping the oldest when a
 * new one exceeds it. Tag "304" is exclusive: picking it clears the other picks and disables every
 * other button, and unpicking it re-enables and unchecks all of them. onActivityCreated later
 * re-checks the buttons whose tags are still in the list, and the two getters expose the lists to
 * the host.
 */
package com.sylavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.Logs;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.model.ServiceTypeModel;
import com.sylavan.widget.ToggleRadioGroupTableLayout;

import java.util.ArrayList;
import java.util.List;

public class AddVehicleFragmentFirst extends BaseFragment {

    ToggleRadioGroupTableLayout mToggleLayout;
    /**
     * Maximum number of simultaneous picks; the click listener evicts the oldest pick once the
     * list would exceed this.
     */
    public int activeCount = 2;
    /**
     * Every button built by getCustomRadioButton, used to enable or disable all buttons at once
     * around the exclusive "304" tag.
     */
    ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Tags and names are added and removed together, so the same index refers to the same pick in
     * both lists.
     */
    ArrayList<String> activeRadioButtonTags = new ArrayList<String>();
    ArrayList<String> activeRadioButtonNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addvehicle1, container, false);
    }

    private TextView tv_addtype;// 添加车辆和 更改车辆服务类型
    private TextView tv_changetype;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_addtype = (TextView) view.findViewById(R.id.addtype);
        tv_changetype = (TextView) view.findViewById(R.id.choosetype);
        // A non-null "type" extra switches the heading from the add-vehicle text to the
        // change-type text.
        String type = getActivity().getIntent().getStringExtra("type");
        if (type != null) {
            tv_addtype.setVisibility(View.GONE);
            tv_changetype.setVisibility(View.VISIBLE);
        } else {
            tv_addtype.setVisibility(View.VISIBLE);
            tv_changetype.setVisibility(View.GONE);
        }
        mToggleLayout = (ToggleRadioGroupTableLayout) view.findViewById(R.id.toggleGroup);
        mToggleLayout.removeAllViews();
        List<VehicleStyle> datas = ServiceTypeModel.getVehicleSelect();
        TableRow tablerow = null;
        int rowcount = 4;
        // Cell count is size/4 rounded down, plus one, times four. For example, 6 styles give
        // (1+1)*4 = 8 cells, so the last row gets 2 empty placeholder views and its columns keep
        // the same width.
        for (int i = 0; i < (datas.size() / 4 + 1) * 4; i++) {
            if (i % rowcount == 0) {
                tablerow = new TableRow(getActivity());
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int leftMargin = 0;
                int topMargin = (int) getResources().getDimension(R.dimen.radio_vehicle_space);
                int rightMargin = 0;
                int bottomMargin = 0;
                tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                tablerow.setLayoutParams(tableRowParams);
            }

            if (i < datas.size()) {
                VehicleStyle item = datas.get(i);
                TableRow.LayoutParams rowlp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                rowlp.leftMargin = (int) getResources().getDimension(R.dimen.radio_vehicle_space);
                tablerow.addView(getCustomRadioButton(item), rowlp);
            } else {
                TableRow.LayoutParams rowlp = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                rowlp.leftMargin = (int) getResources().getDimension(R.dimen.radio_vehicle_space);
                tablerow.addView(new View(getActivity()), rowlp);
            }

            // Adds the row after its fourth cell, or after the final cell of the loop.
            if (i % rowcount == rowcount - 1 || i == (datas.size() / 4 + 1) * 4 - 1) {
                mToggleLayout.addView(tablerow);
            }

            mToggleLayout.setRadionOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioButton rb = (RadioButton) view;
                    // Clicking an already picked button unpicks it; the early return skips the add
                    // logic below, and returning right after the removal avoids continuing to
                    // iterate the list that was just changed.
                    for (String item : activeRadioButtonTags) {
                        if (item.equals(rb.getTag())) {
                            RadioButton lastrb = getRadioButton(item);
                            lastrb.setChecked(false);
                            activeRadioButtonTags.remove(item);// 取消该项的选中
                            activeRadioButtonNames.remove(rb.getText().toString());
                            if ("304".equals(rb.getTag())) {// 点击304 其他所有的恢复初始状态
                                for (RadioButton button : radioButtons) {
                                    button.setEnabled(true);
                                    button.setChecked(false);
                                }
                            }
                            return;
                        }
                    }
                    Logs.d("test", rb.getTag() + "--" + rb.isChecked());
                    // Picking "304" empties both lists first, so it always ends up as the only
                    // pick.
                    if ("304".equals(rb.getTag())) {
                        if (rb.isChecked()) {
                            for (RadioButton item : radioButtons) {// 使304之外的全部不可选
                                if (!"304".equals(item.getTag())) {
                                    item.setEnabled(false);
                                }
                            }
                        }
                        for (String tag : activeRadioButtonTags) {// 取消之前选中的项
                            getRadioButton(tag).setChecked(false);
                        }
                        activeRadioButtonTags.clear();
                        activeRadioButtonNames.clear();
                    }
                    activeRadioButtonTags.add(String.valueOf(rb.getTag()));
                    activeRadioButtonNames.add(rb.getText().toString());
                    // This keeps at most activeCount picks. With tags [A, B], clicking C gives [A,
                    // B, C], and since 3 is not below 3, A is unchecked and removed, leaving [B,
                    // C].
                    if (activeRadioButtonTags.size() < activeCount + 1) {
                        rb.setChecked(true);
                    } else {
                        RadioButton first_rb = getRadioButton(activeRadioButtonTags.get(0));
                        first_rb.setChecked(false);
                        activeRadioButtonTags.remove(0);
                        activeRadioButtonNames.remove(0);
                        rb.setChecked(true);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a 100 ms delay, re-applies checked state and the "304" disabling from the tag
        // list, so the buttons match whatever picks the list still holds.
        mToggleLayout.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                for (String item : activeRadioButtonTags) {
                    getRadioButton(item).setChecked(true);
                    if ("304".equals(item)) {
                        for (RadioButton arb : radioButtons) {
                            if (!"304".equals(arb.getTag())) {
                                arb.setEnabled(false);
                            }
                        }
                    }
                }
            }
        },100);
    }

    /**
     * Looks up the button by its serviceType tag within the grid; findViewWithTag returns null
     * when no view carries that tag.
     */
    public RadioButton getRadioButton(String tag) {
        return (RadioButton) mToggleLayout.findViewWithTag(tag);
    }

    private RadioButton getCustomRadioButton(VehicleStyle vehicle) {
        // Inflated without a parent, so the caller supplies the TableRow layout params when adding
        // it to a row.
        RadioButton rdbtn = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.radiobutton_custom, null);
        rdbtn.setText(vehicle.typeName);
        String id = vehicle.serviceType;
        rdbtn.setTag(id);
        radioButtons.add(rdbtn);
        return rdbtn;
    }

    /**
     * Returns the live list, not a copy, so later clicks change what a caller already holds.
     */
    public List<String> getCheckedRadioButtonId() {
        return activeRadioButtonTags;
    }

    public List<String> getCheckedRadioButtonName() {
        return activeRadioButtonNames;
    }
}
