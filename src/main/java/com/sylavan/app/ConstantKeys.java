/*
 * Gathers string keys under which calendar selections, vehicle and rent-order data,
 * server-provided settings such as deposit, service phone and info page addresses, and the push id
 * are stored or passed. The fields are public static but not final, so any class can reassign a
 * key, and every later lookup then uses the new value.
 */
package com.sylavan.app;

public class ConstantKeys {
	public static String KEY_Calendar_StartTime = "calendar_starttime";
	public static String KEY_Calendar_SelectedDates = "calendar_SelectedDates";
	public static String KEY_Calendar_DataMap = "calendar_datamap";
	public static String KEY_Calendar_DefalutPrice = "defalutprice";
	public static String KEY_VehicleInfo = "VehicleInfoBean";
	public static String KEY_MyRentOrder = "rentorderitem";

	public static String KEY_depositPrice = "depositPrice";// 车辆押金
	public static String KEY_customerServicePhone = "customerServicePhone";// 客服电话
	public static String KEY_serviceItemUrl = "serviceItemUrl";// 免责条款url
	public static String KEY_recommendUrl = "recommendUrl";// 分享推荐url
	public static String KEY_insuranceFuncSwitch = "insuranceFuncSwitch";// 保险开关
	public static String KEY_insuranceItemUrl = "insuranceItemUrl";// 保险说明url
	public static String KEY_joininContentUrl = "joininContentUrl";// 推广申请url

	public static String KEY_PushId = "pushid";

}
