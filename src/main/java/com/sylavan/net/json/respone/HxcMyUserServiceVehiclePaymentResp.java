/*
 * Holds a response's list of TradingRecord payments; the getter and setter pass the same list
 * reference through unchanged.
 */
package com.sylavan.net.json.respone;

import java.util.List;

public class HxcMyUserServiceVehiclePaymentResp {
	private List<TradingRecord> paymentList;

	public List<TradingRecord> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<TradingRecord> paymentList) {
		this.paymentList = paymentList;
	}
}
