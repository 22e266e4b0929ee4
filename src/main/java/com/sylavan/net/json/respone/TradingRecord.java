/*
 * Holds one payment record as plain string fields, read and written through getters and setters.
 * Every value, including the price, stays a string, and any parsing of the time or the type code
 * is left to the caller.
 */
package com.sylavan.net.json.respone;

/**
 * One payment of the user: paymentType "0" paid out, "1" received; paymentTime
 * "yyyy-MM-dd HH:mm:ss".
 */
public class TradingRecord {
	private String paymentTime;
	private String paymentType;
	/**
	 * Kept as text, so any arithmetic on it needs parsing first.
	 */
	private String price;
	private String targetUserPhone;
	private String sourceUserPhone;

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTargetUserPhone() {
		return targetUserPhone;
	}

	public void setTargetUserPhone(String targetUserPhone) {
		this.targetUserPhone = targetUserPhone;
	}

	public String getSourceUserPhone() {
		return sourceUserPhone;
	}

	public void setSourceUserPhone(String sourceUserPhone) {
		this.sourceUserPhone = sourceUserPhone;
	}
}
