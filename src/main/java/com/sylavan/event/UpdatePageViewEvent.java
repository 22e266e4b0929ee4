/*
 * Pairs String mId with int num, both assigned in the constructor.
 */
package com.sylavan.event;

public class UpdatePageViewEvent {
	public String mId;
	public int num;
	
	public UpdatePageViewEvent(String mId, int num) {
		this.mId = mId;
		this.num = num;
	}
}
