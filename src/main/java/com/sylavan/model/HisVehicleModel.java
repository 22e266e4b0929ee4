/*
 * Keeps a local history of viewed vehicles in an ActiveAndroid table, with each vehicle's service
 * types stored as HisTypeModel child rows. saveVehicle copies a Vehicle bean and its service list
 * in one transaction and stamps historyTime. getHistoryVehicles returns the rows sorted by
 * historyTime, newest first, and fills serviceTypes for each row; isOnlyDaiJia relies on that
 * list. The other helpers derive a phone number, a product label and status icons from the stored
 * strings.
 */
package com.sylavan.model;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.tordalia.haoxiangche.R;
import com.sylavan.bean.Vehicle;
import com.sylavan.util.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 历史级联VehicleModel表
 */
@Table(name = "HisVehicleModelTable")
public class HisVehicleModel extends Model {
	public HisVehicleModel() {
		super();
	}
	@Column(name = "idn")
	public String idn;
	@Column(name = "mobileId")
	public String mobileId;
	@Column(name = "mobilePhone")
	public String mobilePhone;
	@Column(name = "licensePlateNo")
	public String licensePlateNo;
	@Column(name = "brandId")
	public String brandId;
	@Column(name = "brandName")
	public String brandName;
	@Column(name = "brandLogo")
	public String brandLogo;
	@Column(name = "productId")
	public String productId;
	@Column(name = "productName")
	public String productName;
	@Column(name = "ownerName")
	public String ownerName;
	@Column(name = "ownerTelephone")
	public String ownerTelephone;
	@Column(name = "memo")
	public String memo;
	@Column(name = "vehicleType")
	public String vehicleType;
	@Column(name = "vehiclePicUrl")
	public String vehiclePicUrl;
	@Column(name = "historyTime")
	public String historyTime;
	@Column(name = "bindDevice")
	public String bindDevice;
	@Column(name = "online")
	public String online;
	/**
	 * Not a column, so it stays empty until getServiceLists fills it from child rows; on a row
	 * loaded any other way, isOnlyDaiJia returns false.
	 */
	public List<HisTypeModel> serviceTypes = new ArrayList<HisTypeModel>();

	/**
	 * 获取附属属性，级联查询车辆关联表数据
	 */
	public void getServiceLists() {
		// getMany selects HisTypeModel rows whose "HisVehicleModel" column holds this row's id.
		serviceTypes = getMany(HisTypeModel.class, "HisVehicleModel");
	}

	/** 获取联系方式 */
	public String getPhone() {
		return TextUtils.isEmpty(this.mobilePhone) ? this.ownerTelephone
				: this.mobilePhone;
	}

	/** 判断是否只是代驾 */
	public boolean isOnlyDaiJia() {
		// True only when exactly one service type is loaded and its id is "204".
		return serviceTypes.size() == 1 && serviceTypes.get(0).id.equals("204");
	}

	/** 产品名称 */
	public String getProductBrand() {
		return TextUtils.isEmpty(this.productName) ? brandName : productName;
	}

	/** 获取是否安装绑定 图标 */
	public int getBindDeviceDrawable() {
		// Only the string "1" picks the first icon; null, empty or any other value picks the
		// second.
		return ("1".equals(this.bindDevice)) ? R.drawable.state_shi
				: R.drawable.state_shou;
	}

	/** 在线设备 图标 */
	public int getOnlineDrawable() {
		return ("1".equals(this.online)) ? R.drawable.state_xian
				: R.drawable.state_mang;
	}

	// 辅助方法
	public static void saveVehicle(Vehicle city) {
		ActiveAndroid.beginTransaction();
		try {
			HisVehicleModel HisVehicle = new HisVehicleModel();
			HisVehicle.idn = city.idn;
			HisVehicle.mobileId = city.mobileId;
			HisVehicle.mobilePhone = city.mobilePhone;
			HisVehicle.licensePlateNo = city.licensePlateNo;
			HisVehicle.brandId = city.brandId;
			HisVehicle.brandName = city.brandName;
			HisVehicle.brandLogo = city.brandLogo;
			HisVehicle.productId = city.productId;
			HisVehicle.productName = city.productName;
			HisVehicle.ownerName = city.ownerName;
			HisVehicle.ownerTelephone = city.ownerTelephone;
			HisVehicle.memo = city.memo;
			HisVehicle.vehicleType = city.vehicleType;
			HisVehicle.historyTime = Utils.getTime();
			HisVehicle.bindDevice = city.bindDevice;
			HisVehicle.online = city.online;
			// Only the first picture URL is kept; with no pictures the column stays null.
			if (city.vehiclePicUrlList!=null&&!city.vehiclePicUrlList.isEmpty()) {
				HisVehicle.vehiclePicUrl = city.vehiclePicUrlList.get(0);
			}
			// The parent is saved first so it has a row id that each child's foreign key can point
			// to; serviceTypeList must be non-null, since it is looped over directly.
			HisVehicle.save();
			for (Vehicle.ServiceType sfty : city.serviceTypeList) {
				HisTypeModel smodel = new HisTypeModel(sfty.id, sfty.getName(),
						HisVehicle);
				smodel.save();
			}
			// An exception before this leaves the transaction unmarked, so endTransaction rolls
			// back the parent and every child.
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * 获取历史记录
	 * 
	 * @return
	 */
	public static List<HisVehicleModel> getHistoryVehicles() {
		List<HisVehicleModel> list = new ArrayList<HisVehicleModel>();
		ActiveAndroid.beginTransaction();
		try {
			// The ordering compares historyTime as stored text.
			list = new Select().from(HisVehicleModel.class)
					.orderBy("historyTime DESC").execute();
			// 加载属性
			if (null != list) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					list.get(i).getServiceLists();
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return list;
	}

	// 删除
	public void deleteHistory(HisVehicleModel hisVehicle) {
		// Deletes the row passed in, not this one; the HisTypeModel link column declares ON DELETE
		// CASCADE toward this parent.
		hisVehicle.delete();
	}

}
