package com.tordalia.myyAggregation.net;

/**
 * 网络请求的线程名称
 */
public class NetNameID {
	/** 地图上的车辆与资源 (NetWorkThread parses it honouring @Expose) **/
	public static final String roadlenIndexMapResourceList = "roadlenIndexMapResourceList";
}
