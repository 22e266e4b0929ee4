package com.sylavan.bean;

import java.util.List;

/**
 * 车辆列表-实体, the answer of every command that lists vehicles (by point, favourites, my vehicles).
 */
public class HxcFindServiceVehicleListByPointBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public List<Vehicle> serviceVehicleList;
    }
}
