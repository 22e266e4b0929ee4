/*
 * Event with only a type; RescueOrderTechAddrActivity posts it with "1" when its evaluate page
 * closes.
 */
package com.tordalia.rescuesos.event;

/**
 * 订单的发票或评价有变化，详情页据此重新加载
 */
public class UpdateEvaluationEvent {
	public String type;

	public UpdateEvaluationEvent(String type) {
		this.type = type;
	}
}
