/*
 * Stores service types as rows of an ActiveAndroid table and turns them into VehicleStyle choice
 * lists. saveServiceType writes one row per VecInitBean.Service. getServiceType returns every
 * stored row. The two static builders read all rows and map each one to a VehicleStyle made of its
 * type id and a trimmed display name, so they return only their fixed entries until rows have been
 * saved.
 */
package com.sylavan.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.sylavan.bean.VecInitBean;
import com.sylavan.bean.VehicleStyle;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ServiceTypeModelTable")
public class ServiceTypeModel extends Model {

    /** 服务类型 */
    @Column(name = "type_id")
    public String serviceType;

    /** 服务类型名称 */
    @Column(name = "type_name")
    public String typeName;

    @Column(name = "note")
    public String note;

    @Column(name = "type_imageUrl")
    public String imageUrl;

    /**
     * ActiveAndroid builds instances through this no-argument constructor when it reads rows back.
     */
    public ServiceTypeModel() {
        super();
    }

    /**
     * @param serviceType 服务类型
     * @param typeName 服务类型名称
     * @param note
     * @param imageUrl imageURL
     */
    public ServiceTypeModel(String serviceType, String typeName, String note, String imageUrl) {
        super();
        this.serviceType = serviceType;
        this.typeName = typeName;
        this.note = note;
        this.imageUrl = imageUrl;
    }

    public void saveServiceType(ArrayList<VecInitBean.Service> data) {
        if (data != null) {
            // One transaction wraps all the inserts. If any save throws, endTransaction runs
            // without setTransactionSuccessful, so none of the batch is kept. A null list does
            // nothing, and existing rows are left alone, so each call adds one new row per item.
            ActiveAndroid.beginTransaction();
            try {
                for (VecInitBean.Service item : data) {
                    ServiceTypeModel serviceType = new ServiceTypeModel(item.serviceType, item.typeName, item.note, item.imageUrl);
                    serviceType.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public List<ServiceTypeModel> getServiceType() {
        return new Select().from(ServiceTypeModel.class).execute();
    }
    
    /*
     * 车分享列表筛选条件
     */
    public static ArrayList<VehicleStyle> getServiceTypes() {
        ArrayList<VehicleStyle> data = new ArrayList<VehicleStyle>();
        // The first entry has an empty id and serves as the catch-all choice, so the list holds at
        // least one element even when the table is empty.
        VehicleStyle all = new VehicleStyle("", "全部类型");
        data.add(all);
        
        List<ServiceTypeModel> lists = new Select().from(ServiceTypeModel.class).execute();
        for (ServiceTypeModel item : lists) {
            // The fixed bracketed suffix is removed from the display name, and names that lack it
            // stay unchanged.
            String typename = item.typeName.replace("(好享车专用)", "");
            VehicleStyle type = new VehicleStyle(item.serviceType, typename);
            data.add(type);
        }
        return data;
    }
    
    /*
     * 增加车辆时筛选条件
     */
    public static ArrayList<VehicleStyle> getVehicleSelect() {
        ArrayList<VehicleStyle> data = new ArrayList<VehicleStyle>();
        
        List<ServiceTypeModel> lists = new Select().from(ServiceTypeModel.class).execute();
        for (ServiceTypeModel item : lists) {
            // The empty branch skips rows with type id 301 or 302. Unlike getServiceTypes, this
            // method adds no catch-all entry, so an empty table gives an empty list.
            if (item.serviceType.equals("301") || item.serviceType.equals("302")) {

            }else {
                String typename = item.typeName.replace("(好享车专用)", "");
                VehicleStyle type = new VehicleStyle(item.serviceType, typename);
                data.add(type);
            }
        }
        return data;
    }
}
