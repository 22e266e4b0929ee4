/*
 * Wraps a Moment, given through the constructor, in the public field moment.
 */
package com.sylavan.event;

import com.sylavan.bean.Moment;

public class NotifyMomentUpdateEvent {
	public Moment moment;
	
	public NotifyMomentUpdateEvent(Moment moment) {
		this.moment = moment;
	}
}
