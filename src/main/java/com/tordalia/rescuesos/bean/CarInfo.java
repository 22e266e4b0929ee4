/*
 * Plain holder for the current vehicle; latitude and longitude are 0 until set.
 */
package com.tordalia.rescuesos.bean;

/** 用户当前车辆 */
public class CarInfo {
	public String objId;
	public String lpno;
	public String brandId;
	public String brandName;
	/** 0 未绑定设备 */
	public int isBind;
	public double latitude;
	public double longitude;
}
