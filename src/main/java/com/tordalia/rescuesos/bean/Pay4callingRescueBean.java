/*
 * Response of placing a rescue order, with both codes under detail.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** 下单结果：支付流水号与订单号 */
public class Pay4callingRescueBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String transId;
		public String orderId;
	}
}
