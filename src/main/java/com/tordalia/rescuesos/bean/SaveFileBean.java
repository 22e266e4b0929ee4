/*
 * Parsed upload response whose fileUrl sits under detail.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** 上传图片后的地址 */
public class SaveFileBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String fileUrl;
	}
}
