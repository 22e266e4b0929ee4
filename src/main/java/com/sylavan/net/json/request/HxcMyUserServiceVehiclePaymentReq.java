package com.sylavan.net.json.request;

/**
 * Params of hxcMyUserServiceVehiclePayment (the user's trading records).
 */
public class HxcMyUserServiceVehiclePaymentReq {
	private String userId;

	public HxcMyUserServiceVehiclePaymentReq(String userId) {
		this.userId = userId;
	}
}
