/*
 * Pairs String mid with boolean isSelect, both set by the constructor.
 */
package com.sylavan.event;

public class PraiseEvent {
	public String mid;
	public boolean isSelect;

	public PraiseEvent(String mid, boolean isSelect) {
		this.mid = mid;
		this.isSelect = isSelect;
	}
}
