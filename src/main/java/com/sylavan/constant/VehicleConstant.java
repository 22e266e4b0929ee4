/*
 * String codes for vehicle service types, compared as text.
 */
package com.sylavan.constant;

public class VehicleConstant {

	/**
	 * Shares the value "300" with SERVICE_TYPE_CHEFENXIANG, so a code of "300" matches both
	 * constants.
	 */
	public static final String SERVICE_TYPE_MIAOYIYAN = "300";
	
	/**车分享*/
	public static final String SERVICE_TYPE_CHEFENXIANG = "300";
	
	/**代驾*/
	public static final String SERVICE_TYPE_DAIJIA = "204";
	
	/**救援*/
	public static final String SERVICE_TYPE_JIUYUAN = "302";
	
	/**二手车源*/
	public static final String SERVICE_TYPE_ERSHOUCHEYUAN = "303";
	
	public static final String SERVICE_TYPE_ZAYONGCHE = "207";
	
	
	public static final String SERVICE_TYPE_PINZUZHUANCHE = "500";
	
	//微物流
	/**微物流*/
	public static final String SERVICE_TYPE_WEIWULIU = "501";
}
