/*
 * Carries one vehicle's data as a mutable bean: mostly String fields plus three lists, each
 * reached through a get/set pair. Values are stored exactly as set, with no checks or conversion,
 * so null, empty or malformed text passes straight through. castVehicle builds a
 * com.sylavan.bean.Vehicle, copies fields across by direct assignment, and rebuilds each service
 * type as the bean's own nested type. vehiclePicUrlList and customServiceLableList are not copied;
 * the new bean shares the same list objects.
 */
package com.sylavan.net.json.respone;

import com.sylavan.util.StringUtil;

import java.util.List;

/**
 * No field is synchronized or volatile. An instance filled on one thread and read on another needs
 * outside coordination.
 */
public class Vehicle {
	/**
	 * idn is handed to the bean as is by castVehicle. Nothing here checks that it is set before
	 * conversion.
	 */
	private String idn;
	private String mobileId;
	private String ownerUserId;
	private String mobilePhone;
	/**
	 * castVehicle reads only getId and getName from each entry, so that is all of a service type
	 * that reaches the bean.
	 */
	private List<ServiceType> serviceTypeList;
	private String licensePlateNo;
	private String brandId;
	private String brandName;
	private String brandLogo;
	private String productId;
	private String productName;
	private String ownerName;
	private String ownerTelephone;
	private String memo;
	private String drivingLicensePicUrl;
	private String registrationPicUrl;

	/**
	 * Coordinates and distance are kept as text, like price further down. Callers must parse them
	 * before doing arithmetic, and a null or malformed value fails at that point rather than when
	 * it is set.
	 */
	private String posLongitude;
	private String posLatitude;
	private String distance;
	private String vehicleType;
	/**
	 * online and favorite are plain strings. No set of allowed values is enforced here, so compare
	 * them with equals against whatever codes the caller expects.
	 */
	private String online;
	private String favorite;
	private String mobilePhone2;

	/**
	 * Meant to hold BINDBANKCARD_NO or BINDBANKCARD_YES, but the setter accepts any string, null
	 * included.
	 */
	private String bindBankCard;
	private String ownerSex;
	//头像pic
	private String ownerPhotoUrl;
	//车辆图片列表
	private List<String> vehiclePicUrlList;

	/**
	 * A single String, not a list. Any splitting into separate ids is left to the caller.
	 */
	private String additionalServiceIds;
	private String chargeType;
	private String price;

	private String audit;
	private String bindDevice;
	private String deviceId;

	/**
	 * These lookups come in pairs: an ...Id field and a matching text field. Nothing here keeps
	 * the two in step, so set both together when either changes.
	 */
	private String transmissionTypeId;
	private String transmissionType;
	private String distanceTypeId;
	private String distanceType;
	private String seatNumId;
	private String seatNum;
	private String fuelTypeId;
	private String fuelType;
	/**
	 * The day, week and month share prices are independent text fields. No relation between them
	 * is checked or derived here.
	 */
	private String sharePriceDay;
	private String sharePriceWeek;
	private String sharePriceMonth;

	private String roadlenDevice;
	private String shareRoadlenDevice;

	private String posDirection;
	private String deviceOnline;
	
	/**
	 * The birthday is free text with no format check, and castVehicle copies it unchanged.
	 */
	private String ownerBirthday;
	private String ownerProvinceId;
	private String ownerProvince;
	private String ownerCityId;
	private String ownerCity;

	private List<CustomService> customServiceLableList;
	
	/**
	 * These are String codes in the same form as bindBankCard. Compare with equals, not ==,
	 * because bindBankCard is a separate String instance supplied through the setter.
	 */
	public static final String BINDBANKCARD_NO = "0";
	public static final String BINDBANKCARD_YES = "1";
	
	public String getBindBankCard() {
		return bindBankCard;
	}

	public void setBindBankCard(String bindBankCard) {
		this.bindBankCard = bindBankCard;
	}

	public String getIdn() {
		return idn;
	}

	public void setIdn(String idn) {
		this.idn = idn;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public List<ServiceType> getServiceTypeList() {
		return serviceTypeList;
	}

	/**
	 * Stores the caller's list itself. castVehicle reads it on each call, so changes made to the
	 * list after this call still show up in the next conversion.
	 */
	public void setServiceTypeList(List<ServiceType> serviceTypeList) {
		this.serviceTypeList = serviceTypeList;
	}

	public String getLicensePlateNo() {
		return licensePlateNo;
	}

	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerTelephone() {
		return ownerTelephone;
	}

	public void setOwnerTelephone(String ownerTelephone) {
		this.ownerTelephone = ownerTelephone;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDrivingLicensePicUrl() {
		return drivingLicensePicUrl;
	}

	public void setDrivingLicensePicUrl(String drivingLicensePicUrl) {
		this.drivingLicensePicUrl = drivingLicensePicUrl;
	}

	public String getRegistrationPicUrl() {
		return registrationPicUrl;
	}

	public void setRegistrationPicUrl(String registrationPicUrl) {
		this.registrationPicUrl = registrationPicUrl;
	}

	public String getPosLongitude() {
		return posLongitude;
	}

	public void setPosLongitude(String posLongitude) {
		this.posLongitude = posLongitude;
	}

	public String getPosLatitude() {
		return posLatitude;
	}

	public void setPosLatitude(String posLatitude) {
		this.posLatitude = posLatitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getMobilePhone2() {
		return mobilePhone2;
	}

	public void setMobilePhone2(String mobilePhone2) {
		this.mobilePhone2 = mobilePhone2;
	}

	public String getOwnerSex() {
		return ownerSex;
	}

	public void setOwnerSex(String ownerSex) {
		this.ownerSex = ownerSex;
	}

	public String getOwnerPhotoUrl() {
		return ownerPhotoUrl;
	}

	public void setOwnerPhotoUrl(String ownerPhotoUrl) {
		this.ownerPhotoUrl = ownerPhotoUrl;
	}

	public List<String> getVehiclePicUrlList() {
		return vehiclePicUrlList;
	}

	/**
	 * Keeps the caller's list by reference. castVehicle passes that same reference on, so the
	 * caller, this object and the bean can all end up sharing one list.
	 */
	public void setVehiclePicUrlList(List<String> vehiclePicUrlList) {
		this.vehiclePicUrlList = vehiclePicUrlList;
	}

	public String getAdditionalServiceIds() {
		return additionalServiceIds;
	}

	public void setAdditionalServiceIds(String additionalServiceIds) {
		this.additionalServiceIds = additionalServiceIds;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getBindDevice() {
		return bindDevice;
	}

	public void setBindDevice(String bindDevice) {
		this.bindDevice = bindDevice;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getTransmissionTypeId() {
		return transmissionTypeId;
	}

	public void setTransmissionTypeId(String transmissionTypeId) {
		this.transmissionTypeId = transmissionTypeId;
	}

	public String getTransmissionType() {
		return transmissionType;
	}

	public void setTransmissionType(String transmissionType) {
		this.transmissionType = transmissionType;
	}

	public String getDistanceTypeId() {
		return distanceTypeId;
	}

	public void setDistanceTypeId(String distanceTypeId) {
		this.distanceTypeId = distanceTypeId;
	}

	public String getDistanceType() {
		return distanceType;
	}

	public void setDistanceType(String distanceType) {
		this.distanceType = distanceType;
	}

	public String getSeatNumId() {
		return seatNumId;
	}

	public void setSeatNumId(String seatNumId) {
		this.seatNumId = seatNumId;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getFuelTypeId() {
		return fuelTypeId;
	}

	public void setFuelTypeId(String fuelTypeId) {
		this.fuelTypeId = fuelTypeId;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getSharePriceDay() {
		return sharePriceDay;
	}

	public void setSharePriceDay(String sharePriceDay) {
		this.sharePriceDay = sharePriceDay;
	}

	public String getSharePriceWeek() {
		return sharePriceWeek;
	}

	public void setSharePriceWeek(String sharePriceWeek) {
		this.sharePriceWeek = sharePriceWeek;
	}

	public String getSharePriceMonth() {
		return sharePriceMonth;
	}

	public void setSharePriceMonth(String sharePriceMonth) {
		this.sharePriceMonth = sharePriceMonth;
	}

	public String getRoadlenDevice() {
		return roadlenDevice;
	}

	public void setRoadlenDevice(String roadlenDevice) {
		this.roadlenDevice = roadlenDevice;
	}

	public String getShareRoadlenDevice() {
		return shareRoadlenDevice;
	}

	public void setShareRoadlenDevice(String shareRoadlenDevice) {
		this.shareRoadlenDevice = shareRoadlenDevice;
	}

	public String getPosDirection() {
		return posDirection;
	}

	public void setPosDirection(String posDirection) {
		this.posDirection = posDirection;
	}

	public String getDeviceOnline() {
		return deviceOnline;
	}

	public void setDeviceOnline(String deviceOnline) {
		this.deviceOnline = deviceOnline;
	}

	public String getOwnerBirthday() {
		return ownerBirthday;
	}

	public void setOwnerBirthday(String ownerBirthday) {
		this.ownerBirthday = ownerBirthday;
	}

	public String getOwnerProvince() {
		return ownerProvince;
	}

	public void setOwnerProvince(String ownerProvince) {
		this.ownerProvince = ownerProvince;
	}

	public String getOwnerProvinceId() {
		return ownerProvinceId;
	}

	public void setOwnerProvinceId(String ownerProvinceId) {
		this.ownerProvinceId = ownerProvinceId;
	}

	public String getOwnerCity() {
		return ownerCity;
	}

	public void setOwnerCity(String ownerCity) {
		this.ownerCity = ownerCity;
	}

	public String getOwnerCityId() {
		return ownerCityId;
	}

	public void setOwnerCityId(String ownerCityId) {
		this.ownerCityId = ownerCityId;
	}

	public List<CustomService> getCustomServiceLableList() {
		return customServiceLableList;
	}

	/**
	 * Stored by reference and handed unchanged to the bean in castVehicle. A change to the list
	 * through any holder is seen by all of them.
	 */
	public void setCustomServiceLableList(List<CustomService> customServiceLableList) {
		this.customServiceLableList = customServiceLableList;
	}

	/**
	 * Builds a new bean on every call, so two calls give two separate objects. They are separate
	 * apart from the list references they share. Strings are immutable, so assigning them needs no
	 * copy.
	 */
	public com.sylavan.bean.Vehicle castVehicle(){
		// Fields are assigned directly rather than through setters. The bean's fields must stay
		// reachable from this package and keep these names and compatible types, or this method
		// stops compiling.
		com.sylavan.bean.Vehicle v = new com.sylavan.bean.Vehicle();
		v.idn = idn;
		v.mobileId = mobileId;
		v.mobilePhone = mobilePhone;
		v.licensePlateNo = licensePlateNo;
		v.brandId = brandId;
		v.brandName = brandName;
		v.brandLogo = brandLogo;
		v.productId = productId;
		v.productName = productName;
		v.ownerName = ownerName;
		v.ownerTelephone = ownerTelephone;
		v.memo = memo;
		v.posLongitude = posLongitude;
		v.posLatitude = posLatitude;
		v.distance = distance;
		v.online = online;
		v.vehicleType = vehicleType;
		v.favorite = favorite;
		v.drivingLicensePicUrl = drivingLicensePicUrl;
		v.registrationPicUrl = registrationPicUrl;
		v.mobilePhone2 = mobilePhone2;
		v.ownerUserId = ownerUserId;
		v.ownerSex = ownerSex;
		v.ownerPhotoUrl = ownerPhotoUrl;
		// The bean receives the very same list object. Adding a picture URL through either side
		// shows up in both.
		v.vehiclePicUrlList = vehiclePicUrlList;
		v.additionalServiceIds = additionalServiceIds;
		v.chargeType = chargeType;
		v.price = price;
		v.audit = audit;
		v.bindDevice = bindDevice;
		v.deviceId = deviceId;
		v.transmissionTypeId = transmissionTypeId;
		v.distanceTypeId = distanceTypeId;
		v.distanceType = distanceType;
		v.seatNumId = seatNumId;
		v.seatNum = seatNum;
		v.fuelTypeId = fuelTypeId;
		v.fuelType = fuelType;
		v.sharePriceDay = sharePriceDay;
		v.sharePriceWeek = sharePriceWeek;
		v.sharePriceMonth = sharePriceMonth;
		v.roadlenDevice = roadlenDevice;
		v.shareRoadlenDevice = shareRoadlenDevice;
		v.posDirection = posDirection;
		v.deviceOnline = deviceOnline;
		v.ownerBirthday = ownerBirthday;
		v.ownerCity = ownerCity;
		// The loop runs only when StringUtil.isNoEmpty accepts the list. Otherwise the bean's
		// serviceTypeList is left as the bean's constructor made it.
		if (StringUtil.isNoEmpty(serviceTypeList)){
			for (ServiceType st : serviceTypeList){
				// Each entry becomes a new nested bean object. For example, a list of two
				// ServiceType entries yields two new objects, each holding only the id and name
				// from its source.
				com.sylavan.bean.Vehicle.ServiceType tempSt = new com.sylavan.bean.Vehicle.ServiceType();
				tempSt.id=st.getId();
				tempSt.name=st.getName();
				// add is called directly on the bean's list, so this relies on the bean creating
				// that list itself. Entries are appended in the source list's order, after
				// anything the bean already held.
				v.serviceTypeList.add(tempSt);
			}
		}
		v.bindBankCard = bindBankCard;
		// Shared by reference, like vehiclePicUrlList. Unlike serviceTypeList, the entries are not
		// converted.
		v.customServiceLableList = customServiceLableList;
		// The caller owns the returned bean. Only the two shared list references still link it to
		// this object.
		return v;
	}
}
