/*
 * Holds one Vehicle in detail, plus XErBaseBean's paging and result fields.
 */
package com.sylavan.bean;

public class VehicleInfoBean extends XErBaseBean {
	
	public Vehicle detail;
	
}
