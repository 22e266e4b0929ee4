/*
 * Server reply whose detail gives a bound device's service period and contract start and end
 * dates, all as strings.
 */
package com.sylavan.bean;

/**
 * 车辆绑定设备/服务合同-实体
 */
public class BindVehicleDeviceBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        public String servicePeriod; // 服务期限(月)
        public String contractStartDate; // 合同开始日期
        public String contractEndDate; // 合同结束日期
    }
}
