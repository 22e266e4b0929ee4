/*
 * Carries one boolean, hasNewMsg, fixed when the instance is constructed.
 */
package com.sylavan.event;

public class NewMsgEvent {
	public boolean hasNewMsg;

	public NewMsgEvent(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
}
