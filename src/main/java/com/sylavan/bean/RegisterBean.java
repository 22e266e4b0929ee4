/*
 * Vehicle registration reply. detail wraps the Register record together with objId, userId and a
 * tip, while queryTime sits at the top level beside detail.
 */
package com.sylavan.bean;

/**
 * 车辆注册-实体
 */
public class RegisterBean extends XErBaseBean {
    public Detail detail;

    public String queryTime; // 查询处理时间

    public static class Detail {
        public Register register;
        public String objId;
        public String userId;
        public String tip; // 提醒信息
    }

    /**
     * Vehicle and owner data, every field a string. Values such as distanceRun and displacement
     * need parsing before any arithmetic.
     */
    public static class Register {
        public String productName;
        public String distanceRun;
        public String vehicleColor;
        public String idName;
        public String ownerName;
        public String engineNumber;
        public String transmissionType;
        public String productId;
        public String vin;
        public String ownerTelephone;
        public String brandId;
        public String fuelType;
        public String licensePlateNo;
        public String brandName;
        public String displacement;
    }
}
