/*
 * Parsed rescue item list; RescueAdapter and RescueItemListAdapter both render the entries of
 * detail.list.
 */
package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

import java.util.List;

/** 救援项目列表 */
public class RescueItemBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ListBean> list;

		public static class ListBean {
			public String recId;
			public String itemName;
			/** "1" 需要目的地（如拖车） */
			public String rescueType;
			/**
			 * Kept as text and formatted as is by RescueItemListAdapter.
			 */
			public String itemPrice;
			public String itemDesc;
		}
	}
}
