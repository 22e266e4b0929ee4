/*
 * Reply bean for saving an invoice: the new id sits one level down, in detail.recId, and detail is
 * its only field.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** 保存发票后返回的发票 ID */
public class SaveInvoiceBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String recId;
	}
}
