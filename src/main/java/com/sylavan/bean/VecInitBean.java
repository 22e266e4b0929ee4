/*
 * Vehicle configuration reply. detail supplies the option lists used for model, transmission, fuel
 * and seat choices, the service request types, and the share and service templates with their ids.
 * update describes an available app package.
 */
package com.sylavan.bean;

import java.util.ArrayList;

/**
 * 获取车辆配置-实体
 */
public class VecInitBean extends XErBaseBean {

    public Detail detail;

    public static class Detail {
        /**
         * All four option lists share the CarInfo type.
         */
        public ArrayList<CarInfo> distanceTypeList; // 型号类型数据
        public ArrayList<CarInfo> transmissionTypeList; // 传动类型数据
        public ArrayList<CarInfo> fuelTypeList; // 燃油类型数据
        public ArrayList<CarInfo> seatNumList; // 乘客数量类型数据
        public String vehicleLogoDirec; //停车提醒的车型logo目录地址
        public String urlMsg; //求助显示的链接
        public String hxcAPPShareUrl; // 分享地址
        public ArrayList<Service> serviceTypeList; // 服务请求类型
        public String serviceRequestTemplate; // 服务请求模板
        public String serviceRequestTemplateId;
        public String shareVehicleTemplate; // 分享车辆给好友模板
        public String shareVehicleTemplateId;
        public Update update;
    }

    public static class Service {
        public String serviceType; // 服务类型
        public String typeName; // 服务类型名称
        public String imageUrl; // 图标
        public String note; // 备注信息
    }

    /**
     * A non-static inner class, unlike Service, so building one by hand needs an enclosing
     * VecInitBean.
     */
    public class Update {
        /**
         * An int flag, while fileSize and filePath are strings.
         */
        public int isForce;// 是否强制更新
        public String fileSize;// 文件大小
        public String filePath;// 下载地址
    }
}
