/*
 * Holds the string keys stored as an Action's type; FragmentFactory compares them with equals, so
 * each value must stay distinct from the other keys it checks.
 */
package com.sylavan.fragment;

public final class FragmentType {
	
	private FragmentType(){};
	
	public static final String TYPE_CAR_INFO = "TYPE_CAR_INFO";
	public static final String TYPE_CAR_INFO_SECOUND = "TYPE_CAR_INFO_SECOUND";

	public static final String TYPE_CAR_INFO_DETAIL = "TYPE_CAR_INFO_DETAIL";
	public static final String TYPE_PAY_DETAIL = "TYPE_PAY_DETAIL";
	
	/**
	 * 我的车友圈
	 */
	public static final String TYPE_VEHICLE_FRIEND_GROUP = "TYPE_VEHICLE_FRIEND_GROUP";
	/**
	 * 邀请信息页
	 */
	public static final String TYPE_VFG_RECEIVED_INVITE = "TYPE_VFG_RECEIVED_INVITE";
	/**
	 * 查找车友圈
	 */
	public static final String TYPE_SEARCH_VFG = "TYPE_SEARCH_VFG";
	/**
	 * 创建车友圈
	 */
	public static final String TYPE_CREATE_VFG = "TYPE_CREATE_VFG";
}
