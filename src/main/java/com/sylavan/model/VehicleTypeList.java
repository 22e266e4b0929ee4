/*
 * Builds a fixed list of three VehicleStyle choices, each pairing a type id with a title, a
 * subtitle and a drawable. A new list is made on every call, so callers may change it.
 */
package com.sylavan.model;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.VehicleStyle;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeList {
    public static List<VehicleStyle> getSelectTypeList() {
        List<VehicleStyle> data = new ArrayList<VehicleStyle>();
        data.add(new VehicleStyle("300", "车分享", "与他人一起分享自己的车", R.drawable.pic_01));
        data.add(new VehicleStyle("501", "微物流", "提供专业的城市物流服务", R.drawable.pic_09));
        data.add(new VehicleStyle("303", "二手车源", "提供二手车出让信息", R.drawable.pic_08));
        return data;
    }
}
