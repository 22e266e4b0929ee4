package com.sylavan.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.utils.LocationConvert;
import com.sylavan.map.Markable;
import com.sylavan.net.json.respone.CustomService;

import java.util.ArrayList;
import java.util.List;

/**
 * Map marker for one vehicle; ID() and position() are its overrides of Markable.
 */
public class Vehicle extends Markable {

	/**
	 * Values the server sends in bindBankCard.
	 */
	public static final String	BINDBANKCARD_YES	= "1";
	public static final String	BINDBANKCARD_NO		= "0";

	@Override
	public String ID() {
		// The marker identity is the vehicle's idn, so two vehicles with the same idn count as the
		// same marker.
		return idn;
	}

	public String				idn;
	public String				mobileId;
	/**
	 * 联系电话
	 */
	public String				mobilePhone;
	public String				licensePlateNo;
	public String				brandId;
	public String				brandName;
	public String				brandLogo;
	public String				productId;
	public String				productName;
	public String				ownerName;
	public String				ownerTelephone;
	public String				memo;
	public String				posLongitude;
	public String				posLatitude;
	public String				distance;
	/**
	 * 在线状态 1在线 0离线
	 */
	public String				online;
	/**
	 * 车辆类型1“轿车”、2“MPV”、3“SUV”、4“跑车”、5“面包车”、6“卡车”
	 */
	public String				vehicleType;
	public String				favorite;
	public String				createTime;
	public String				drivingLicensePicUrl;
	public String				registrationPicUrl;
	public String				mobilePhone2;
	/**
	 * 收车是车主userId
	 */
	public String				ownerUserId;
	public String				ownerSex;
	public String				ownerPhotoUrl;
	/**
	 * Starts as an empty list, but the setter can replace it with any list, including null.
	 */
	public List<String>			vehiclePicUrlList	= new ArrayList<String>();
	public String				additionalServiceIds;
	/**
	 * 标识其在上个页面选择的筛选条件
	 */
	private String				fifterStyle;
	/**
	 * 0无计费 1按里程计费 2按时计费 3按天计费
	 */
	public String				chargeType;
	public String				price;
	/**
	 * 0未认证 1已认证 2认证中 3驳回
	 */
	public String				audit;
	/**
	 * 绑定设备 0无绑定 1车联网 2移动APP
	 */
	public String				bindDevice;
	public String				deviceId;
	/**
	 * 变速器类型id
	 */
	public String				transmissionTypeId;
	/**
	 * 车辆里程类型id
	 */
	public String				distanceTypeId;
	/**
	 * 车辆里程类型
	 */
	public String				distanceType;
	public String				seatNumId;
	/**
	 * 座位数目
	 */
	public String				seatNum;
	/**
	 * 燃油类型id
	 */
	public String				fuelTypeId;
	/**
	 * 燃油类型
	 */
	public String				fuelType;
	public String				sharePriceDay;
	public String				sharePriceWeek;
	public String				sharePriceMonth;

	/**
	 * 1有 ，0无数据， 加载失败
	 */
	public String				roadlenDevice;
	public String				shareRoadlenDevice;
	/**
	 * 方向60 度 正北为0，顺时针旋转一圈为360度
	 */
	public String				posDirection;
	/**
	 * 静止状态下服务器获得的车辆在线状态。
	 * <p>
	 * 0-表示离线状态； 1-表示在线状态；
	 * </p>
	 */
	public String				deviceOnline;
	public String				ownerBirthday;
	public String				ownerCity;

	public List<CustomService>	customServiceLableList;
	/**
	 * 服务类型列表
	 */
	public List<ServiceType>	serviceTypeList		= new ArrayList<ServiceType>();
	/** 0-未绑定 1-网络货运绑定 */
	public String				bindBankCard;

	/**
	 * Returns a display label, not the raw code that setChargeType stores. A null or unknown code
	 * gets the same label as "0".
	 */
	public String getChargeType() {
		if ("0".equals(chargeType)) {
			return "无计费";
		} else if ("1".equals(chargeType)) {
			return "按里程计费";
		} else if ("2".equals(chargeType)) {
			return "按时计费";
		} else if ("3".equals(chargeType)) {
			return "按天计费";
		}
		return "无计费";
	}

	/**
	 * Only "1" picks the vehicle icon; "2", "0", null and any other value get the mobile icon. The
	 * "1" variants below use the non-list drawables with the same rule.
	 */
	public int getBindDeviceDrawable() {
		// 1车联网 2移动APP
		return "1".equals(bindDevice) ? R.drawable.icon_vehicle_certification_list : R.drawable.icon_mobile_authentication_list;
	}

	/**
	 * Only "1" counts as online; null or any other value shows the busy icon.
	 */
	public int getOnlineDrawable() {
		// 1在线 0离线
		return "1".equals(online) ? R.drawable.icon_idle_list : R.drawable.icon_busy_list;
	}

	public int getBindDeviceDrawable1() {
		// 1车联网 2移动APP
		return "1".equals(bindDevice) ? R.drawable.icon_vehicle_certification : R.drawable.icon_mobile_authentication;
	}

	public int getOnlineDrawable1() {
		// 1在线 0离线
		return "1".equals(online) ? R.drawable.icon_idle : R.drawable.icon_busy;
	}

	/**
	 * Parses the raw coordinate with no conversion, unlike position(). A non-numeric string throws
	 * NumberFormatException and null throws NullPointerException.
	 */
	public double getLat() {
		return Double.parseDouble(posLatitude);
	}

	public double getLng() {
		return Double.parseDouble(posLongitude);
	}

	/**
	 * Falls back to ownerTelephone when mobilePhone is null or empty; the result can still be
	 * null.
	 */
	public String getPhone() {
		return TextUtils.isEmpty(mobilePhone) ? ownerTelephone : mobilePhone;
	}

	/**
	 * 拨打电话隐私，只显示前6位数字
	 * 
	 * @return
	 */
	public String getHintPhone() {
		// Keeps the first 6 characters and always appends five asterisks, whatever the original
		// length: "12345678901" becomes "123456*****". Numbers of 6 characters or fewer come back
		// unchanged. A null phone throws.
		String phone = getPhone();
		if (phone.length() > 6) {
			phone = phone.substring(0, 6) + "*****";
		}
		return phone;
	}

	public String getProductBrand() {
		// Product name wins; brand name is used only when it is null or empty.
		return TextUtils.isEmpty(productName) ? brandName : productName;
	}

	/**
	 * Returns "" for an empty list, which iconRes then maps to its default icon.
	 */
	public String getFirstStyle() {
		String style;
		if (serviceTypeList.isEmpty()) {
			style = "";
		} else {
			ServiceType firstType = serviceTypeList.get(0);
			style = firstType.id;
		}

		return style;
	}

	public boolean hasDaiJia() {
		for (ServiceType type : serviceTypeList) {
			// Substring match, so any id containing "204" counts. isOnlyDaiJia uses an exact match
			// instead.
			if (type.id.contains("204")) {
				return true;
			}
		}
		return false;
	}

	public boolean hasCheFenXiang() {
		for (ServiceType type : serviceTypeList) {
			// Substring match, like hasDaiJia.
			if (type.id.contains("300")) {
				return true;
			}
		}
		return false;
	}

	public boolean isOnlyDaiJia() {
		// True only for exactly one entry whose id is exactly "204".
		return serviceTypeList.size() == 1 && serviceTypeList.get(0).id.equals("204");
	}

	public boolean isOnlyErShouChe() {
		return serviceTypeList.size() == 1 && serviceTypeList.get(0).id.equals("303");
	}

	@Override
	public String toString() {
		// Plate number first, owner name when the plate is null or empty.
		return TextUtils.isEmpty(licensePlateNo) ? ownerName : licensePlateNo;
	}

	/**
	 * Filter chosen on the previous page; when non-empty it overrides the first service type in
	 * iconRes.
	 */
	public String getFifterStyle() {
		return fifterStyle;
	}

	public void setFifterStyle(String fifterStyle) {
		this.fifterStyle = fifterStyle;
	}

	public static class ServiceType {
		public String	id;
		public String	name;

		public String getName() {
			// Strips the marker text from the server name. A null name throws.
			return name.replace("(好享车专用)", "");
		}

	}

	/**
	 * Map icon for the vehicle. The filter style set by the previous page takes precedence over
	 * the first service type. An empty or unknown style gets the chefenxiang icon.
	 */
	@Override
	public int iconRes() {
		// Every branch below assigns res, so this initial value is never returned.
		int res = R.drawable.pinche;
		String style;
		// An empty string counts as unset here, the same as null.
		if (TextUtils.isEmpty(fifterStyle)) {
			style = getFirstStyle();
		} else {
			style = fifterStyle;
		}

		if ("200".equals(style)) {
			res = R.drawable.chuzu;
		} else if ("201".equals(style)) {
			res = R.drawable.zuche;
		} else if ("202".equals(style)) {
			res = R.drawable.pinche;
		} else if ("203".equals(style)) {
			res = R.drawable.huoyun;
		} else if ("204".equals(style)) {
			res = R.drawable.daijia;
		} else if ("205".equals(style)) {
			res = R.drawable.zhuanche;
		} else if ("206".equals(style)) {
			res = R.drawable.wuliu;
		} else if ("207".equals(style)) {
			res = R.drawable.zayong;
		} else if ("300".equals(style)) {
			res = R.drawable.chefenxiang;
		} else if ("301".equals(style)) {
			res = R.drawable.jiuhuche;
		} else if ("302".equals(style)) {
			res = R.drawable.jiuyuanche;
		} else if ("303".equals(style)) {
			res = R.drawable.ershouche;
		} else if ("304".equals(style)) {
			res = R.drawable.motuoche;
		} else if ("500".equals(style)) {
			res = R.drawable.pinche;
		} else if ("501".equals(style)) {
			res = R.drawable.wuliu;
		} else {
			res = R.drawable.chefenxiang;
		}

		return res;
	}

	/**
	 * Filter-list icon for a service id. Returns -1 for any id not listed, including "202" and
	 * "206", which iconRes does handle. Callers must check for -1 before using the result as a
	 * resource.
	 */
	public static int iconResFilfter(String serviceId) {
		int res = -1;
		if ("200".equals(serviceId)) {
			res = R.drawable.chuzu_filter;
		} else if ("201".equals(serviceId)) {
			res = R.drawable.zuche_filter;
		} else if ("500".equals(serviceId)) {
			res = R.drawable.pinche_filter;
		} else if ("203".equals(serviceId)) {
			res = R.drawable.huoyun_filter;
		} else if ("204".equals(serviceId)) {
			res = R.drawable.daijia_filter;
		} else if ("205".equals(serviceId)) {
			res = R.drawable.zhuanche_filter;
		} else if ("501".equals(serviceId)) {
			res = R.drawable.wuliu_filter;
		} else if ("207".equals(serviceId)) {
			res = R.drawable.zayongche_filter;
		} else if ("300".equals(serviceId)) {
			res = R.drawable.chefenxiang_filter;
		} else if ("301".equals(serviceId)) {
			res = R.drawable.jiuhuche_filter;
		} else if ("302".equals(serviceId)) {
			res = R.drawable.jiuyuanche_filter;
		} else if ("303".equals(serviceId)) {
			res = R.drawable.ershouche_filter;
		} else if ("304".equals(serviceId)) {
			res = R.drawable.motuoche_filter;
		}
		return res;
	}

	/**
	 * The stored coordinates are taken as WGS-84 and shifted to GCJ-02 for the AMap LatLng.
	 */
	@Override
	public LatLng position() {
		LatLng position = null;
		if (posLatitude == null || posLongitude == null) {
			return new LatLng(0, 0);
		}
		try {
			double wgsLatitude = Double.parseDouble(posLatitude);
			double wgsLongitude = Double.parseDouble(posLongitude);
			LocationConvert.GeoPoint wgsPoint = new LocationConvert.GeoPoint(wgsLatitude, wgsLongitude);

			LocationConvert.GeoPoint gcjPoint = LocationConvert.wgs84ToGcj02(wgsPoint);

			position = new LatLng(gcjPoint.lat, gcjPoint.lng);

		} catch (NumberFormatException e) {
			position = new LatLng(0, 0);
			e.printStackTrace();
		}

		return position;
	}

	/**
	 * @return the idn
	 */
	public String getIdn() {
		return idn;
	}

	/**
	 * @param idn
	 *            the idn to set
	 */
	public void setIdn(String idn) {
		this.idn = idn;
	}

	/**
	 * @return the mobileId
	 */
	public String getMobileId() {
		return mobileId;
	}

	/**
	 * @param mobileId
	 *            the mobileId to set
	 */
	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	/**
	 * @return the mobilePhone
	 */
	public String getMobilePhone() {
		return mobilePhone;
	}

	/**
	 * @param mobilePhone
	 *            the mobilePhone to set
	 */
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * @return the licensePlateNo
	 */
	public String getLicensePlateNo() {
		return licensePlateNo;
	}

	/**
	 * @param licensePlateNo
	 *            the licensePlateNo to set
	 */
	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}

	/**
	 * @return the brandId
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * @param brandId
	 *            the brandId to set
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * @return the brandName
	 */
	public String getBrandName() {
		return brandName;
	}

	/**
	 * @param brandName
	 *            the brandName to set
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * @return the brandLogo
	 */
	public String getBrandLogo() {
		return brandLogo;
	}

	/**
	 * @param brandLogo
	 *            the brandLogo to set
	 */
	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the ownerName
	 */
	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * @param ownerName
	 *            the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * @return the ownerTelephone
	 */
	public String getOwnerTelephone() {
		return ownerTelephone;
	}

	/**
	 * @param ownerTelephone
	 *            the ownerTelephone to set
	 */
	public void setOwnerTelephone(String ownerTelephone) {
		this.ownerTelephone = ownerTelephone;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the posLongitude
	 */
	public String getPosLongitude() {
		return posLongitude;
	}

	/**
	 * @param posLongitude
	 *            the posLongitude to set
	 */
	public void setPosLongitude(String posLongitude) {
		this.posLongitude = posLongitude;
	}

	/**
	 * @return the posLatitude
	 */
	public String getPosLatitude() {
		return posLatitude;
	}

	/**
	 * @param posLatitude
	 *            the posLatitude to set
	 */
	public void setPosLatitude(String posLatitude) {
		this.posLatitude = posLatitude;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @return the online
	 */
	public String getOnline() {
		return online;
	}

	/**
	 * @param online
	 *            the online to set
	 */
	public void setOnline(String online) {
		this.online = online;
	}

	/**
	 * @return the vehicleType
	 */
	public String getVehicleType() {
		return vehicleType;
	}

	/**
	 * @param vehicleType
	 *            the vehicleType to set
	 */
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	/**
	 * @return the favorite
	 */
	public String getFavorite() {
		return favorite;
	}

	/**
	 * @param favorite
	 *            the favorite to set
	 */
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the drivingLicensePicUrl
	 */
	public String getDrivingLicensePicUrl() {
		return drivingLicensePicUrl;
	}

	/**
	 * @param drivingLicensePicUrl
	 *            the drivingLicensePicUrl to set
	 */
	public void setDrivingLicensePicUrl(String drivingLicensePicUrl) {
		this.drivingLicensePicUrl = drivingLicensePicUrl;
	}

	/**
	 * @return the registrationPicUrl
	 */
	public String getRegistrationPicUrl() {
		return registrationPicUrl;
	}

	/**
	 * @param registrationPicUrl
	 *            the registrationPicUrl to set
	 */
	public void setRegistrationPicUrl(String registrationPicUrl) {
		this.registrationPicUrl = registrationPicUrl;
	}

	/**
	 * @return the mobilePhone2
	 */
	public String getMobilePhone2() {
		return mobilePhone2;
	}

	/**
	 * @param mobilePhone2
	 *            the mobilePhone2 to set
	 */
	public void setMobilePhone2(String mobilePhone2) {
		this.mobilePhone2 = mobilePhone2;
	}

	/**
	 * @return the ownerUserId
	 */
	public String getOwnerUserId() {
		return ownerUserId;
	}

	/**
	 * @param ownerUserId
	 *            the ownerUserId to set
	 */
	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	/**
	 * @return the ownerSex
	 */
	public String getOwnerSex() {
		return ownerSex;
	}

	/**
	 * @param ownerSex
	 *            the ownerSex to set
	 */
	public void setOwnerSex(String ownerSex) {
		this.ownerSex = ownerSex;
	}

	/**
	 * @return the ownerPhotoUrl
	 */
	public String getOwnerPhotoUrl() {
		return ownerPhotoUrl;
	}

	/**
	 * @param ownerPhotoUrl
	 *            the ownerPhotoUrl to set
	 */
	public void setOwnerPhotoUrl(String ownerPhotoUrl) {
		this.ownerPhotoUrl = ownerPhotoUrl;
	}

	/**
	 * @return the vehiclePicUrlList
	 */
	public List<String> getVehiclePicUrlList() {
		return vehiclePicUrlList;
	}

	/**
	 * @param vehiclePicUrlList
	 *            the vehiclePicUrlList to set
	 */
	public void setVehiclePicUrlList(List<String> vehiclePicUrlList) {
		this.vehiclePicUrlList = vehiclePicUrlList;
	}

	/**
	 * @return the additionalServiceIds
	 */
	public String getAdditionalServiceIds() {
		return additionalServiceIds;
	}

	/**
	 * @param additionalServiceIds
	 *            the additionalServiceIds to set
	 */
	public void setAdditionalServiceIds(String additionalServiceIds) {
		this.additionalServiceIds = additionalServiceIds;
	}

	/**
	 * @param chargeType
	 *            the chargeType to set
	 */
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	/**
	 * @return price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the audit
	 */
	public String getAudit() {
		return audit;
	}

	/**
	 * @param audit
	 *            the audit to set
	 */
	public void setAudit(String audit) {
		this.audit = audit;
	}

	/**
	 * @return the bindDevice
	 */
	public String getBindDevice() {
		return bindDevice;
	}

	/**
	 * @param bindDevice
	 *            the bindDevice to set
	 */
	public void setBindDevice(String bindDevice) {
		this.bindDevice = bindDevice;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the transmissionTypeId
	 */
	public String getTransmissionTypeId() {
		return transmissionTypeId;
	}

	/**
	 * @param transmissionTypeId
	 *            the transmissionTypeId to set
	 */
	public void setTransmissionTypeId(String transmissionTypeId) {
		this.transmissionTypeId = transmissionTypeId;
	}

	/**
	 * @return the distanceTypeId
	 */
	public String getDistanceTypeId() {
		return distanceTypeId;
	}

	/**
	 * @param distanceTypeId
	 *            the distanceTypeId to set
	 */
	public void setDistanceTypeId(String distanceTypeId) {
		this.distanceTypeId = distanceTypeId;
	}

	/**
	 * @return the distanceType
	 */
	public String getDistanceType() {
		return distanceType;
	}

	/**
	 * @param distanceType
	 *            the distanceType to set
	 */
	public void setDistanceType(String distanceType) {
		this.distanceType = distanceType;
	}

	/**
	 * @return the seatNumId
	 */
	public String getSeatNumId() {
		return seatNumId;
	}

	/**
	 * @param seatNumId
	 *            the seatNumId to set
	 */
	public void setSeatNumId(String seatNumId) {
		this.seatNumId = seatNumId;
	}

	/**
	 * @return the seatNum
	 */
	public String getSeatNum() {
		return seatNum;
	}

	/**
	 * @param seatNum
	 *            the seatNum to set
	 */
	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	/**
	 * @return the fuelTypeId
	 */
	public String getFuelTypeId() {
		return fuelTypeId;
	}

	/**
	 * @param fuelTypeId
	 *            the fuelTypeId to set
	 */
	public void setFuelTypeId(String fuelTypeId) {
		this.fuelTypeId = fuelTypeId;
	}

	/**
	 * @return the fuelType
	 */
	public String getFuelType() {
		return fuelType;
	}

	/**
	 * @param fuelType
	 *            the fuelType to set
	 */
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	/**
	 * @return the sharePriceDay
	 */
	public String getSharePriceDay() {
		return sharePriceDay;
	}

	/**
	 * @param sharePriceDay
	 *            the sharePriceDay to set
	 */
	public void setSharePriceDay(String sharePriceDay) {
		this.sharePriceDay = sharePriceDay;
	}

	/**
	 * @return the sharePriceWeek
	 */
	public String getSharePriceWeek() {
		return sharePriceWeek;
	}

	/**
	 * @param sharePriceWeek
	 *            the sharePriceWeek to set
	 */
	public void setSharePriceWeek(String sharePriceWeek) {
		this.sharePriceWeek = sharePriceWeek;
	}

	/**
	 * @return the sharePriceMonth
	 */
	public String getSharePriceMonth() {
		return sharePriceMonth;
	}

	/**
	 * @param sharePriceMonth
	 *            the sharePriceMonth to set
	 */
	public void setSharePriceMonth(String sharePriceMonth) {
		this.sharePriceMonth = sharePriceMonth;
	}

	/**
	 * @return the roadlenDevice
	 */
	public String getRoadlenDevice() {
		return roadlenDevice;
	}

	/**
	 * @param roadlenDevice
	 *            the roadlenDevice to set
	 */
	public void setRoadlenDevice(String roadlenDevice) {
		this.roadlenDevice = roadlenDevice;
	}

	/**
	 * @return the shareRoadlenDevice
	 */
	public String getShareRoadlenDevice() {
		return shareRoadlenDevice;
	}

	/**
	 * @param shareRoadlenDevice
	 *            the shareRoadlenDevice to set
	 */
	public void setShareRoadlenDevice(String shareRoadlenDevice) {
		this.shareRoadlenDevice = shareRoadlenDevice;
	}

	/**
	 * @return the posDirection
	 */
	public String getPosDirection() {
		return posDirection;
	}

	/**
	 * @param posDirection
	 *            the posDirection to set
	 */
	public void setPosDirection(String posDirection) {
		this.posDirection = posDirection;
	}

	/**
	 * @return the deviceOnline
	 */
	public String getDeviceOnline() {
		return deviceOnline;
	}

	/**
	 * @param deviceOnline
	 *            the deviceOnline to set
	 */
	public void setDeviceOnline(String deviceOnline) {
		this.deviceOnline = deviceOnline;
	}

	/**
	 * @return the ownerBirthday
	 */
	public String getOwnerBirthday() {
		return ownerBirthday;
	}

	/**
	 * @param ownerBirthday
	 *            the ownerBirthday to set
	 */
	public void setOwnerBirthday(String ownerBirthday) {
		this.ownerBirthday = ownerBirthday;
	}

	/**
	 * @return the ownerCity
	 */
	public String getOwnerCity() {
		return ownerCity;
	}

	/**
	 * @param ownerCity
	 *            the ownerCity to set
	 */
	public void setOwnerCity(String ownerCity) {
		this.ownerCity = ownerCity;
	}

	/**
	 * @return the serviceTypeList
	 */
	public List<ServiceType> getServiceTypeList() {
		return serviceTypeList;
	}

	/**
	 * @param serviceTypeList
	 *            the serviceTypeList to set
	 */
	public void setServiceTypeList(List<ServiceType> serviceTypeList) {
		// Passing null here makes the service-type helpers above throw.
		this.serviceTypeList = serviceTypeList;
	}

	/**
	 * @return bindBankCard
	 */
	public String getBindBankCard() {
		return bindBankCard;
	}

	/**
	 * @param bindBankCard
	 */
	public void setBindBankCard(String bindBankCard) {
		this.bindBankCard = bindBankCard;
	}

}
