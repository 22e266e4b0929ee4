/*
 * Every Detail field is a string that starts empty, so reading an unset field gives empty text
 * rather than null, and status codes are compared as strings.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** 救援订单详情 */
public class RescueOrderBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String transId = "";
		public String recId = "";
		public String orderId = "";
		public String lpo = "";
		public String vin = "";
		public String reporterName = "";
		public String reporterMobile = "";
		public String rescueName = "";
		public String brandName = "";
		public String vehicleProduct = "";
		public String seatNum = "";
		public String rescueAddress = "";
		public String destination = "";
		public String simpleDestination = "";
		public String accidentDesc = "";
		public String insuranceCompany = "";
		public String policyNo = "";
		public String invoiceId = "";
		public String invoiceType = ""; // 1 电子发票 2 纸质发票
		public String email = "";
		public String invoiceAddress = "";
		public String invoiceHead = "";
		public String invoiceRecipient = "";
		public String invoiceMobile = "";
		public String electronicInvoice = ""; // 电子发票 PDF 地址
		/**
		 * Four fixed slots for accident scene images.
		 */
		public String accidentImg1 = "";
		public String accidentImg2 = "";
		public String accidentImg3 = "";
		public String accidentImg4 = "";
		/**
		 * Amounts such as orderMoney, refundMoney and emptyingFee are text, so any arithmetic on
		 * them needs parsing first.
		 */
		public String orderMoney = "";
		public String orderStatus = ""; // 100 待支付 101 进行中 102 已完成 103 支付失败 200 已取消待退款 202 已退款
		public String caseId = ""; // 迪迪救援案件号，未派单时为空
		/**
		 * The timestamps createAt, completeAt, cancelAt and refundAt are kept as the strings
		 * received.
		 */
		public String createAt = "";
		public String completeAt = "";
		public String cancelAt = "";
		public String refundAt = "";
		public String refundMoney = "";
		public String emptyingFee = "";
		public String applyReason = "";
		public String technicianName = "";
		public String technicianMobile = "";
		public String evaluation = "";
	}
}
