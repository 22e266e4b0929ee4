/*
 * Fixed in-memory catalog of extra service options, each with a string id, a display name and a
 * drawable resource. getExtraServices builds the full list, getGridExtraServices returns that same
 * list, and getExtraForId searches it by id.
 */
package com.sylavan.model;

import com.tordalia.haoxiangche.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 额外服务
 */
public class ExtraService {
    public String id;
    public String name;
    public int resId;
    /**
     * Defaults to 0 and is not set by the constructor.
     */
    public int type = 0;

    public ExtraService(String id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    /**
     * Equality looks only at id, so List.contains, indexOf and remove treat entries with the same
     * id as one service, whatever their name.
     */
    @Override
    public boolean equals(Object o) {
        ExtraService sf = (ExtraService) o;
        return this.id.equals(sf.id);
    }

    /**
     * A new list of new objects is built on each call, so a caller may change it without affecting
     * later calls. Ids "19" to "22" come first, then "1" to "18", and the list keeps this order.
     */
    public static List<ExtraService> getExtraServices() {
        List<ExtraService> datas = new ArrayList<>();
        datas.add(new ExtraService("19", "租车", R.drawable.fj19));
        datas.add(new ExtraService("20", "拼车", R.drawable.fj20));
        datas.add(new ExtraService("21", "专车", R.drawable.fj21));
        datas.add(new ExtraService("22", "货运", R.drawable.fj22));
        datas.add(new ExtraService("1", "矿泉水", R.drawable.fj01));
        datas.add(new ExtraService("2", "WiFi", R.drawable.fj02));
        datas.add(new ExtraService("3", "纸巾", R.drawable.fj03));
        datas.add(new ExtraService("4", "雨伞", R.drawable.fj04));
        datas.add(new ExtraService("5", "充电器", R.drawable.fj05));
        datas.add(new ExtraService("6", "导航仪", R.drawable.fj06));
        datas.add(new ExtraService("7", "行车记录仪", R.drawable.fj07));
        datas.add(new ExtraService("8", "点火电缆", R.drawable.fj08));
        datas.add(new ExtraService("9", "车载冰箱", R.drawable.fj09));
        datas.add(new ExtraService("10", "车况自检", R.drawable.fj10));
        datas.add(new ExtraService("11", "导游服务", R.drawable.fj11));
        datas.add(new ExtraService("12", "救援服务", R.drawable.fj12));
        datas.add(new ExtraService("13", "代寻租房", R.drawable.fj13));
        datas.add(new ExtraService("14", "座位险", R.drawable.fj14));
        datas.add(new ExtraService("15", "儿童座椅", R.drawable.fj15));
        datas.add(new ExtraService("16", "真皮座椅", R.drawable.fj16));
        datas.add(new ExtraService("17", "天窗", R.drawable.fj17));
        datas.add(new ExtraService("18", "倒车雷达", R.drawable.fj18));

        return datas;
    }

    public static List<ExtraService> getGridExtraServices()
    {
        return getExtraServices();
    }

    /**
     * Linear search over a newly built list that returns null when no id matches; id must be
     * non-null, since equals is called on it.
     */
    public static ExtraService getExtraForId(String id) {
        List<ExtraService> datas = getExtraServices();
        for (ExtraService e : datas) {
            if (id.equals(e.id))
                return e;
        }
        return null;
    }

}
