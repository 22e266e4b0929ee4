/*
 * Parsed order list page. orderList reuses RescueOrderBean.Detail, so list entries carry the same
 * fields as a single order.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 本机救援订单列表，按下单时间倒序；pageNo 从 0 开始，pages 为总页数 */
public class RescueOrderListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<RescueOrderBean.Detail> orderList;
	}
}
