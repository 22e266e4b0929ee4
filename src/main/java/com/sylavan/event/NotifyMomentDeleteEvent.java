/*
 * Holds a single String, mId, passed to its only constructor.
 */
package com.sylavan.event;

public class NotifyMomentDeleteEvent {
	public String mId;
	public NotifyMomentDeleteEvent(String mId){
		this.mId = mId;
	}
}
