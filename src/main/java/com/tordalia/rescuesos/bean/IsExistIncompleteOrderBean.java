/*
 * Response of the open-order check; detail carries the status and record id of an existing order.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** result 775 表示该车已有订单：orderStatus 100 待支付，101 进行中 */
public class IsExistIncompleteOrderBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String orderStatus;
		public String recId;
	}
}
