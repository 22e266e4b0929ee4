package com.tordalia.rescuesos.bean;

import com.sylavan.bean.OFBaseBean;

/** 取消订单结果，只有公共字段 */
public class CancleOrderBean extends OFBaseBean {
}
